/*
 * Shows the favourites screen as a two-tab FragmentTabHost whose tab fragments sit in this
 * fragment's child fragment manager. A header search button swaps a SearchFragment into the
 * container and puts the change on the back stack. The tab host is built in onCreateView and
 * released in onDestroyView. On every tab change the selected tab's label is recoloured by
 * matching the label text to the tab tag; this works because each tab's tag and indicator text
 * come from the same string resource.
 */
package com.brasanor.songcast.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.activity.ParentActivity;

public class FavoritesFragment extends BaseFragment {

    private View mContentView;
    private FragmentTabHost mTabHost;
    private boolean createdTab = false;

    /**
     * Returns a new instance with no arguments.
     */
    public static Fragment getInstance() {
        FavoritesFragment frg = new FavoritesFragment();
        return frg;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((ParentActivity) getActivity()).setScreenName("Favourites");

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied.
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_favorities, null);
        // The tabs are set up before the view is returned, because setupTAB looks the tab host up
        // inside mContentView.
        setupTAB();
        return mContentView;
    }

    protected void initHeader(View view) {
        View headerItem = view.findViewById(R.id.logout);
        headerItem.setVisibility(View.GONE);
        headerItem = view.findViewById(R.id.search_logo);
        headerItem.setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.header_title);
        textView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.logout).setVisibility(View.GONE);

        textView.setText("Favorites");
        headerItem = view.findViewById(R.id.search);
        headerItem.setVisibility(View.VISIBLE);
        headerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment fragment =
                        SearchFragment.newInstance();
                // The search screen replaces this fragment in R.id.container, and since the change
                // is on the back stack, back returns to favourites.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment, "fragment").addToBackStack(null).commit();
            }
        });
        // The menu button's listener comes from the host, so the host must be a HomeActivity.
        HomeActivity activity = (HomeActivity) getActivity();

        headerItem = view.findViewById(R.id.menu_handler);
        headerItem.setOnClickListener(activity.mMenuHandler);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tab host belongs to the discarded view; the next onCreateView builds a new one.
        mTabHost = null;
    }

    private void setupTAB() {
        mTabHost = (FragmentTabHost) mContentView.findViewById(android.R.id.tabhost);
        // setup has to run before addTab; using the child fragment manager keeps the tab fragments
        // nested inside this fragment.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        mTabHost.addTab(mTabHost.newTabSpec(getActivity().getString(R.string.tracks)).
                setIndicator(createTabView(getActivity().getString(R.string.tracks))), ArtistFragment.class, null);

        mTabHost.addTab(mTabHost.newTabSpec(getActivity().getString(R.string.Profiles)).
                setIndicator(createTabView(getActivity().getString(R.string.Profiles))), TrackFragment.class, null);

        // The first tab added becomes the current one, so it gets the highlight at start.
        changeColorOfSelectedTab(getActivity().getString(R.string.tracks));
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                changeColorOfSelectedTab(tabId);
            }
        });
    }

    /**
     * The label set here is the text that changeColorOfSelectedTab compares with the tab tag.
     */
    private View createTabView(final String text) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_bg, null);
        final TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Visits every indicator; e.g. switching to the Profiles tab gives its label the selected_tab
     * colour and turns the tracks label white. The cast assumes each indicator root from tabs_bg
     * is a LinearLayout.
     */
    private void changeColorOfSelectedTab(String tabId) {
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView textView = (TextView) ((LinearLayout) mTabHost.getTabWidget().getChildAt(i)).findViewById(R.id.tabsText);
            if (textView.getText().toString().equals(tabId)) {
                textView.setTextColor(getResources().getColor(R.color.selected_tab));
            } else {
                textView.setTextColor(getResources().getColor(android.R.color.white));
            }
        }
    }
}
