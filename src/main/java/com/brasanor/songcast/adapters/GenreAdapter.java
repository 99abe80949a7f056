/*
 * Adapter over a fixed genre array. Only the row at the index given at construction is shown as
 * selected; an index outside the array marks none.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanor.songcast.R;

/**
 * The rows of the genre picker; the genre chosen last is marked.
 */
public class GenreAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mItems;
    private final int mSelectedPosition;

    public GenreAdapter(Context context, String[] items, int selectedPosition) {
        mContext = context;
        mItems = items;
        mSelectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are recycled, so the text, the selected state and the marker visibility are set on
        // every bind, not only when a row is inflated.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_genre, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.genre_name);
        name.setText(mItems[position]);
        boolean selected = position == mSelectedPosition;
        name.setSelected(selected);
        // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
        // have the same layout.
        view.findViewById(R.id.genre_selected).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
