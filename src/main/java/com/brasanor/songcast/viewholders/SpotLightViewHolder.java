/*
 * Shows a featured artist as a spotlight row: name, cleaned bio, thumbnail and a "More Info"
 * label. bindData stores the artist as the row view's tag and installs a click listener. On a tap,
 * that listener reads the tag back and pushes the artist's profile fragment into R.id.container.
 * The context must be a FragmentActivity, because the listener casts it to one.
 */
package com.brasanor.songcast.viewholders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.fragments.ArtistProfileActivityFragment;
import com.brasanor.songcast.fragments.FragmentTransaction;
import com.brasanor.songcast.helperobject.MusicChart;
import com.brasanor.songcast.network.ImageLoader;

public class SpotLightViewHolder extends RecyclerView.ViewHolder {


    private TextView artist_name, description, more;

    private ImageView song_image;
    private LinearLayout layoutArtist;

    private Context context;
    private View view;

    /**
     * The context is kept for string resources, image loading and the fragment transaction on
     * click.
     */
    public SpotLightViewHolder(Context context, View view) {
        super(view);
        this.view = view;
        this.context = context;
        bindView(view);
    }


    private void bindView(View view) {
        artist_name = (TextView) view.findViewById(R.id.artist_name);
        description = (TextView) view.findViewById(R.id.description);
        layoutArtist = (LinearLayout) view.findViewById(R.id.layout_artist);
        more = (TextView) view.findViewById(R.id.more);
        song_image = (ImageView) view.findViewById(R.id.song_image);

    }

    /**
     * Call once per bind; the tag and listener set here are what a later tap uses, so a recycled
     * row always opens the artist bound last.
     */
    public void bindData(MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity artist) {

        view.setTag(artist);

        view.setOnClickListener(mOnClickListener);

        artist_name.setText(artist.getArtistName());

        String bio = artist.getBio();

        // The regex matches one literal backslash, so every backslash is removed from a bio with
        // visible content; for example It\'s becomes It's.
        if (bio != null && bio.trim().length() > 0) {
            bio = bio.replaceAll("\\\\", "");
        }

        // A whitespace-only bio skips both this branch and the cleanup above, so it is shown as-is
        // with three-line layout rules.
        if (bio == null || bio.length() == 0) {

            // With no bio, a single-line placeholder is shown and the artist block is centred
            // vertically.
            bio = context.getString(R.string.artist_bio_coming_soon);


            description.setSingleLine(true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutArtist.getLayoutParams();
            // A recycled holder may still carry the other branch's rule.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutArtist.setLayoutParams(params);


        } else {
            // A real bio gets up to three lines with an ellipsis, and the artist block is pinned
            // to the top.
            description.setSingleLine(false);
            description.setMaxLines(3);
            description.setEllipsize(TextUtils.TruncateAt.END);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutArtist.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutArtist.setLayoutParams(params);
        }

        ((RelativeLayout.LayoutParams) layoutArtist.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.song_image);
        // Html.fromHtml turns any markup in the bio into styled text instead of showing raw tags.
        description.setText(Html.fromHtml(bio));

        loadImageToImageView(artist.getThumbnailUrl(), song_image);

        more.setText("More Info");


    }

    private void loadImageToImageView(String url, ImageView imageView) {
        ImageLoader.load(context, url, imageView);
    }


    /**
     * Reads the artist from the tapped view's tag, so it depends on bindData having run first.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity artist = ((MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity) v.getTag());
            Bundle bundle = new Bundle();
            // Bundle keys come from string resources and must match the keys the profile fragment
            // reads.
            bundle.putString(context.getString(R.string.artist_profile_name), artist.getProfileName());
            bundle.putString(context.getString(R.string.artist_profile_pic), artist.getThumbnailUrl());

            FragmentTransaction.pushFragment(R.id.container, (FragmentActivity) context, ArtistProfileActivityFragment.newInstance(bundle), true);

        }
    };

}
