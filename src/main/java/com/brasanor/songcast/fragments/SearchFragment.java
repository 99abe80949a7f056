/*
 * One keyword drives a combined search. The trimmed keyword is URL-encoded, with spaces as %20,
 * and sent with the user id as a GetAllSearch request; the first data entry of a code-1 reply
 * becomes the results on show. Every adapter row for songs, albums and artists is inflated
 * straight into that section's LinearLayout, each empty section is hidden, and a no-results view
 * appears when all three are empty. The keyword and results are kept in fields that outlive the
 * view, so coming back from See all redraws them without a new request. See all pushes
 * ShowAllSearchFragment onto the back stack with the type and the last keyword that succeeded.
 */
package com.brasanor.songcast.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.adapters.SearchAdapter;
import com.brasanor.songcast.adapters.SearchAlbumAdapter;
import com.brasanor.songcast.adapters.SearchArtistAdapter;
import com.brasanor.songcast.helperobject.GetAllSearch;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Searches songs, albums and artists at once and shows the first three of each; "See all" opens
 * every result of one type.
 */
public class SearchFragment extends BaseFragment {
    private EditText mKeyword;
    private View mParentView;
    /**
     * The keyword of the results on show, which "See all" searches again, and the results, shown
     * again when the user comes back to search.
     */
    private String mSearchedKeyword;
    private GetAllSearch.ResponseEntity.DataEntity mResults;

    /**
     * Same as newInstance, returned as a plain Fragment.
     */
    public static Fragment getInstance() {
        return newInstance();
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout_ attributes are not applied; the
        // fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_search, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParentView = view;
        initHeader(view);
        mKeyword = (EditText) view.findViewById(R.id.keyword);
        view.findViewById(R.id.search_button).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.see_all_songs).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.see_all_albums).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.see_all_artists).setOnClickListener(mOnClickListener);
        // The fields outlive the view while this screen sits on the back stack, so returning
        // redraws the last results with no new request.
        if (mResults != null) {
            showResults(mResults);
        }
    }

    /**
     * The header's logout, search and search logo stay hidden, as the header layout has them.
     */
    protected void initHeader(View view) {
        ((TextView) view.findViewById(R.id.header_title)).setText(R.string.search);
        // Casts the host to HomeActivity, so this screen works only inside it.
        view.findViewById(R.id.menu_handler).setOnClickListener(((HomeActivity) getActivity()).mMenuHandler);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_button:
                    search(mKeyword.getText().toString().trim());
                    break;
                case R.id.see_all_songs:
                    showAll("Song");
                    break;
                case R.id.see_all_albums:
                    showAll("Album");
                    break;
                case R.id.see_all_artists:
                    showAll("Artist");
                    break;
            }
        }
    };

    /**
     * An empty keyword sends nothing.
     */
    private void search(final String keyword) {
        if (keyword.length() == 0) {
            return;
        }
        Utils.hideSoftKeyboard(getActivity());
        ArrayList<String> parameters = new ArrayList<>();
        parameters.add("GetAllSearch");
        // Concatenating with an empty string turns the user id into a string segment.
        parameters.add("" + Utils.getUserId(getActivity()));
        try {
            // URLEncoder writes spaces as + for forms; replacing + with %20 gives a path-style
            // space, so "love song" becomes love%20song. A typed + is already encoded as %2B, so
            // the replace does not touch it.
            parameters.add(URLEncoder.encode(keyword, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this early return is not expected to run.
            return;
        }
        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(URLUtils.addParametersToURL(getActivity(), parameters), new ServerResponseImp() {
            @Override
            public void requestStarted() {
                mParentView.findViewById(R.id.search_progressbar).setVisibility(View.VISIBLE);
            }

            @Override
            public void requestCompleted(JSONObject jsonObject) {
                // The reply can arrive after the fragment has left its activity; in that case
                // nothing is updated.
                if (getActivity() == null) {
                    return;
                }
                mParentView.findViewById(R.id.search_progressbar).setVisibility(View.GONE);
                GetAllSearch result = new Gson().fromJson(jsonObject.toString(), GetAllSearch.class);
                if (result.getResponse().getCode() == 1) {
                    // The keyword is saved only on success, so See all searches the keyword whose
                    // results are on show, not whatever is typed in the box now.
                    mSearchedKeyword = keyword;
                    // Only the first data entry of the reply is used.
                    mResults = result.getResponse().getData().get(0);
                    showResults(mResults);
                } else {
                    Utils.showToast(getActivity(), result.getResponse().getStatus());
                }
            }

            @Override
            public void requestFinishedWithError(String errorMessage) {
                mParentView.findViewById(R.id.search_progressbar).setVisibility(View.GONE);
                Utils.showToast(getActivity(), errorMessage);
            }
        });
    }

    private void showResults(GetAllSearch.ResponseEntity.DataEntity data) {
        showSection(R.id.songs_section, R.id.songs_list, new SearchAdapter((ArrayList<Track>) data.getSongs(), getActivity()));
        showSection(R.id.albums_section, R.id.albums_list, new SearchAlbumAdapter(data.getAlbums(), getActivity()));
        showSection(R.id.artists_section, R.id.artists_list, new SearchArtistAdapter(data.getArtists(), getActivity()));
        // No-results appears only when all three lists are empty; showSection has already hidden
        // each empty section on its own.
        mParentView.findViewById(R.id.no_results).setVisibility(
                data.getSongs().isEmpty() && data.getAlbums().isEmpty() && data.getArtists().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The rows are laid out one under another, as the adapter makes them, so that the whole page
     * scrolls as one.
     */
    private void showSection(int sectionId, int rowsId, BaseAdapter adapter) {
        LinearLayout rows = (LinearLayout) mParentView.findViewById(rowsId);
        // Cleared first, so a new search replaces the rows instead of adding to them.
        rows.removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            // Passing null as convertView makes the adapter build a fresh view for each row; every
            // row stays attached, so none can be reused.
            rows.addView(adapter.getView(position, null, rows));
        }
        // isEmpty is true when getCount is zero.
        mParentView.findViewById(sectionId).setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Type is "Song", "Album" or "Artist", spelled as the result rows compare it.
     */
    private void showAll(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.Type), type);
        // Null until a search has succeeded.
        bundle.putString(getString(R.string.Keyword), mSearchedKeyword);
        // Added to the back stack, so Back returns here and onViewCreated redraws the saved
        // results.
        FragmentTransaction.pushFragment(R.id.container, this, ShowAllSearchFragment.newInstance(bundle), true);
    }
}
