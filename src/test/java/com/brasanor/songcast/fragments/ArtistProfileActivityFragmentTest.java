/*
 * Checks the artist profile opened from Explore's spotlight: its details, favouriting, featured
 * songs, sharing, album links, and what it keeps when the server refuses a refresh.
 * openSpotlightArtist signs in, taps a spotlight row and waits until the artist name is filled in;
 * each test relies on that before reading the profile. Favourites are checked on the backend
 * itself through callBackend. refusingServer takes the backend's port and answers every request
 * with a failure code.
 */
package com.brasanor.songcast.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;

import backend.SongcastBackend;

public class ArtistProfileActivityFragmentTest extends AppTest {

    /** Opens an artist of the spotlight row and waits for the profile. */
    private View openSpotlightArtist(int position, final String name) throws Exception {
        signedInHome();
        row((RecyclerView) home.findViewById(R.id.spotlight), position).findViewById(R.id.song_pic).performClick();
        final View profile = ((ArtistProfileActivityFragment) screen()).getView();
        // The profile view exists before its data arrives. The artist name appearing is what marks
        // the details as loaded.
        waitUntil("the profile", () -> text(profile, R.id.artist_name).equals(name));
        return profile;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The favourite artists sit under SearchResults in the first data entry of the backend's
     * answer.
     */
    private JSONArray favouriteArtists() throws Exception {
        return callBackend("GetAllFavouriteArtist/" + userId + "/1", null).getJSONObject("response").getJSONArray("data")
                .getJSONObject(0).getJSONArray("SearchResults");
    }

    @Test
    public void theProfileShowsTheArtistAndFavouritesIt() throws Exception {
        final View profile = openSpotlightArtist(0, "Nova Lights");
        assertTrue(text(profile, R.id.bio_text).startsWith("Synth pop duo"));
        assertEquals("nova-lights.example", text(profile, R.id.link));
        assertEquals("Profile Views: 1", text(profile, R.id.profile_views));
        // The album list holds two albums for this artist.
        assertEquals(2, ((RecyclerView) profile.findViewById(R.id.list)).getAdapter().getItemCount());
        View featured = profile.findViewById(R.id.view1);
        assertEquals("Night Drive", text(featured, R.id.song_title));
        assertEquals("5 Plays left", text(featured, R.id.textNumberOfPlays));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.view3).getVisibility());

        profile.findViewById(R.id.fav_artist_button).performClick();
        // Both the backend and the button's tag must show the favourite before the second click.
        // This keeps the unfavourite from being sent while the first request is still pending.
        waitUntil("the favourite", () -> favouriteArtists().length() == 1);
        waitUntil("the heart", () -> Integer.valueOf(0).equals(profile.findViewById(R.id.fav_artist_button).getTag()));
        // A second click on the same button reverses the favourite on the backend.
        profile.findViewById(R.id.fav_artist_button).performClick();
        waitUntil("the unfavourite", () -> favouriteArtists().length() == 0);
    }

    @Test
    public void anArtistWithoutBioOrLinkSaysSo() throws Exception {
        View profile = openSpotlightArtist(1, "Circuit Bloom");

        // Without a bio, the placeholder text is shown; without a link, the temp1 view is gone
        // rather than left blank.
        assertEquals("Artist bio coming soon", text(profile, R.id.bio_text));
        assertEquals(View.GONE, profile.findViewById(R.id.temp1).getVisibility());
    }

    @Test
    public void featuredSongsPlayAndPreviewAndTheProfileIsShared() throws Exception {
        View profile = openSpotlightArtist(0, "Nova Lights");

        profile.findViewById(R.id.view2).performClick();
        // The featured song in view2 plays as song 2, and the player screen takes over.
        waitUntil("the player", () -> { runPlayback(); pass(20); return screen() instanceof PlayerFragment && PlaybackService.currentSongId == 2; });
        back();
        // After going back, the profile view is looked up again and the test waits for its name,
        // since the screen reloads on return.
        final View again = ((ArtistProfileActivityFragment) screen()).getView();
        waitUntil("the profile", () -> text(again, R.id.artist_name).equals("Nova Lights"));

        // The preview button inside view3 plays song 3 in the mini player.
        again.findViewById(R.id.view3).findViewById(R.id.song_preview).performClick();
        waitUntil("the preview", () -> { runPlayback(); pass(20); return PlaybackService.currentSongId == 3; });
        assertEquals(View.VISIBLE, home.findViewById(R.id.mini_player_container).getVisibility());

        again.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text sits inside the chooser under EXTRA_INTENT and starts with the artist's
        // name.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Nova Lights"));

        // a refresh that the server refuses keeps the profile that was shown, and it is shared
        HttpServer refusing = refusingServer();
        // Opening the player and coming back makes the profile request its details again, this
        // time from the refusing server.
        again.findViewById(R.id.view2).performClick();
        waitUntil("the player", () -> screen() instanceof PlayerFragment);
        back();
        // The failed refresh is over once its progress dialog has closed.
        waitUntil("the refusal", () -> !ShadowProgressDialog.getLatestDialog().isShowing());
        ((ArtistProfileActivityFragment) screen()).getView().findViewById(R.id.share).performClick();
        chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Nova Lights"));
        // Stops the refusing server, which holds the backend's port.
        refusing.stop(0);
    }

    /** In the backend's place, a server that refuses every request for now. */
    private HttpServer refusingServer() throws Exception {
        // The backend is stopped first, because the new server binds the same address and port.
        backend.stop();
        // A backlog of 0 lets the system pick its default queue length.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", SongcastBackend.DEFAULT_PORT), 0);
        refusing.createContext("/", exchange -> {
            // The reply is HTTP 200 with code 0 in the body. The transport succeeds and only the
            // body says the request failed.
            byte[] refusal = "{\"response\":{\"code\":0,\"status\":\"Try again later\",\"data\":[]}}".getBytes("UTF-8");
            // The content length is the byte count of the encoded body.
            exchange.sendResponseHeaders(200, refusal.length);
            exchange.getResponseBody().write(refusal);
            exchange.close();
        });
        refusing.start();
        return refusing;
    }

    @Test
    public void anAlbumOpensItsProfile() throws Exception {
        View profile = openSpotlightArtist(0, "Nova Lights");

        row((RecyclerView) profile.findViewById(R.id.list), 1).findViewById(R.id.song_pic).performClick();

        // The second album row opens the album screen with albumID 2 as its argument.
        assertEquals(2, ((AlbumsProfileFragment) screen()).getArguments().getInt("albumID"));
    }
}
