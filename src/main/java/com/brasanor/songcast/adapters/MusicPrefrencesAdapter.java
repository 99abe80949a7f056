/*
 * Shows each genre in a Geners response as a row whose colours follow that genre's selection flag,
 * and lets a tap on the row flip the flag. getView binds position i and stores i on the row under
 * Constants.TAG_KEY. The shared click listener reads that index back, toggles the entity's
 * isAlreadySelected between 1 and 0, and calls notifyDataSetChanged so the visible rows are bound
 * again with their new colours. The flag is changed on the Geners object passed to the
 * constructor, not on a copy.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.Geners;

public class MusicPrefrencesAdapter extends BaseAdapter {

    private Context mContext;

    private Geners mGeners;

    public MusicPrefrencesAdapter(Context theContext, Geners theGeners) {

        mContext = theContext;
        mGeners = theGeners;
    }

    @Override
    public int getCount() {
        // The list is read through the Geners object on every call and never cached, so the count,
        // the items and the click listener all work on the same data.
        return mGeners.getResponse().getData().size();
    }

    @Override
    public Object getItem(int i) {
        return mGeners.getResponse().getData().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewholders;
        if (view == null) {
            viewholders = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_music_prefrences, null);
            viewholders.genersTitle = (TextView) view.findViewById(R.id.title);
            viewholders.background = (ImageView) view.findViewById(R.id.background);
            viewholders.isSelected = (CheckBox) view.findViewById(R.id.is_selected);
            viewholders.isSelected.setOnClickListener(onClickListener);
            view.setTag(viewholders);

        } else viewholders = (ViewHolder) view.getTag();

        viewholders.isSelected.setTag(i);

        Geners.ResponseEntity.DataEntity genersDetail = mGeners.getResponse().getData().get(i);

        viewholders.genersTitle.setText(genersDetail.getName());


        // Only a value of 1 counts as selected, and any other value is drawn as unselected. Both
        // branches set the background and the text colour because a recycled row may still carry
        // the other state's colours.
        if (genersDetail.getIsAlreadySelected() == 1) {
            view.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
            viewholders.genersTitle.setTextColor(mContext.getResources().getColor(android.R.color.white));
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            viewholders.genersTitle.setTextColor(mContext.getResources().getColor(android.R.color.black));
        }
        viewholders.isSelected.setChecked(genersDetail.getIsAlreadySelected() == 1);
        // The checkbox is kept in step with the flag but hidden, so the row colours are the only
        // visible sign of selection.
        viewholders.isSelected.setVisibility(View.GONE);

        // The position goes under Constants.TAG_KEY rather than the plain tag because the row's
        // plain tag holds the ViewHolder used for recycling.
        view.setTag(Constants.TAG_KEY, i);
        view.setOnClickListener(onClickListener);

        return view;
    }

    // Toggles the selection state of the clicked genre and refreshes the list.
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int clickedTag = (int) view.getTag(Constants.TAG_KEY);

            Geners.ResponseEntity.DataEntity genersDetail = mGeners.getResponse().getData().get(clickedTag);

            // The toggle turns 1 into 0 and any other value into 1.
            genersDetail.setIsAlreadySelected((genersDetail.getIsAlreadySelected() == 1) ? 0 : 1);

            // Rebinding all rows is how the tapped row picks up its new colours.
            notifyDataSetChanged();
        }
    };

    /**
     * Caches the row's child lookups so findViewById runs once per inflated row, not on every
     * bind.
     */
    static class ViewHolder {
        ImageView background;
        TextView genersTitle;
        CheckBox isSelected;
    }
}
