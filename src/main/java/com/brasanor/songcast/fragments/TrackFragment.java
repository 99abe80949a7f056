/*
 * Lists the user's favorite artists from the GetAllFavouriteArtist request in a SuperRecyclerView,
 * loading one page at a time. dataEntities is the single list given to the adapter; responses
 * change it in place and notifyDataSetChanged redraws it. onResume and swipe refresh load page 1
 * with isRefresh set, which clears the list once the answer arrives, and scrolling near the end
 * bumps pageNumber and loads that page. The empty view's text stays blank until a load finishes
 * with nothing to show.
 */
package com.brasanor.songcast.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.brasanor.songcast.R;
import com.brasanor.songcast.adapters.TrackFragmentAdapter;
import com.brasanor.songcast.helperobject.EndlessRecyclerOnScrollListener;
import com.brasanor.songcast.helperobject.FavoriteArtist;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrackFragment extends Fragment {

    private View mContentView;
    private SuperRecyclerView track_list;
    private int DEFAULT_PAGE_NUMBER = 1;
    /**
     * Shared with the adapter, so it must be changed in place and never reassigned, or the adapter
     * would keep showing the old list.
     */
    private List<FavoriteArtist.ResponseEntity.DataEntity.SearchResultsEntity> dataEntities;
    private TrackFragmentAdapter mTrackFragmentAdapter;
    /**
     * Last page asked for by load-more; refreshes put it back to DEFAULT_PAGE_NUMBER.
     */
    private int pageNumber = 1;

    public static TrackFragment newInstance() {
        Bundle args = new Bundle();
        TrackFragment fragment = new TrackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.artist_fragment, container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        track_list = (SuperRecyclerView) mContentView.findViewById(R.id.blocked_song);

        ((TextView)track_list.getEmptyView().findViewById(R.id.textView)).setText("");

        setManagersToListView();

        dataEntities=new ArrayList<>();

        initializeAndSetAdapter(dataEntities);

    }
    private void initializeAndSetAdapter(List<FavoriteArtist.ResponseEntity.DataEntity.SearchResultsEntity> dataEntities)
    {
        mTrackFragmentAdapter=new TrackFragmentAdapter(getActivity(),dataEntities);
        track_list.setAdapter(mTrackFragmentAdapter);

    }

    private void setManagersToListView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        track_list.setLayoutManager(layoutManager);

        track_list.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                track_list.getMoreProgressView().setVisibility(View.VISIBLE);
                // Counts on from the last page: after a refresh pageNumber is 1, so the first
                // scroll load asks for page 2 and the next for page 3.
                pageNumber = pageNumber + 1;
                getFavArtist(pageNumber,false);
            }
        });

        track_list.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,android.R.color.holo_green_light, android.R.color.holo_red_light);

        track_list.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFavArtist(DEFAULT_PAGE_NUMBER,true);
            }
        });

    }

    /**
     * isRefresh is final so the callback can decide, when the answer arrives, whether to clear the
     * list first.
     */
    private void getFavArtist(int mPageNumber, final boolean isRefresh) {
        // a refresh starts paging again from the first page
        if (isRefresh) {
            pageNumber = DEFAULT_PAGE_NUMBER;
        }

        ArrayList<String> mParameters=new ArrayList<>();
        mParameters.add("GetAllFavouriteArtist");
        mParameters.add(Utils.getUserId(getActivity()) + "");
        mParameters.add(mPageNumber + "");

        String url = URLUtils.addParametersToURL(getActivity(), mParameters);
        Utils.logText("url  is "+url);

        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(url, new ServerResponseImp() {
            @Override
            public void requestStarted() {
            }

            @Override
            public void requestCompleted(JSONObject result) {
                Gson gson = new Gson();
                FavoriteArtist favoriteArtists = gson.fromJson(result.toString(), FavoriteArtist.class);
                if (favoriteArtists.getResponse().getCode() == 1) {
                    if(isRefresh)
                    {
                        // Cleared only on a successful answer, so old rows stay visible during the
                        // load and after a refused refresh.
                        dataEntities.clear();
                    }

                    // Rows come from the first data entry of the response.
                    dataEntities.addAll(favoriteArtists.getResponse().getData().get(0).getSearchResults());

                    mTrackFragmentAdapter.notifyDataSetChanged();
                    if (dataEntities.size() == 0) {
                        ((TextView) track_list.getEmptyView().findViewById(R.id.textView)).setText("No Profile found");
                    }
                } else {
                        // A code other than 1 shows the server status as a toast and leaves the
                        // list unchanged.
                        Utils.showToast(getActivity(),favoriteArtists.getResponse().getStatus());
                }

                // Hidden on every outcome, so a finished load-more or refresh never leaves its
                // spinner showing.
                track_list.getMoreProgressView().setVisibility(View.GONE);
                track_list.setRefreshing(false);
            }

            @Override
            public void requestFinishedWithError(String error) {
                // On a network error no toast is shown; the empty message appears only if nothing
                // is listed.
                if (dataEntities.size() == 0) {
                    ((TextView) track_list.getEmptyView().findViewById(R.id.textView)).setText("No Profile found");
                }
                track_list.getMoreProgressView().setVisibility(View.GONE);
                track_list.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads page 1, replacing the list and resetting the page
        // counter.
        getFavArtist(DEFAULT_PAGE_NUMBER,true);
    }
}
