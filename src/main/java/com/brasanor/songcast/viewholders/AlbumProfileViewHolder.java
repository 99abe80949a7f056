/*
 * Holds the views of one album-profile row, looked up once when the holder is created so an
 * adapter can fill them without repeated searches.
 */
package com.brasanor.songcast.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;

public class AlbumProfileViewHolder {


    public TextView mRemainingPlays, mArtistName;

    public ImageView mUnlockButton, mImageView, mSongPreview;

    public TextView mSongTitle;


    /**
     * Any id missing from the inflated layout leaves its field null, and callers that touch it
     * will fail.
     */
    public AlbumProfileViewHolder(View itemView) {
        mImageView = (ImageView) itemView.findViewById(R.id.song_pic);
        mSongTitle = (TextView) itemView.findViewById(R.id.song_title);
        mSongPreview = (ImageView) itemView.findViewById(R.id.song_preview);
        mUnlockButton = (ImageView) itemView.findViewById(R.id.ivBuySong);
        mRemainingPlays = (TextView) itemView.findViewById(R.id.remaining_plays);
        mArtistName = (TextView) itemView.findViewById(R.id.artist_name);
    }
}
