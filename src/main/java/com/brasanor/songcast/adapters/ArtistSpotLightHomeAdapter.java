/*
 * Shows featured artists as home-screen tiles, each with a name and a thumbnail. Tapping a
 * thumbnail builds a profile fragment from the artist's profile name and thumbnail URL and swaps
 * it into R.id.container on the back stack. The click path casts the context, so the adapter must
 * be given a FragmentActivity.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanor.songcast.R;
import com.brasanor.songcast.fragments.ArtistProfileActivityFragment;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.MusicChart;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.viewholders.SongViewHolder;

import java.util.List;

/**
 * Artist spotlight object to be shown on home screen.
 */
public class ArtistSpotLightHomeAdapter extends RecyclerView.Adapter<SongViewHolder> {

    private Context mContext;
    private List<MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity> mDataSource;

    public ArtistSpotLightHomeAdapter(List<MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity> theDataSource, Context theContext){
        this.mDataSource = theDataSource;
        mContext = theContext;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The fonts are applied once when the holder is created, not on each bind.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_artist_spotlight, null);
        SongViewHolder songViewHolder = new SongViewHolder(view);
        songViewHolder.changeTheFontOfTheViews(mContext);
        return songViewHolder;
    }

    @Override
    public void onBindViewHolder(SongViewHolder songViewHolder, final int i) {

        MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity artistEntity = mDataSource.get(i);
        songViewHolder.song_title.setText(artistEntity.getArtistName());

        // The position is stored under TAG_KEY so the single shared listener knows which artist was
        // tapped.
        songViewHolder.song_image.setTag(Constants.TAG_KEY, i);
        songViewHolder.song_image.setOnClickListener(mOnClickListener);

        //**** Load image into view
        ImageLoader.load(mContext, artistEntity.getThumbnailUrl(), songViewHolder.song_image);

    }

    @Override
    public int getItemCount() {
        // A null data source counts as zero tiles instead of throwing.
        int count = mDataSource != null ? mDataSource.size() : 0;
        return count;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is stored as an Integer at bind time and read back through toString and
            // parseInt, which gives the same position.
            int position = Integer.parseInt(v.getTag(Constants.TAG_KEY).toString());
            openArtistDetail(position);
        }
    };

    /**
     * Open artist detail screen of selected artist
     * @param selectedIndex Currently selected index
     */
    private void openArtistDetail(int selectedIndex){

        MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity artistEntity = mDataSource.get(selectedIndex);
        //***** Get details of current clicked artist
        Bundle extras = new Bundle();
        extras.putString(mContext.getString(R.string.artist_profile_name), artistEntity.getProfileName());
        extras.putString(mContext.getString(R.string.artist_profile_pic), artistEntity.getThumbnailUrl());

        // The context must be a FragmentActivity, or this cast throws ClassCastException on the
        // first tap.
        FragmentActivity activity = (FragmentActivity)mContext;
        ArtistProfileActivityFragment fragment = ArtistProfileActivityFragment.newInstance(extras);
        // replace removes whatever fragment is in R.id.container, and addToBackStack(null) lets
        // Back return to it.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, "fragment")
                .addToBackStack(null)
                .commit();
    }
}
