/*
 * Runs music playback as an Android started service around one MediaPlayer, driven by action
 * intents from the app, the notification buttons and media-button events. onStartCommand queues
 * each intent onto a worker HandlerThread, and onHandleIntent dispatches on the action string.
 * Starting a track runs playCurrent, then prepareThenPlay (reset, setDataSource, prepareAsync),
 * then onPrepared, an optional seek to the start position, onSeekComplete and finally
 * startPlaying, which plays, starts a one-second progress loop and a volume ramp. Progress,
 * changes and completion go out as EventBus events. Many fields are shared across the worker, the
 * player callbacks, the progress thread and the ramp executor, and most player calls are guarded
 * by isPrepared under the service monitor.
 */
package com.brasanor.songcast.StreamMediaPlayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.events.BLockSongsEvent;
import com.brasanor.songcast.StreamMediaPlayer.events.PlayBackCompleteEvent;
import com.brasanor.songcast.StreamMediaPlayer.events.PlaybackChangedEvent;
import com.brasanor.songcast.StreamMediaPlayer.events.UpdateEvent;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.helperobject.MusicIntentReceiver;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The six MediaPlayer listener interfaces are registered on the service's own player in onCreate.
 * The player delivers these callbacks through the looper of the thread that created it. onCreate
 * runs on the main thread, so onPrepared, onCompletion and the other callbacks run there,
 * alongside the worker thread that handles commands.
 */
public class PlaybackService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    /**
     * Intent action strings. onHandleIntent dispatches on the ones it matches. The error and close
     * actions are instead sent out by this service as broadcasts.
     */
    public static final String SERVICE_PLAY_NEXT = "com.brasanor.songcast.PLAYNEXT";
    public static final String SERVICE_PLAY_PREVIOUS = "com.brasanor.songcast.PLAYPREVIOUS";
    public static final String SERVICE_PLAY_SINGLE = "com.brasanor.songcast.PLAY_SINGLE";
    public static final String SERVICE_PAUSE = "com.brasanor.songcast.PAUSE";
    public static final String SERVICE_FORWARD_30 = "com.brasanor.songcast.FORWARD_30";
    public static final String SERVICE_BACK_30 = "com.brasanor.songcast.BACK_30";
    /**
     * onHandleIntent also reads this action string as an int extra key for a start position.
     * EXTRA_SEEK_TO holds the same text, so either constant names the same extra.
     */
    public static final String SERVICE_SEEK_TO = "com.brasanor.songcast.SEEK_TO";
    public static final String SERVICE_STOP_PLAYBACK = "com.brasanor.songcast.STOP_PLAYBACK";
    public static final String SERVICE_STATUS = "com.brasanor.songcast.STATUS";
    public static final String SERVICE_PLAY_ENTRY = "com.brasanor.songcast.PLAY_ENTRY";
    public static final String SERVICE_ERROR_NAME = "com.brasanor.songcast.ERROR";
    public static final String SERVICE_CLOSE_NAME = "com.brasanor.songcast.CLOSE";
    public static final String SERVICE_RESUME_PLAYING = "com.brasanor.songcast.RESUME_PLAYING";

    /**
     * Boolean extra read by the PAUSE command and passed as pause()'s argument.
     */
    public static final String EXTRA_KEEP_AUDIO_FOCUS = "com.brasanor.songcast.KEEP_AUDIO_FOCUS";

    /**
     * Key of the int extra on SERVICE_ERROR_NAME broadcasts. It carries a PLAYBACK_SERVICE_ERROR
     * ordinal.
     */
    public static final String EXTRA_ERROR = "com.brasanor.songcast.ERROR";
    public static final String EXTRA_SEEK_TO = "com.brasanor.songcast.SEEK_TO";
    public static final String SERVICE_CLEAR_PLAYER = "com.brasanor.songcast.CLEAR_PLAYER";
    public static final String SERVICE_CURRENT_SONG_BLOCK = "com.brasanor.songcast.BLOCK";
    public static final String SERVICE_CURRENT_SONG_SKIP = "com.brasanor.songcast.SKIP";
    public static final String SERVICE_TOGGLE_PLAY = "com.brasanor.songcast.TOGGLE_PLAY";

    private static final String SERVICE_PREFIX = "com.brasanor.songcast.";

    private static final String LOG_TAG = PlaybackService.class.getName();
    /**
     * Constant id for notification
     */
    public final static int mNotificationId = 1081;
    /**
     * Build Notification for playing song
     */
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Static fields are shared with the rest of the process. genreName takes the cache's playlist
     * name on each play command, and currentSongId follows every track this service selects.
     * isFromMiniPlayer is read and cleared by resumePlaying. playingCurrentSong is set on play
     * commands.
     */
    public static String genreName = "";
    public static int currentSongId = 0;
    public static boolean isFromMiniPlayer = false;
    public static boolean playingCurrentSong = false;
    /**
     * Left and right volume, 0.0 to 1.0, passed to MediaPlayer.setVolume. prepareThenPlay resets
     * it to 0.2 for each track, and the ramp in continuouslyIncreaseTheVolumeOfTheDevice raises or
     * lowers it in steps of 0.1.
     */
    private float volumeOfMediaPlayer = 0.2f;
    /**
     * Last artwork decoded by presentPlayingNotification, reused by pause() so the paused
     * notification needs no download. It is null until the first artwork thread finishes.
     */
    private Bitmap previousBitmap;

    private MediaPlayer mediaPlayer;
    /**
     * Retry counter shared by the loops in playCurrent and onCompletion and by
     * incrementErrorCount, handleConnectionError and onError. The loops stop once it reaches
     * ERROR_RETRY_COUNT.
     */
    private int errorCount;
    /**
     * Serves two roles. Before preparation it is the start position that onPrepared seeks to.
     * While prepared, updateProgress overwrites it with the current position every tick, and the
     * volume ramp reads that value.
     */
    private int seekToPosition;
    /**
     * Backoff in milliseconds. playCurrent seeds it (1), and each connection error multiplies it
     * by 5: 5, 25, 125, 625, 3125, 15625, then 78125, which exceeds RETRY_SLEEP_TIME and is
     * clamped to 30000.
     */
    private int connectionErrorWaitTime;
    /**
     * Static URL of the loaded track. Its initial text equals "fileUrl" ignoring case, which
     * onHandleIntent treats as nothing loaded yet. Any real URL fails that test and enables the
     * same-track shortcut.
     */
    public static String fileURL = "fileURL";
    /**
     * Lets updateProgress send only one play report or preview count per track. It is cleared
     * whenever another track is selected or a track completes.
     */
    private boolean isRequestSend = false;
    /**
     * Ten seconds in milliseconds. It is both the playback time before a play is reported and the
     * length of the fade-down window at the end of a track.
     */
    private int SEC_10 = 10 * 1000;
    private TelephonyManager telephonyManager;
    private PhoneStateListener listener;
    /**
     * isPreview comes from the play intent's preview extra. isSeekTo copies it and is consumed
     * once by play(), which jumps ahead by the track's preview offset.
     */
    private boolean isPreview;
    private boolean isSeekTo;
    /** Maximum number of milliseconds to wait after a connection error before retrying. */
    private static final int RETRY_SLEEP_TIME = 30000;
    /** Number of attempts to retry after an error occurs. */
    private static final int ERROR_RETRY_COUNT = 1500;
    //Amount to rewind in milliseconds when resuming from a phone call.
    private static final int RESUME_REWIND_TIME = 3000;
    /**
     * True only between onPrepared and the next reset. Position, duration, seek and pause calls
     * are made only while it holds, since MediaPlayer rejects them in the idle state.
     */
    private boolean isPrepared = false;
    /** True from the seek to the start position in onPrepared until it completes. */
    private boolean isSeekingToStart = false;
    /**
     * Set once play() has started the player. onDestroy uses it to choose between a plain release
     * and clearing the listeners first.
     */
    private boolean mediaPlayerHasStarted = false;
    // for call state
    private boolean isPausedInCall = false;
    /**
     * The one running progress loop. startPlaying interrupts the previous loop before starting a
     * new one, and onDestroy interrupts and joins it.
     */
    private Thread updateProgressThread;
    /**
     * Last buffering percentage (0 to 100) from onBufferingUpdate, turned into downloaded
     * milliseconds in updateProgress.
     */
    private int lastBufferPercent = 0;
    private EventBus mEventBus;
    /**
     * Process-wide cache holding the playlist, the current track and the block state. Every
     * command re-reads the current track from it.
     */
    private SongcastCache songcastCache;

    @Override
    public void onCreate() {
        super.onCreate();
        // A single player lives as long as the service. Each new track reuses it through reset()
        // rather than creating another.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        mEventBus = EventBus.getDefault();
        songcastCache = SongcastCache.getSongCastCache();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing or off-hook pauses only a player that is actually playing, and marks it. A track
        // the user had paused is therefore not resumed when the call ends. On idle the player
        // rewinds RESUME_REWIND_TIME and plays: a pause at 65,000 ms resumes at 62,000, and one at
        // 2,000 ms resumes at max(0, -1000) = 0.
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (isPlaying()) {
                            pause(false);
                            isPausedInCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (isPausedInCall) {
                            isPausedInCall = false;
                            seekTo(Math.max(0, getPosition() - PlaybackService.RESUME_REWIND_TIME));
                            play();
                        }
                        break;
                }
            }
        };
        // Stays registered until onDestroy replaces it with LISTEN_NONE.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        // Media buttons reach MusicIntentReceiver only once it is registered for them.
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).registerMediaButtonEventReceiver(new ComponentName(this, MusicIntentReceiver.class));

        // Start commands are handled on a background worker thread.
        HandlerThread thread = new HandlerThread("PlaybackService:WorkerThread");
        // The worker's looper is quit in onDestroy. Commands are processed one at a time there, in
        // arrival order.
        thread.start();
        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
    }

    private String currentAction;

    /**
     * Start id of the command being handled, set by ServiceHandler. stopSelfResult(startId) stops
     * the service only when this is the most recent start id, so a CLEAR_PLAYER followed by a
     * newer command does not stop it.
     */
    private int startId;

    /**
     * Runs on the worker looper. It hands each queued intent to onHandleIntent after recording the
     * start id for CLEAR_PLAYER.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            startId = msg.arg1;
            onHandleIntent((Intent) msg.obj);
        }
    }

    private Looper serviceLooper;
    private ServiceHandler serviceHandler;
    private Track storedPlayable;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);

        return START_STICKY;
    }

    /**
     * Runs on the worker thread, one command at a time. Play, skip and block commands pick a track
     * and go through playCurrent. The others act on the player already loaded.
     */
    protected void onHandleIntent(Intent intent) {
        //safeguard to ensure storedPlayable is set
        storedPlayable = songcastCache.getCurrentSelectedTrack();

        if (intent == null || intent.getAction() == null) {
            Utils.logText(LOG_TAG, "Null intent received");
            return;
        }
        String action = intent.getAction();

        if (action.equals(SERVICE_PLAY_SINGLE) || action.equals(SERVICE_PLAY_ENTRY)) {
            // A new play command drops the saved pause position and duration that the PAUSE
            // command stored.
            Utils.removeUserData(getApplicationContext(), getApplicationContext().getString(R.string.pause_value));
            Utils.removeUserData(getApplicationContext(), getApplication().getString(R.string.total_duration));
            String currentGenre = songcastCache.getPlayListName();
            if (currentGenre != null)
                genreName = currentGenre;
            Utils.saveUserData(getApplicationContext(), getString(R.string.share_pop_shows), getString(android.R.string.no));

            currentAction = action;
            isPreview = intent.getBooleanExtra(getString(R.string.preview), false);
            isSeekTo = isPreview;
            currentSongId = storedPlayable.getTrackId();

            // When the cache reports every song blocked, playback stops and only a BLockSongsEvent
            // is posted.
            if (songcastCache.isAllSongsBlock()) {
                stop();
                sendBlockedBroadcast();
            } else {
                // Previews play regardless of canPlayThisSong. Full plays need it to be true.
                if (isPreview ||(!isPreview && storedPlayable.canPlayThisSong())) {
                    seekToPosition = intent.getIntExtra(SERVICE_SEEK_TO, 0);

                    // If the same URL is already loaded, the player is simply started again
                    // without reloading. A different URL, or the initial sentinel, reloads from 0,
                    // which discards the SEEK_TO extra just read.
                    if(!fileURL.equalsIgnoreCase("fileUrl") && fileURL.equalsIgnoreCase(storedPlayable.getFileUrl())){
                        playingCurrentSong = true;
                        mediaPlayer.start();
                    }else{
                        if(mediaPlayer!=null){
                            mediaPlayer.stop();
                        }
                        playingCurrentSong = true;
                        fileURL = storedPlayable.getFileUrl();
                        seekToPosition = 0;
                        isRequestSend = false;
                        // Fresh error count, and a 1 ms backoff that handleConnectionError
                        // multiplies on each connection error.
                        playCurrent(0, 1);
                    }

                } else {
                    stop();
                    sendChangeBroadcast();
                }
            }
        } else if (action.equals(SERVICE_CURRENT_SONG_SKIP)) {
            Utils.saveUserData(getApplicationContext(), getString(R.string.share_pop_shows), getString(android.R.string.no));
            // skipSong returns the track the cache moves to. Removing the foreground notification
            // first leaves none visible while the next track prepares.
            storedPlayable = songcastCache.skipSong();
            stopForeground(true);
            Utils.removeUserData(getApplicationContext(), getApplicationContext().getString(R.string.pause_value));
            Utils.removeUserData(getApplicationContext(), getApplication().getString(R.string.total_duration));

            if (songcastCache.isAllSongsBlock()) {
                stop();
                sendBlockedBroadcast();
            } else {
                // A track that may not be played stops playback, and a PlaybackChangedEvent still
                // announces it.
                if (storedPlayable.canPlayThisSong()) {
                    currentSongId = storedPlayable.getTrackId();
                    fileURL = storedPlayable.getFileUrl();
                    seekToPosition = 0;
                    isRequestSend = false;
                    playCurrent(0, 1);
                } else {
                    stop();
                    sendChangeBroadcast();

                }
            }
        } else if (action.equals(SERVICE_CURRENT_SONG_BLOCK)) {
            Utils.saveUserData(getApplicationContext(), getString(R.string.share_pop_shows), getString(android.R.string.no));
            stopForeground(true);
            Utils.removeUserData(getApplicationContext(), getApplicationContext().getString(R.string.pause_value));

            Utils.removeUserData(getApplicationContext(), getApplication().getString(R.string.total_duration));
            if (songcastCache.isAllSongsBlock()) {
                stop();
                sendBlockedBroadcast();
            } else {
                // After the block, the cache's current track is taken again. Unlike skip, this
                // path keeps the intent's SEEK_TO extra as the start position, which onPrepared
                // then seeks to.
                storedPlayable = songcastCache.getCurrentSelectedTrack();
                if (storedPlayable != null && storedPlayable.canPlayThisSong()) {
                    currentSongId = storedPlayable.getTrackId();
                    fileURL = storedPlayable.getFileUrl();
                    seekToPosition = intent.getIntExtra(SERVICE_SEEK_TO, 0);
                    isRequestSend = false;
                    playCurrent(0, 1);
                } else {
                    stop();
                    sendChangeBroadcast();

                }
            }
        } else if (action.equals(SERVICE_TOGGLE_PLAY)) {
            // After pausing, an intent with an empty action goes back through onStartCommand. No
            // branch matches an empty action, so that command only re-reads the cache's current
            // track.
            if (isPlaying()) {
                pause(false);
                Intent emptyActionIntent = new Intent(intent);
                emptyActionIntent.setAction("");
                startService(emptyActionIntent);
            } else {
                // Only when the cache gave no track is one taken from the intent's "PLAYABLE_TYPE"
                // parcelable extra.
                if (storedPlayable == null) {
                    currentAction = action;
                    storedPlayable = intent.getParcelableExtra("PLAYABLE_TYPE");
                }
                if (storedPlayable != null) {
                    resumePlaying();
                }

            }
        } else if (action.equals(SERVICE_RESUME_PLAYING)) {
            resumePlaying();
        } else if (action.equals(SERVICE_PAUSE)) {
            // Position and duration are read only while prepared. A duration of 0 or less, such as
            // a stream with no known length, is not stored.
            if (isPrepared) {
                // save the current position and the duration of the paused track
                int duration = mediaPlayer.getDuration();
                Utils.saveUserData(getApplicationContext(), getApplication().getString(R.string.pause_value), mediaPlayer.getCurrentPosition() + "");

                if (duration > 0) {
                    Utils.saveUserData(getApplicationContext(), getApplication().getString(R.string.total_duration), duration + "");
                }
            }

            if (isPlaying()) {
                pause(intent.getBooleanExtra(EXTRA_KEEP_AUDIO_FOCUS, false));
            }
        } else if (action.equals(SERVICE_BACK_30)) {
            // Thirty seconds back, or forward on the next branch. At 45,000 ms, BACK_30 seeks to
            // 15,000. Both do nothing unless prepared.
            seekRelative(-30000);
        } else if (action.equals(SERVICE_FORWARD_30)) {
            seekRelative(30000);
        } else if (action.equals(SERVICE_SEEK_TO)) {
            seekTo(intent.getIntExtra(EXTRA_SEEK_TO, 0));
        } else if (action.equals(SERVICE_STOP_PLAYBACK)) {
            // Clearing the track makes play() refuse until a later command reloads it from the
            // cache. stop() pauses and drops the notification.
            storedPlayable = null;
            stop();
        } else if (action.equals(SERVICE_STATUS)) {
            // Sends one UpdateEvent at once, outside the one-second loop.
            updateProgress();
        } else if (action.equals(SERVICE_CLEAR_PLAYER)) {
            if (!isPlaying()) {
                // The service stops only when nothing plays and no newer start command has arrived
                // since this one.
                stopSelfResult(startId);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.w(LOG_TAG, "onBind called, but binding no longer supported.");
        return null;
    }

    /***
     * Resume playing the item at the current index
     */
    private void resumePlaying() {
        // If prepared, play() restarts from the current position and reposts the notification. If
        // not prepared and the mini player asked, the current track reloads from the start.
        // Otherwise the player is started directly.
        if (storedPlayable !=null) {
            if (isPrepared) {
                play();

            } else {
                if(isFromMiniPlayer){
                    isFromMiniPlayer = false;
                    playCurrent(0,1);
                }else{
                    mediaPlayer.start();
                }

            }
        }
    }

    /**
     * Play the item at the current index
     *
     * @param errorCount    Number of failed attempts to play the current track.
     * @param errorWaitTime Time to wait between attempts to play the current track.
     */
    private boolean playCurrent(int errorCount, int errorWaitTime) {
        boolean success = false;
        this.errorCount = errorCount;
        connectionErrorWaitTime = errorWaitTime;
        while (this.errorCount < ERROR_RETRY_COUNT) {
            try {

                if (storedPlayable != null && storedPlayable.getFileUrl() != null) {
                    // handleConnectionError adds to errorCount only for streams, once its wait has
                    // hit the 30 s cap. Other errors add one each time through
                    // incrementErrorCount.
                    prepareThenPlay(storedPlayable.getFileUrl(), storedPlayable.isStream());
                    success = true;
                    break;
                } else {
                    // A missing track or URL is reported once as InvalidPlayable and not retried.
                    Intent bufferingIntent = new Intent(SERVICE_ERROR_NAME);
                    bufferingIntent.putExtra(EXTRA_ERROR, PLAYBACK_SERVICE_ERROR.InvalidPlayable.ordinal());
                    getApplicationContext().sendBroadcast(bufferingIntent);
                    break;
                }
            } catch (final UnknownHostException e) {
                Log.w(LOG_TAG, "Unknown host in playCurrent");
                handleConnectionError();
            } catch (final ConnectException e) {
                Log.w(LOG_TAG, "Connect exception in playCurrent");
                handleConnectionError();

            } catch (final IOException e) {
                Log.e(LOG_TAG, "IOException on playlist entry " + storedPlayable.getTrackId(), e);
                incrementErrorCount();
            } catch (final IllegalStateException e) {
                Log.e(LOG_TAG, "Illegal state exception trying to play entry " + storedPlayable.getTrackId(), e);
                incrementErrorCount();
            }
        }
        return success;
    }

    /**
     * Returns the current position in the current playable, or 0 if not prepared.
     */
    private synchronized int getPosition() {
        return isPrepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Returns true if the prepared player is playing.
     */
    private synchronized boolean isPlaying() {
        return isPrepared ? mediaPlayer.isPlaying() : false;
    }

    /**
     * Seek playback position by a given offset
     *
     * @param offset Milliseconds to seek relative to the current playback position
     */
    private synchronized void seekRelative(int offset) {
        if (isPrepared) {
            // A user's seek replaces any start position still waiting.
            seekToPosition = 0;
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + offset);
        }
    }

    /**
     * Seek to a specific playback position
     *
     * @param position Milliseconds into the sound to seek to
     */
    private synchronized void seekTo(int position) {
        if (isPrepared) {
            // Cleared as in seekRelative.
            seekToPosition = 0;
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Playback the given url.
     *
     * @param url          The location of the resource.
     * @param isNetworkUrl true if the resource is a stream; false otherwise.
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    private void prepareThenPlay(String url, boolean isNetworkUrl) throws IllegalArgumentException, IllegalStateException, IOException {
        // Exceptions from setDataSource and prepareAsync propagate to the retry loops in
        // playCurrent and onCompletion.
        Utils.logText(LOG_TAG, "playNew");
        // stop() cancels the volume ramp and removes the foreground notification before the new
        // source is set; the new track starts again at the ramp's first volume.
        stop();
        volumeOfMediaPlayer = 0.2f;
        mediaPlayer.stop();
        Utils.logText(LOG_TAG, "listening to " + url + " stream=" + isNetworkUrl);
        synchronized (this) {
            // The change event goes out before the reset, so listeners get the new title while it
            // loads.
            sendChangeBroadcast();
            Utils.logText(LOG_TAG, "reset: " + url);
            // reset() returns the player to the idle state, which setDataSource requires whatever
            // state the player was in; it is prepared again only in onPrepared.
            isPrepared = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // The stream type is set before preparing, as MediaPlayer requires for it to take
            // effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Utils.logText(LOG_TAG, "Preparing: " + url);
            // Returns at once. Playback continues in onPrepared on the player's callback thread.
            mediaPlayer.prepareAsync();
            Utils.logText(LOG_TAG, "Waiting for prepare");
        }
    }

    /**
     * Needs a prepared player and a track. It applies the current ramp volume, marks the player as
     * started for onDestroy and reposts the notification.
     */
    private synchronized void play() {
        if (isPrepared && storedPlayable != null) {
            Utils.logText(LOG_TAG, "play " + storedPlayable.getTrackId());
            mediaPlayer.start();
            mediaPlayer.setVolume(volumeOfMediaPlayer, volumeOfMediaPlayer);
            mediaPlayerHasStarted = true;
            presentPlayingNotification(0);
            // Preview offset is in seconds. A preview of 45 jumps 45,000 ms ahead of the current
            // position. seekRelative also clears seekToPosition.
            if (isSeekTo) {
                long MILISEC = TimeUnit.SECONDS.toMillis(storedPlayable.getPreview());
                seekRelative((int) MILISEC);
                isSeekTo = false;
            }
        } else {
            Log.e(LOG_TAG, "play - not prepared");
        }

    }

    /**
     * The artwork download runs on a new thread because network access on the main thread, where
     * play() runs from onPrepared, is refused by Android. A malformed URL or a failed read leaves
     * the launcher icon as the picture. startForeground is called once the image is ready.
     */
    private void presentPlayingNotification(final int playPause) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                URL url;
                try {
                    url = new URL(storedPlayable.getAlbumImageUrl());
                    InputStream stream = url.openStream();
                    bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                } catch (MalformedURLException mue) {
                    mue.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                // Kept for the paused notification.
                previousBitmap = bitmap;

                PlaybackService.this.startForeground(mNotificationId, buildNotification(storedPlayable, bitmap));
            }
        });

        thread.start();

    }

    /**
     * Both branches pause the player. The notification is rebuilt afterwards, when isPlaying() is
     * false, so it shows the play button with the last artwork.
     */
    private synchronized void pause(boolean isFocusLoss) {
        if (isPrepared) {
            if (storedPlayable != null && storedPlayable.isStream()) {
                isPrepared = true;
                mediaPlayer.pause();
            } else {
                mediaPlayer.pause();
            }
        }
        startForeground(mNotificationId, buildNotification(storedPlayable, previousBitmap));
    }

    /**
     * The player is paused rather than stopped, so it stays prepared and a later play() or seek
     * still works. Shutting down the executor ends the volume ramp, and clearing the field lets
     * the next startPlaying create a new one.
     */
    private synchronized void stop() {
        stopForeground(true);
        if (scheduledThreadPool != null) {
            Utils.logText("stoping thread pool");
            scheduledThreadPool.shutdown();
            scheduledThreadPool = null;
        }
        if (isPrepared) {
            isPrepared = true;
            mediaPlayer.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Utils.logText(LOG_TAG, "Prepared");
        synchronized (this) {
            if(mediaPlayer!=null) {
                isPrepared = true;
            }
        }
        // A positive start position delays playback until onSeekComplete, with isSeekingToStart
        // marking this seek as the one that starts play.
        if (seekToPosition > 0) {
            Utils.logText(LOG_TAG, "Seeking to starting position: " + seekToPosition);
            isSeekingToStart = true;
            mp.seekTo(seekToPosition);
        } else {
            startPlaying();

        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Utils.logText(LOG_TAG, "Seek complete");
        // Only the seek issued from onPrepared starts playback. A user's seek does not, even when a
        // progress tick has written the position into seekToPosition before it completes.
        if (isSeekingToStart) {
            isSeekingToStart = false;
            seekToPosition = 0;
            startPlaying();
        }
    }

    /**
     * Reached from onPrepared or from onSeekComplete after the start seek. It starts the player,
     * replaces the progress loop and, for full plays, starts the volume ramp.
     */
    private void startPlaying() {
        songcastCache.getCurrentSelectedTrack();
        play();

        // One progress loop at a time: the loop of the track before ends here.
        if (updateProgressThread != null) {
            updateProgressThread.interrupt();
        }
        updateProgressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    updateProgress();
                    try {
                        // One tick per second. An interrupt during the sleep ends the loop.
                        Thread.sleep(1000);
                    } catch (final InterruptedException ex) {
                        return;
                    }

                }
            }
        });
        updateProgressThread.start();
        // Previews skip the ramp, so they stay at the 0.2 volume set in prepareThenPlay. The
        // duration is read once here and fixed for the ramp's lifetime.
        if(!isPreview){
            continuouslyIncreaseTheVolumeOfTheDevice(mediaPlayer.getDuration());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(LOG_TAG, "Service exiting");
        stop();
        if (updateProgressThread != null) {
            updateProgressThread.interrupt();
            try {
                updateProgressThread.join(1000);
            } catch (final InterruptedException ex) {
                Log.e(LOG_TAG, "", ex);
            }
        }
        synchronized (this) {
            if(mediaPlayer!=null){
                if (mediaPlayerHasStarted) {
                    mediaPlayer.release();
                } else {
                    mediaPlayer.setOnBufferingUpdateListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.setOnErrorListener(null);
                    mediaPlayer.setOnInfoListener(null);
                    mediaPlayer.setOnPreparedListener(null);
                    mediaPlayer.setOnSeekCompleteListener(null);
                    mediaPlayer.release();
                }
                // Nulling the field makes updateProgress and onPrepared skip the released player.
                mediaPlayer=null;
            }
        }

        serviceLooper.quit();
        stopForeground(true);

        getApplicationContext().sendBroadcast(new Intent(SERVICE_CLOSE_NAME));

        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(new ComponentName(this, MusicIntentReceiver.class));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        if (isPrepared) {
            lastBufferPercent = percent;
            updateProgress();
        }
    }

    /**
     * Called by the progress loop, onBufferingUpdate and the STATUS command. While prepared it
     * refreshes seekToPosition, sends the one-time play or preview report, and posts a full
     * UpdateEvent. Otherwise it posts a placeholder event.
     */
    private void updateProgress() {
        if (mediaPlayer != null) {

            if (isPrepared) {
                try {
                    int duration = mediaPlayer.getDuration();
                    seekToPosition = mediaPlayer.getCurrentPosition();

                    if (storedPlayable != null) {
                        // Track time is stored as whole seconds in text: a duration of 215,340 ms
                        // gives "215".
                        storedPlayable.setTrackTime(""+(duration / 1000));
                    }

                    int timePlay = mediaPlayer.getCurrentPosition();
                    // One play report per full-play track, on the first tick at or past 10 s of
                    // playback.
                    if (timePlay >= SEC_10 && !isRequestSend && !isPreview ) {
                        isRequestSend = true;
                        userTrackedPlayed();

                    }

                    // For previews of non-spotlight tracks, the preview count is sent on the first
                    // tick, with no time threshold.
                    if (!isRequestSend && storedPlayable.getIsSpotlight() == 0 && isPreview ) {
                        isRequestSend = true;
                        updatePreviewCount();
                    }


                    UpdateEvent update = new UpdateEvent();
                    update.currentPlayable = storedPlayable;
                    update.isPreview = isPreview;
                    // A position equal to the duration, the end of the track, is reported as 0.
                    if (seekToPosition == duration) {
                        update.extraPosition = 0;
                    } else {
                        update.extraPosition = seekToPosition;
                    }


                    update.isPlaying = mediaPlayer.isPlaying();
                    update.isPrepared = isPrepared;
                    if(storedPlayable.isRadio()){
                        update.screenTitle = storedPlayable.getGenerName();
                    }else{
                        update.screenTitle = storedPlayable.getTrackTitle();
                    }
                    // Buffered percentage converted to milliseconds: 40 percent of 200,000 ms
                    // gives 80,000.
                    update.extraDownload = (int) (lastBufferPercent / 100d * duration);
                    update.duration = duration;
                    mEventBus.post(update);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    // While not prepared, a track with id 0 and zero position and duration tells
                    // listeners that nothing is loaded.
                    Track track = new Track();
                    track.setTrackId(0);

                    UpdateEvent update = new UpdateEvent();
                    update.isPlaying = false;
                    update.extraPosition = 0;
                    update.duration = 0;
                    update.currentPlayable = track;
                    mEventBus.post(update);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        PlayBackCompleteEvent playBackCompleteEvent = new PlayBackCompleteEvent();
        mEventBus.post(playBackCompleteEvent);
        synchronized (this) {
            if (!isPrepared) {
                Log.w(LOG_TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
            }
        }
        // The next track gets a fresh play report and starts from 0.
        isRequestSend = false;
        seekToPosition = 0;

        Utils.saveUserData(getApplicationContext(), getString(R.string.share_pop_shows), getString(android.R.string.no));
        if (songcastCache.getPlayList()!=null && songcastCache.getPlayList().size()>0) {
            boolean soughToPlay = false;
            // Advances through the playlist until a track passes canPlayThisSong and its
            // preparation starts, for one round of the list at most. The stored pause position is
            // cleared for every candidate.
            for (int candidates = songcastCache.getPlayList().size(); !soughToPlay && candidates > 0; candidates--) {
                // getNextSong advances the cache each call. With four tracks none of which may be
                // played, four candidates are tried and then playback stops.
                storedPlayable = songcastCache.getNextSong();
                currentSongId = storedPlayable.getTrackId();
                Utils.removeUserData(getApplicationContext(),getApplicationContext().getString(R.string.pause_value));
                Utils.removeUserData(getApplicationContext(),getApplication().getString(R.string.total_duration));
                if (storedPlayable.canPlayThisSong()) {
                    String url = storedPlayable.getFileUrl();
                    fileURL = url;
                    // The error count restarts for each playable candidate. This loop also counts
                    // IllegalArgumentException from setDataSource as an error.
                    errorCount = 0;
                    while (errorCount < ERROR_RETRY_COUNT) {
                        try {
                            prepareThenPlay(url, storedPlayable.isStream());
                            soughToPlay = true;
                            break;
                        } catch (final UnknownHostException e) {
                            Log.w(LOG_TAG, "Unknown host in onCompletion");
                            handleConnectionError();
                        } catch (final ConnectException e) {
                            Log.w(LOG_TAG, "Connect exception in onCompletion");
                            handleConnectionError();
                        } catch (final IllegalArgumentException e) {
                            Log.e(LOG_TAG, "", e);
                            incrementErrorCount();
                        } catch (final IllegalStateException e) {
                            Log.e(LOG_TAG, "", e);
                            incrementErrorCount();
                        } catch (final IOException e) {
                            Log.e(LOG_TAG, "", e);
                            incrementErrorCount();
                        }

                    }
                }
            }
            // No track of the list has plays left: stop on the last one, as a skip does.
            if (!soughToPlay) {
                stop();
                sendChangeBroadcast();
            }
        }
    }

    /**
     * Once the count reaches ERROR_RETRY_COUNT a Playback error is broadcast. The callers' loops
     * end at that same bound.
     */
    private void incrementErrorCount() {
        ++errorCount;
        Log.e(LOG_TAG, "Media player increment error count:" + errorCount);
        if (errorCount >= ERROR_RETRY_COUNT) {
            Intent bufferingIntent = new Intent(SERVICE_ERROR_NAME);
            bufferingIntent.putExtra(EXTRA_ERROR, PLAYBACK_SERVICE_ERROR.Playback.ordinal());
            getApplicationContext().sendBroadcast(bufferingIntent);
        }
    }

    /**
     * Sleeps on the calling thread for the grown wait before the next attempt. Past the 30 s cap
     * it broadcasts a Connection error, resets the player to idle (clearing isPrepared first) and
     * keeps the wait at the cap.
     */
    private void handleConnectionError() {
        connectionErrorWaitTime *= 5;
        if (connectionErrorWaitTime > RETRY_SLEEP_TIME) {
            Log.e(LOG_TAG, "Connection failed.  Resetting mediaPlayer and trying again in 30 seconds.");
            Intent bufferingIntent = new Intent(SERVICE_ERROR_NAME);
            bufferingIntent.putExtra(EXTRA_ERROR, PLAYBACK_SERVICE_ERROR.Connection.ordinal());
            getApplicationContext().sendBroadcast(bufferingIntent);
            if (storedPlayable.isStream()) {
                ++errorCount;
            }
            connectionErrorWaitTime = RETRY_SLEEP_TIME;
            isPrepared = false;
            mediaPlayer.reset();
        } else {
            Log.w(LOG_TAG, "Connection error. Waiting for " + connectionErrorWaitTime + " milliseconds.");
        }

        SystemClock.sleep(connectionErrorWaitTime);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean success = true;
        Log.w(LOG_TAG, "onError(" + what + ", " + extra + ")");
        synchronized (this) {
            if (!isPrepared) {
                Log.w(LOG_TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
            }
        }
        isPrepared = false;
        mediaPlayer.reset();
        incrementErrorCount();
        if (errorCount < ERROR_RETRY_COUNT) {
            playCurrent(errorCount, 1);
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        Log.w(LOG_TAG, "onInfo(" + what + ", " + extra + ")");
        return false;
    }

    /**
     * Receivers get the ordinal as EXTRA_ERROR's int value, so reordering these constants changes
     * what they receive.
     */
    public enum PLAYBACK_SERVICE_ERROR {
        Connection, Playback, InvalidPlayable
    }

    /**
     * Request parameters are, in order: method name, user id, track id, and a radio flag of "1" or
     * "0". On response code 1 the first data entry's TotalPlays is saved and an app-wide action is
     * broadcast. Parse failures are only printed.
     */
    public void userTrackedPlayed() {
        ArrayList<String> paramsList = new ArrayList<String>();
        paramsList.add("UserTrackPlayed");
        paramsList.add(Utils.getUserId(this)+"");
        paramsList.add(storedPlayable.getTrackId()+"");
        paramsList.add(storedPlayable.isRadio() ? "1" : "0");
        String urlParameters = URLUtils.addParametersToURL(this, paramsList);
        HttpNetworkHelper.getHttpClient(this).getJSON(urlParameters, new ServerResponseImp() {
            @Override
            public void requestCompleted(JSONObject jsonObject) {
                try {
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    if (responseObject.getInt("code") == 1) {
                        int totalNumberOfPlays = responseObject.getJSONArray("data").getJSONObject(0).getInt("TotalPlays");
                        Utils.saveUserNumberOfPlays(getApplicationContext(), totalNumberOfPlays);
                        Intent intent = new Intent("com.brasanor.songcast.action");
                        getApplicationContext().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts on the EventBus rather than as an Android broadcast. Radio tracks use the genre name
     * as the screen title, other tracks their title.
     */
    private void sendChangeBroadcast() {
        PlaybackChangedEvent playbackChangedEvent = new PlaybackChangedEvent();
        playbackChangedEvent.isPreview = isPreview;
        if(storedPlayable.isRadio()){
            playbackChangedEvent.screenTitle = storedPlayable.getGenerName();
        }else{
            playbackChangedEvent.screenTitle = storedPlayable.getTrackTitle();
        }

        mEventBus.post(playbackChangedEvent);
    }

    private void sendBlockedBroadcast() {
        mEventBus.post(new BLockSongsEvent());
    }

    /**
     * The volume ramp's executor. It is non-null only while a ramp is scheduled.
     */
    private ScheduledExecutorService scheduledThreadPool;

    /**
     * Every two seconds raises the volume once playback is past the first seconds,
     * and lowers it again during the last ten seconds of the track.
     *
     * @param timeInMilliseconds total duration of the track
     */
    private void continuouslyIncreaseTheVolumeOfTheDevice(final int timeInMilliseconds) {
        // One executor per playback. stop() shuts it down and clears the field, so the next
        // startPlaying schedules a fresh ramp; prepareThenPlay starts each new track at 0.2.
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();
            scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    // First runs after 3 s, then every 2 s. Past the first 3000 ms and before the
                    // last 10 s each run adds 0.1 to the starting 0.2. Within the last 10 s each
                    // run subtracts 0.1 while the volume is above 0.2.
                    if (seekToPosition > RESUME_REWIND_TIME && volumeOfMediaPlayer <= 1.0F && timeInMilliseconds - seekToPosition >= SEC_10) {
                        // Reads seekToPosition as written by the progress loop, so it follows the
                        // last one-second tick. For a 180,000 ms track, a tick at 175,000 leaves
                        // 5,000 ms, under SEC_10, so the volume steps down toward 0.2.
                        volumeOfMediaPlayer = volumeOfMediaPlayer + 0.1f;
                    } else if (timeInMilliseconds - seekToPosition < SEC_10 && volumeOfMediaPlayer > 0.2f) {
                        volumeOfMediaPlayer = volumeOfMediaPlayer - 0.1f;
                    }
                    if (isPrepared) {
                        // Runs on the executor thread and skips the call while the player is not
                        // prepared, for example between reset and onPrepared.
                        mediaPlayer.setVolume(volumeOfMediaPlayer, volumeOfMediaPlayer);
                    }
                }
            }, 3, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * Counts one preview with method name, user id and track id. The response is only read for the
     * "response" object, and failures are printed.
     */
    private void updatePreviewCount() {
        ArrayList<String> paramsList = new ArrayList<String>();
        paramsList.add("UserPreviewPlayed");
        paramsList.add(Utils.getUserId(getApplicationContext())+"");
        paramsList.add(storedPlayable.getTrackId() + "");
        String urlParameters = URLUtils.addParametersToURL(this, paramsList);
        Utils.logText(urlParameters);
        HttpNetworkHelper.getHttpClient(this).getJSON(urlParameters, new ServerResponseImp() {
            @Override
            public void requestCompleted(JSONObject jsonObject) {
                try {
                    jsonObject.getJSONObject("response");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the bigContentView field, which exists only from Jelly Bean on. buildNotification calls
     * this method only on such devices. The builder field is replaced on every build.
     */
    @SuppressLint("NewApi")
    private Notification buildJBNotification(Track songHelper, Bitmap bitmap) {
        // Set notification objects
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        mNotificationBuilder.setOngoing(true);
        mNotificationBuilder.setAutoCancel(false);
        mNotificationBuilder.setSmallIcon(R.drawable.ic_notification);

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        mNotificationBuilder.setContentIntent(contentIntent);

        //load main content
        RemoteViews notificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_custom_layout);
        RemoteViews expNotificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_custom_expanded_layout);

        // Set intent play song
        Intent playPauseTrackIntent = new Intent(getApplicationContext(), PlaybackService.class);
        playPauseTrackIntent.setAction(PlaybackService.SERVICE_TOGGLE_PLAY);
        // The three service PendingIntents share request code 0, but their different actions make
        // the intents distinct, so each button gets its own PendingIntent.
        PendingIntent playPauseTrackPendingIntent = PendingIntent.getService(getApplicationContext(), 0, playPauseTrackIntent, 0);

        // Set intent next song
        Intent nextTrackIntent = new Intent(getApplicationContext(), PlaybackService.class);
        nextTrackIntent.setAction(PlaybackService.SERVICE_CURRENT_SONG_SKIP);
        PendingIntent nextTrackPendingIntent = PendingIntent.getService(getApplicationContext(), 0, nextTrackIntent, 0);

        // Set intention of stopping notification.
        Intent stopServiceIntent = new Intent(getApplicationContext(), PlaybackService.class);
        stopServiceIntent.setAction(PlaybackService.SERVICE_STOP_PLAYBACK);
        PendingIntent stopServicePendingIntent = PendingIntent.getService(getApplicationContext(), 0, stopServiceIntent, 0);

        // Check if player is playing
        if (isPlaying()) {
            // If player is playing, pause button will be added.
            notificationView.setImageViewResource(R.id.notification_base_play, R.drawable.btn_playback_pause_light);
            expNotificationView.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.btn_playback_pause_light);
        } else {
            // If player is not playing, play button will be added.
            notificationView.setImageViewResource(R.id.notification_base_play, R.drawable.btn_playback_play_light);
            expNotificationView.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.btn_playback_play_light);
        }

        // Clear first field
        expNotificationView.setTextViewText(R.id.notification_expanded_base_line_one, "");
        // Add artist name field
        expNotificationView.setTextViewText(R.id.notification_expanded_base_line_two, songHelper.getArtistName());
        // Add track title field
        expNotificationView.setTextViewText(R.id.notification_expanded_base_line_three, songHelper.getTrackTitle());

        notificationView.setTextViewText(R.id.notification_base_line_one, songHelper.getArtistName());
        notificationView.setTextViewText(R.id.notification_base_line_two, songHelper.getTrackTitle());

        expNotificationView.setViewVisibility(R.id.notification_expanded_base_next, View.VISIBLE);
        expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_play, playPauseTrackPendingIntent);
        expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_next, nextTrackPendingIntent);

        // set intent for base notification view as well.
        notificationView.setViewVisibility(R.id.notification_base_next, View.VISIBLE);
        notificationView.setOnClickPendingIntent(R.id.notification_base_play, playPauseTrackPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_base_next, nextTrackPendingIntent);

        expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_collapse, stopServicePendingIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_base_collapse, stopServicePendingIntent);

        // previousBitmap can still be null when pause() runs before any artwork has loaded. In
        // that case the image views keep their layout defaults.
        if (bitmap != null) {

            expNotificationView.setImageViewBitmap(R.id.notification_expanded_base_image, bitmap);

            notificationView.setImageViewBitmap(R.id.notification_base_image, bitmap);
        }

        // Add base layout for notification
        mNotificationBuilder.setContent(notificationView);
        Notification newNoti = mNotificationBuilder.build();

        // Add expanded layout for notification
        newNoti.bigContentView = expNotificationView;
        // Assigning the flags replaces every flag the builder set with ongoing, no-clear and
        // foreground, so the notification cannot be swiped away.
        newNoti.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

        return newNoti;
    }

    /**
     * Pre-Jelly Bean variant with only the small layout and no expanded view. Its buttons send the
     * same toggle, skip and stop actions.
     */
    private Notification buildICSNotification(Track songHelper, Bitmap bitmap) {
        // Set notification objects
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        mNotificationBuilder.setOngoing(true);
        mNotificationBuilder.setAutoCancel(false);
        mNotificationBuilder.setSmallIcon(R.drawable.ic_notification);

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        mNotificationBuilder.setContentIntent(contentIntent);

        //load main content
        RemoteViews notificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_custom_layout);

        // Set intent play song
        Intent playPauseTrackIntent = new Intent(getApplicationContext(), PlaybackService.class);
        playPauseTrackIntent.setAction(PlaybackService.SERVICE_TOGGLE_PLAY);
        PendingIntent playPauseTrackPendingIntent = PendingIntent.getService(getApplicationContext(), 0, playPauseTrackIntent, 0);

        // Set intent next song
        Intent nextTrackIntent = new Intent(getApplicationContext(), PlaybackService.class);
        nextTrackIntent.setAction(PlaybackService.SERVICE_CURRENT_SONG_SKIP);
        PendingIntent nextTrackPendingIntent = PendingIntent.getService(getApplicationContext(), 0, nextTrackIntent, 0);

        // Set intention of stopping notification.
        Intent stopServiceIntent = new Intent(getApplicationContext(), PlaybackService.class);
        stopServiceIntent.setAction(PlaybackService.SERVICE_STOP_PLAYBACK);
        PendingIntent stopServicePendingIntent = PendingIntent.getService(getApplicationContext(), 0, stopServiceIntent, 0);

        // Check if player is playing
        if (isPlaying()) {
            // If player is playing, pause button will be added.
            notificationView.setImageViewResource(R.id.notification_base_play, R.drawable.btn_playback_pause_light);
        } else {
            // If player is not playing, play button will be added.
            notificationView.setImageViewResource(R.id.notification_base_play, R.drawable.btn_playback_play_light);
        }

        notificationView.setTextViewText(R.id.notification_base_line_one, songHelper.getArtistName());
        notificationView.setTextViewText(R.id.notification_base_line_two, songHelper.getTrackTitle());

        // set intent for base notification view as well.
        notificationView.setViewVisibility(R.id.notification_base_next, View.VISIBLE);
        notificationView.setOnClickPendingIntent(R.id.notification_base_play, playPauseTrackPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_base_next, nextTrackPendingIntent);

        notificationView.setOnClickPendingIntent(R.id.notification_base_collapse, stopServicePendingIntent);

        notificationView.setImageViewBitmap(R.id.notification_base_image, bitmap);

        mNotificationBuilder.setContent(notificationView);
        Notification newNoti = mNotificationBuilder.build();

        newNoti.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

        return newNoti;
    }

    /**
     * Chooses the layout by platform version, since the expanded view needs Jelly Bean or later.
     */
    private Notification buildNotification(Track songHelper, Bitmap bitmap) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return buildJBNotification(songHelper, bitmap);
        else
            return buildICSNotification(songHelper, bitmap);
    }


}
