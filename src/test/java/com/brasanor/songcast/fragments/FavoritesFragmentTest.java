/*
 * Drives the Favorites and Blocked screens, opened from the side menu, against backend state
 * seeded by direct calls. Both screens use the same SuperRecyclerView id, so list() and rows()
 * serve either one. Each test seeds favourites or blocks, opens a screen and then polls rows()
 * while pages load, refreshes end or removals finish. Removals go through the long-press dialog,
 * which confirmRemoval answers. One test stops the backend to make a refresh fail, then starts a
 * new backend on the same port and signs the user up again before continuing.
 */
package com.brasanor.songcast.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.adapters.ArtistFragmentAdapter;
import com.brasanor.songcast.helperobject.Track;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.SongcastBackend;

/**
 * The Favorites screen's tabs, favourite tracks and favourite artists, and the Blocked screen.
 */
public class FavoritesFragmentTest extends AppTest {

    /**
     * Sets a track's relation for the signed-in user straight on the backend, as Favourite or
     * Blocked in these tests, without going through any screen.
     */
    private void mark(int track, String action) throws Exception {
        callBackend("UpdateUserTrack", new JSONObject().put("user_id", userId).put("track_id", track).put("action", action));
    }

    private void openFromMenu(int position) {
        // Opens the side menu and clicks the item at that position; in these tests 2 opens
        // Favorites and 3 opens Blocked.
        home.findViewById(R.id.menu_handler).performClick();
        ((ViewGroup) home.findViewById(R.id.menu_items)).getChildAt(position).performClick();
        screen();
    }

    private RecyclerView list() {
        return ((SuperRecyclerView) home.findViewById(R.id.blocked_song)).getRecyclerView();
    }

    private int rows() {
        RecyclerView.Adapter adapter = list().getAdapter();
        // The count is zero while no adapter is set yet, so a wait on the count can start before
        // the first load.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Lets go of the list pulled down, as the pull-to-refresh widget reports it. */
    private SwipeRefreshLayout pullToRefresh() throws Exception {
        SwipeRefreshLayout pull = ((SuperRecyclerView) home.findViewById(R.id.blocked_song)).getSwipeToRefresh();
        // setRefreshing only shows the spinner and does not call the listener. The listener is
        // read from the widget's private mListener field and called by hand, as a real pull would
        // call it.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, pull, "mListener")).onRefresh();
        return pull;
    }

    /** Answers Yes to the question a long press asks. */
    private static void confirmRemoval(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the question first keeps the test from confirming some other dialog.
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper before the caller starts waiting on
        // the row count.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void favouriteTracksPageBuyGoAndPlay() throws Exception {
        signedInHome();
        // Twelve favourites are seeded, so the first page shows ten rows and scrolling loads the
        // last two.
        for (int track : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 16}) {
            mark(track, "Favourite");
        }
        openFromMenu(2);
        waitUntil("the first page", () -> rows() == 10);

        // A scroll far past the end makes the list load its next page.
        list().scrollBy(0, 100000);
        waitUntil("the second page", () -> rows() == 12);

        // the row of track 16, which has no store link, is reused for track 1, which has one
        List<Track> tracks = favourites();
        // The row bound to track 16 hides its buy button. Rebinding the same holder to track 1
        // must show the button again rather than leave it hidden from the earlier bind.
        View reused = row(list(), positionOf(tracks, 16));
        assertEquals(View.INVISIBLE, reused.findViewById(R.id.unlock_song).getVisibility());
        list().getAdapter().onBindViewHolder(list().getChildViewHolder(reused), positionOf(tracks, 1));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.unlock_song).getVisibility());
        reused.findViewById(R.id.unlock_song).performClick();
        assertEquals("https://play.store.example/album/1", shadowOf(home).getNextStartedActivity().getDataString());
        // Rebinds every row, so the row bound by hand shows its own track again before the next
        // steps.
        list().getAdapter().notifyDataSetChanged();

        // The id is read before the removal, because row 0 holds another track afterwards.
        int removed = tracks.get(0).getTrackId();
        row(list(), 0).findViewById(R.id.tempId).performLongClick();
        confirmRemoval("Are you sure you want to remove this Track from Favourite list?");
        waitUntil("the removal", () -> rows() == 11);
        // A result of -1 from positionOf means the removed track is gone from the adapter's list.
        assertEquals(-1, positionOf(favourites(), removed));

        // The new first track is read after the removal, and the player wait expects that id.
        final int first = favourites().get(0).getTrackId();
        row(list(), 0).findViewById(R.id.song_name).performClick();
        waitUntil("the player", () -> { runPlayback(); pass(20); return screen() instanceof PlayerFragment && PlaybackService.currentSongId == first; });
        assertEquals("Favorites", ((TextView) home.findViewById(R.id.header_title)).getText().toString());
    }

    /** The favourite tracks the list shows. */
    private List<Track> favourites() {
        // The adapter's data nests the track list under SearchResults in the first data entry.
        return ((ArtistFragmentAdapter) list().getAdapter()).getmSong().getResponse().getData().get(0).getSearchResults();
    }

    /**
     * Searches the list in order and returns -1 when the id is absent, which the removal check
     * relies on.
     */
    private static int positionOf(List<Track> tracks, int trackId) {
        for (int position = 0; position < tracks.size(); position++) {
            if (tracks.get(position).getTrackId() == trackId) {
                return position;
            }
        }
        return -1;
    }

    @Test
    public void favouriteArtistsRefreshGoAndOpen() throws Exception {
        signedInHome();
        openFromMenu(2);
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        screen();
        waitUntil("the empty list", () -> "No Profile found".equals(((TextView) ((SuperRecyclerView) home.findViewById(R.id.blocked_song))
                .getEmptyView().findViewById(R.id.textView)).getText().toString()));

        // a refresh that can't reach the server ends its spinner; the server comes back
        backend.stop();
        SwipeRefreshLayout pull = pullToRefresh();
        waitUntil("the end of the refresh", () -> !pull.isRefreshing());
        // A new backend takes the same port, and the user is signed up again before any more
        // backend calls.
        backend = new SongcastBackend(SongcastBackend.DEFAULT_PORT);
        backend.start();
        signUpAndSignIn("Ann Example", "ann@songcast.example");

        callBackend("FavouriteUnfavouriteArtist/" + userId + "/nova-lights/Favourite", null);
        callBackend("FavouriteUnfavouriteArtist/" + userId + "/aria-stone/Favourite", null);
        pullToRefresh();
        waitUntil("the artists", () -> rows() == 2);
        row(list(), 0);
        // Both artists must be laid out as child views, not just counted by the adapter.
        assertEquals("rows on show", 2, list().getChildCount());

        row(list(), 0).findViewById(R.id.tempId).performLongClick();
        confirmRemoval("Are you sure you want to remove this Artist from Favourite list?");
        waitUntil("the removal", () -> rows() == 1);
        // The backend agrees that exactly one favourite artist is left.
        assertEquals(1, callBackend("GetAllFavouriteArtist/" + userId + "/1", null).getJSONObject("response").getJSONArray("data")
                .getJSONObject(0).getJSONArray("SearchResults").length());

        // The remaining row opens aria-stone's profile, which shows that nova-lights was the one
        // removed.
        row(list(), 0).findViewById(R.id.tempId).performClick();
        assertEquals("aria-stone", ((ArtistProfileActivityFragment) screen()).getArguments().getString("artist_profile_name"));
    }

    @Test
    public void blockedTracksShowTheirDateAndAreUnblocked() throws Exception {
        signedInHome();
        mark(4, "Blocked");
        mark(5, "Blocked");
        openFromMenu(3);
        waitUntil("the blocked tracks", () -> rows() == 2);
        String date = ((TextView) row(list(), 0).findViewById(R.id.date)).getText().toString();
        // Only the date's length, ten characters, is checked, not its value.
        assertEquals(10, date.length());
        // the two may be blocked within one millisecond, which leaves their order open
        String kept = ((TextView) row(list(), 1).findViewById(R.id.song_title)).getText().toString();

        // Here the long press goes to the whole row, while on the favourites screen it goes to the
        // tempId view.
        row(list(), 0).performLongClick();
        confirmRemoval("Are you sure you want to remove this track from blocked list?");

        waitUntil("the removal", () -> rows() == 1);
        // The title kept on screen must be the one the backend still lists as blocked, whatever
        // order the two rows came in.
        assertEquals(kept, callBackend("GetBlockOrFavouriteTracks/" + userId + "/Block/1", null).getJSONObject("response")
                .getJSONArray("data").getJSONObject(0).getJSONArray("SearchResults").getJSONObject(0).getString("TrackTitle"));
    }

    @Test
    public void bothScreensSearch() throws Exception {
        signedInHome();
        // The screen class is compared exactly, so each menu screen's search button must open
        // SearchFragment itself and not a subclass.
        for (int position : new int[]{2, 3}) {
            openFromMenu(position);
            home.findViewById(R.id.search).performClick();
            assertEquals(SearchFragment.class, screen().getClass());
        }
    }
}
