/*
 * Shows one category of search results (tracks, albums or artists) for a keyword passed in the
 * fragment arguments, fetched page by page from the GetSpecificSearch request. onActivityCreated
 * asks for the first page. Editing the keyword box, pulling to refresh and scrolling near the end
 * of the list all call getAllSearch again with a page number. Each accepted response is parsed
 * with Gson into AllSearch and either becomes mResult or has its search results appended to
 * mResult's first data entry, whose next-page token then picks the page for the next scroll load.
 * isRefresh is shared by onRefresh, the response callbacks and the scroll listener, and blocks
 * load-more while a refresh is pending.
 */
package com.brasanor.songcast.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.adapters.AllSearchAdapter;
import com.brasanor.songcast.helperobject.AllSearch;
import com.brasanor.songcast.helperobject.EndlessRecyclerOnScrollListener;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShowAllSearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mAllSearchResult;
    /**
     * Accumulated result; the search-result list of its first data entry is what the adapter is
     * built from, and it is emptied in place on a new keyword or a refresh instead of replacing
     * mResult.
     */
    private AllSearch mResult;
    private AllSearchAdapter mAllSearchAdapter;
    /**
     * Category read from the arguments; matched ignoring case against song, album and artist for
     * the header label, and handed to each new adapter.
     */
    private String type;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True from a swipe refresh until its response or error arrives; while set, onLoadMore
     * requests nothing.
     */
    private boolean isRefresh;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private EditText mKeywordText;
    private ProgressDialog dialog;
    private View parentView;
    private ImageButton mBackButton;
    private TextView typeTxt;
    /**
     * Page sent for every new keyword and every refresh, as the string "1".
     */
    private int DEFAULT_PAGE = 1;

    private LinearLayoutManager linearLayoutManager;

    /**
     * The bundle must hold the keyword and the type under the keys named by the Keyword and Type
     * string resources, which getKeyWord and getType read back.
     */
    public static ShowAllSearchFragment newInstance(Bundle b) {
        ShowAllSearchFragment f = new ShowAllSearchFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HomeActivity) getActivity()).setScreenName("Search Specific Screen");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.show_all_search, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //get all views
        parentView = view;
        // Call order matters. initViews runs before the keyword TextWatcher is attached.
        // setLayoutManager must create the layout manager before addOnScrollListener hands it to
        // the endless listener.
        initViews(parentView);

        //set listeners on views
        setOnClickListeners();

        //Initialize variable of layout
        setLayoutManager();
        addOnScrollListener();

        initHeader(view);

    }

    /**
     * Reconfigures the shared header for search: the logout, title and search views are hidden and
     * the search logo is shown, and the menu button is wired to the host's mMenuHandler, so the
     * host must be a HomeActivity.
     */
    protected void initHeader(View mView) {
        mView.findViewById(R.id.logout).setVisibility(View.GONE);
        mView.findViewById(R.id.search_logo).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.header_title).setVisibility(View.GONE);
        mView.findViewById(R.id.search).setVisibility(View.GONE);

        HomeActivity activity = (HomeActivity) getActivity();
        View menuHandler = mView.findViewById(R.id.menu_handler);
        menuHandler.setOnClickListener(activity.mMenuHandler);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // type is set before the first request is sent, so the adapter built from that request's
        // response already has the category.
        type = getType();

        // The keyword box already holds this same text from initViews, so this response passes the
        // keyword match in requestCompleted.
        getAllSearch(getKeyWord(), "" + DEFAULT_PAGE, true);

        // Any other type leaves the label as the layout sets it.
        if (type.equalsIgnoreCase("song")) {
            typeTxt.setText("Tracks");
        } else if (type.equalsIgnoreCase("album")) {
            typeTxt.setText("Albums");
        } else if (type.equalsIgnoreCase("artist")) {
            typeTxt.setText("Artists");
        }
    }

    private void initViews(View view) {
        mAllSearchResult = (RecyclerView) view.findViewById(R.id.all_search_result);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        view.findViewById(R.id.search).setVisibility(View.GONE);
        mKeywordText = (EditText) view.findViewById(R.id.keyword);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // No search is fired by this, because the watcher is not attached yet; the first request
        // comes from onActivityCreated.
        mKeywordText.setText(getKeyWord());


        typeTxt = (TextView) view.findViewById(R.id.typeTxt);

    }

    private void setOnClickListeners() {
        mKeywordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the box starts no search and leaves the current list showing.
                if (s.toString().length() > 0) {
                    if (mResult != null) {
                        // Removing the list's own contents empties it while mResult is kept, so
                        // the page-1 response is appended to an empty list.
                        mResult.getResponse().getData().get(0).getSearchResults().removeAll(mResult.getResponse().getData().get(0).getSearchResults());
                        if (mEndlessRecyclerOnScrollListener != null)
                            mEndlessRecyclerOnScrollListener.reset(0, true);
                    }

                    // Every non-empty edit sends a request; answers for older text are dropped by
                    // the keyword check in requestCompleted.
                    getAllSearch(s.toString(), "" + DEFAULT_PAGE, true);
                }
            }
        });


    }

    private String getKeyWord() {
        return getArguments().getString(getString(R.string.Keyword));
    }

    private String getType() {
        return getArguments().getString(getString(R.string.Type));
    }

    /**
     * keyword is final so the callback can compare it with the box text when the answer arrives.
     */
    private void getAllSearch(final String keyword, String pageNumber, boolean isShowProgressbar) {
        try {
            String keywordTemp = URLEncoder.encode(keyword, "UTF-8");
            // URLEncoder writes spaces as "+", so "love song" becomes "love+song" and then
            // "love%20song"; a literal plus was already encoded as "%2B" and is untouched.
            keywordTemp = keywordTemp.replace("+", "%20");

            ArrayList<String> parameters = new ArrayList<>();
            // The five values are passed to addParametersToURL in this order: request name, user
            // id, type, page, encoded keyword.
            parameters.add("GetSpecificSearch");
            parameters.add(Utils.getUserId(getActivity()) + "");
            parameters.add(getArguments().getString(getString(R.string.Type)));
            parameters.add(pageNumber + "");
            parameters.add(keywordTemp);

            String url = URLUtils.addParametersToURL(getActivity(), parameters);
            Utils.logText("url", url);
            HttpNetworkHelper httpNetworkHelper = HttpNetworkHelper.getHttpClient(getActivity());
            httpNetworkHelper.getJSON(url, new ServerResponseImp() {
                @Override
                public void requestStarted() {
                    parentView.findViewById(R.id.search_progressbar).setVisibility(View.VISIBLE);
                }

                @Override
                public void requestCompleted(JSONObject jsonObject) {
                    parentView.findViewById(R.id.search_progressbar).setVisibility(View.GONE);
                    Gson gson = new Gson();
                    AllSearch tempResult = gson.fromJson(jsonObject.toString(), AllSearch.class);
                    // Only a response code of 1 for the keyword now in the box is applied; any other
                    // code, or the answer for a keyword typed over since, leaves the list as it was.
                    if (tempResult.getResponse().getCode() == 1 && keyword.equals(mKeywordText.getText().toString())) {
                        if (mResult == null)
                            mResult = tempResult;
                        else {
                            // Later pages are appended, and the stored token is replaced by the
                            // newest one, so the next scroll load asks for the page after the last
                            // one received.
                            mResult.getResponse().getData().get(0).getSearchResults().addAll(tempResult.getResponse().getData().get(0).getSearchResults());
                            mResult.getResponse().getData().get(0).setNextPageToken(tempResult.getResponse().getData().get(0).getNextPageToken());
                        }
                        // The adapter is rebuilt on every accepted page.
                        setAdapter();

                        isRefresh = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else if (tempResult.getResponse().getCode() != 1) {
                        // A refused refresh ends as well.
                        isRefresh = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void requestFinishedWithError(String error) {
                    // On error the message is toasted and any refresh spinner is stopped; the list
                    // is left as it was.
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    parentView.findViewById(R.id.search_progressbar).setVisibility(View.GONE);
                    isRefresh = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });

        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run; if it did, no request would be sent.
            e.printStackTrace();
        }

    }

    /**
     * Keeps the scroll position across a rebuild: the first fully visible row is recorded, a new
     * adapter is set on the accumulated list, and the list scrolls back to that row, so appending
     * a page does not jump to the top. If the lookup throws, position 0 is used.
     */
    private void setAdapter() {
        int firstVisiblePosition = 0;

        try {
            firstVisiblePosition = ((LinearLayoutManager) mAllSearchResult.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<Track> tracks= (ArrayList<Track>) mResult.getResponse().getData().get(0).getSearchResults();
        // With a null list the previous adapter stays in place.
        if(tracks!=null) {
            mAllSearchAdapter =  new AllSearchAdapter(tracks,getActivity(),type);
            mAllSearchResult.setAdapter(mAllSearchAdapter);
        }

        ((LinearLayoutManager) mAllSearchResult.getLayoutManager()).scrollToPosition(firstVisiblePosition);
    }

    //Initialize variable of layout
    private void setLayoutManager() {
        // Vertical and not reversed; this same instance is handed to the endless scroll listener.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAllSearchResult.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onRefresh() {
        // Before any result has come there is nothing to refresh: the first search fills the list.
        if (mResult == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Set before the request, so scroll loads are held off until this refresh ends.
        isRefresh = true;
        if (mResult.getResponse().getData() != null) {
            mResult.getResponse().getData().get(0).getSearchResults().removeAll(mResult.getResponse().getData().get(0).getSearchResults());
            // The progress flag is false here, since the swipe layout shows its own spinner.
            getAllSearch(mKeywordText.getText().toString(), "" + DEFAULT_PAGE, false);
            if (mEndlessRecyclerOnScrollListener != null)
                mEndlessRecyclerOnScrollListener.reset(0, true);
        }
    }


    private void addOnScrollListener() {
        // Ignores current_page and uses the server's next-page token: " 3 " trims to 3 and page 3
        // is requested, while an empty token gives 0 and nothing is requested, which ends paging.
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (!isRefresh) {
                    String nextPage=mResult.getResponse().getData().get(0).getNextPageToken().trim();
                    int pageNo=0;
                    if(!nextPage.isEmpty()){
                        pageNo=Integer.parseInt(nextPage);
                    }
                    if(pageNo>0)
                        getAllSearch(mKeywordText.getText().toString(), "" + pageNo, true);
                    }
            }

        };
        mAllSearchResult.setOnScrollListener(mEndlessRecyclerOnScrollListener);
    }

}
