/*
 * Lists featured artists as rows. The adapter only creates each SpotLightViewHolder with the
 * context and hands it the entity at its position, and bindData fills the row.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.MusicChart;
import com.brasanor.songcast.viewholders.SpotLightViewHolder;

import java.util.ArrayList;

/**
 * Artist spotlight list adapter class.
 */
public class ArtistSpotlightAdapter extends RecyclerView.Adapter<SpotLightViewHolder> {

    public Context context = null;
    /**
     * It must not be null: getItemCount calls size() on it directly, with no null check.
     */
    private ArrayList<MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity> artistEntities = null;

    public ArtistSpotlightAdapter(Context context, ArrayList<MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity> artistEntities) {
        this.context = context;
        this.artistEntities = artistEntities;
    }

    @Override
    public SpotLightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.spotlight_row, null);

        return new SpotLightViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(SpotLightViewHolder holder, int position) {
        MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity artistEntity = artistEntities.get(position);
        holder.bindData(artistEntity);
    }

    @Override
    public int getItemCount() {
        return artistEntities.size();
    }
}
