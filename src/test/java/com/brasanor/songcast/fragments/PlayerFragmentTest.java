/*
 * Robolectric tests of the player screen that a tile in Explore's radio row opens. Every test
 * begins with signedInHome, opens a genre tile through playRadio, and then presses the player's
 * buttons. waitUntilPlaying is the common checkpoint: it needs the expected track id in
 * PlaybackService, the play button's tag at 2 and the favourite button enabled before a test goes
 * on. Effects that must reach the server (favourites, blocks, plays left) are read back with
 * callBackend. The click and shareTo helpers drive the alert and share dialogs.
 */
package com.brasanor.songcast.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PlayerFragmentTest extends AppTest {
    /** The radio row holds the new user's genres: Pop, Rock and Acoustic. */
    private static final int POP = 0, ROCK = 1, ACOUSTIC = 2;

    /**
     * Waits until Explore is on screen and its radio row has more than one item, so the requested
     * tile index exists before it is clicked. Returns the PlayerFragment that the click brings up.
     */
    private PlayerFragment playRadio(int tile) throws Exception {
        waitUntil("the radio row", () -> screen() instanceof ExploreMusic && ((RecyclerView) home.findViewById(R.id.radio)).getAdapter().getItemCount() > 1);
        row((RecyclerView) home.findViewById(R.id.radio), tile).performClick();
        waitUntil("the player", () -> screen() instanceof PlayerFragment);
        return (PlayerFragment) screen();
    }

    /**
     * Each poll runs playback work and passes 50 ms before it checks. The condition joins three
     * signals, so a track id that has switched while the UI still lags does not count as playing.
     */
    private void waitUntilPlaying(final int trackId, final PlayerFragment player) throws Exception {
        waitUntil("track " + trackId + " playing", () -> {
            runPlayback();
            pass(50);
            // The play button's tag is 2 while playing; the pause check in
            // playPauseSkipAndTheTimes waits for 1 instead.
            return PlaybackService.currentSongId == trackId && Integer.valueOf(2).equals(view(player, R.id.play).getTag())
                    && view(player, R.id.favorite_track_btn).isEnabled();
        });
    }

    /**
     * Searches only the player's own view tree, so ids that repeat on the home screen cannot match
     * by mistake.
     */
    private static View view(PlayerFragment player, int id) {
        return player.getView().findViewById(id);
    }

    private static String text(PlayerFragment player, int id) {
        return ((TextView) view(player, id)).getText().toString();
    }

    /**
     * Reads page 1 of the user's Favourite or Block list from the server. It returns the TrackId
     * of the first result, or 0 when the list is empty; it is not a count.
     */
    private int tracksIn(String list) throws Exception {
        JSONObject page = callBackend("GetBlockOrFavouriteTracks/" + userId + "/" + list + "/1", null).getJSONObject("response").getJSONArray("data").getJSONObject(0);
        JSONArray tracks = page.getJSONArray("SearchResults");
        // An empty SearchResults array yields 0. Track ids in these tests start at 1, so 0 stands
        // for "nothing listed".
        return tracks.length() == 0 ? 0 : tracks.getJSONObject(0).getInt("TrackId");
    }

    @Test
    public void radioPlaysTheGenreAndTheSameGenreReopensWithoutANewRequest() throws Exception {
        signedInHome();
        PlayerFragment player = playRadio(POP);
        waitUntilPlaying(1, player);
        assertEquals("Pop Radio", text(player, R.id.header_title));

        back();
        // The latest dialog is captured before the same genre is reopened. If reopening brought up
        // a new request dialog, the assertSame below would fail.
        Dialog playlistRequest = ShadowDialog.getLatestDialog();
        player = playRadio(POP);

        assertSame(playlistRequest, ShadowDialog.getLatestDialog());
        waitUntilPlaying(1, player);
    }

    @Test
    public void playPauseSkipAndTheTimes() throws Exception {
        signedInHome();
        final PlayerFragment player = playRadio(POP);
        waitUntilPlaying(1, player);
        // The elapsed time is read only once it has moved off "00:00", so the sum below uses real
        // progress.
        waitUntil("the time", () -> { pass(200); return !text(player, R.id.initial_time).equals("00:00"); });
        assertEquals(View.VISIBLE, view(player, R.id.song_image1).getVisibility());
        assertEquals(View.VISIBLE, view(player, R.id.song_image2).getVisibility());
        // Only the seconds digits are read. "00:12" becomes "0012" and then "12", which gives
        // 12000 ms. The remaining text has one more leading character, so "-00:48" becomes "48",
        // or 48000 ms. Elapsed plus remaining must equal a 60000 ms track within 2000 ms. The ints
        // are widened into the double overload.
        assertEquals(60000, Integer.parseInt(text(player, R.id.initial_time).replace(":", "").substring(2)) * 1000
                + Integer.parseInt(text(player, R.id.remaining_time).replace(":", "").substring(3)) * 1000, 2000);

        view(player, R.id.play).performClick();
        // A press while playing must set the tag to 1. The next press must restore full playing
        // state on the same track 1.
        waitUntil("the pause", () -> { runPlayback(); pass(50); return Integer.valueOf(1).equals(view(player, R.id.play).getTag()); });
        view(player, R.id.play).performClick();
        waitUntilPlaying(1, player);

        view(player, R.id.skip_current_song).performClick();
        waitUntilPlaying(2, player);
    }

    @Test
    public void favouriteUnfavouriteAndBlock() throws Exception {
        signedInHome();
        final PlayerFragment player = playRadio(POP);
        waitUntilPlaying(1, player);

        view(player, R.id.favorite_track_btn).performClick();
        // Reads the keyed tag -1 on the favourite button: 2 after favouring and 1 after
        // unfavouring. The server's Favourite list must follow each change.
        waitUntil("the favourite", () -> Integer.valueOf(2).equals(view(player, R.id.favorite_track_btn).getTag(-1)));
        assertEquals(1, tracksIn("Favourite"));
        view(player, R.id.favorite_track_btn).performClick();
        waitUntil("the unfavourite", () -> Integer.valueOf(1).equals(view(player, R.id.favorite_track_btn).getTag(-1)));
        assertEquals(0, tracksIn("Favourite"));

        // Cancelling blocks the current track 1 and moves on to track 2, so the first entry in the
        // Block list is 1.
        view(player, R.id.cancel_music).performClick();
        waitUntilPlaying(2, player);
        assertEquals(1, tracksIn("Block"));
    }

    @Test
    public void theVolumeBarFollowsItsButtonAndTheVolumeKeys() throws Exception {
        signedInHome();
        PlayerFragment player = playRadio(POP);
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // The flags value 0 sets the volume without showing system UI. Starting at 3 makes the one
        // key press below land at exactly 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        view(player, R.id.sound_on).performClick();
        assertEquals(View.VISIBLE, view(player, R.id.volume_control).getVisibility());

        // The key goes through the activity. Both the stream volume and the seek bar must show the
        // new level.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, ((android.widget.SeekBar) view(player, R.id.volume_control)).getProgress());
    }

    @Test
    public void theArtistNameOpensTheArtistProfile() throws Exception {
        signedInHome();
        PlayerFragment player = playRadio(POP);
        waitUntilPlaying(1, player);

        view(player, R.id.artist_name).performClick();

        waitUntil("the profile", () -> screen() instanceof ArtistProfileFragment);
    }

    @Test
    public void blockingTheLastPlayableTrackShowsTheNotice() throws Exception {
        signedInHome();
        // Blocks tracks 27 and 28 on the server before the Acoustic radio opens, so that radio
        // starts at 29. Cancelling 29 then leaves it nothing to play.
        for (int track = 27; track <= 28; track++) {
            callBackend("UpdateUserTrack", new JSONObject().put("user_id", userId).put("track_id", track).put("action", "Blocked"));
        }
        PlayerFragment player = playRadio(ACOUSTIC);
        waitUntilPlaying(29, player);

        view(player, R.id.cancel_music).performClick();

        waitUntil("the notice", () -> { runPlayback(); pass(50); return home.getString(R.string.all_songs_blocked).equals(ShadowToast.getTextOfLatestToast()); });

        // the radio of blocked tracks only says so again, and its player goes before showing one
        waitUntil("explore", () -> screen() instanceof ExploreMusic && ((RecyclerView) home.findViewById(R.id.radio)).getAdapter().getItemCount() > 1);
        // Clears the first notice so that the next wait can succeed only on a new toast.
        ShadowToast.reset();
        row((RecyclerView) home.findViewById(R.id.radio), ACOUSTIC).performClick();
        waitUntil("the notice again", () -> home.getString(R.string.all_songs_blocked).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("explore again", () -> screen() instanceof ExploreMusic);
    }

    @Test
    public void aTrackWithoutPlaysIsSharedForMorePlays() throws Exception {
        signedInHome();
        final PlayerFragment player = playRadio(ROCK);
        // The Rock radio's first track has no plays left, so opening it shows the out-of-plays
        // dialog at once.
        AlertDialog outOfPlays = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are out of plays for this track, share now to get 3 more!", shadowOf(outOfPlays).getMessage().toString());

        // Accepting the dialog opens the share list. Facebook restores plays and track 7 starts.
        click(outOfPlays, DialogInterface.BUTTON_POSITIVE);
        shareTo(0);
        waitUntilPlaying(7, player);

        // The player's logout button brings up the share prompt again. This round shares to
        // Twitter, which starts an activity for result with request code 100.
        view(player, R.id.logout).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        shareTo(1);
        waitUntil("the tweet", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult tweet = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, tweet.requestCode);
        // The result is delivered by hand because Robolectric only records started activities.
        // PlaysLeft for the user's playlist entry must then reach 6 on the server.
        shadowOf(home).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        waitUntil("the second share", () -> callBackend("GetUserPlayList/" + userId + "/2", null).getJSONObject("response")
                .getJSONArray("data").getJSONObject(0).getInt("PlaysLeft") == 6);

        // A third share is refused with the toast "No more share.".
        view(player, R.id.logout).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        shareTo(0);
        waitUntil("the answer", () -> "No more share.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Idles the main looper after the click so that work the click posted has run before the test
     * continues.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks Facebook (0) or Twitter (1) in the share dialog. */
    private static void shareTo(int position) {
        // The item click passes no view and uses the position as the id, so 0 and 1 map straight
        // to the list's entries.
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_options);
        options.performItemClick(null, position, position);
    }
}
