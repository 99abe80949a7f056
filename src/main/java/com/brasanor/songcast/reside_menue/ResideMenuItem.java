/*
 * Builds one side-menu row by inflating the residemenu_item layout into this LinearLayout and
 * filling its icon and title from the constructor arguments.
 */
package com.brasanor.songcast.reside_menue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanor.songcast.R;

/**
 * One row of the side menu: an icon and a title.
 */
public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        // The layout is attached to this view here, so the two findViewById lookups below can find
        // the icon and title among its children.
        LayoutInflater.from(context).inflate(R.layout.residemenu_item, this);
        ((ImageView) findViewById(R.id.menu_item_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.menu_item_title)).setText(title);
    }
}
