/*
 * Shows today's pick tracks, passed in through the fragment arguments, in a three-column grid
 * below a header with a title, a search button and a back control. onViewCreated first finds the
 * RecyclerView. It then sets the grid manager, reads the list and attaches the adapter, and
 * finally configures the header.
 */
package com.brasanor.songcast.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.adapters.TodayPicksAdapter;
import com.brasanor.songcast.helperobject.Track;

import java.util.ArrayList;

public class AllTodayPicksFragment extends BaseFragment {

    private RecyclerView list;

    private TodayPicksAdapter mAdapter;

    /**
     * Read from the arguments; Bundle returns null when nothing was stored under the today picks
     * key, and the adapter then receives null.
     */
    private ArrayList<Track> mAllTodayPricksList;

    //get instance of this class
    public static AllTodayPicksFragment newInstance(Bundle bundle) {
        AllTodayPicksFragment allTodayPricksFragment = new AllTodayPicksFragment();
        allTodayPricksFragment.setArguments(bundle);
        return allTodayPricksFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_today_picks, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Finding the RecyclerView has to come first, since setManager and setAdapter both use it.
        findViews(view);

        //intialize view and list
        intialize();
        //Set header
        initHeader(view);
    }

    //Set Header
    protected void initHeader(View view) {
        // The shared header layout is adapted for this screen: logout and search logo hidden,
        // title and search button shown.
        view.findViewById(R.id.logout).setVisibility(View.GONE);
        view.findViewById(R.id.search_logo).setVisibility(View.GONE);

        TextView mHeader = (TextView) view.findViewById(R.id.header_title);
        mHeader.setVisibility(View.VISIBLE);
        mHeader.setText(R.string.today_picks);//Today picks screen
        ImageButton mSearchButton = (ImageButton) view.findViewById(R.id.search);
        mSearchButton.setVisibility(View.VISIBLE);

        HomeActivity activity = (HomeActivity) getActivity();
        // Search clicks go to the host's listener, so the host must be a HomeActivity or this cast
        // throws.
        mSearchButton.setOnClickListener(activity.mOnClickListener);

        View menuHandler = view.findViewById(R.id.menu_handler);
        menuHandler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the menu handler works as a back control and returns to the previous
                // screen.
                getActivity().onBackPressed();
            }
        });

    }

    protected void moveToSearchScreen() {

    }

    //Intialize all arraylist (Grid layout)
    void intialize() {
        setManager();
        // The list must be read before setAdapter, which builds the adapter from it.
        intializeArrayList();
        setAdapter();
    }

    // Find views
    private void findViews(View view) {
        list = (RecyclerView) view.findViewById(R.id.list);
    }

    /**
     * set manager for the list
     */
    private void setManager() {
        // Three columns per row, so for example seven picks fill two full rows and one item on a
        // third.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        list.setLayoutManager(gridLayoutManager);
    }

    /**
     * set adapter
     */
    private void setAdapter() {
        mAdapter = new TodayPicksAdapter(mAllTodayPricksList, getActivity());
        list.setAdapter(mAdapter);
    }

    // list of today picks passed in the arguments
    private void intializeArrayList() {
        mAllTodayPricksList = getArguments().getParcelableArrayList(getString(R.string.AllTodayPicks));
    }


    public void changeFontOfViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * pause
     */
    @Override
    public void onPause() {
        super.onPause();

    }

}
