/*
 * Caches the picture and name views of one artist row when the holder is created.
 */
package com.brasanor.songcast.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;

public class ArtistViewHolder extends RecyclerView.ViewHolder {

    public ImageView artist_pic;
    public TextView artistName;

    public ArtistViewHolder(View view) {
        super(view);
        artist_pic = (ImageView) view.findViewById(R.id.artist_pic);
        artistName = (TextView) view.findViewById(R.id.artist_name);
    }
}
