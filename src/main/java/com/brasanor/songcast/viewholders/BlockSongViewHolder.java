/*
 * Caches the views of one swipeable blocked-song row and sets fonts on its title and artist name
 * once, when the holder is created.
 */
package com.brasanor.songcast.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter;
import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.FontsManager;

public class BlockSongViewHolder extends BaseSwipeAdapter.BaseSwipeableViewHolder {
    public View itemView;
    public ImageView mSongImage;
    public TextView mSongTitle, mArtistName, mNumberOfLikes, mAddedDate;

    public BlockSongViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);

    }

    /**
     * This method is used for binding the viewHolder
     *
     * @param itemViews , is the weview which we find viewById
     */
    private void bindViews(View itemViews) {
        // Keeps its own reference to the row root so that callers can reach it through this field.
        this.itemView = itemViews;
        mSongImage = (ImageView) itemViews.findViewById(R.id.song_image);
        mSongTitle = (TextView) itemViews.findViewById(R.id.song_title);
        mAddedDate = (TextView) itemViews.findViewById(R.id.date);
        mNumberOfLikes = (TextView) itemViews.findViewById(R.id.number_likes);
        mArtistName = (TextView) itemViews.findViewById(R.id.artist_name);

        // Fonts are set here rather than at bind time, so a recycled row keeps them without
        // redoing the work; each call uses the text view's own context.
        FontsManager.getInstance().setMontserratBold(mSongTitle.getContext(),mSongTitle);
        FontsManager.getInstance().setMontserratRegular(mArtistName.getContext(),mArtistName);
    }
}
