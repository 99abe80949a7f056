/*
 * Backs an expandable list of music-preference genres. The groups come from _listDataHeader, and
 * each group's children are looked up in _listDataChild by the group's name. Group rows and child
 * rows share one layout and ViewHolder. A row is painted blue with white text when its entity's
 * isAlreadySelected is 1, and white with blue text otherwise. Group rows also show an up or down
 * arrow for their expanded state, which is hidden when the group has no children.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.Geners;
import com.brasanor.songcast.helperobject.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list view for music prefrences.
 */

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<Geners.ResponseEntity.DataEntity> _listDataHeader; // header titles
    // child data keyed by header name
    private HashMap<String, List<Geners.ResponseEntity.DataEntity>> _listDataChild;

    public ExpandableListAdapter(Context context, List<Geners.ResponseEntity.DataEntity> listDataHeader,
                                 HashMap<String, List<Geners.ResponseEntity.DataEntity>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        // Logs the child's string form on every call before returning the same lookup.
        Utils.logText("Child cout is  "+String.valueOf(this._listDataChild.get(this._listDataHeader.get(groupPosition).getName()).get(childPosititon)));
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getName()).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the ids carry no meaning
        // once the data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view reuses its holder from the plain tag. The keyed TAG_KEY tag set later is
        // stored separately and does not overwrite the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(_context);
            convertView = inflater.inflate(R.layout.item_music_prefrences, null);
            holder.genersTitle = (TextView) convertView.findViewById(R.id.title);
            holder.isSelected = (ImageView) convertView.findViewById(R.id.select_song);
            holder.background = (ImageView) convertView.findViewById(R.id.background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.isSelected.setTag(groupPosition);
        String headerTitle = _listDataHeader.get(groupPosition).getName();
        Geners.ResponseEntity.DataEntity currentGenear = this._listDataChild.get(headerTitle).get(childPosition);
        // Child titles are prefixed with three spaces to indent them under their group header.
        holder.genersTitle.setText("   " + currentGenear.getName());
        if (currentGenear.getIsAlreadySelected() == 1) {
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.genre_blue));
            holder.genersTitle.setTextColor(_context.getResources().getColor(android.R.color.white));

        } else {
            convertView.setBackgroundColor(_context.getResources().getColor(android.R.color.white));
            holder.genersTitle.setTextColor(_context.getResources().getColor(R.color.genre_blue));
        }
        // Child rows always hide the arrow image.
        holder.isSelected.setVisibility(View.GONE);
        // Child rows are tagged with their group position, not their child position.
        convertView.setTag(Constants.TAG_KEY,groupPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Geners.ResponseEntity.DataEntity currentHeader = this._listDataHeader.get(groupPosition);
        List<Geners.ResponseEntity.DataEntity> list = this._listDataChild.get(currentHeader.getName());
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(_context);
            convertView = inflater.inflate(R.layout.item_music_prefrences, null);
            holder.genersTitle = (TextView) convertView.findViewById(R.id.title);
            holder.isSelected = (ImageView) convertView.findViewById(R.id.select_song);
            holder.background = (ImageView) convertView.findViewById(R.id.background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.isSelected.setTag(groupPosition);
        Geners.ResponseEntity.DataEntity currentGenear = _listDataHeader.get(groupPosition);
        holder.genersTitle.setText(currentGenear.getName());
        if (currentGenear.getIsAlreadySelected() == 1) {
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.genre_blue));
            holder.genersTitle.setTextColor(_context.getResources().getColor(android.R.color.white));

        } else {
            convertView.setBackgroundColor(_context.getResources().getColor(android.R.color.white));
            holder.genersTitle.setTextColor(_context.getResources().getColor(R.color.genre_blue));
        }
        // The arrow shows only when the group has children. For example, a genre whose child list
        // is empty shows no arrow.
        if (getChildrenCount(groupPosition) == 0) {
            holder.isSelected.setVisibility(View.GONE);
        } else {
            holder.isSelected.setVisibility(View.VISIBLE);
        }
        // The current drawable is cleared before the arrow is set: arrow_up when the group is
        // expanded, down_arrow when it is collapsed.
        if (isExpanded) {
            holder.isSelected.setImageDrawable(null);
            holder.isSelected.setImageResource(R.drawable.arrow_up);
        } else {
            holder.isSelected.setImageDrawable(null);
            holder.isSelected.setImageResource(R.drawable.down_arrow);

        }

        convertView.setTag(Constants.TAG_KEY,groupPosition);
        // The click sound plays each time this group view is built or rebound.
        convertView.playSoundEffect(SoundEffectConstants.CLICK);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child-click listeners on the list receive taps.
        return true;
    }

    /**
     * Caches the views looked up from item_music_prefrences, so reusing a row skips findViewById.
     */
    static class ViewHolder {
        TextView genersTitle;
        ImageView isSelected;
        ImageView background;
    }
}
