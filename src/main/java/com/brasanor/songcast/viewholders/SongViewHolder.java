/*
 * Holds one song row's image and text views. Callers can attach any object through tag, and title
 * and artist fonts change only when changeTheFontOfTheViews is called.
 */
package com.brasanor.songcast.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.FontsManager;

public class SongViewHolder extends RecyclerView.ViewHolder {

    public ImageView song_image;

    public TextView song_title, artist_name, most_trending;

    /**
     * A plain field kept by the holder, separate from the View tag on the item view.
     */
    public Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public SongViewHolder(View view) {
        super(view);
        song_image = (ImageView) view.findViewById(R.id.song_pic);
        song_title = (TextView) view.findViewById(R.id.song_title);
        artist_name = (TextView) view.findViewById(R.id.artist_name);
        most_trending = (TextView) view.findViewById(R.id.most_trending);



    }

    /**
     * Sets the bold font on the title and the regular font on the artist name; most_trending keeps
     * its font.
     */
    public void changeTheFontOfTheViews(Context context){


        FontsManager fontsManager=FontsManager.getInstance();
        fontsManager.setMontserratBold(context, song_title);
        fontsManager.setMontserratRegular(context, artist_name);

    }
}
