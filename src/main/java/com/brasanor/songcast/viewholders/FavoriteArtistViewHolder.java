/*
 * Caches the views of one swipeable favourite-artist row. The constructor makes the row span the
 * full width before binding its child views.
 */
package com.brasanor.songcast.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter;
import com.brasanor.songcast.R;

public class FavoriteArtistViewHolder extends BaseSwipeAdapter.BaseSwipeableViewHolder {

    public TextView artist_name, songTitle;
    public ImageView song_pic;
    public RelativeLayout tempLayout;


    public TextView number_likes;

    public FavoriteArtistViewHolder(View view) {
        super(view);
            // The new layout params replace any existing ones: full width, with height wrapping
            // the content.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        //noinspection all
        bindViews(view);

    }

    /**
     * This method is used for the binding the views
     * to adapter
     * @param view is views on which we  perform our operation
     */
    private void bindViews(View view) {
        artist_name = (TextView) view.findViewById(R.id.artist_name);
        number_likes = (TextView) view.findViewById(R.id.number_likes);
        // songTitle is bound to the song_name id, not to a song_title id.
        songTitle = (TextView) view.findViewById(R.id.song_name);
        song_pic = (ImageView) view.findViewById(R.id.song_pic);
        tempLayout = (RelativeLayout) view.findViewById(R.id.tempId);

    }

}
