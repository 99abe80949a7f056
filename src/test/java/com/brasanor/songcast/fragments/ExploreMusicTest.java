/*
 * Uses the Explore screen after sign-in, from its rows to the full screens their headers open, and
 * checks the grid, profile arguments, playback, genre filtering and store links. waitUntilPlaying
 * polls until the player shows a given track under an expected header. backToExplore returns and
 * waits until the trending chart has loaded again, which other steps need before they tap. Most
 * expected values are fixed backend data, but the first trending track is read from the backend's
 * own chart.
 */
package com.brasanor.songcast.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.adapters.AllTrandingAdapter;
import com.brasanor.songcast.helperobject.Track;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Explore's rows and the screens their headers open: today's picks, the artist spotlight and
 * trending.
 */
public class ExploreMusicTest extends AppTest {

    private RecyclerView list(int id) {
        return (RecyclerView) home.findViewById(id);
    }

    private void waitUntilPlaying(final int trackId, final String title) throws Exception {
        // Playback is run and time is passed inside the condition, so each poll lets the player
        // advance.
        waitUntil("track " + trackId, () -> {
            runPlayback();
            pass(20);
            return screen() instanceof PlayerFragment && PlaybackService.currentSongId == trackId;
        });
        // The header names the list the track was played from.
        assertEquals(title, ((TextView) home.findViewById(R.id.header_title)).getText().toString());
    }

    /** Back on Explore, once it has loaded the chart again. */
    private void backToExplore() throws Exception {
        back();
        // A non-empty trending list is taken as the sign that Explore has reloaded after going
        // back.
        waitUntil("the chart", () -> list(R.id.trending).getAdapter().getItemCount() > 0);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysPicksGridPlaysATileAndTellsWhenEveryTrackIsBlocked() throws Exception {
        signedInHome();
        home.findViewById(R.id.todayPicks_txt).performClick();
        assertTrue(screen() instanceof AllTodayPicksFragment);
        // The grid shows seven picks in three columns.
        assertEquals(7, list(R.id.list).getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list(R.id.list).getLayoutManager()).getSpanCount());

        // The second tile is expected to play as track 5 under the Today's Picks header.
        row(list(R.id.list), 1).findViewById(R.id.song_pic).performClick();
        waitUntilPlaying(5, "Today's Picks");

        back();
        // Every track in the fragment's arguments is marked blocked in place, with no reload,
        // before the next tap.
        for (Track track : ((AllTodayPicksFragment) screen()).getArguments().<Track>getParcelableArrayList("AllTodayPicks")) {
            track.setIsBlocked(1);
        }
        row(list(R.id.list), 0).findViewById(R.id.song_pic).performClick();
        // With every track blocked, the tap shows this toast and stays on the grid instead of
        // opening the player.
        assertEquals(home.getString(R.string.all_songs_blocked), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof AllTodayPicksFragment);
    }

    @Test
    public void theSpotlightListsItsArtistsAndOpensTheirProfiles() throws Exception {
        signedInHome();
        row(list(R.id.spotlight), 1).findViewById(R.id.song_pic).performClick();
        // The profile is opened with the artist's slug as its argument, before its details load.
        assertEquals("circuit-bloom", ((ArtistProfileActivityFragment) screen()).getArguments().getString("artist_profile_name"));
        waitUntil("the profile", () -> text(home.getWindow().getDecorView(), R.id.artist_name).equals("Circuit Bloom"));
        backToExplore();

        home.findViewById(R.id.artist_spotlight_txt).performClick();
        assertTrue(screen() instanceof ArtistSpotLightFragment);
        // Row 1 is the artist without a bio, so its description shows the placeholder next to the
        // More Info link.
        View withoutBio = row(list(R.id.list), 1);
        assertEquals("Circuit Bloom", text(withoutBio, R.id.artist_name));
        assertEquals("Artist bio coming soon", text(withoutBio, R.id.description));
        assertEquals("More Info", text(withoutBio, R.id.more));
        // Clicking the whole row, not just its picture, opens the profile.
        row(list(R.id.list), 0).performClick();
        assertEquals("nova-lights", ((ArtistProfileActivityFragment) screen()).getArguments().getString("artist_profile_name"));
    }

    @Test
    public void trendingPlaysFiltersByGenreAndBuys() throws Exception {
        signedInHome();
        row(list(R.id.trending), 0).findViewById(R.id.song_pic).performClick();
        // The expected id is the first track of the backend's own chart, so the test does not fix
        // which track ranks first.
        int mostTrending = callBackend("GetMusicChart/" + userId, null).getJSONObject("response").getJSONArray("data")
                .getJSONObject(0).getJSONArray("Treding").getJSONObject(0).getInt("TrackId");
        waitUntilPlaying(mostTrending, "Trending");
        backToExplore();

        home.findViewById(R.id.trending_txt).performClick();
        assertTrue(screen() instanceof AllTrendingFragment);
        final RecyclerView trending = list(R.id.list);
        // The full trending screen lists 29 tracks.
        assertEquals(29, trending.getAdapter().getItemCount());
        // Row 0 carries the most-trending mark and row 1 shows rank 2, so ranks count from 1.
        assertEquals(View.VISIBLE, row(trending, 0).findViewById(R.id.most_trending).getVisibility());
        assertEquals("2", text(row(trending, 1), R.id.rank_number));

        home.findViewById(R.id.filter).performClick();
        ListView genres = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSelectGenre);
        // Entry 0 of the genre dialog is All Genres, so genres start at entry 1, and entry 1
        // filters the list down to 3 tracks.
        assertEquals("All Genres", genres.getAdapter().getItem(0));
        genres.performItemClick(null, 1, 1);
        waitUntil("the Pop tracks", () -> trending.getAdapter().getItemCount() == 3);
        home.findViewById(R.id.filter).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSelectGenre)).performItemClick(null, 0, 0);
        // Going back to All Genres restores all 29 tracks at once, with no wait, unlike the genre
        // filter.
        assertEquals(29, trending.getAdapter().getItemCount());

        // Each of the 29 rows is checked. Spotlight tracks must have a disabled buy button, others
        // with a store link must open it, and tracks with neither are skipped.
        for (int position = 0; position < 29; position++) {
            Track track = ((AllTrandingAdapter) trending.getAdapter()).items.get(position);
            View buy = row(trending, position).findViewById(R.id.unlock_song);
            if (track.getIsSpotlight() == 1) {
                assertFalse(buy.isEnabled());
            } else if (track.getGooglePlay().length() > 0) {
                buy.performClick();
                Intent store = shadowOf(home).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals(track.getGooglePlay(), store.getDataString());
            }
        }
    }
}
