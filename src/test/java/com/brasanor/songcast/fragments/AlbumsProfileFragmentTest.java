/*
 * Checks the album screen reached from Explore's spotlight through an artist's profile: its header
 * and track rows, full playback, previews, sharing and the store link. tapAlbum walks that path
 * and stores the album's list view in a field. openAlbum then polls that field until the adapter
 * is wrapped with a header, which marks the album details as shown. Header and item clicks use the
 * outer adapter, where position 0 is the header. track() builds rows from the wrapped adapter,
 * where position 0 is the first track.
 */
package com.brasanor.songcast.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AlbumsProfileFragmentTest extends AppTest {
    /**
     * Set by tapAlbum and read by the other helpers. It holds the list view itself, whose adapter
     * is replaced once the album loads.
     */
    private ListView tracks;

    /** Opens Nova Lights' first album from the artist's profile; its details are on their way. */
    private void tapAlbum() throws Exception {
        signedInHome();
        row((RecyclerView) home.findViewById(R.id.spotlight), 0).findViewById(R.id.song_pic).performClick();
        final View profile = ((ArtistProfileActivityFragment) screen()).getView();
        // The profile's album list has no adapter until the artist's albums arrive, so its first
        // row cannot be tapped before then.
        waitUntil("the albums", () -> ((RecyclerView) profile.findViewById(R.id.list)).getAdapter() != null);
        row((RecyclerView) profile.findViewById(R.id.list), 0).findViewById(R.id.song_pic).performClick();
        tracks = (ListView) ((AlbumsProfileFragment) screen()).getView().findViewById(R.id.song_list);
    }

    private void openAlbum() throws Exception {
        tapAlbum();
        // ListView wraps its adapter in a HeaderViewListAdapter when a header view is present.
        // These tests take that wrapper as the sign that the album details are shown.
        waitUntil("the album", () -> tracks.getAdapter() instanceof HeaderViewListAdapter);
    }

    private View track(int position) {
        // Unwrapping skips the header, so position 0 here is the first track.
        ListAdapter adapter = ((HeaderViewListAdapter) tracks.getAdapter()).getWrappedAdapter();
        return adapter.getView(position, null, tracks);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theAlbumShowsItsTracksAndATrackPlays() throws Exception {
        openAlbum();
        // Position 0 of the outer adapter is the header view, which holds the album name and its
        // view count.
        View header = tracks.getAdapter().getView(0, null, tracks);
        assertEquals("Neon Coastline", text(header, R.id.album_name));
        assertEquals("Album Views: 1", text(header, R.id.albums_views));
        assertEquals(3, ((HeaderViewListAdapter) tracks.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("5 Plays left", text(track(1), R.id.remaining_plays));

        // Position 2 counts the header, so this is the second track, the one the wait below
        // expects to play as song 2.
        tracks.performItemClick(null, 2, 2);

        // runPlayback and a short pause run inside the condition, so playback can advance between
        // checks.
        waitUntil("the player", () -> { runPlayback(); pass(20); return screen() instanceof PlayerFragment && PlaybackService.currentSongId == 2; });
        // The header title shows the album's name while one of its tracks plays.
        assertEquals("Neon Coastline", ((TextView) home.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void aTracksPreviewPlaysInTheMiniPlayer() throws Exception {
        openAlbum();

        // track(2) is the third track, because the wrapped adapter has no header. Its preview is
        // expected to play as song 3.
        track(2).findViewById(R.id.song_preview).performClick();

        waitUntil("the preview", () -> { runPlayback(); pass(20); return PlaybackService.currentSongId == 3; });
        assertEquals(View.VISIBLE, home.findViewById(R.id.mini_player_container).getVisibility());
    }

    @Test
    public void theAlbumIsSharedAndItsTracksBought() throws Exception {
        tapAlbum();
        // before the album's details have come, there is nothing to share
        home.findViewById(R.id.share).performClick();
        // The early tap shows a progress dialog, not the share options.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitUntil("the album", () -> tracks.getAdapter() instanceof HeaderViewListAdapter);

        home.findViewById(R.id.share).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_options)).performItemClick(null, 0, 0);
        assertNull(ShadowToast.getLatestToast());
        home.findViewById(R.id.share).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_options)).performItemClick(null, 1, 1);
        waitUntil("the tweet", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // The first track's buy button opens the album's store link.
        track(0).findViewById(R.id.ivBuySong).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.store.example/album/1", store.getDataString());
    }
}
