/*
 * Adapter bean for trending tracks, with the items list taken from RecyclerViewAdapterBase. Rows
 * are built with TrendingViewHolder_, their artist name, picture and song name views are tagged
 * with the row position, and the row's data is bound. A click opens the full player on the tapped
 * track, with the whole list as the playlist and "TRENDING" as the screen title.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.Player;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.viewholders.TrendingViewHolder;
import com.brasanor.songcast.viewholders.TrendingViewHolder_;
import com.brasanor.songcast.viewholders.ViewWrapper;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AllTrandingAdapter extends
        RecyclerViewAdapterBase<Track,TrendingViewHolder> {

    /**
     * AndroidAnnotations injects the context that created this bean; it is used to build rows and
     * to start playback.
     */
    @RootContext
    public Context context;

    @Override
    protected TrendingViewHolder onCreateItemView(ViewGroup parent,
            int viewType) {

        return  TrendingViewHolder_.build(context);

    }

    @Override
    public void onBindViewHolder(final ViewWrapper<TrendingViewHolder> holder,
            int position) {
     
        TrendingViewHolder trendingViewHolder = holder.getView();
        trendingViewHolder.changeFontTheTextView(context);
        // The listener is set on the row itself, not on the tagged child views, so onClick has to
        // look the position up inside the clicked view.
        trendingViewHolder.setOnClickListener(mOnClickListener);
        trendingViewHolder.artist_name.setTag(Constants.TAG_KEY, position);
        trendingViewHolder.song_pic.setTag(Constants.TAG_KEY, position);
        trendingViewHolder.song_name.setTag(Constants.TAG_KEY, position);

        trendingViewHolder.bindData(items.get(position), position);

    }
    
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The row position is stored on the artist name view
            TextView song_title = (TextView) v.findViewById(R.id.artist_name);
            // findViewById searches the clicked view and its children for artist_name; if none is
            // found or it has no position tag, the click is ignored.
            if (song_title != null && song_title.getTag(Constants.TAG_KEY) != null) {
                int position = (Integer) song_title.getTag(Constants.TAG_KEY);
                openPlayScreen(position);
            } 
        }
    };
    

    private void openPlayScreen(int position) {
        Track currentTrack = Utils.getPlayableTrack(items,
                position);
        if (currentTrack != null) {
            // The cast requires items to be an ArrayList so it can go into the Bundle as a
            // parcelable list.
            ArrayList<Track> tracks = (ArrayList<Track>) items;

            Bundle args = new Bundle();
            args.putInt(context
                    .getString(R.string.current_song_index), position);
            args.putParcelableArrayList(
                    context.getString(R.string.playlist), tracks);
            args.putString(context.getString(R.string.screen_title),"TRENDING");

            Player.playSong(args, context);
        } else {
            Utils.allSongBlocked(context);
        }
    }
    
}
