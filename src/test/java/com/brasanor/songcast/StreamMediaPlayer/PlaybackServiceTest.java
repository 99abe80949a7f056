/*
 * Drives PlaybackService through the command intents and broadcasts that reach it, and checks the
 * playing track, the media player's state and position, the foreground notification and play
 * counts. Each test first loads one genre's radio list for a newly signed-up user into the shared
 * SongcastCache. It then sends actions through send, which queues an intent and has runPlayback
 * deliver it to the one service instance. Checks poll with waitUntil while pass moves the main
 * looper's clock on, because the service's answers can fall due only after time passes.
 */
package com.brasanor.songcast.StreamMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.UserPlaylist;
import com.brasanor.songcast.helperobject.Utils;
import com.google.gson.Gson;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The service's own commands, as the player, the notification and the media keys send them.
 */
public class PlaybackServiceTest extends AppTest {
    /**
     * The application context; commands sent through it are what runPlayback picks up.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set from runPlayback after each command, so it stays null until the first send.
     */
    private PlaybackService service;

    /** The radio list of a genre for a new user, loaded as the player loads a playlist. */
    private List<Track> playlist(int genreId) throws Exception {
        // Makes every track report a one-minute length, which the end-of-track test relies on when
        // it passes 61000 ms.
        playMedia();
        int userId = signUpAndSignIn("Ann Example", "ann@songcast.example").getResponse().getData().get(0).getUserId();
        String json = callBackend("GetUserPlayList/" + userId + "/" + genreId, null).toString();
        ArrayList<Track> tracks = (ArrayList<Track>) new Gson().fromJson(json, UserPlaylist.class).getResponse().getData();
        // The service reads its list and position from this shared cache, so the list must be
        // stored and the index set to the first track before any command is sent.
        SongcastCache.getSongCastCache().setSongcastCache(tracks);
        SongcastCache.getSongCastCache().setCurrentIndex(0);
        return tracks;
    }

    private void send(String action) {
        context.startService(new Intent(context, PlaybackService.class).setAction(action));
        // Delivers the queued intent and any others the app started since the last call, then
        // keeps the service those commands ran on.
        service = runPlayback();
    }

    private MediaPlayer mediaPlayer() throws Exception {
        // Read again on every call rather than kept, so each check sees whatever player the
        // service holds at that moment.
        return (MediaPlayer) field(PlaybackService.class, service, "mediaPlayer");
    }

    /** Ends the service's progress loop, as its destroy does. */
    private void endProgressLoop() throws Exception {
        Thread loop = (Thread) field(PlaybackService.class, service, "updateProgressThread");
        loop.interrupt();
        // join waits until the thread has finished, so no further tick can run after this returns.
        loop.join();
    }

    private void waitUntilPlaying(final int trackId) throws Exception {
        waitUntil("track " + trackId + " playing", () -> {
            // Each poll moves the main looper on by 20 ms, so callbacks that are due run before
            // the state is checked.
            pass(20);
            // Both the static current song id and the player must agree, since either alone could
            // still show the previous track.
            return PlaybackService.currentSongId == trackId && mediaPlayer().isPlaying();
        });
    }

    private void waitUntilPaused() throws Exception {
        waitUntil("a pause", () -> {
            pass(20);
            return !mediaPlayer().isPlaying();
        });
    }

    @Test
    public void theNotificationPausesSkipsAndStops() throws Exception {
        playlist(1);
        send(PlaybackService.SERVICE_PLAY_SINGLE);
        waitUntilPlaying(1);
        waitUntil("the notification", () -> shadowOf(service).getLastForegroundNotification() != null);

        send(PlaybackService.SERVICE_TOGGLE_PLAY);
        waitUntilPaused();
        // Pausing must keep a foreground notification with its custom view, not remove it.
        Notification paused = shadowOf(service).getLastForegroundNotification();
        assertNotNull(paused.contentView);

        send(PlaybackService.SERVICE_CURRENT_SONG_SKIP);
        waitUntilPlaying(2);
        // After the skip, the service must be back in the foreground for the new track.
        waitUntil("the notification of track 2", () -> !shadowOf(service).isForegroundStopped());

        send(PlaybackService.SERVICE_STOP_PLAYBACK);
        waitUntilPaused();
        waitUntil("no notification", () -> shadowOf(service).isForegroundStopped());
    }

    @Test
    public void mediaKeysReachTheService() throws Exception {
        playlist(1);
        send(PlaybackService.SERVICE_PLAY_SINGLE);
        waitUntilPlaying(1);

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        // Lets the broadcast run on the main looper; runPlayback then delivers any command it led
        // the app to send to the service.
        pass(10);
        service = runPlayback();
        waitUntilPaused();

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        pass(10);
        service = runPlayback();
        waitUntilPlaying(2);

        // A headset unplug event is expected to pause playback just as the pause key does.
        context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        pass(10);
        service = runPlayback();
        waitUntilPaused();
    }

    @Test
    public void aCallPausesAndPlaybackGoesOnThreeSecondsEarlier() throws Exception {
        playlist(1);
        send(PlaybackService.SERVICE_PLAY_SINGLE);
        waitUntilPlaying(1);
        // Plays about 20 s of the track so that stepping back is measurable.
        pass(20000);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The ringing state must pause at once, with no looper time passed.
        assertFalse(mediaPlayer().isPlaying());
        int interrupted = mediaPlayer().getCurrentPosition();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

        assertTrue(mediaPlayer().isPlaying());
        pass(100);
        // Worked case: paused at about 20000 ms, the track must resume near 17000 ms; the 100 ms
        // just played fits inside the 150 ms tolerance.
        assertEquals(interrupted - 3000, mediaPlayer().getCurrentPosition(), 150);
    }

    @Test
    public void aFullPlayIsCountedAfterTenSeconds() throws Exception {
        playlist(1);
        send(PlaybackService.SERVICE_PLAY_SINGLE);
        waitUntilPlaying(1);

        // 11000 ms passes the ten-second mark the test name sets for counting a full play.
        pass(11000);

        waitUntil("the count", () -> { pass(10); return Utils.getSavedUser(context).getResponse().getData().get(0).getTotalPlays() == 1; });
        // The backend's own count for profile 1 must agree with the count saved on the device.
        assertEquals(1, callBackend("GetMyProfile/1", null).getJSONObject("response").getJSONArray("data").getJSONObject(0).getInt("TotalPlays"));
    }

    @Test
    public void skipsPassBlockedTracksAndGoRoundTheList() throws Exception {
        List<Track> tracks = playlist(1);
        // Marks the second track of the list blocked, so the first skip must pass over it.
        tracks.get(1).setIsBlocked(1);
        send(PlaybackService.SERVICE_PLAY_SINGLE);
        waitUntilPlaying(1);

        send(PlaybackService.SERVICE_CURRENT_SONG_SKIP);
        waitUntilPlaying(3);
        send(PlaybackService.SERVICE_CURRENT_SONG_SKIP);
        // A skip from track 3 is expected to bring back track 1, which shows that the list wraps
        // round.
        waitUntilPlaying(1);
        // the progress loops of the tracks before have ended
        waitUntil("one progress loop", () -> appThreads("startPlaying").size() == 1);
    }

    @Test
    public void aSeekWhilePausedStaysPaused() throws Exception {
        playlist(1);
        send(PlaybackService.SERVICE_PLAY_SINGLE);
        waitUntilPlaying(1);
        pass(5000);
        // The pause comes after 5000 ms of play, so the position is about 5000 ms.
        send(PlaybackService.SERVICE_PAUSE);
        waitUntilPaused();

        send(PlaybackService.SERVICE_FORWARD_30);
        // a progress tick, once a second, falls before the seek completes
        Thread.sleep(1500);
        // Runs what the tick and the finished seek posted to the main looper.
        pass(20);

        assertFalse(mediaPlayer().isPlaying());
        // 5000 ms played plus the 30 s the forward command is expected to add gives 35000 ms, and
        // playback stays paused.
        assertEquals(35000, mediaPlayer().getCurrentPosition(), 100);
    }

    @Test
    public void theEndOfATrackPlaysTheNextOneWithPlaysAndStopsAfterARound() throws Exception {
        // Rock radio: track 7 has no plays left, 8 and 9 have
        List<Track> tracks = playlist(2);
        // Starts at index 2, which the following wait expects to be track 9.
        SongcastCache.getSongCastCache().setCurrentIndex(2);
        send(PlaybackService.SERVICE_PLAY_SINGLE);
        waitUntilPlaying(9);
        // Its once-a-second tick keeps the position in the field that the next track's start
        // reads, and would race the end of the track
        endProgressLoop();

        // One more second than the one-minute length, so the track has ended; the next playable
        // one is expected to be track 8 at index 1, passing track 7.
        pass(61000);
        waitUntilPlaying(8);
        // The static fileURL must now name the next track's file, not the one that ended.
        assertEquals(tracks.get(1).getFileUrl(), PlaybackService.fileURL);

        tracks.get(1).setPlayLeft(0);
        tracks.get(2).setPlayLeft(0);
        // With no plays left on tracks 8 and 9, the end of the track must stop playback instead of
        // looping.
        pass(61000);
        waitUntilPaused();
        // Playback stops with the current index still on a track that cannot play.
        assertFalse(tracks.get(SongcastCache.getSongCastCache().getCurrentIndex()).canPlayThisSong());
    }

    @Test
    public void connectionErrorsWaitLongerEachTimeUpToThirtySeconds() throws Exception {
        List<Track> tracks = playlist(1);
        // Every prepare of the first track's file now fails with an unknown-host error.
        ShadowMediaPlayer.addException(DataSource.toDataSource(tracks.get(0).getFileUrl()), new UnknownHostException());
        long start = android.os.SystemClock.uptimeMillis();

        send(PlaybackService.SERVICE_PLAY_SINGLE);

        waitUntil("the connection error", () -> { pass(10); return !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty(); });
        Intent error = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The error broadcast carries the Connection value's ordinal under EXTRA_ERROR.
        assertEquals(PlaybackService.PLAYBACK_SERVICE_ERROR.Connection.ordinal(), error.getIntExtra(PlaybackService.EXTRA_ERROR, -1));
        // 5 + 25 + 125 + 625 + 3125 + 15625 ms of waiting before the wait reaches its cap
        assertTrue(android.os.SystemClock.uptimeMillis() - start >= 19530);

        // The connection comes back: the retries, which go on every 30 s, play the track
        ShadowMediaPlayer.addException(DataSource.toDataSource(tracks.get(0).getFileUrl()), (UnknownHostException) null);
        waitUntilPlaying(1);
    }
}
