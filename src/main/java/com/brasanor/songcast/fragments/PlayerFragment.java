/*
 * Drives the full-screen player: it loads a playlist from its arguments into the shared
 * SongcastCache, asks PlaybackService to play the current track through intent actions, and
 * redraws title, artwork, seek bar and buttons from EventBus events that the service posts while
 * the fragment is resumed. Arguments are read in onViewCreated before onActivityCreated calls
 * playSong, which depends on the cache already being filled. Plays are rationed per track: when a
 * track has none left, playback stops and the user is asked to share it on Facebook or Twitter. A
 * successful share is reported to the server, after which the playlist is reloaded with three more
 * plays. Block and favourite actions go to the server first and change the cache and buttons only
 * when it answers with code 1. The static playListSize and currentTrackId are shared by every
 * instance and feed the artwork strip and the server calls.
 */
package com.brasanor.songcast.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.brasanor.songcast.R;
import com.brasanor.songcast.SongcastApplication;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.StreamMediaPlayer.events.BLockSongsEvent;
import com.brasanor.songcast.StreamMediaPlayer.events.PlayBackCompleteEvent;
import com.brasanor.songcast.StreamMediaPlayer.events.PlaybackChangedEvent;
import com.brasanor.songcast.StreamMediaPlayer.events.UpdateEvent;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.facebook.Facebook;
import com.brasanor.songcast.facebook.FacebookResponseImp;
import com.brasanor.songcast.facebook.ShareResponse;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.FontsManager;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.helperobject.VerticalSeekBar;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link BaseFragment} subclass.
 * This is responsible for playing song,
 * Play single song
 * Play Playlist
 * Play songs from artist albums
 */
public class PlayerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code the tweet composer is started with; onActivityResult counts a share only when
     * this code comes back together with RESULT_OK.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    private TextView songTitle, timePlayed, albumNameTitle, mShare, remainingTime, headerTitle, mArtistName;

    private ImageView imageView, imageView2, imageView3;

    private ImageButton cancelMusic, skipCurrentSong, soundOn, favoriteTrackBtn;

    private Button playButton;

    private VerticalSeekBar mVolumeControll;

    /**
     * Size of the playlist last loaded by getBundlesParameters; showNextTwoTrackImages uses it to
     * decide whether two, one or no upcoming covers are shown. Being static, it is shared by every
     * instance of the player.
     */
    public static int playListSize = 0;

    /**
     * Id of the track the service last reported through PlaybackChangedEvent. updateUserTrack
     * sends this id to the server, so block and favourite requests act on it rather than on
     * storedPlayable.
     */
    public static int currentTrackId = 0;

    /**
     * For detect the plays left and song is in forefront
     */
    private boolean isShared = false, playsLeftAvailable = true, isAlreadyShow, isOutOfPlays = false;

    /**
     * Track the screen currently shows, re-read from the cache by playSong and by the update
     * events; the tweet text and the Facebook retry after login both read from it.
     */
    private Track storedPlayable;

    private LinearLayout mProgressView, mShowArtistProfile;

    private SongcastCache localSongsCache;

    /**
     * Integer tags stored on playButton: PAUSE means the track is playing, so a click pauses it;
     * PLAY means a click resumes it.
     */
    private int PLAY = 1, PAUSE = 2;

    private String genreName;

    /**
     * isBlockedClicking is raised by the block button and keeps UpdateEvent from showing the pause
     * state until a PlaybackChangedEvent for the service's current song clears it. isPreview comes
     * from the track at the start index, and isFromMiniPlayer makes canPlaySong return false.
     */
    private boolean isBlockedClicking = false, isPreview, isFromMiniPlayer;

    private Facebook fb;

    private View parentView;

    /**
     * Twitter auth client, receives the activity results of Twitter.
     */
    private TwitterAuthClient mTwitterAuthClient = new TwitterAuthClient();

    /**
     * Progress bar for the track in milliseconds; it gets a transparent thumb and a touch listener
     * that swallows every touch, so it only displays the position.
     */
    private SeekBar seekbar;

    /**
     * The bundle is expected to hold the playlist, current_song_index, screen_title and from keys
     * read by getBundlesParameters, and genre_name read by canPlaySong.
     */
    public static PlayerFragment newInstance(Bundle bundle) {

        PlayerFragment playerFragment = new PlayerFragment();
        playerFragment.setArguments(bundle);
        return playerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the singleton instance of songcast cache
        localSongsCache = SongcastCache.getSongCastCache();

        // initialize the fb object
        fb = Facebook.getInstance(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.player_activity, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parentView = view;
        // set the parent layout params and views.
        initHeader(view);
        // Order matters: initViews looks up the views that setListerOnViews attaches listeners to,
        // and getBundlesParameters fills the cache before onActivityCreated calls playSong.
        initViews(view);
        setListerOnViews();
        getBundlesParameters();
        setScreenName("Player Screen");

        // Returning true consumes every touch that reaches the root; a press there also slides the
        // volume bar away if it is showing.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // hide the volume controller
                    if (mVolumeControll != null && mVolumeControll.getVisibility() == View.VISIBLE) {
                        hideVolumeControl();
                    }
                }

                return true;
            }
        });

        // The view must be focusable and focused, or the key listener below never gets the volume
        // keys.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Handles the hardware volume keys itself: the music stream is stepped by one, clamped to
        // the range 0 to max, and written with no flags, so no system volume panel appears.
        // Example: volume 7 of 15 plus volume-up gives 8, and the bar becomes max 15, progress 8.
        // Returning true keeps the key from also changing volume through the system; other keys
        // return false and pass on.
        view.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean consumed = false;

                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

                    AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                    switch (keyCode) {

                        case KeyEvent.KEYCODE_VOLUME_UP:
                            if (currentVolume < maxVolume) {
                                currentVolume++;
                            }
                            break;

                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            if (currentVolume > 0) {
                                currentVolume--;
                            }
                            break;
                    }

                    mVolumeControll.setProgress(mVolumeControll.getMax() - (mVolumeControll.getMax() - currentVolume));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    // The max is set before the final progress so the new value is not clamped
                    // against an older max.
                    mVolumeControll.setMax(maxVolume);
                    mVolumeControll.setProgress(currentVolume);
                    mVolumeControll.updateThumb();
                    consumed = true;
                }

                return consumed;
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated has loaded the arguments into the cache, which playSong reads.
        playSong();
    }

    private void initViews(View view) {
        /* Text views of Player Screen*/
        albumNameTitle = (TextView) view.findViewById(R.id.album_name_title);
        FontsManager.getInstance().setMontserratRegular(getActivity(), albumNameTitle);
        albumNameTitle.setSelected(true);

        songTitle = (TextView) view.findViewById(R.id.song_title);
        FontsManager.getInstance().setMontserratRegular(getActivity(), songTitle);
        songTitle.setSelected(true);

        timePlayed = (TextView) view.findViewById(R.id.initial_time);
        FontsManager.getInstance().setMontserratRegular(getActivity(), timePlayed);

        seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        // The transparent thumb, together with mOnTouchListener, makes this bar display-only.
        seekbar.setThumb(getResources().getDrawable(android.R.color.transparent));

        remainingTime = (TextView) view.findViewById(R.id.remaining_time);
        FontsManager.getInstance().setMontserratRegular(getActivity(), remainingTime);

        // Image views used for buttons
        cancelMusic = (ImageButton) view.findViewById(R.id.cancel_music);
        skipCurrentSong = (ImageButton) view.findViewById(R.id.skip_current_song);
        soundOn = (ImageButton) view.findViewById(R.id.sound_on);
        favoriteTrackBtn = (ImageButton) view.findViewById(R.id.favorite_track_btn);
        // Favourite stays disabled until UpdateEvent reports that a track is playing.
        favoriteTrackBtn.setEnabled(false);

        /** Layout initializing*/
        mShowArtistProfile = (LinearLayout) view.findViewById(R.id.show_artist_profile);
        mProgressView = (LinearLayout) view.findViewById(R.id.progressView);
        mVolumeControll = (VerticalSeekBar) view.findViewById(R.id.volume_control);
        // Bounds are set to the drawable's intrinsic size before it becomes the thumb of the
        // vertical bar.
        Drawable thumb = getResources().getDrawable(R.drawable.thumb);
        thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
        mVolumeControll.setThumb(thumb);

        /** Button to play music*/
        playButton = (Button) view.findViewById(R.id.play);
        playButton.setEnabled(true);
        // Starts in the PLAY state; UpdateEvent switches it to PAUSE once the service reports
        // playing.
        playButton.setTag(PLAY);

        /** Artist name on player screen*/
        mArtistName = (TextView) view.findViewById(R.id.artist_name);
        FontsManager.getInstance().setMontserratRegular(getActivity(), mArtistName);

        imageView = (ImageView) view.findViewById(R.id.song_image);
        imageView2 = (ImageView) view.findViewById(R.id.song_image1);
        imageView3 = (ImageView) view.findViewById(R.id.song_image2);
        // Reset so that the preview time limit in the UpdateEvent handler can fire once for this
        // view.
        isAlreadyShow = false;
    }

    /**
     * this method is used to initialize the views of player header section
     *
     * @param view reference of page view
     */
    protected void initHeader(View view) {

        /** set the top share button*/
        mShare = (TextView) view.findViewById(R.id.logout);
        // The shared header's logout text view is reused as the SHARE button; onClick routes its
        // id to the voluntary share prompt.
        mShare.setVisibility(View.VISIBLE);
        mShare.setText("SHARE");
        mShare.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
        FontsManager.getInstance().setMontserratRegular(getActivity(), mShare);
        view.findViewById(R.id.search_logo).setVisibility(View.GONE);
        View searchBtn = view.findViewById(R.id.search);
        searchBtn.setVisibility(View.GONE);

        /** set the top center title of the page*/
        headerTitle = (TextView) view.findViewById(R.id.header_title);
        headerTitle.setVisibility(View.VISIBLE);

        /** Get the reference of activity*/
        HomeActivity activity = (HomeActivity) getActivity();
        // set the menu handler click listener
        view.findViewById(R.id.menu_handler).setOnClickListener(activity.mMenuHandler);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Only the header share view is routed here; every other control uses
            // mOnClickListener.
            case R.id.logout:
                /** Hide volume controller*/
                if (mVolumeControll.getVisibility() == View.VISIBLE) {
                    hideVolumeControl();
                }
                /** Alert user for sharing*/
                showAlertShareSong(storedPlayable);
                break;
        }

    }

    /**
     * Set listener on the button objects*/
    private void setListerOnViews() {

        /** Cancel music on dislike*/
        cancelMusic.setOnClickListener(mOnClickListener);
        // Block starts disabled and, like favourite, is enabled only when UpdateEvent reports
        // playback.
        cancelMusic.setEnabled(false);

        /** Skip current song */
        skipCurrentSong.setOnClickListener(mOnClickListener);

        /** Volume controller*/
        soundOn.setOnClickListener(mOnClickListener);

        /** Favorite the current track */
        favoriteTrackBtn.setOnClickListener(mOnClickListener);

        /** Play music*/
        playButton.setOnClickListener(mOnClickListener);

        /** Share track on social networking*/
        mShare.setOnClickListener(this);

        /** Set seekbar touch event*/
        seekbar.setOnTouchListener(mOnTouchListener);

        /** Open artist profile*/
        mArtistName.setOnClickListener(mOnClickListener);
        // Title, artist name, the artist area and the progress area all open the artist profile.
        songTitle.setOnClickListener(mOnClickListener);
        mProgressView.setOnClickListener(mOnClickListener);
        mShowArtistProfile.setOnClickListener(mOnClickListener);
    }

    /**
     * Get bundle parameters
     * Playlist
     * Current song index
     * Title of the playlist*/
    private void getBundlesParameters() {
        // Reads the arguments written by newInstance; a missing current_song_index falls back to
        // 0.
        final ArrayList<Track> mPlayList = getArguments().getParcelableArrayList(getString(R.string.playlist));
        final int mCurrentTrackindex = getArguments().getInt(getString(R.string.current_song_index), 0);
        final String screenTitle = getArguments().getString(getString(R.string.screen_title));

        try {
            if (mPlayList != null) {
                // Stored in the static field that showNextTwoTrackImages reads.
                playListSize = mPlayList.size();

                // After a successful share, userSharedTrack sets isShared and calls back here, so
                // the track at the start index gets three more plays before the list goes into the
                // cache: a play count of 0 becomes 3. The flag is cleared so a later reload adds
                // nothing.
                if (isShared) {

                    mPlayList.get(mCurrentTrackindex).setPlayLeft(mPlayList.get(mCurrentTrackindex).getPlayLeft() + 3);
                    isShared = false;
                }
                // The cache now holds the playlist, start index and title; playSong, setTrackInfo
                // and the event handlers all read the current track from it.
                localSongsCache.setSongcastCache(mPlayList);
                localSongsCache.setCurrentIndex(mCurrentTrackindex);
                localSongsCache.setPlayListName(screenTitle);

                // Preview mode follows the track the screen opened on; with no playlist it is off.
                isPreview = mPlayList.get(mCurrentTrackindex).getIsPreviewPlaying();

            } else {
                isPreview = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String from = getArguments().getString(getString(R.string.from));

        // When true, canPlaySong returns false, so playSong does not start playback again and
        // onResume restores saved progress instead.
        isFromMiniPlayer = from != null && from.equals(getString(R.string.MiniPlayer));

    }

    private void blockSong() {

        // This local string, separate from the boolean field of the same name, comes from a
        // per-user preference that is flipped to YES before the dialog, so the blocked notice is
        // shown only the first time.
        String isAlreadyShow = Utils.getUserData(PlayerFragment.this, getString(R.string.dialouge_already_shown), getString(R.string.no));
        if (isAlreadyShow.equals(getString(R.string.no))) {
            Utils.saveUserData(PlayerFragment.this, getString(R.string.dialouge_already_shown), getString(R.string.YES));
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("This song has been added to your blocked list and will no longer play")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Sends a Blocked, Favourite or Unfavourite action for currentTrackId to the UpdateUserTrack
     * service and applies it locally only when the response code is 1; a request error is ignored.
     */
    private void updateUserTrack(final String action) {

        // The service name goes into the URL through URLUtils; user id, track id and action travel
        // in the JSON body.
        final ArrayList<String> params = new ArrayList<>();
        params.add("UpdateUserTrack");
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put(getString(R.string.user_id), Utils.getUserId(PlayerFragment.this));
            jsonObject.put(getString(R.string.track_id), currentTrackId);
            jsonObject.put(getString(R.string.action), action);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String serviceUrl = URLUtils.addParametersToURL(this, params);

        HttpNetworkHelper.getHttpClient(PlayerFragment.this).postJSON(serviceUrl, 3, jsonObject, new ServerResponseImp() {

            @Override
            public void requestStarted() {
            }

            @Override
            public void requestCompleted(JSONObject jsonObject) {

                try
                {
                    // The result sits at response.code. Any other value, or a missing key, leaves
                    // cache and buttons as they were, and favoriteTrackBtn, disabled by its click,
                    // then stays disabled until a playing UpdateEvent enables it.
                    int code = jsonObject.getJSONObject("response").getInt("code");

                    if (code == 1)
                    {
                        final Track track = localSongsCache.getCurrentSelectedTrack();

                        if (action.equals("Blocked")) {

                            // Blocking marks the track in the cache, sends the BLOCK action to the
                            // service, clears the timer labels and seek bar, and shows the
                            // one-time notice.
                            localSongsCache.blockTrack(currentTrackId);
                            Intent blockIntent = new Intent(getActivity(), PlaybackService.class);
                            blockIntent.setAction("com.brasanor.songcast.BLOCK");
                            getActivity().startService(blockIntent);
                            resetTimerValues();
                            resetSeekBar();
                            blockSong();

                        } else if (action.equals("Favourite")) {

                            // The click handler disabled the button when the request was sent; it
                            // is enabled again here on success, after the cache and the button
                            // state are updated.
                            localSongsCache.favCurrentTrack(track.getTrackId());
                            addedTofavorite();
                            favChangeButtonState(track);
                            favoriteTrackBtn.setEnabled(true);

                        } else if (action.equals("Unfavourite")) {

                            // Unfavouriting also clears the flag on the track object so
                            // favChangeButtonState draws the plain button.
                            localSongsCache.unfavTrack(track.getTrackId());
                            track.setIsFavourite(0);
                            favChangeButtonState(track);
                            favoriteTrackBtn.setEnabled(true);
                        }
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            @Override
            public void requestFinishedWithError(String error) {

            }
        });
    }

    /**
     * Set information regarding current selected track
     * on the UI Components.
     *
     * @param trackInfo Track Object
     */
    private void setTrackInfo(final Track trackInfo) {

        // Header text: a radio track shows the playlist name plus " Radio", otherwise the playlist
        // name, or the track title when there is none. Example: playlist "Chill" gives "Chill
        // Radio" for a radio track and "Chill" for any other.
        final String screenTitle = localSongsCache.getPlayListName();
        if (trackInfo.isRadio()) {
            headerTitle.setText(screenTitle + " Radio");
        } else if (screenTitle != null) {
            headerTitle.setText(screenTitle);
        } else {
            headerTitle.setText(trackInfo.getTrackTitle());
        }
        // The artist part is wrapped in u tags so it is drawn underlined; clicking the title opens
        // the artist profile.
        songTitle.setText(Html.fromHtml("<u>" + trackInfo.getArtistName() + "</u> - " + trackInfo.getTrackTitle()));
        mArtistName.setText(trackInfo.getArtistName());

        loadImage(trackInfo.getAlbumImageUrl(), imageView);

        // show the reflection image of next two songs
        showNextTwoTrackImages();

        // update button background color, when it play and completed
        favChangeButtonState(trackInfo);
        // update button background color, when it play and completed
        blockButtonState(trackInfo);

    }

    /**
     * This method is used to execute the download image task
     *
     * @param imageURL  receives image url to download
     * @param imageView receives reference of image view
     */
    private void loadImage(String imageURL, final ImageView imageView) {

        // load image in background
        ImageLoader.getBitmap(this, imageURL, new ImageLoader.BitmapResponse() {
            @Override
            public void bitmapReceived(Bitmap bitmap) {

                // A null bitmap leaves the previous image in place; a received one is drawn with
                // the reflection Utils builds.
                if (bitmap != null) {
                    try {
                        imageView.setImageBitmap(Utils.bitmapWithReflection(bitmap));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Clears both the played and the secondary (buffered) progress.
     */
    private void resetSeekBar() {
        seekbar.setProgress(0);
        seekbar.setSecondaryProgress(0);
    }

    private void resetTimerValues() {
        remainingTime.setText("00:00");
        timePlayed.setText("00:00");
    }

    /**
     * Starts the current cached track unless the service is already on it, or shows the
     * out-of-plays prompt when a full track has no plays left. When every song in the cache is
     * blocked it reports that and leaves the screen.
     */
    private void playSong() {

        // reset to false that service is'nt playing the current song.
        PlaybackService.playingCurrentSong = false;
        // isOutOfPlays is raised again only if showAlertForShareSong runs below; while it is true
        // the play button calls playSong instead of sending pause or resume.
        isOutOfPlays = false;

        if (!localSongsCache.isAllSongsBlock())
        {
            Utils.saveUserData(this, getString(R.string.isMiniPlayerAded), getString(R.string.YES));

            storedPlayable = localSongsCache.getCurrentSelectedTrack();
            // Check to prevent playing the current song again.
            final boolean canPlay = canPlaySong(storedPlayable);

            // check if out of plays, show alert to share its
            if (!isPreview && storedPlayable.getPlayLeft() == 0)
            {
                // Out of plays: the prompt stops the service and offers a share, and nothing is
                // sent to play.
                storedPlayable = localSongsCache.getCurrentSelectedTrack();
                showAlertForShareSong(storedPlayable);

            } else if (canPlay && storedPlayable != null && !isPreview) {
                // Set the track information
                setTrackInfo(storedPlayable);

                // Preview tracks never reach this branch, nor does a track the service is already
                // on, so PLAY_SINGLE is sent only for a new full track.
                Intent playIntent = new Intent(getActivity(), PlaybackService.class);
                playIntent.setAction("com.brasanor.songcast.PLAY_SINGLE");
                getActivity().startService(playIntent);
            }

        } else {
            // Reports the all-blocked state and closes the player through onBackPressed, which
            // opens the mini player first.
            Utils.allSongBlocked(this);
            onBackPressed();
        }

    }

    /**
     * Hide the player screen
     */
    public void onBackPressed() {
        /* If mini player is alive. Then show mini player*/
        final HomeActivity activity = (HomeActivity) getActivity();
        // The mini player is opened before the activity pops this screen.
        activity.openMiniPlayer();
        getActivity().onBackPressed();
    }

    /**
     * Open the artist profile
     */
    private void openArtistDetail() {
        // Replaces the container with the artist profile and adds the change to the back stack, so
        // back returns to this player.
        Track track = localSongsCache.getCurrentSelectedTrack();

        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.artist_profile_name), track.getArtistProfileName());
        bundle.putString(getString(R.string.artist_profile_pic), track.getArtistImageUrl());

        ArtistProfileFragment artistProfileFragment = ArtistProfileFragment.newInstance(bundle);
        getFragmentManager().beginTransaction().replace(R.id.container, artistProfileFragment, "fragment").addToBackStack(null).commit();
    }

    /**
     * Show alert to ask the user for share a song on social networking sites.
     */
    private void showAlertForShareSong(final Track track) {

        // Shows the track's details behind the prompt, then stops playback with STOP_PLAYBACK;
        // isOutOfPlays makes the play button re-run playSong, so after a share a tap checks the
        // plays again.
        setTrackInfo(track);

        try {
            Intent stopService = new Intent(getActivity(), PlaybackService.class);
            stopService.setAction("com.brasanor.songcast.STOP_PLAYBACK");
            getActivity().startService(stopService);
            PlaybackService.fileURL = "fileURL";
            isOutOfPlays = true;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("You are out of plays for this track, share now to get 3 more!")
                    .setCancelable(false)
                    .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Marks that plays ran out, which is what lets userSharedTrack reload
                            // the playlist and restart playback once the share succeeds.
                            playsLeftAvailable = false;
                            share(track);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Cancelling leaves the player screen, since this track can't be
                            // played.
                            getActivity().onBackPressed();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show alert to ask the user for share a song on social networking sites.
     */
    private void showAlertShareSong(final Track track) {

        // Voluntary share from the header button: unlike showAlertForShareSong it does not stop
        // playback or clear playsLeftAvailable, and cancelling keeps the screen open.
        setTrackInfo(track);

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Share now to get 3 more plays.")
                    .setCancelable(false)
                    .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            share(track);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share the current song on social networking sites.
     */
    private void share(final Track track) {

        // List positions map to networks: 0 shares through Facebook with the response callback
        // below, 1 composes a tweet; any other position just closes the dialog.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle("Share");
        dialog.setContentView(R.layout.layout_share_dialog);

        ListView shareOptions = (ListView) dialog.findViewById(R.id.share_options);

        shareOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:
                        // Uses the track passed to share, not storedPlayable; the result arrives
                        // in the response field.
                        Facebook.getInstance(PlayerFragment.this).shareSong(track, response);
                        break;
                    case 1:
                        // twitter share
                        shareWithTwitter();
                        break;

                }

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    // response of share song on social networks
    private ShareResponse response = new ShareResponse() {
        // A completed Facebook share is reported to the server the same way as a completed tweet.
        @Override
        public void successfullyShare() {

            /**
             * If user has successfully shared the track on facebook
             * Then increment the play count of user.
             */
            userSharedTrack();

        }

        @Override
        public void userIsNotLogedIn() {

            // When the user is not logged in, login runs first and the share is retried with
            // storedPlayable, not with the track first passed to share.
            fb.login(new FacebookResponseImp() {
                @Override
                public void successfullyLogin() {

                    fb.shareSong(storedPlayable, response);
                }
            });
        }

        @Override
        public void failed(String reason) {
            // The failure reason is shown to the user; no plays are added.
            Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
        }


    };

    /**
     * Response of Share with Facebook and Twitter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished tweet counts as a share only with RESULT_OK and the composer request code;
        // every result is then also handed to the Facebook and Twitter auth clients.
        if (resultCode == Activity.RESULT_OK && requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            userSharedTrack();
        }

        // results for the facebook authorization
        fb.onActivityResult(requestCode, resultCode, data);
        // results for the twitter authorization
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Increment the play count of user
     */
    private void userSharedTrack() {

        // Builds the UserTrackShared URL with the user id and the cached current track id as
        // further parameters.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("UserTrackShared");
        arrayList.add("" + Utils.getUserId(this));

        final Track track = localSongsCache.getCurrentSelectedTrack();
        arrayList.add("" + track.getTrackId());

        final String url = URLUtils.addParametersToURL(this, arrayList);

        // Status "No more share." (compared ignoring case) means the server gave no more plays;
        // any other status is taken as success. Success reloads only if the share came from the
        // out-of-plays prompt, which cleared playsLeftAvailable: getBundlesParameters then adds
        // three plays because isShared is true, and playSong restarts the track unless the service
        // says it is already playing it.
        HttpNetworkHelper.getHttpClient(this).getJSON(url, new ServerResponseImp() {
            @Override
            public void requestCompleted(JSONObject jsonObject) {
                Utils.logText(jsonObject.toString());
                try {

                    // check if server response have no more share
                    if (!jsonObject.getJSONObject("response").getString("status").equalsIgnoreCase("No more share.")) {
                        // check if play count is availabe or not
                        if (!playsLeftAvailable) {

                            // set true the share is okay.
                            isShared = true;
                            // reset to false, because share is successfully.
                            isOutOfPlays = false;
                            // get bundle parameters, now player have entire playlist again
                            getBundlesParameters();

                            // check if currently song is not playing.
                            if (!PlaybackService.playingCurrentSong)
                                playSong();

                        }
                    } else {
                        // The user is told the share earned no plays; the playlist is not
                        // reloaded.
                        Utils.showToast(getActivity(), "No more share.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Method used to hide the volume control bar
     */
    private void hideVolumeControl() {

        // Slides the bar down by one screen height over 500 ms; fillAfter holds it off-screen
        // until the end callback hides and disables it, so it can't be dragged while hidden.
        TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, Utils.getScreenHeight(this));
        transAnim.setFillAfter(true);
        transAnim.setDuration(500);

        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mVolumeControll.setVisibility(View.GONE);
                mVolumeControll.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mVolumeControll.startAnimation(transAnim);

    }

    /**
     * Method used to show the volume control bar
     */
    private void showVolumeControl() {


        // Loads the current music volume and its max into the bar before showing it, so it matches
        // changes made elsewhere.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mVolumeControll.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeControll.setProgress(streamVolume);

        mVolumeControll.setVisibility(View.VISIBLE);
        mVolumeControll.setEnabled(true);
        int height = Utils.getScreenHeight(this);
        // Starts half the bar's height below one screen height and slides up to its layout
        // position in 500 ms. Example: screen height 1920 and bar height 400 start it 2120 px
        // down.
        TranslateAnimation transAnim = new TranslateAnimation(0, 0, height + mVolumeControll.getHeight() / 2, 0);
        transAnim.setFillAfter(true);
        transAnim.setDuration(500);

        mVolumeControll.startAnimation(transAnim);

    }

    /**
     * Loads the covers of the next two tracks into imageView2 and imageView3, wrapping past the
     * end of the list. Example with playListSize 5: index 3 shows tracks 4 and 0, index 4 shows 0
     * and 1. With size 2 and index 1 the first cover is track 0 and the second is hidden; with
     * size 1 both are hidden.
     */
    private void showNextTwoTrackImages() {

        try {
            if (localSongsCache != null) {
                int currentIndex = localSongsCache.getCurrentIndex();

                currentIndex++;

                if (playListSize > 1 && currentIndex < playListSize) {
                    imageView2.setVisibility(View.VISIBLE);
                    loadImage(localSongsCache.getTrackAgainstIndex(currentIndex).getAlbumImageUrl(), imageView2);
                } else if (playListSize > 1) {
                    // Wrapping to the start; the wrapped branches don't change visibility, so the
                    // view keeps whatever it had.
                    if (currentIndex == playListSize) {
                        currentIndex = 0;
                    }
                    loadImage(localSongsCache.getTrackAgainstIndex(currentIndex).getAlbumImageUrl(), imageView2);
                } else {
                    imageView2.setVisibility(View.GONE);
                }
                currentIndex++;
                if (playListSize > 2 && currentIndex < playListSize) {
                    imageView3.setVisibility(View.VISIBLE);
                    loadImage(localSongsCache.getTrackAgainstIndex(currentIndex).getAlbumImageUrl(), imageView3);
                } else if (playListSize > 2) {
                    // By now the second index is either one past the end, wrapping to 0, or two
                    // past it, wrapping to 1, because the first step already went beyond the list.
                    if (currentIndex == playListSize) {
                        currentIndex = 0;
                    } else {
                        currentIndex = 1;
                    }
                    loadImage(localSongsCache.getTrackAgainstIndex(currentIndex).getAlbumImageUrl(), imageView3);
                } else {
                    imageView3.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // change the background of button as well as its tag
    private void favChangeButtonState(Track trackInfo) {
        // change background according to the favourite state of the track

        if (trackInfo.getIsFavourite() == 1) {
            favoriteTrackBtn.setBackgroundResource(R.drawable.favorite_track_select_btn);
            // Tag UNFAVORITE means favourite and FAVORITE means not favourite. The click handler
            // reads this under TAG_KEY.
            favoriteTrackBtn.setTag(Constants.TAG_KEY, Constants.UNFAVORITE);
        } else {
            favoriteTrackBtn.setBackgroundResource(R.drawable.favorite_track_btn);
            favoriteTrackBtn.setTag(Constants.TAG_KEY, Constants.FAVORITE);
        }
    }

    // change the background of button as well as its tag
    private void blockButtonState(Track trackInfo) {
        // change background according to the blocked state of the track

        if (trackInfo.getIsBlocked() == 1) {
            cancelMusic.setBackgroundResource(R.drawable.cancel_music_select_btn);
            // Same scheme as the favourite button: UNBLOCK means blocked, BLOCKED means not blocked.
            cancelMusic.setTag(Constants.TAG_KEY, Constants.UNBLOCK);
        } else {
            cancelMusic.setBackgroundResource(R.drawable.cancel_music_btn);
            cancelMusic.setTag(Constants.TAG_KEY, Constants.BLOCKED);
        }
    }

    // / / / / / / / / / / / / / / / / EVENT HANDLERS / / / / / / / / / / /
    // / / / / / / / / / / / / / / / / / / / /

    /**
     * Click Event handler
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Handles every player control except the header share; most cases slide the volume
            // bar away first if it is showing.
            switch (v.getId()) {
                case R.id.back_button:

                    //check if volume control is on screen, hide it
                    if (mVolumeControll.getVisibility() == View.VISIBLE) {
                        hideVolumeControl();
                    }
                    onBackPressed();
                    break;

                case R.id.song_title:
                case R.id.artist_name:
                case R.id.show_artist_profile:
                case R.id.progressView:

                    //check if volume control is on screen, hide it
                    if (mVolumeControll.getVisibility() == View.VISIBLE) {
                        hideVolumeControl();
                    }
                    openArtistDetail();
                    break;

                case R.id.skip_current_song:

                    //check if volume control is on screen, hide it
                    if (mVolumeControll.getVisibility() == View.VISIBLE) {
                        hideVolumeControl();
                    }
                    // Clearing isFromMiniPlayer lets canPlaySong succeed for later tracks. The
                    // saved pause position and duration are removed so onResume won't restore the
                    // old track's progress, then the service is asked to SKIP.
                    isFromMiniPlayer = false;
                    resetSeekBar();
                    resetTimerValues();
                    Utils.removeUserData(PlayerFragment.this, getString(R.string.pause_value));
                    Utils.removeUserData(PlayerFragment.this, getString(R.string.total_duration));

                    Intent intent = new Intent(getActivity(), PlaybackService.class);
                    intent.setAction("com.brasanor.songcast.SKIP");
                    getActivity().startService(intent);

                    break;

                case R.id.sound_on:

                    if (mVolumeControll.getVisibility() == View.VISIBLE) {
                        hideVolumeControl();
                    } else {
                        //show volume control
                        showVolumeControl();
                    }
                    break;

                // While isOutOfPlays is set, play re-runs playSong, which shows the share prompt
                // again if the track still has no plays.
                case R.id.play:
                    // check if out of plays, then restart playing
                    if (isOutOfPlays) {
                        playSong();
                    } else {
                        //check if volume control is on screen, hide it
                        if (mVolumeControll.getVisibility() == View.VISIBLE) {
                            hideVolumeControl();
                        }

                        Intent playbackIntent = new Intent(getActivity(),PlaybackService.class);
                        // A PAUSE tag means the track is playing. Resuming disables the button
                        // until a playing UpdateEvent enables it, which keeps repeated taps from
                        // sending more resume requests.
                        int buttonTagId = (Integer) v.getTag();

                        if (buttonTagId == PAUSE) {
                            playbackIntent.setAction("com.brasanor.songcast.PAUSE");
                            v.setTag(PLAY);
                        } else {
                            playbackIntent.setAction("com.brasanor.songcast.RESUME_PLAYING");
                            v.setEnabled(false);
                            v.setTag(PAUSE);
                        }
                        getActivity().startService(playbackIntent);
                    }

                    break;

                case R.id.cancel_music:

                    //check if volume control is on screen, hide it
                    if (mVolumeControll.getVisibility() == View.VISIBLE) {
                        hideVolumeControl();
                    }
                    // Blocking clears saved progress as skip does and raises isBlockedClicking so
                    // update events stop showing the pause state; the block itself waits for the
                    // server in updateUserTrack.
                    isFromMiniPlayer = false;
                    isBlockedClicking = true;
                    Utils.removeUserData(PlayerFragment.this, getString(R.string.pause_value));
                    Utils.removeUserData(PlayerFragment.this, getString(R.string.total_duration));

                    updateUserTrack("Blocked");

                    break;

                case R.id.favorite_track_btn:

                    int favoriteTag;
                    //check if volume control is on screen, hide it
                    if (mVolumeControll.getVisibility() == View.VISIBLE) {
                        hideVolumeControl();
                    }
                    // TAG_KEY holds FAVORITE when the track is not a favourite, so a click
                    // favourites it, and UNFAVORITE when it is one, so a click unfavourites it. The
                    // tag is set in favChangeButtonState.
                    favoriteTag = (int) v.getTag(Constants.TAG_KEY);

                    // Favorite the currently selected track
                    if (favoriteTag == Constants.FAVORITE) {

                        updateUserTrack("Favourite");
                    } else {

                        updateUserTrack("Unfavourite");
                    }

                    // Stays disabled until the success branch of updateUserTrack enables it.
                    v.setEnabled(false);
                    break;
            }
        }
    };

    /**
     * Consumes touches so the seekbar can't be dragged
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    private void addedTofavorite() {

        // Shown once per user: the preference is flipped to YES before the dialog, so later
        // favourites stay silent.
        final String isAlreadyShow = Utils.getUserData(PlayerFragment.this, getString(R.string.fav_dialog_isAlreadyShow), getString(R.string.no));
        if (isAlreadyShow.equals(getString(R.string.no))) {
            Utils.saveUserData(PlayerFragment.this, getString(R.string.fav_dialog_isAlreadyShow), getString(R.string.YES));

            new AlertDialog.Builder(getActivity()).setTitle("Favourite")
                    .setMessage("This song has been added to your Favourite list.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    private void updateRemainingTime(int duration, int position) {

        // Remaining time in milliseconds, shown with a leading minus. Example: duration 200000 and
        // position 50000 give 150000, which Utils formats after the "-".
        int remainingTimeInt = duration - position;
        remainingTime.setText("-" + Utils.convertMilliSecToTimeString(remainingTimeInt));

    }

    @Override
    public void onResume() {
        super.onResume();

        HomeActivity activity = (HomeActivity) getActivity();
        // The full player hides the mini player while it is visible; onPause opens it again.
        activity.hideMiniPlayer();

        Track track = localSongsCache.getCurrentSelectedTrack();

        // When canPlaySong is false (the service is already on this track or genre, or the screen
        // came from the mini player), saved progress is restored instead of starting over. Both
        // values are millisecond strings with default "0". Example: duration "200000" and pause
        // "50000" set the bar max to 200000, progress to 50000 and remaining time to minus 150000
        // ms.
        if (track != null && !canPlaySong(track)) {

            // Get the saved values
            String pauseValue = Utils.getUserData(this, getString(R.string.pause_value), "0");
            String durationText = Utils.getUserData(this, getString(R.string.total_duration), "0");

            int durationValue = Integer.parseInt(durationText);
            if (durationValue > 0) {
                seekbar.setMax(durationValue);
            }

            int currentPosition = Integer.parseInt(pauseValue);
            if (currentPosition > 0) {
                seekbar.setProgress(currentPosition);
                timePlayed.setText(Utils.convertMilliSecToTimeString(currentPosition));
                updateRemainingTime(durationValue, currentPosition);
            }

            setTrackInfo(track);

        } else {
            resetSeekBar();
            resetTimerValues();
        }

        // Events arrive only between onResume and onPause, so UI updates stop while the screen is
        // paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        HomeActivity activity = (HomeActivity) getActivity();
        activity.openMiniPlayer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Greys out play, block, favourite and skip while a new track loads; a playing UpdateEvent
     * outside a block restores them to full alpha and enables them.
     */
    private void changeButtonsStatus() {

        // Disable the button between playing track
        playButton.setEnabled(false);
        cancelMusic.setEnabled(false);
        favoriteTrackBtn.setEnabled(false);
        playButton.setAlpha(0.7f);
        cancelMusic.setAlpha(0.7f);
        favoriteTrackBtn.setAlpha(0.7f);
        skipCurrentSong.setAlpha(0.7f);
        skipCurrentSong.setEnabled(false);
    }

    private boolean canPlaySong(final Track currentPlayable) {

        // genre_name is re-read from the arguments on every call and kept in genreName.
        genreName = getArguments().getString(getString(R.string.genre_name));

        // True only when the screen didn't open from the mini player, the service's genre differs
        // from this screen's genre_name, and the service's current song id differs from the
        // track's id; any one match counts as the service already being on it.
        return !isFromMiniPlayer && !(PlaybackService.genreName.equals(genreName)) && (PlaybackService.currentSongId != currentPlayable.getTrackId());

    }

    public void setScreenName(String screenName) {
        // Sends one screen-view hit under the given name to the application's default analytics
        // tracker.
        SongcastApplication application = (SongcastApplication) getActivity().getApplication();
        application.getDefaultTracker().setScreenName(screenName);
        application.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void onEventMainThread(final UpdateEvent updateEvent) {

        // Progress tick from the service: re-reads the current track, sets the play button from
        // isPlaying, and moves the bar only when the event is for the shown track and that track
        // may play.
        storedPlayable = localSongsCache.getCurrentSelectedTrack();

        // While a block is in progress the button stays in the play state and the controls aren't
        // re-enabled.
        if (updateEvent.isPlaying && !isBlockedClicking) {

            playButton.setBackgroundResource(R.drawable.pause_btn);
            playButton.setTag(PAUSE);
            playButton.setEnabled(true);
            playButton.setAlpha(1.0f);
            cancelMusic.setEnabled(true);
            cancelMusic.setAlpha(1.0f);
            favoriteTrackBtn.setEnabled(true);
            favoriteTrackBtn.setAlpha(1.0f);
            skipCurrentSong.setAlpha(1.0f);
            skipCurrentSong.setEnabled(true);

        } else {

            playButton.setBackgroundResource(R.drawable.play_btn);
            playButton.setTag(PLAY);
        }

        // Skipping is not offered during a preview.
        if (updateEvent.isPreview) {
            skipCurrentSong.setAlpha(0.7f);
            skipCurrentSong.setEnabled(false);
        }

        // A zero duration or an unprepared player leaves the bar and labels untouched.
        if (updateEvent.duration != 0 && updateEvent.isPrepared && (PlaybackService.currentSongId == storedPlayable.getTrackId()) && (updateEvent.isPreview || storedPlayable.canPlayThisSong())) {

            int position = updateEvent.extraPosition;

            // When the position equals the duration the bar isn't moved; the labels still update.
            if (position != updateEvent.duration) {
                seekbar.setMax(updateEvent.duration);
                seekbar.setProgress(position);
            } else {
                Log.i("Song: ", "Play Completed.");
            }
            timePlayed.setText(Utils.convertMilliSecToTimeString(position));
            updateRemainingTime(updateEvent.duration, position);

            // Preview limit: the track's preview value in seconds plus 30, in milliseconds.
            // Example: preview 45 gives 75 s, so 75000 ms.
            long miliSec = TimeUnit.SECONDS.toMillis(storedPlayable.getPreview() + 30);

            // Past the limit the service is paused, the player is popped, and the service's song
            // id is zeroed so the next open won't match it in canPlaySong; isAlreadyShow keeps
            // this to once per view.
            if (updateEvent.isPreview && position > miliSec && !isAlreadyShow) {

                Intent pauseIntent = new Intent(getActivity(), PlaybackService.class);
                pauseIntent.setAction("com.brasanor.songcast.PAUSE");
                getActivity().startService(pauseIntent);

                isAlreadyShow = true;
                getFragmentManager().popBackStack();
                PlaybackService.currentSongId = 0;

            }

        }

    }

    /**
     * When Active playable changes.
     *
     * @param event PlaybackChangedEvent
     */
    public void onEventMainThread(PlaybackChangedEvent event) {

        storedPlayable = localSongsCache.getCurrentSelectedTrack();

        if (storedPlayable != null) {

            // currentTrackId is updated here, and it is the id updateUserTrack sends later.
            currentTrackId = storedPlayable.getTrackId();
            if (canPlaySong(storedPlayable)) {
                resetSeekBar();
                resetTimerValues();
            }

            // Controls are greyed until the new track reports playing, except when the screen
            // opened from the mini player.
            if (!isFromMiniPlayer) {
                changeButtonsStatus();
            }

            // Update the UI only if PlayerFragment has reference of Current Played Song
            if (PlaybackService.currentSongId == currentTrackId) {
                // Only the service's own current track clears the block flag and is drawn; a
                // change for another track leaves the displayed info as it is.
                isBlockedClicking = false;

                // Set the track information
                setTrackInfo(storedPlayable);
            }

            // A full track with no plays left shows the play icon and, the first time for this
            // user, the out-of-plays prompt; the preference stores the platform's ok string once
            // the prompt has been shown.
            if (!event.isPreview && !storedPlayable.canPlayThisSong()) {

                playButton.setBackgroundResource(R.drawable.play_btn);
                playButton.setTag(PLAY);

                // Share alert will displayed by the first time
                final String shown = Utils.getUserData(this, getString(R.string.share_pop_shows), getString(android.R.string.no));

                if (!shown.equals(getString(android.R.string.ok))) {
                    showAlertForShareSong(storedPlayable);
                    Utils.saveUserData(this, getString(R.string.share_pop_shows), getString(android.R.string.ok));
                }
            }

            if (!storedPlayable.canPlayThisSong()) {

                // For a track that can't play, skip stays usable outside preview so the user can
                // move on; in preview it is greyed and disabled.
                skipCurrentSong.setAlpha(1.0f);
                if (!event.isPreview) {
                    skipCurrentSong.setVisibility(View.VISIBLE);
                    skipCurrentSong.setEnabled(true);
                } else {
                    skipCurrentSong.setAlpha(0.7f);
                    skipCurrentSong.setEnabled(false);
                }
            }
        }
    }

    public void onEventMainThread(PlayBackCompleteEvent event) {
        // Clears the bar and the timer labels when a track finishes.
        resetSeekBar();
        resetTimerValues();
    }

    public void onEventMainThread(BLockSongsEvent event) {
        // Posted when every song is blocked; the player reports it and closes.
        Utils.allSongBlocked(this);
        // Leave the player screen
        getActivity().onBackPressed();
    }

    public void onEventMainThread(final Boolean isSkiped) {

        // A Boolean true event greys out the controls and clears the bar, as for a track change;
        // false does nothing.
        if (isSkiped) {
            changeButtonsStatus();
            resetSeekBar();
        }
    }

    /**
     * Share the current song on twitter with its album image.
     */
    private void shareWithTwitter() {

        // The tweet text uses the shown track's title and artist, and the link carries its album
        // id.
        final String message = "I'm listening to " + storedPlayable.getTrackTitle() + " by " + storedPlayable.getArtistName() + " on TuneShare.";
        final String songUrl = "http://www.tuneshare.example/promotealbum?AlbumId=" + storedPlayable.getAlbumId();
        String imageUrl = storedPlayable.getAlbumImageUrl();

        ImageLoader.getBitmap(getActivity(), imageUrl, new ImageLoader.BitmapResponse() {
            @Override
            public void bitmapReceived(Bitmap bitmap) {

                // The cover is written to a file so the composer can attach it by Uri; when saving
                // fails the Uri is null.
                Uri bmpUri = getLocalBitmapUri(bitmap);
                Intent tweetIntent = null;
                try {
                    tweetIntent = new TweetComposer.Builder(getActivity())
                            .text(message)
                            .image(bmpUri)
                            .url(new URL(songUrl))
                            .createIntent();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Started on the activity with TWEET_COMPOSER_REQUEST_CODE; a RESULT_OK return is
                // what onActivityResult counts as a share.
                getActivity().startActivityForResult(tweetIntent, TWEET_COMPOSER_REQUEST_CODE);
            }

            // If the cover can't be loaded, no tweet is composed.
            @Override
            public void failed(Exception e) {

            }
        });
    }

    /**
     * Save the bitmap to the public downloads directory and return its uri.
     *
     * @param bitmap image to save
     * @return uri of the saved file, or null if saving failed
     */
    public Uri getLocalBitmapUri(Bitmap bitmap) {

        Uri bmpUri = null;
        try {
            // The file name never changes, so each share overwrites the previous image.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_on_twitter.png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The host must be HomeActivity; it is told this fragment is current, and initHeader,
        // onResume and onPause cast it as well.
        final HomeActivity activity = (HomeActivity) context;
        activity.setCurrentFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clear the memory if possible
        imageView.setImageDrawable(null);
        imageView2.setImageDrawable(null);
        imageView3.setImageDrawable(null);
        imageView = imageView2 = imageView3 = null;

        songTitle = timePlayed = albumNameTitle = remainingTime = null;
        cancelMusic = skipCurrentSong = soundOn = favoriteTrackBtn = null;
        mVolumeControll = null;
        playButton = null;
        mArtistName = null;
        mProgressView = null;
        mShowArtistProfile = null;
        imageView = null;
        mShare = null;
        seekbar = null;
        storedPlayable = null;
        genreName = null;

        parentView = null;

    }
}
