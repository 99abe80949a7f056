/*
 * Shows a vertical list of featured artists that arrives as a serializable list in the fragment
 * arguments; it makes no network call. onViewCreated finds the list and sets up the header.
 * onActivityCreated then sets the layout manager, reads the artist list from the arguments and
 * attaches an adapter built from it.
 */
package com.brasanor.songcast.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.adapters.ArtistSpotlightAdapter;
import com.brasanor.songcast.helperobject.MusicChart;

import java.util.ArrayList;

public class ArtistSpotLightFragment extends BaseFragment {
    private RecyclerView list;
    private ArtistSpotlightAdapter mArtistSpotAdapter;
    private ArrayList<MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity> artistEntities;


    public static ArtistSpotLightFragment newInstance(Bundle bundle) {
        ArtistSpotLightFragment fragment = new ArtistSpotLightFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_today_picks, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initHeader(view);
    }

    /**
     * Hides logout and the search logo, and shows the title with empty text and the spotlight logo
     * as its background. Search reuses the activity's click listener, and the menu button acts as
     * back.
     */
    protected void initHeader(View view) {
        view.findViewById(R.id.logout).setVisibility(View.GONE);
        view.findViewById(R.id.search_logo).setVisibility(View.GONE);

        TextView headerTitle = (TextView) view.findViewById(R.id.header_title);
        headerTitle.setVisibility(View.VISIBLE);

        headerTitle.setText("");
        headerTitle.setBackgroundResource(R.drawable.spolight_logo);

        ImageButton search = (ImageButton) view.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);

        HomeActivity homeActivity = (HomeActivity)getActivity();
        search.setOnClickListener(homeActivity.mOnClickListener);

        View menu = view.findViewById(R.id.menu_handler);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }


    private void findViews(View view) {
        list = (RecyclerView) view.findViewById(R.id.list);
    }

    public void changeFontOfViews() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    /**
     * The artist list must be read before the adapter is created, because the adapter is built
     * from it.
     */
    void initialize() {
        setLayoutManager();
        getArtistList();
        createAndSetAdapter();
    }

    private void getArtistList() {
        // The key is the ArtistSpotLight string resource; getSerializable returns null when the
        // key is absent.
        artistEntities = (ArrayList<MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity>) getArguments().getSerializable(getString(R.string.ArtistSpotLight));
    }

    private void setLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(linearLayoutManager);
    }

    private void createAndSetAdapter() {
        mArtistSpotAdapter = new ArtistSpotlightAdapter(getActivity(),artistEntities);
        list.setAdapter(mArtistSpotAdapter);
        // Called right after setAdapter, on data that is already complete.
        mArtistSpotAdapter.notifyDataSetChanged();

    }
}
