/*
 * Holds one radio row's image, title and extra view. Fonts are applied only when the adapter calls
 * changeTheFontOfTheViews.
 */
package com.brasanor.songcast.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.FontsManager;

public class RadioViewHolder extends RecyclerView.ViewHolder {


    public ImageView radioImage;
    public TextView radioTitle;
    public View view;

    public RadioViewHolder(View itemView) {
        super(itemView);
        radioImage = (ImageView) itemView.findViewById(R.id.radio_image);
        radioTitle = (TextView) itemView.findViewById(R.id.radio_title);
        view = itemView.findViewById(R.id.user_selected_gener);

    }

    /**
     * Changes only radioTitle's font, using the context passed in rather than the view's own.
     */
    public void changeTheFontOfTheViews(Context context){


        FontsManager fontsManager=FontsManager.getInstance();
        fontsManager.setMontserratLight(context, radioTitle);


    }

}
