/*
 * Shows the logged-in user's blocked tracks in a paged list that supports pull-to-refresh and
 * endless scrolling. onActivityCreated requests page 1. Each successful response either replaces
 * the held Song and builds a new adapter (first load or refresh), or appends its search results to
 * the first data entry of the held Song, and then rebinds the adapter. CURRENT_PAGE is shared by
 * the response handler, the scroll listener and onRefresh. It advances when the server returns a
 * non-blank next-page token and drops to 0 when it doesn't, which stops scroll loads until a
 * refresh resets it to 1. findViews must run before setLayoutManager, because the latter uses the
 * list view that findViews looks up.
 */
package com.brasanor.songcast.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.activity.ParentActivity;
import com.brasanor.songcast.adapters.BlockedSongViewAdapter;
import com.brasanor.songcast.helperobject.EndlessRecyclerOnScrollListener;
import com.brasanor.songcast.helperobject.Song;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class is used to show list of blocked songs of logged in user.
 */
public class BlockedSongFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener{
    private View mContentView;
    private SuperRecyclerView mBlockedSongs;
    /**
     * Holds the results gathered across pages. It stays null until the first accepted response,
     * and later pages are merged into its first data entry.
     */
    private Song mSongs;
    private BlockedSongViewAdapter mBlockedSongAdapter;
    private final int DEFAULT_PAGE = 1;
    /**
     * Next page to request when the user scrolls; 0 means there are no more pages. Example: after
     * page 1 returns a token the value becomes 2, so the next scroll asks for page 2.
     */
    private int CURRENT_PAGE = DEFAULT_PAGE, pageNumber = DEFAULT_PAGE;
    private View emptyView;

    public static BlockedSongFragment newInstance() {
        BlockedSongFragment myFragment = new BlockedSongFragment();
        return myFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ParentActivity) getActivity()).setScreenName("Blocked Screen");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_blocked_song, null,
                false);
        findViews();
        setLayoutManager();
        return mContentView;

    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // The first load passes isRefresh as true, so the response replaces any held list and
        // creates the adapter.
        getBlockedSong("1", true);
    }

    private void findViews() {
        mBlockedSongs = (SuperRecyclerView) mContentView
                .findViewById(R.id.blocked_song);
        mBlockedSongs.setRefreshListener(this);
        mBlockedSongs.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        emptyView = mContentView.findViewById(R.id.emptyElement);

    }

    /**
     * This method is used to initialize the header.
     *
     * @param view The View.
     */
    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
    }

    protected void initHeader(final View view) {
        view.findViewById(R.id.logout).setVisibility(View.GONE);
        view.findViewById(R.id.search_logo).setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.header_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText("BLOCKED TRACKS");
        View view_search = view.findViewById(R.id.search);
        view_search.setVisibility(View.VISIBLE);
        view_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment searchFragment = SearchFragment.newInstance();
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, searchFragment, "fragment").addToBackStack(null).commit();
            }
        });
        // The host is cast to HomeActivity, so any other host activity fails here with a
        // ClassCastException.
        final HomeActivity homeActivity = (HomeActivity) getActivity();
        final View menuHandlerView = view.findViewById(R.id.menu_handler);
        menuHandlerView.setOnClickListener(homeActivity.mMenuHandler);
    }

    private void setLayoutManager() {
        final LinearLayoutManager mLayoutManager = new
                LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mBlockedSongs.setLayoutManager(mLayoutManager);
        mBlockedSongs.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Stops loads past the last page. The listener's own current_page argument is
                // ignored in favour of the shared counter.
                if (CURRENT_PAGE > 0) {
                    mBlockedSongs.getMoreProgressView().setVisibility(View.VISIBLE);
                    getBlockedSong(String.valueOf(CURRENT_PAGE), false);
                }
            }
        });
    }

    private void getBlockedSong(final String pageNumber, final boolean isRefresh) {
        ArrayList<String> parameters = new ArrayList<>();
        // The parameters are positional: the action name, the user id, the list type Block, and
        // then the page number. They are passed to URLUtils to build the request URL.
        parameters.add("GetBlockOrFavouriteTracks");
        parameters.add("" + Utils.getUserId(getActivity()));
        parameters.add("Block");
        parameters.add("" + pageNumber);
        String mURL = URLUtils.addParametersToURL(getActivity(), parameters);
        Utils.logText(mURL);
        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(mURL, new ServerResponseImp() {
            @Override
            public void requestStarted() {
            }

            @Override
            public void requestCompleted(final JSONObject jsonObject) {
                final Gson mGson = new Gson();
                final Song getBlockedSongs = mGson.fromJson(jsonObject.toString(), Song.class);
                // Only a response whose code is 1 changes the list. Any other code leaves the held
                // data as it was, but the spinners below are still cleared.
                if (getBlockedSongs != null && getBlockedSongs.getResponse().getCode() == 1) {

                    // The first response, or any refresh, replaces both the data and the adapter.
                    // Otherwise the new page's results are appended to the existing first data
                    // entry.
                    if (mSongs == null || isRefresh) {
                        mSongs = getBlockedSongs;
                        mBlockedSongAdapter = new BlockedSongViewAdapter(getActivity(), mSongs);
                        mBlockedSongs.setAdapter(mBlockedSongAdapter);
                    } else {
                        mSongs.getResponse().getData().get(0).getSearchResults().addAll(getBlockedSongs.getResponse().getData().get(0).getSearchResults());

                    }
                    // Because of trim(), a token made only of whitespace counts as no next page,
                    // which sets the counter to 0.
                    String nextPage = getBlockedSongs.getResponse().getData().get(0).getNextPageToken().trim();
                    if (nextPage.length() > 0)
                        CURRENT_PAGE++;
                    else {
                        CURRENT_PAGE = 0;
                    }
                    Log.e("nextPage", "," + "............" + nextPage + "............." + "CURRENT_PAGE= ,,,," + CURRENT_PAGE);
                    // Points the adapter at mSongs and notifies it. On the replace path, this
                    // rebinds the adapter that was just created.
                    createAndSetAdapter();
                }
                // Both the load-more and refresh indicators are cleared whether or not the
                // response was accepted.
                mBlockedSongs.getMoreProgressView().setVisibility(View.GONE);
                mBlockedSongs.setRefreshing(false);
            }

            @Override
            public void requestFinishedWithError(String errorMessage) {
                super.requestFinishedWithError(errorMessage);
                mBlockedSongs.getMoreProgressView().setVisibility(View.GONE);
                mBlockedSongs.setRefreshing(false);
            }
        });

    }

    private void createAndSetAdapter() {
        mBlockedSongAdapter.setmDataSource(mSongs);
        mBlockedSongAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRefresh() {
        // Resetting the counter means a successful page-1 response moves it to 2 again, even after
        // it had reached 0 at the end of the list.
        CURRENT_PAGE = 1;
        getBlockedSong("1", true);
    }
}
