/*
 * Row holder for an artist's song list whose view lookups are deferred until bind() is called.
 */
package com.brasanor.songcast.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;

public class ArtistProfileViewHolder extends RecyclerView.ViewHolder{


    public ImageView song_pic;

    public TextView song_title,artist_name;

    private View currentItemView;

    /**
     * The item view is only stored here, so the public fields stay null until bind() runs.
     */
    public ArtistProfileViewHolder( View itemView) {
        super(itemView);
        this.currentItemView = itemView;

    }

    /**
     * Returns this so that construction and binding can be chained; calling it again simply
     * repeats the lookups.
     */
    public ArtistProfileViewHolder bind() {
        this.song_pic = (ImageView) currentItemView.findViewById(R.id.song_pic);
        song_title = (TextView) currentItemView.findViewById(R.id.song_title);
        artist_name = (TextView) currentItemView.findViewById(R.id.artist_name);
        return this;
    }

}
