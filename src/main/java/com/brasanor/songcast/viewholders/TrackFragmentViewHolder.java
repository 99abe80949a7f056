/*
 * Row view for one search-result entity, with its layout inflated and its @ViewById fields filled
 * by AndroidAnnotations. The constructor only sets size, orientation and padding, and bind fills
 * the title.
 */
package com.brasanor.songcast.viewholders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.FavoriteArtist;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.track_fragment_layout_row)
public class TrackFragmentViewHolder extends LinearLayout {

    @ViewById
    ImageView song_image;

    @ViewById
    TextView song_title, number_of_likes;


    /**
     * The fields stay null until the annotated layout has been inflated into this view.
     */
    public TrackFragmentViewHolder(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(HORIZONTAL);
        // Padding is given in raw pixels, so it does not scale with screen density.
        setPadding(5, 5, 5, 5);
    }

    /**
     * Only song_title changes, and it receives the entity's artist name; song_image and
     * number_of_likes are left untouched.
     */
    public void bind(FavoriteArtist.ResponseEntity.DataEntity.SearchResultsEntity entity) {
        song_title.setText(entity.getArtistName());
    }
}
