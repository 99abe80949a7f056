/*
 * Builds the explore screen: four horizontal sections (today's picks, featured artists, trending
 * tracks and the user's genres), all fed by one GetMusicChart request. The fragment owns four
 * ArrayLists, created in onCreateView and handed by reference to the adapters built in onStart.
 * Each successful response empties those same list objects, refills them from the first data entry
 * and notifies every adapter, so the lists must stay the same instances while adapters hold them.
 * Tapping a section title opens a detail fragment that receives that section's list in a Bundle,
 * or opens the genre preferences screen, and an OK result from that screen triggers a fresh fetch.
 */
package com.brasanor.songcast.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.activity.MusicPreferencesActivity;
import com.brasanor.songcast.activity.ParentActivity;
import com.brasanor.songcast.adapters.ArtistSpotLightHomeAdapter;
import com.brasanor.songcast.adapters.RadioAdapter;
import com.brasanor.songcast.adapters.TodayPicksAdapter;
import com.brasanor.songcast.adapters.TreandingHomeAdapter;
import com.brasanor.songcast.helperobject.FontsManager;
import com.brasanor.songcast.helperobject.MusicChart;
import com.brasanor.songcast.helperobject.ProgressHud;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExploreMusic extends Fragment {
    private View mContentView;
    private RecyclerView mTodayPicks;
    private RecyclerView mArtistSpotLight;
    private RecyclerView mTrending;
    private RecyclerView mRadio;
    private TextView mTodayPicksText;
    private TextView mArtistSpotlightText;
    private TextView mTrendingText;
    private TextView mRadioText;
    private ArrayList<Track> todayPicks;
    private ArrayList<MusicChart.ResponseEntity.DataEntity.FeaturedArtistEntity> artistEntities;
    private ArrayList<Track> tredingEntities;
    private ArrayList<MusicChart.ResponseEntity.DataEntity.UserGenresEntity> userGenresEntities;
    private TodayPicksAdapter todayPicksAdapter;
    private ArtistSpotLightHomeAdapter spotLightHomeAdapter;
    private TreandingHomeAdapter treandingHomeAdapter;
    private RadioAdapter radioAdapter;
    private ProgressHud dialog;
    /**
     * Request code for the preferences screen; onActivityResult refetches only when this code
     * comes back with RESULT_OK.
     */
    private static final int ADD_GENRE = 789;
    private boolean isAllreadyCalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a ParentActivity.
        ParentActivity activity = ((ParentActivity) getActivity());
        activity.setCurrentFragment(this);
        activity.setScreenName("Home Screen");
    }

    /**
     * The bundle attached here is empty, but it makes getArguments() return a bundle rather than
     * null.
     */
    public static ExploreMusic newInstance() {
        ExploreMusic fragment = new ExploreMusic();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached to the container here because the fragment manager adds it
        // itself.
        mContentView = inflater.inflate(R.layout.fragment_explore_music, container, false);
        // Fresh empty lists are made with each new view, before onStart wraps them in adapters.
        initArrays();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
        // The root must be focusable and hold focus for its key listener to see the back key; a
        // back press then finishes the whole host activity.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Called only after a successful response, so the sections become visible together with their
     * data.
     */
    private void changeVisibilityOfViews() {
        mTodayPicksText.setVisibility(View.VISIBLE);
        mContentView.findViewById(R.id.spotlight_layout).setVisibility(View.VISIBLE);
        mContentView.findViewById(R.id.trending_layout).setVisibility(View.VISIBLE);
        mContentView.findViewById(R.id.radio_layout).setVisibility(View.VISIBLE);
        mContentView.findViewById(R.id.radio).setVisibility(View.VISIBLE);
    }

    /**
     * The search and menu buttons take their listeners from the host, so the host must be a
     * HomeActivity or the cast throws.
     */
    protected void initHeader(View view) {
        View headerItem = view.findViewById(R.id.logout);
        headerItem.setVisibility(View.GONE);
        headerItem = view.findViewById(R.id.search_logo);
        headerItem.setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.header_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.explore_music);

        ImageButton imageButton = (ImageButton) view.findViewById(R.id.search);
        imageButton.setVisibility(View.VISIBLE);

        HomeActivity activity = (HomeActivity) getActivity();
        imageButton.setOnClickListener(activity.mOnClickListener);
        headerItem = view.findViewById(R.id.menu_handler);
        headerItem.setOnClickListener(activity.mMenuHandler);
    }

    private void initArrays() {
        todayPicks = new ArrayList<>();
        artistEntities = new ArrayList<>();
        tredingEntities = new ArrayList<>();
        userGenresEntities = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Runs on every start, so each return to this fragment looks the views up again, builds new
     * adapters over the same lists and sends a new request. The order matters: addListeners needs
     * the views found by initView, and the fetch callback notifies the adapters created by
     * setAdapters.
     */
    @Override
    public void onStart() {
        super.onStart();
        initView(mContentView);
        addListeners(mContentView);
        setLayoutManagersToRecycleView();
        setAdapters();
        changeFontOfViews();
        getMusicChart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isAllreadyCalled) {
            isAllreadyCalled = true;
        }
    }

    /**
     * One shared handler for the section titles, which dispatches on the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.search:
                    moveToSearchScreen();
                    break;
                case R.id.todayPicks_txt:
                    showAllTodayPricks();
                    break;
                case R.id.artist_spotlight_txt:
                    showAllArtistSpotlight();
                    break;
                case R.id.trending_txt:
                    moveToAllTreadingScreen();
                    break;
                case R.id.radio_txt:
                    moveToMusicPrefrences();
                    break;
            }
        }
    };

    private void addListeners(View view) {
        mTodayPicksText.setOnClickListener(mOnClickListener);
        mArtistSpotlightText.setOnClickListener(mOnClickListener);
        mTrendingText.setOnClickListener(mOnClickListener);
        mRadioText.setOnClickListener(mOnClickListener);
    }

    public void moveToMusicPrefrences() {
        Intent intent = new Intent(getActivity(), MusicPreferencesActivity.class);
        intent.putExtra(getString(R.string.Type), getString(R.string.addGenres));
        // The host hands its results to the current fragment, which asks for this one.
        ((ParentActivity) getActivity()).setCurrentFragment(this);
        // Because the activity launches the request, the result is delivered to the activity's
        // onActivityResult first, not directly to this fragment.
        getActivity().startActivityForResult(intent, ADD_GENRE);
    }

    private void showAllTodayPricks() {
        Bundle data = new Bundle();
        // Whatever todayPicks holds right now is passed, so before the first response arrives the
        // list screen gets an empty list.
        data.putParcelableArrayList(getString(R.string.AllTodayPicks), todayPicks);
        AllTodayPicksFragment frg = AllTodayPicksFragment.newInstance(data);
        FragmentTransaction.pushFragment(R.id.container, this, frg, true);
    }

    private void showAllArtistSpotlight() {
        Bundle data = new Bundle();
        // putSerializable accepts the list because ArrayList is Serializable; its elements must be
        // serializable too once the Bundle is written to a Parcel.
        data.putSerializable(getString(R.string.ArtistSpotLight), artistEntities);
        ArtistSpotLightFragment frag = ArtistSpotLightFragment.newInstance(data);
        FragmentTransaction.pushFragment(R.id.container, this, frag, true);
    }

    private void moveToAllTreadingScreen() {
        Bundle data = new Bundle();
        // The trending screen gets both the trending tracks and the user's genres.
        data.putParcelableArrayList(getString(R.string.AllTrending), tredingEntities);
        data.putSerializable(getString(R.string.AllGenre), userGenresEntities);
        AllTrendingFragment allTrendingFragment = AllTrendingFragment.newInstance(data);
        FragmentTransaction.pushFragment(R.id.container, this, allTrendingFragment, true);
    }

    private void initView(View view) {
        mTodayPicks = (RecyclerView) view.findViewById(R.id.todayPicks);
        mArtistSpotLight = (RecyclerView) view.findViewById(R.id.spotlight);
        mTrending = (RecyclerView) view.findViewById(R.id.trending);
        mRadio = (RecyclerView) view.findViewById(R.id.radio);
        mTodayPicksText = (TextView) view.findViewById(R.id.todayPicks_txt);
        mArtistSpotlightText = (TextView) view.findViewById(R.id.artist_spotlight_txt);
        mTrendingText = (TextView) view.findViewById(R.id.trending_txt);
        mRadioText = (TextView) view.findViewById(R.id.radio_txt);
    }

    /**
     * Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
     * attached to two RecyclerViews at the same time.
     */
    private void setLayoutManagersToRecycleView() {
        LinearLayoutManager todayPicksLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mTodayPicks.setLayoutManager(todayPicksLayoutManager);
        LinearLayoutManager spotlightLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mArtistSpotLight.setLayoutManager(spotlightLayoutManager);
        LinearLayoutManager trendingLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mTrending.setLayoutManager(trendingLayoutManager);
        LinearLayoutManager radioLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRadio.setLayoutManager(radioLayoutManager);
    }

    /**
     * The adapters keep the fragment's lists by reference, so later clear-and-refill cycles show
     * up after a notify. RadioAdapter receives the fragment itself rather than the activity.
     */
    private void setAdapters() {
        todayPicksAdapter = new TodayPicksAdapter(todayPicks, getActivity());
        mTodayPicks.setAdapter(todayPicksAdapter);
        spotLightHomeAdapter = new ArtistSpotLightHomeAdapter(artistEntities, getActivity());
        mArtistSpotLight.setAdapter(spotLightHomeAdapter);
        treandingHomeAdapter = new TreandingHomeAdapter(tredingEntities, getActivity());
        mTrending.setAdapter(treandingHomeAdapter);
        radioAdapter = new RadioAdapter(userGenresEntities, this);
        mRadio.setAdapter(radioAdapter);
    }


    private void moveToSearchScreen() {
        Intent searchScreen = new Intent(getActivity(), SearchFragment.class);
        searchScreen.putExtra(getString(R.string.is_from_search), getString(R.string.no));
        startActivity(searchScreen);
    }

    private void changeFontOfViews() {
        FontsManager fontsManager = FontsManager.getInstance();
        fontsManager.setMontserratLight(getActivity(), mArtistSpotlightText);
        fontsManager.setMontserratLight(getActivity(), mTodayPicksText);
        fontsManager.setMontserratLight(getActivity(), mTrendingText);
        fontsManager.setMontserratLight(getActivity(), mRadioText);
    }

    //GetMusicChart
    private void getMusicChart() {
        ArrayList<String> params = new ArrayList<>();
        params.add("GetMusicChart");
        params.add(Utils.getUserId(getActivity()) + "");
        String url = URLUtils.addParametersToURL(getActivity(), params);
        Utils.logText(url);
        HttpNetworkHelper.getHttpClient(getActivity()).
                getJSON(url, new ServerResponseImp() {
                    @Override
                    public void requestStarted() {
                        // The spinner is shown at the start; every path that reaches the fragment
                        // later hides it again.
                        mContentView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void requestCompleted(JSONObject jsonObject) {
                        // The reply can arrive after the fragment has lost its activity. In that
                        // case nothing is parsed and the spinner is left as it is.
                        if (getActivity() != null) {
                            Gson gson = new Gson();
                            MusicChart response = gson.fromJson(jsonObject.toString(), MusicChart.class);
                            // Only code 1 counts as success; any other code keeps the current
                            // lists and only hides the spinner.
                            if (response.getResponse().getCode() == 1) {
                                // Only the first entry of the data array is read, so a success
                                // reply must carry at least one entry.
                                MusicChart.ResponseEntity.DataEntity dataEntity = response.getResponse().getData().get(0);
                                // The steps run in a set order: empty the old lists, reveal the
                                // sections, append the new items, then notify once so each list
                                // redraws from complete data.
                                clearAll();
                                changeVisibilityOfViews();
                                papulateArrayList(dataEntity);
                                notifyDataSetChanged();
                                isAllreadyCalled = false;
                            }
                            mContentView.findViewById(R.id.progressbar).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void requestFinishedWithError(String errorString) {
                        // An error shows the message as a toast and hides the spinner, and any
                        // sections loaded earlier stay on screen.
                        Utils.showToast(getActivity(), errorString);
                        mContentView.findViewById(R.id.progressbar).setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Empties and drops the four lists and the adapter references after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        Utils.logText("onDestroy");
        super.onDestroy();
        if (todayPicks != null) {
            todayPicks.removeAll(todayPicks);
            todayPicks = null;
        }
        if (artistEntities != null) {
            artistEntities.removeAll(artistEntities);
            artistEntities = null;
        }
        if (tredingEntities != null) {
            tredingEntities.removeAll(tredingEntities);
            tredingEntities = null;
        }
        if (userGenresEntities != null) {
            userGenresEntities.removeAll(userGenresEntities);
            userGenresEntities = null;
        }
        spotLightHomeAdapter = null;
        todayPicksAdapter = null;
        treandingHomeAdapter = null;
        radioAdapter = null;
    }

    /**
     * Calling removeAll with the list as its own argument deletes every element, the same as
     * clear(). The null checks cover the lists that onDestroy has already dropped.
     */
    private void clearAll() {
        if (todayPicks != null) {
            todayPicks.removeAll(todayPicks);
        }
        if (artistEntities != null) {
            artistEntities.removeAll(artistEntities);
        }
        if (tredingEntities != null) {
            tredingEntities.removeAll(tredingEntities);
        }
        if (userGenresEntities != null) {
            userGenresEntities.removeAll(userGenresEntities);
        }
    }

    /**
     * Items are appended, not replaced, so clearAll has to run first or every entry would appear
     * twice.
     */
    private void papulateArrayList(MusicChart.ResponseEntity.DataEntity dataEntity) {
        todayPicks.addAll(dataEntity.getTodaysPick());
        artistEntities.addAll(dataEntity.getFeaturedArtist());
        tredingEntities.addAll(dataEntity.getTreding());
        userGenresEntities.addAll(dataEntity.getUserGenres());
    }

    private void notifyDataSetChanged() {
        todayPicksAdapter.notifyDataSetChanged();
        spotLightHomeAdapter.notifyDataSetChanged();
        treandingHomeAdapter.notifyDataSetChanged();
        radioAdapter.notifyDataSetChanged();
    }

    /**
     * A cancelled or failed preferences screen leaves the chart as it is; only a confirmed
     * ADD_GENRE result fetches it again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_GENRE && resultCode == Activity.RESULT_OK) {
            getMusicChart();
        }
    }
}
