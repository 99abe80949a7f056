/*
 * Binds a list of trending Track objects to song rows, marks the first row as most trending and
 * starts playback when a row's image is tapped. The image's keyed tag carries the row index to the
 * click listener, which calls openPlayScreen. That method sends the list, the index and the screen
 * title to Player.playSong, or calls Utils.allSongBlocked when no playable track is found.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.Player;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.viewholders.SongViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TreandingHomeAdapter extends RecyclerView.Adapter<SongViewHolder> {

/*****
     * Member
     ***********************************************************************/
    private Context mContext;
    /**
     * Held by reference from the constructor; the displayed rows and the playlist sent to the
     * player both come from it.
     */
    private List<Track> mDataSource;

    /*****
     * Constructor
     **********************************************************************************/

    public TreandingHomeAdapter(List<Track> theDataSource, Context theContext) {
        mDataSource = theDataSource;
        mContext = theContext;
    }

/******
     * Override Methods
     ************************************************************************************/

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.song_row, null);
        SongViewHolder viewHolder = new SongViewHolder(view);
        // Fonts are applied once per created holder, not at each bind.
        viewHolder.changeTheFontOfTheViews(mContext);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SongViewHolder songViewHolder, int i) {
        Track track = mDataSource.get(i);
        songViewHolder.song_title.setText(track.getTrackTitle());
        songViewHolder.artist_name.setText(track.getArtistName());
        // The row index is kept under Constants.TAG_KEY and rewritten at every bind, since a
        // recycled holder may show a different position.
        songViewHolder.song_image.setTag(Constants.TAG_KEY, i);
        songViewHolder.song_image.setOnClickListener(mOnClickListener);
        // Only position 0 shows the badge. The else branch hides it again on a holder recycled
        // from the first row.
        if (i == 0)
            songViewHolder.most_trending.setVisibility(View.VISIBLE);
        else
            songViewHolder.most_trending.setVisibility(View.GONE);
        ImageLoader.load(mContext, track.getAlbumImageUrl(), songViewHolder.song_image);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Integer tag is read back through its string form; for example, row 2 stores 2,
            // which becomes "2" and parses back to 2.
            int numberOfIndex = Integer.parseInt(v.getTag(Constants.TAG_KEY).toString());
            openPlayScreen(numberOfIndex);
        }
    };

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataSource != null ? mDataSource.size() : 0;
    }

    /****
     * Private Methods
     **********************************************************************************/
    private void openPlayScreen(int position) {
         // The cast is needed because Bundle.putParcelableArrayList takes an ArrayList. It fails
         // if the list given to the constructor is another List type.
         ArrayList<Track> playList= (ArrayList<Track>) mDataSource;
        // A null result from Utils.getPlayableTrack means nothing is played, and
        // Utils.allSongBlocked is called instead.
        Track track = Utils.getPlayableTrack(playList, position);
        if (track != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(mContext.getString(R.string.current_song_index), position);
            bundle.putString(mContext.getString(R.string.screen_title), "Trending");
            bundle.putParcelableArrayList(mContext.getString(R.string.playlist), playList);
            Player.playSong(bundle, mContext);
        } else {
            Utils.allSongBlocked(mContext);
        }
    }
}
