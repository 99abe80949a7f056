/*
 * Shows the user's favourite tracks as a paged list with pull-to-refresh and load-more. Each
 * onResume calls onRefresh, which resets paging and fetches page 1. Scrolling to the end fetches
 * CURRENT_PAGE while it is above zero. A response either replaces the held Song and builds a new
 * adapter (refresh or first load), or appends its search results to the first data entry of the
 * held Song. Views are looked up in onActivityCreated, which runs before onResume.
 */
package com.brasanor.songcast.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.brasanor.songcast.R;
import com.brasanor.songcast.adapters.ArtistFragmentAdapter;
import com.brasanor.songcast.helperobject.EndlessRecyclerOnScrollListener;
import com.brasanor.songcast.helperobject.Song;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArtistFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SuperRecyclerView track_list;

    private ArtistFragmentAdapter mAllArtistFragmentAdapter;
    private Song mSongs;
    private View mContentView;
    /**
     * CURRENT_PAGE is the next page to fetch, and 0 means no more pages; pageNumber is only set
     * and used by onRefresh.
     */
    private int DEFAULT_PAGE = 1,CURRENT_PAGE = 1, pageNumber = 1;

    public static ArtistFragment newInstance() {
        ArtistFragment artistFragment = new ArtistFragment();
        return artistFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, discarding pages appended earlier.
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.artist_fragment, container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        track_list = (SuperRecyclerView) mContentView
                .findViewById(R.id.blocked_song);
        track_list.setRefreshListener(this); //implemented SwipeRefreshLayout.OnRefreshListener
        track_list.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        setManagersToListView();
    }

    /**
     * Assumes the adapter exists; it is only called on the success path, after an adapter has been
     * created.
     */
    private void initializeAndSetAdapter() {
        mAllArtistFragmentAdapter.setmSong(mSongs);
        mAllArtistFragmentAdapter.notifyDataSetChanged();
    }

    private void setManagersToListView() {
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        track_list.setLayoutManager(linearLayout);
        track_list.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayout) {
            @Override
            public void onLoadMore(int current_page) {
                // The counter passed to onLoadMore is ignored; paging follows CURRENT_PAGE, which
                // the server's next page token drives.
                if(CURRENT_PAGE>0)
                {
                    track_list.getMoreProgressView().setVisibility(View.VISIBLE);
                    getFavSong(CURRENT_PAGE,false);
                }

            }
        });
    }

    private void getFavSong(int pageId, final boolean isRefresh) {


        ArrayList<String> params = new ArrayList<String>();
        // Order is action name, user id, the "Favourite" list type, then the page number.
        params.add("GetBlockOrFavouriteTracks");
        params.add("" + Utils.getUserId(getActivity()));
        params.add("Favourite");
        params.add("" + pageId);

        String requestUrl = URLUtils.addParametersToURL(getActivity(), params);
        Utils.logText(requestUrl);
        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(requestUrl, new ServerResponseImp() {
            @Override
            public void requestStarted() {
            }

            @Override
            public void requestCompleted(JSONObject jsonObject) {

                // Both spinners are hidden before parsing, whatever the outcome.
                track_list.getMoreProgressView().setVisibility(View.GONE);
                track_list.setRefreshing(false);
                Gson gson = new Gson();
                Song dataObject = gson.fromJson(jsonObject.toString(), Song.class);

                // Requires code 1 and at least one data entry; otherwise the held data and
                // CURRENT_PAGE are unchanged.
                if (dataObject != null && dataObject.getResponse().getCode() == 1 && dataObject.getResponse().getData().size()>0){

                    // Appending happens only for load-more when data is already held; a refresh
                    // replaces mSongs and builds a new adapter.
                    if (mSongs != null && !isRefresh) {
                        mSongs.getResponse().getData().get(0).getSearchResults()
                                .addAll(dataObject.getResponse().getData().get(0).getSearchResults());
                    }else{
                        mSongs = dataObject;
                        mAllArtistFragmentAdapter = new ArtistFragmentAdapter(getActivity(),mSongs);
                        track_list.setAdapter(mAllArtistFragmentAdapter);
                    }
                    // The token is trimmed, so a whitespace-only token counts as empty. After a
                    // refresh with a non-empty token CURRENT_PAGE goes from 1 to 2; with an empty
                    // one it becomes 0 and load-more stops.
                    String nextPage = dataObject.getResponse().getData().get(0).getNextPageToken().trim();
                    if(nextPage.length()>0)
                        CURRENT_PAGE = CURRENT_PAGE+1;
                    else
                        CURRENT_PAGE = 0;

                    Log.e("nextPage" , "," + "............" + nextPage+ ".............CURRENT_PAGE= " + "," + "," + "," + "," + CURRENT_PAGE);

                    // Hands the held Song back to the adapter and redraws it, which covers the
                    // append case where the adapter was not rebuilt.
                    initializeAndSetAdapter();
                }

            }

            @Override
            public void requestFinishedWithError(String errorMessage) {
                // After the base handling, the spinners are cleared so a failed request doesn't
                // leave them showing.
                super.requestFinishedWithError(errorMessage);
                track_list.getMoreProgressView().setVisibility(View.GONE);
                track_list.setRefreshing(false);
            }


        });

    }

    @Override
    public void onRefresh() {

        pageNumber = DEFAULT_PAGE;
        // Resetting to 1 lets load-more resume even if an earlier empty token had set it to 0.
        CURRENT_PAGE = 1;
        getFavSong(pageNumber,true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
