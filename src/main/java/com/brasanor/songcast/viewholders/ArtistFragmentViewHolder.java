/*
 * Caches the views of one swipeable artist-list row and forces the row to span the full width. The
 * constructor sizes the row first and then binds the child views, so every public field is ready
 * as soon as the holder exists.
 */
package com.brasanor.songcast.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter;
import com.brasanor.songcast.R;

public class ArtistFragmentViewHolder  extends BaseSwipeAdapter.BaseSwipeableViewHolder {

    public TextView artist_name,rank_number;
    public TextView song_name;
    public TextView number_likes;
    public RelativeLayout tempLayout;
    public ImageView unlock_song;
    public ImageView song_pic;

    public ArtistFragmentViewHolder(View view) {
        super(view);
        // The new layout params replace any the row already had: full parent width, with height
        // following the content.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //noinspection all
        bindViews(view);
    }

    /**
     * This method is used for the binding the views
     * to adapter
     * @param view is views on which we  perform our operation
     */
    private void bindViews(View view) {
        // Each lookup depends on these ids being present in the row layout; a missing id leaves
        // that field null.
        artist_name = (TextView) view.findViewById(R.id.artist_name);
        song_name = (TextView) view.findViewById(R.id.song_name);
        number_likes = (TextView) view.findViewById(R.id.number_likes);
        tempLayout = (RelativeLayout) view.findViewById(R.id.tempId);
        unlock_song = (ImageView) view.findViewById(R.id.unlock_song);
        song_pic = (ImageView) view.findViewById(R.id.song_pic);
        rank_number= (TextView) view.findViewById(R.id.rank_number);

    }



}
