/*
 * Row view for the trending chart, with layout and view fields supplied through
 * AndroidAnnotations. bindData fills the texts and the rank badge, decides whether the unlock
 * control is active, and loads the album art. A tap on the unlock control reads the track back
 * from the control's tag, and buySong opens the purchase link for it.
 */
package com.brasanor.songcast.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.FontsManager;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.row_all_tranding)
public class TrendingViewHolder extends LinearLayout {

    @ViewById(R.id.artist_name)
    public TextView artist_name;

    @ViewById(R.id.song_pic)
    public ImageView song_pic;

    @ViewById(R.id.most_trending)
    public TextView most_trending;

    @ViewById(R.id.rank_number)
    public TextView rank_number;

    @ViewById(R.id.song_name)
    public TextView song_name;

    @ViewById(R.id.number_likes)
    public TextView number_likes;

    @ViewById(R.id.unlock_song)
    public TextView unlock_song;

    public Context context;

    /**
     * The context is kept because buySong passes it on to Utils.buySong.
     */
    public TrendingViewHolder(Context context) {

        super(context);

        this.context = context;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);

        // Padding is in raw pixels.
        setPadding(5, 5, 5, 5);

    }

    /**
     * position is the zero-based list index. Index 0 shows the most_trending label instead of a
     * number; any other index shows position + 1, so index 4 displays 5.
     */
    public void bindData(Track song, int position) {

        // binding the data to the layout
        artist_name.setText(song.getArtistName());
        song_name.setText(song.getTrackTitle());
        number_likes.setText(song.getTotalLikes() + "");

        if (position == 0) {
            most_trending.setVisibility(View.VISIBLE);
            rank_number.setVisibility(View.GONE);
        } else {
            most_trending.setVisibility(View.GONE);
            rank_number.setVisibility(View.VISIBLE);
            rank_number.setText((position + 1) + "");
        }
        // The track is stored on the control so the click handler can recover it without holding
        // adapter state.
        unlock_song.setTag(song);
        unlock_song.setVisibility(VISIBLE);

        // A Google Play link wins, and the radio album URL is used only when that link is null or
        // empty.
        String buyURL = song.getGooglePlay();
        if (buyURL == null || buyURL.isEmpty()) {
            buyURL = song.getRadioAlbumURL();
        }


        // spotlight tracks (isSpotlight == 1) cannot be bought
        if (song.getIsSpotlight() != 1) {
            if (buyURL == null || buyURL.isEmpty()) {
                unlock_song.setAlpha(Constants.APP_ALPHA);
                unlock_song.setEnabled(false);
            } else {
                unlock_song.setAlpha(1.0f);
                unlock_song.setEnabled(true);
            }
        } else {
            unlock_song.setAlpha(Constants.APP_ALPHA);
            unlock_song.setEnabled(false);
        }

        // One shared listener instance serves every bind, because it reads everything it needs
        // from the tapped view.
        unlock_song.setOnClickListener(mOnClickListener);


        loadImageToImageView(song.getAlbumImageUrl(), song_pic);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // It acts only on the unlock control's id; clicks from other views with this listener
            // do nothing.
            switch (v.getId()) {
                case R.id.unlock_song:
                    buySong(v);
                    break;

            }
        }
    };

    /**
     * this is common interface method to load the image to their image view
     *
     * @param url,       this is the image url
     * @param imageView, this is the view imageView on which the image loads
     */
    private void loadImageToImageView(final String url, final ImageView imageView) {
        ImageLoader.load(getContext(), url, imageView);
    }

    /**
     * this is the core method which change the view font utilities by calling
     * the fontManager
     *
     * @param context , activities context
     */

    public void changeFontTheTextView(Context context) {
        FontsManager manager = FontsManager.getInstance();
        // setting the font of song title and album name
        manager.setMontserratBold(context, song_name);
        manager.setMontserratRegular(context, artist_name);
        manager.setMontserratRegular(context, number_likes);
        manager.setMontserratRegular(context, unlock_song);

    }

    /**
     * Expects the view's tag to hold a Track, and applies the same Google Play then radio-album
     * fallback as bindData, so the link opened matches the one that enabled the control.
     */
    public void buySong(View view) {
        Track track = (Track) view.getTag();
        String buyURL = track.getGooglePlay();
        if (buyURL == null || buyURL.isEmpty()) {
            buyURL = track.getRadioAlbumURL();
        }
        Utils.buySong(context, buyURL);
    }


}
