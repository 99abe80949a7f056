/*
 * Binds a list of Track objects to song rows of a RecyclerView and starts playback when a row's
 * image is tapped. Each bound image carries its row index under Constants.TAG_KEY. The shared
 * click listener reads that index back and hands it to openPlayScreen. That method sends the whole
 * list, the index and the screen title to Player.playSong, or calls Utils.allSongBlocked when no
 * playable track is found.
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

public class TodayPicksAdapter extends RecyclerView.Adapter<SongViewHolder> {

    /*****
     * Member
     ***********************************************************************/
    private Context mContext;
    /**
     * Held by reference from the constructor; rows are read from it at bind time and the same list
     * object is handed to the player.
     */
    private ArrayList<Track> mDataSource;
    private ArrayList<Track> playList;


    /*****
     * Constructor
     **********************************************************************************/

    public TodayPicksAdapter(ArrayList<Track> theDataSource, Context theContext) {
        mDataSource = theDataSource;
        mContext = theContext;
    }

    /******
     * Override Methods
     ************************************************************************************/
    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the row's root gets no layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.song_row, null);
        SongViewHolder viewHolder = new SongViewHolder(view);
        // Fonts are set once per holder here rather than at every bind, since holders are reused.
        viewHolder.changeTheFontOfTheViews(mContext);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SongViewHolder songViewHolder, int i) {
        Track track = mDataSource.get(i);
        songViewHolder.song_title.setText(track.getTrackTitle());
        songViewHolder.artist_name.setText(track.getArtistName());
        // The index is stored as a keyed tag so the click listener can recover the row; it is
        // rewritten at each bind because holders move between positions.
        songViewHolder.song_image.setTag(Constants.TAG_KEY, i);
        songViewHolder.song_image.setOnClickListener(mOnClickListener);

        songViewHolder.song_image.setOnClickListener(mOnClickListener);
        ImageLoader.load(mContext, track.getAlbumImageUrl(), songViewHolder.song_image);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the Integer tag back through its string form: a tap on row 3 stores 3, which
            // becomes "3" and parses back to 3.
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

        // When Utils.getPlayableTrack returns null for this list and position, no playback starts
        // and Utils.allSongBlocked is called instead.
        Track track = Utils.getPlayableTrack(mDataSource, position);
        if (track != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(mContext.getString(R.string.current_song_index), position);
            bundle.putString(mContext.getString(R.string.screen_title), "Today's Picks");
            bundle.putParcelableArrayList(mContext.getString(R.string.playlist), mDataSource);
            Player.playSong(bundle, mContext);
        } else {
            Utils.allSongBlocked(mContext);
        }
    }
}
