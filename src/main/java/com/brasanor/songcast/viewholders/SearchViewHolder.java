/*
 * Caches the four views of one search-result row.
 */
package com.brasanor.songcast.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    public TextView mArtistName, mSongTitle, numberOfLikes;

    public ImageView mSongImage;


    public SearchViewHolder(View itemView) {
        super(itemView);

        // The artist name is shown in the view with id brand_name.
        mArtistName = (TextView) itemView.findViewById(R.id.brand_name);
        mSongTitle = (TextView) itemView.findViewById(R.id.song_name);
        mSongImage = (ImageView) itemView.findViewById(R.id.song_image);
        numberOfLikes = (TextView) itemView.findViewById(R.id.number_likes);
    }
}
