/*
 * Shows a list of trending tracks handed in through the fragment arguments, with a header bar and
 * a genre filter dialog. onCreate copies the argument list into a working list. onViewCreated
 * looks up the views and sets up the header bar. onActivityCreated then attaches the layout
 * manager, adapter, header row and fonts, so it depends on both earlier steps. Choosing "All
 * Genres" in the dialog restores the full list locally, while any other genre sends a server
 * request whose tracks replace the working list and the adapter's items.
 */
package com.brasanor.songcast.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.adapters.AllTrandingAdapter;
import com.brasanor.songcast.adapters.AllTrandingAdapter_;
import com.brasanor.songcast.adapters.GenreAdapter;
import com.brasanor.songcast.helperobject.FontsManager;
import com.brasanor.songcast.helperobject.MusicChart;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.TrendingFilter;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllTrendingFragment extends BaseFragment {

    private TextView tempView, textView1, textView2, textView3;
    private RecyclerView list;
    private LinearLayout headerView, recycleViewContainer;
    private AllTrandingAdapter mAllTrandingAdapter;
    private View mContentView;
    /**
     * Full list read from the arguments; the shown code never changes it after getExtras, so it is
     * the source for "All Genres".
     */
    private ArrayList<Track> tredingEntities;
    /**
     * Working list copied into the adapter; the filter response replaces it by reference, not by
     * copying.
     */
    private List<Track> trendingEntitiesTemp;
    private Dialog mGenreDialog;
    /**
     * Dialog row index, where 0 is "All Genres" and row i maps to userGenresEntities.get(i - 1).
     * It is only updated in notifyAdapter, so a failed or rejected filter request keeps the
     * previous value.
     */
    private int lastSelectedGenrePosition;
    private ArrayList<MusicChart.ResponseEntity.DataEntity.UserGenresEntity> userGenresEntities;
    /**
     * Shared by every dialog built in showGenerDropDown; it dismisses the current dialog before
     * filtering by the tapped row.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mGenreDialog != null)
                mGenreDialog.dismiss();
            filterArrayList(position);
        }
    };


    public static AllTrendingFragment newInstance(final Bundle args) {
        AllTrendingFragment fragment = new AllTrendingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's XML layout_ attributes are not applied as layout params.
        mContentView = inflater.inflate(R.layout.all_today_picks, null);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initHeader(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because it needs the views found in onViewCreated and the lists filled in
        // onCreate.
        initialize();
    }

    private void initialize() {
        setLayoutManager();
        initializeAndSetAdapter();
        addHeaderToList();
        changeFontOfViews();
    }

    /**
     * Hides logout, the search logo and the search button, shows the title and the filter button,
     * and makes the menu handler act as back.
     */
    protected void initHeader(View view) {

        view.findViewById(R.id.logout).setVisibility(View.GONE);
        view.findViewById(R.id.search_logo).setVisibility(View.GONE);
        TextView mTextView =
                (TextView) view.findViewById(R.id.header_title);
        view.findViewById(R.id.logout).setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(getString(R.string.trending));
        View searchButton = view.findViewById(R.id.search);
        searchButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView filterButton = (TextView) view.findViewById(R.id.filter);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showGenerDropDown();
            }
        });

        HomeActivity mainActivity = ((HomeActivity) getActivity());
        View mMenuHandler = view.findViewById(R.id.menu_handler);
        mMenuHandler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getExtras() {
        // addAll throws if the arguments hold no list under the AllTrending key, so that key must
        // always be supplied.
        trendingEntitiesTemp = new ArrayList<>();
        tredingEntities = getArguments().getParcelableArrayList(getString(R.string.AllTrending));
        trendingEntitiesTemp.addAll(tredingEntities);
        // Unchecked cast; the genres may be null here, and getAllGenresName and trendingFilter
        // read them without a check.
        userGenresEntities = (ArrayList<MusicChart.ResponseEntity.DataEntity.UserGenresEntity>) getArguments().getSerializable(getString(R.string.AllGenre));


    }

    private void setLayoutManager() {
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(linearLayout);
    }

    private void initializeAndSetAdapter() {
        mAllTrandingAdapter = AllTrandingAdapter_.getInstance_(getActivity());
        // The adapter keeps its own items list, filled by copying, so later changes to the working
        // list show only after notifyAdapter.
        mAllTrandingAdapter.items.addAll(trendingEntitiesTemp);
        list.setAdapter(mAllTrandingAdapter);
    }

    private void addHeaderToList() {
        View mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.all_tranding_header, null);
        textView1 = (TextView) mHeader.findViewById(R.id.textview1);
        textView2 = (TextView) mHeader.findViewById(R.id.textview2);
        textView3 = (TextView) mHeader.findViewById(R.id.textview3);
        // Inserted at index 0 of the container, so the header sits above the RecyclerView instead
        // of being a list row.
        recycleViewContainer.addView(mHeader, 0);
    }

    public void changeFontOfViews() {
        FontsManager fontManager = FontsManager.getInstance();
        fontManager.setMontserratRegular(getActivity(), textView1);
        fontManager.setMontserratRegular(getActivity(), textView2);
        fontManager.setMontserratRegular(getActivity(), textView3);
    }

    private void showGenerDropDown() {
        final String[] items = getAllGenresName();
        // A new dialog is built on each tap, and mGenreDialog always points at the latest one,
        // which the click listener dismisses.
        mGenreDialog = new Dialog(getActivity());
        mGenreDialog.setContentView(R.layout.select_genre_layout);
        ListView lv = (ListView) mGenreDialog.findViewById(R.id.lvSelectGenre);
        lv.setOnItemClickListener(mOnItemClickListener);
        GenreAdapter adapter = new GenreAdapter(getActivity(), items, lastSelectedGenrePosition);
        lv.setAdapter(adapter);
        mGenreDialog.setCancelable(true);
        mGenreDialog.setTitle("Select a genre");
        mGenreDialog.show();
    }

    /**
     * Puts "All Genres" first and shifts each genre up by one. For example, 3 genres give an array
     * of 4, and row 2 names userGenresEntities.get(1).
     */
    private String[] getAllGenresName() {
        final int size = userGenresEntities.size();
        final String[] genresName = new String[size + 1];
        genresName[0] = "All Genres";  // ADD first item
        for (int i = 1; i <= size; i++) {
            MusicChart.ResponseEntity.DataEntity.UserGenresEntity userDefineGenre
                    = userGenresEntities.get(i - 1);
            genresName[i] = userDefineGenre.getName();
        }
        return genresName;
    }

    private void filterArrayList(int position) {
        // The working list is emptied at once. For a genre the adapter keeps its old items until
        // the response arrives; "All Genres" is refilled synchronously.
        trendingEntitiesTemp.clear();
        if (position > 0) {
            trendingFilter(position);
        } else {
            trendingEntitiesTemp.addAll(tredingEntities);
            notifyAdapter(position);
        }
    }

    /**
     * Copies the list into the adapter rather than sharing it, refreshes everything, and records
     * the position only after the data is applied.
     */
    private void notifyAdapter(final int position) {
        lastSelectedGenrePosition = position;
        mAllTrandingAdapter.items.clear();
        mAllTrandingAdapter.items.addAll(trendingEntitiesTemp);
        mAllTrandingAdapter.notifyDataSetChanged();
    }

    private void findViews(View view) {
        headerView = (LinearLayout) view.findViewById(R.id.headerView);
        tempView = (TextView) view.findViewById(R.id.temp_view);
        recycleViewContainer = (LinearLayout) view.findViewById(R.id.recycleViewContainer);
        list = (RecyclerView) view.findViewById(R.id.list);

    }

    private void trendingFilter(final int position) {
        // Subtracts one to skip the "All Genres" row.
        final int genreId = userGenresEntities.get(position - 1).getGenreId();
        ArrayList<String> params = new ArrayList<String>();
        // Order is action name, user id, genre id; URLUtils builds the request URL from this list.
        params.add("GetFilteredTrending");
        params.add("" + Utils.getUserId(getActivity()));
        params.add("" + genreId);

        String requestUrl = URLUtils.addParametersToURL(getActivity(), params);
        Utils.logText(requestUrl);
        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(requestUrl, new ServerResponseImp() {
            @Override
            public void requestStarted() {
                mContentView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            }

            @Override
            public void requestCompleted(JSONObject jsonObject) {
                // If the fragment has lost its activity, the response is dropped and the progress
                // bar is left as it is.
                if (getActivity() != null) {
                    try {
                        Gson gson = new Gson();
                        TrendingFilter trendingFilter = gson.fromJson(jsonObject.toString(), TrendingFilter.class);
                        // Only code 1 applies the tracks; any other code leaves the adapter
                        // showing its previous items.
                        if (trendingFilter.getResponse().getCode() == 1) {
                            List<Track> tracks = trendingFilter.getResponse().getTracks();
                            // The working list now references the response list, so the next
                            // filterArrayList clears that list.
                            trendingEntitiesTemp = tracks;
                            notifyAdapter(position);
                        }
                    } catch (Exception e) {
                        // Parse failures are printed and swallowed, and the progress bar is still
                        // hidden below.
                        e.printStackTrace();
                    }
                    mContentView.findViewById(R.id.progressbar).setVisibility(View.GONE);
                }
            }

            @Override
            public void requestFinishedWithError(final String errorMessage) {
                Utils.showToast(getActivity(), errorMessage);
                // On error the adapter and lastSelectedGenrePosition stay as they were.
                mContentView.findViewById(R.id.progressbar).setVisibility(View.GONE);
            }
        });


    }
}
