/*
 * Robolectric tests of the search screen that Explore's header button opens, and of the "see all"
 * list for one result type. search fills the keyword box and presses the search button. rows gives
 * the container that holds one type's results. searchAllTypes signs in, searches "a" and waits for
 * artist results before the checks run. The see-all tests scroll a RecyclerView given a fixed
 * size, to load further pages, to re-search edited keywords and to refresh. They then check item
 * counts, since those are the only signal of each server answer.
 */
package com.brasanor.songcast.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Search of every type from the header's button, and all results of one type, page by page.
 */
public class SearchFragmentTest extends AppTest {

    /**
     * Assumes the current screen is a SearchFragment; any other screen makes the cast fail.
     */
    private void search(String keyword) {
        View search = ((SearchFragment) screen()).getView();
        ((EditText) search.findViewById(R.id.keyword)).setText(keyword);
        search.findViewById(R.id.search_button).performClick();
    }

    private ViewGroup rows(int id) {
        return (ViewGroup) ((SearchFragment) screen()).getView().findViewById(id);
    }

    /** Opens search from Explore's header and searches "a", which every type has. */
    private void searchAllTypes() throws Exception {
        signedInHome();
        home.findViewById(R.id.search).performClick();
        search("a");
        // Only the artists list is awaited. The other sections are then checked at once, which
        // relies on them having filled by that time.
        waitUntil("the results", () -> rows(R.id.artists_list).getChildCount() > 0);
    }

    @Test
    public void anEmptyKeywordSendsNothing() throws Exception {
        signedInHome();
        home.findViewById(R.id.search).performClick();

        // A keyword of only a space must not start a search. No progress bar appears, and 500 ms
        // later the songs section is still hidden and no toast has been shown.
        search(" ");

        assertEquals(View.GONE, home.findViewById(R.id.search_progressbar).getVisibility());
        pass(500);
        assertEquals(View.GONE, home.findViewById(R.id.songs_section).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void threeOfEachTypeAreShownAndOpenTheirScreens() throws Exception {
        searchAllTypes();
        // The search screen caps each type at three rows, even for a keyword as broad as "a".
        assertEquals(3, rows(R.id.songs_list).getChildCount());
        assertEquals(3, rows(R.id.albums_list).getChildCount());
        assertEquals(3, rows(R.id.artists_list).getChildCount());

        rows(R.id.songs_list).getChildAt(0).performClick();
        // The first song row must start track 2 in the player.
        waitUntil("the player", () -> { runPlayback(); pass(20); return screen() instanceof PlayerFragment && PlaybackService.currentSongId == 2; });
        back();
        rows(R.id.albums_list).getChildAt(1).performClick();
        final View album = ((AlbumsProfileFragment) screen()).getView();
        // The album screen is ready once its song list's adapter is a HeaderViewListAdapter, the
        // wrapper ListView uses when a header or footer view is added.
        waitUntil("the album", () -> ((ListView) album.findViewById(R.id.song_list)).getAdapter() instanceof HeaderViewListAdapter);
        back();
        rows(R.id.artists_list).getChildAt(0).performClick();
        // The artist row passes the profile name as a fragment argument rather than loading it
        // afterwards.
        assertEquals("nova-lights", ((ArtistProfileActivityFragment) screen()).getArguments().getString("artist_profile_name"));
    }

    @Test
    public void seeAllPagesThroughOneTypeAndSearchesTheEditedKeyword() throws Exception {
        searchAllTypes();
        home.findViewById(R.id.see_all_songs).performClick();
        final ShowAllSearchFragment all = (ShowAllSearchFragment) screen();
        assertEquals("Tracks", ((TextView) all.getView().findViewById(R.id.typeTxt)).getText().toString());
        final RecyclerView results = (RecyclerView) all.getView().findViewById(R.id.all_search_result);
        // The first page holds 10 tracks. The first scroll adds 8 more for 18, and a second scroll
        // after 500 ms adds none, so paging stops when the results run out.
        waitUntil("the first page", () -> results.getAdapter() != null && results.getAdapter().getItemCount() == 10);

        scrollToTheEnd(results);
        waitUntil("the second page", () -> results.getAdapter().getItemCount() == 18);
        scrollToTheEnd(results);
        pass(500);
        assertEquals(18, results.getAdapter().getItemCount());

        ((EditText) all.getView().findViewById(R.id.keyword)).setText("r");
        // Editing the keyword in the box re-searches without a button press and starts again at
        // 10. Its second page brings the total to 20.
        waitUntil("the edited keyword's first page", () -> results.getAdapter().getItemCount() == 10);
        scrollToTheEnd(results);
        waitUntil("its second page", () -> results.getAdapter().getItemCount() == 20);

        // typed letter by letter, only the answer for the whole word stays
        for (String typed : new String[]{"n", "ni", "nig", "nigh", "night"}) {
            ((EditText) all.getView().findViewById(R.id.keyword)).setText(typed);
        }
        // The sleep and pass give late answers for earlier prefixes time to arrive. The list must
        // still hold only the one result for "night".
        waitUntil("the new keyword", () -> results.getAdapter().getItemCount() == 1);
        Thread.sleep(300);
        pass(20);
        assertEquals(1, results.getAdapter().getItemCount());
        // onRefresh empties the adapter at once, which the assert of 0 shows, and then refills it
        // from the server.
        all.onRefresh();
        assertEquals(0, results.getAdapter().getItemCount());
        waitUntil("the refresh", () -> results.getAdapter().getItemCount() == 1);
        assertEquals("Night Drive", ((TextView) row(results, 0).findViewById(R.id.song_name)).getText().toString());

        row(results, 0).findViewById(R.id.song_name).performClick();
        waitUntil("the player", () -> { runPlayback(); pass(20); return screen() instanceof PlayerFragment && PlaybackService.currentSongId == 1; });
    }

    @Test
    public void seeAllsRefreshEndsWhateverTheAnswer() throws Exception {
        searchAllTypes();
        home.findViewById(R.id.see_all_songs).performClick();
        ShowAllSearchFragment all = (ShowAllSearchFragment) screen();
        final RecyclerView results = (RecyclerView) all.getView().findViewById(R.id.all_search_result);
        final SwipeRefreshLayout pull = (SwipeRefreshLayout) all.getView().findViewById(R.id.activity_main_swipe_refresh_layout);

        // a pull before the first answer leaves the list to it
        pull.setRefreshing(true);
        all.onRefresh();
        waitUntil("the first page", () -> results.getAdapter() != null && results.getAdapter().getItemCount() == 10 && !pull.isRefreshing());

        // a refresh that can't reach the server ends too
        backend.stop();
        pull.setRefreshing(true);
        all.onRefresh();
        waitUntil("the end of the refresh", () -> !pull.isRefreshing());
    }

    /**
     * A RecyclerView with no measured size lays out no children and cannot scroll. A 600 by 400 px
     * layout gives it room, and the 100000 px scroll goes past the end of any list here, which
     * sets off loading the next page.
     */
    private static void scrollToTheEnd(RecyclerView results) {
        results.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 600, 400);
        results.scrollBy(0, 100000);
    }
}
