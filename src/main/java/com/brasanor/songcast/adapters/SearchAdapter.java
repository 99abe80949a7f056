/*
 * Shows at most the first three tracks of a search result list and starts playback of the tapped
 * track. getCount caps the count at three, so getView binds only positions 0–2 even when mSongList
 * is longer, and each row's click listener captures its own position. openPlayScreen gives
 * Player.playSong the whole mSongList with that position as the current index, so the player
 * receives every result, not just the three shown. playSongUsingMiniPlayer instead stores the list
 * and index in the SongcastCache singleton and starts PlaybackService directly with a preview
 * flag.
 */
package com.brasanor.songcast.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.helperobject.Player;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.ImageLoader;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<Track> mSongList;

    public SearchAdapter(ArrayList<Track> theSongList, Activity theContext) {
        mSongList = theSongList;
        mContext = theContext;
    }

    @Override
    public int getCount() {
        // Caps the rows shown: 10 tracks give 3 rows, 2 tracks give 2, and an empty list gives
        // none.
        int size = mSongList.size();

        if (size > 3)
            size = 3;


        return size;
    }

    @Override
    public Object getItem(int i) {
        return mSongList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        ViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_row, null);
            viewHolder = new ViewHolder();
            viewHolder.songImage = (ImageView) view.findViewById(R.id.song_image);
            viewHolder.songName = (TextView) view.findViewById(R.id.song_name);
            viewHolder.BrandName = (TextView) view.findViewById(R.id.brand_name);
            viewHolder.numberOfLikes = (TextView) view.findViewById(R.id.number_likes);
            viewHolder.divider = view.findViewById(R.id.devider);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        // The divider is hidden on every row, whether newly inflated or recycled.
        viewHolder.divider.setVisibility(View.GONE);

        // A fresh listener is set on each bind so a recycled row's click follows the position it
        // now shows, not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayScreen(position);
            }
        });

        Track song = mSongList.get(position);

        viewHolder.songName.setText(song.getTrackTitle().trim());
        viewHolder.BrandName.setText(song.getArtistName().trim());
        viewHolder.numberOfLikes.setVisibility(View.VISIBLE);
        viewHolder.numberOfLikes.setText(song.getTotalLikes());

        // The album image URL goes to ImageLoader with the activity as its context.
        loadImageInImageView(viewHolder.songImage, song.getAlbumImageUrl());

        return view;
    }

    private void loadImageInImageView(ImageView imageView, String albumId) {
        ImageLoader.load(mContext,
                albumId,
                imageView);
    }

    static class ViewHolder {
        ImageView songImage;
        TextView songName;
        TextView BrandName;
        TextView numberOfLikes;
        View divider;
    }

    private void openPlayScreen(int position) {

        // The soft keyboard is hidden before playback starts.
        Utils.hideSoftKeyboard(mContext);


        Track track = mSongList.get(position);

        // A null entry at the tapped position leads to Utils.allSongBlocked instead of playback.
        if (track != null) {


            if (!track.canPlayThisSong()) {

                Bundle bundle = new Bundle();
                // The position indexes the full mSongList, which matches the shown row because
                // only the first three entries are displayed.
                bundle.putInt(mContext.getString(R.string.current_song_index), position);
                bundle.putParcelableArrayList(mContext.getString(R.string.playlist), mSongList);
                Player.playSong(bundle, mContext);
            } else {

                Bundle bundle = new Bundle();
                bundle.putInt(mContext.getString(R.string.current_song_index), position);
                bundle.putParcelableArrayList(mContext.getString(R.string.playlist), mSongList);
                Player.playSong(bundle, mContext);
            }

        } else
            Utils.allSongBlocked(mContext);

    }

    /**
     * Sets the current index before the list in the shared cache. Any exception there is printed
     * and swallowed, so the service intent below is still sent.
     */
    private void playSongUsingMiniPlayer(int position) {

        try {
            SongcastCache.getSongCastCache().setCurrentIndex(position);
            SongcastCache.getSongCastCache().setSongcastCache(mSongList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(mContext, PlaybackService.class);
        intent.putExtra(mContext.getString(R.string.preview), true);
        // The SEEK_TO extra holds the preview value of the track the cache now reports as current,
        // read back after the cache was filled above.
        intent.putExtra("com.brasanor.songcast.SEEK_TO", SongcastCache.getSongCastCache().getCurrentSelectedTrack().getPreview());
        intent.setAction("com.brasanor.songcast.PLAY_SINGLE");
        mContext.startService(intent);
    }
}
