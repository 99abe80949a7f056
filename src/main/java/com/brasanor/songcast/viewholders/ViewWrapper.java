package com.brasanor.songcast.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds a row that is a view of its own, such as TrendingViewHolder.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {
    private final V view;

    public ViewWrapper(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }
}
