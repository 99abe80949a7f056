/*
 * A single shared mini player bar that shows the selected track from SongcastCache and sends taps
 * to PlaybackService as action intents. setMiniplayerViews must run before the other methods,
 * because the view fields and the context are null until it binds a layout. addBroadcast registers
 * with the default EventBus so the onEventMainThread handlers refresh the title, artwork and
 * play/pause state, and unRegisterBroadcast detaches it. Each clickable view carries an Integer
 * tag that one shared listener switches on, so a view's behaviour is changed by changing its tag.
 * Whether the bar is slid away is saved in user data and restored on each bind.
 */
package com.brasanor.songcast.helperobject;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.StreamMediaPlayer.events.BLockSongsEvent;
import com.brasanor.songcast.StreamMediaPlayer.events.PlaybackChangedEvent;
import com.brasanor.songcast.StreamMediaPlayer.events.UpdateEvent;
import com.brasanor.songcast.network.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public class MiniPlayer {
	/**
	 * Tag values switched on by the shared click listener: RESUME and PAUSE for the play button,
	 * MINIPLAYER for the bar itself.
	 */
	private static final int RESUME = 1;
	private static final int PAUSE = 2;
	private static final int MINIPLAYER = 3;
	private static MiniPlayer miniPlayer = new MiniPlayer();
	private ImageButton playPauseButton;
	private View parentView;
	/**
	 * Reset to false on every bind and read by the preview-limit check in the UpdateEvent handler.
	 */
	public static boolean isAlreadyShow;

	private ImageView songImage;
	private TextView songTitle;
	private Context context;
	private SongcastCache cache;
	private Button moveUp;
	/**
	 * Tags for the moveUp button, holding the action its next tap performs: MOVE_DOWN while the
	 * bar is showing, MOVE_UP while it is hidden. They must stay distinct from 1, 2 and 3.
	 */
	private final int MOVE_UP = 111;
	private final int MOVE_DOWN = 2222;
	private View mainView;

	public static MiniPlayer getMiniPlayer() {
		return miniPlayer;
	}

	private MiniPlayer() {

	}

	public void setMiniplayerViews(Context context, View playerView) {
		parentView = playerView;
		this.context = context;
		getViews(playerView);
		isAlreadyShow = false;
		setOnClickListener();
	}

	private void getViews(View view) {

		playPauseButton = (ImageButton) view.findViewById(R.id.player_control);
		songImage = (ImageView) view.findViewById(R.id.song_img);
		songTitle = (TextView) view.findViewById(R.id.song_title);
		mainView = view.findViewById(R.id.miniPlayerContainer);
		songTitle.setSelected(true);
		cache = SongcastCache.getSongCastCache();
		moveUp = (Button) view.findViewById(R.id.moveUp);
		// Defaults to the no string when nothing is saved, so the bar starts shown unless the user
		// slid it away.
		String isMiniPlayerShows = Utils.getUserData(context, context.getString(R.string.user_hides_mini_player), context.getString(R.string.no));
		Track currentTrack = cache.getCurrentSelectedTrack();
		// With no selected track the whole player view is hidden, but the slide state below is
		// still restored.
		if (currentTrack != null) {
			view.setVisibility(View.VISIBLE);
			downloadBitmap(currentTrack.getAlbumImageUrl());
			songTitle.setText(Html.fromHtml(currentTrack.getArtistName() + "- " + currentTrack.getTrackTitle()));
		} else {
			view.setVisibility(View.GONE);
		}
		// If the saved value matches neither string, moveUp gets no tag and the click listener
		// ignores taps on it.
		if (isMiniPlayerShows.equals(context.getString(R.string.no))) {
			mainView.animate().translationY(0);
			mainView.setVisibility(View.VISIBLE);
			moveUp.setTag(MOVE_DOWN);
		}
		if (isMiniPlayerShows.equals(context.getString(R.string.YES))) {
			mainView.setVisibility(View.GONE);
			moveUp.setTag(MOVE_UP);
		}

	}

	public void addBroadcast() {

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);

		}
	}

	private void setOnClickListener() {
		mainView.setOnClickListener(mOnClickListener);
		// The play button gets no tag here; the UpdateEvent handler sets it.
		mainView.setTag(MINIPLAYER);

		playPauseButton.setOnClickListener(mOnClickListener);
		moveUp.setOnClickListener(mOnClickListener);
		moveUp.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				// Every tagged view must carry an Integer, or this cast throws.
				int tag = (Integer) v.getTag();
				switch (tag) {

				case RESUME:
					Intent resumeService = new Intent(context, PlaybackService.class);
					resumeService.setAction("com.brasanor.songcast.RESUME_PLAYING");
					context.startService(resumeService);

					break;
				case PAUSE:
					Intent intent = new Intent(context, PlaybackService.class);
					intent.setAction("com.brasanor.songcast.PAUSE");
					context.startService(intent);

					break;

				case MINIPLAYER:
					// The bar stops receiving events while the full player is open; addBroadcast
					// must be called again to resume updates.
					unRegisterBroadcast();
					openMainPlayer();
					break;
				case MOVE_UP:
					moveUp();
					break;
				case MOVE_DOWN:
					moveDown();
					break;

				default:
					break;
				}

			}

		}
	};

	public void moveUp() {
		// Slides the bar back to its resting offset of 0 and shows it as the animation starts; the
		// tag flip and the saved preference happen only when it ends.
		mainView.animate().translationY(0).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				mainView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				moveUp.setTag(MOVE_DOWN);
				Utils.saveUserData(context, context.getString(R.string.user_hides_mini_player), context.getString(R.string.no));

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

	}

	public void moveDown() {
		// Slides the bar down by its own height, for example 120 px for a 120 px bar, and hides it
		// once the animation ends.
		mainView.animate().translationY(mainView.getHeight()).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				mainView.setVisibility(View.GONE);
				moveUp.setTag(MOVE_UP);
				Utils.saveUserData(context, context.getString(R.string.user_hides_mini_player), context.getString(R.string.YES));

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	private void openMainPlayer() {
		// isAllSongsBlock is also true for an empty playlist, so with no tracks this shows the
		// blocked notice instead of opening the player.
		if (!cache.isAllSongsBlock()) {
			Track storedPlayable = cache.getCurrentSelectedTrack();
			Bundle bundle = new Bundle();
			if (storedPlayable.isRadio()) {
				bundle.putString(context.getString(R.string.screen_title), storedPlayable.getGenerName());
			} else {
				bundle.putString(context.getString(R.string.screen_title), storedPlayable.getTrackTitle());
			}
			bundle.putString(context.getString(R.string.from), context.getString(R.string.MiniPlayer));
			Player.playSong(bundle, context);
		} else {
			Utils.allSongBlocked(context);
		}
	}

	private void downloadBitmap(String url) {
		ImageLoader.load(context, url, songImage);
	}

	public void onEventMainThread(PlaybackChangedEvent event) {
		Track storedPlayable = cache.getCurrentSelectedTrack();
		// Updates apply only when the service's current song id matches the cache's selected
		// track, so a change for any other id is ignored.
		if (storedPlayable != null && ((PlaybackService.currentSongId == storedPlayable.getTrackId()))) {
			downloadBitmap(storedPlayable.getAlbumImageUrl());
			songTitle.setText(Html.fromHtml(storedPlayable.getArtistName() + "- " + storedPlayable.getTrackTitle()));
			// The share prompt appears once: after it is shown the stored flag is set to the ok
			// string, and later checks skip it.
			if (!event.isPreview && !storedPlayable.canPlayThisSong()) {
				String shown = Utils.getUserData(context, context.getString(R.string.share_pop_shows), context.getString(android.R.string.no));
				if (!shown.equals(context.getString(android.R.string.ok))) {
					Utils.showAlertForShareSong(context, storedPlayable);
					Utils.saveUserData(context, context.getString(R.string.share_pop_shows), context.getString(android.R.string.ok));
				}
			}
		}
	}

	public void onEventMainThread(UpdateEvent event) {
		Track storedPlayable = cache.getCurrentSelectedTrack();
		// The limit is the track's preview value plus 30 seconds, in milliseconds: a preview of 15
		// gives 45000. With no selected track the limit is 0, so any positive preview position
		// passes.
		long miliSec = storedPlayable == null ? 0 : TimeUnit.SECONDS.toMillis(storedPlayable.getPreview() + 30);
		if (event.isPreview && event.extraPosition > miliSec && !isAlreadyShow) {
			Intent intent = new Intent(context, PlaybackService.class);
			intent.setAction("com.brasanor.songcast.PAUSE");
			context.startService(intent);
			// With currentSongId at 0, the PlaybackChangedEvent handler no longer matches the
			// selected track unless its id is 0.
			PlaybackService.currentSongId = 0;
			if (storedPlayable != null && !storedPlayable.canPlayThisSong()) {
				String shown = Utils.getUserData(context, context.getString(R.string.share_pop_shows), context.getString(android.R.string.no));
				if (!shown.equals(context.getString(android.R.string.ok))) {
					Utils.showAlertForShareSong(context, storedPlayable);
					Utils.saveUserData(context, context.getString(R.string.share_pop_shows), context.getString(android.R.string.ok));
				}
			}
		}
		// The button's tag is the action its next tap sends: PAUSE while playing, RESUME
		// otherwise.
		if (event.isPlaying) {
			playPauseButton.setBackgroundResource(R.drawable.mini_pause_btn);
			playPauseButton.setTag(PAUSE);
		} else {
			playPauseButton.setBackgroundResource(R.drawable.mini_play_btn);
			playPauseButton.setTag(RESUME);
		}

	}

	public void onEventMainThread(BLockSongsEvent event) {
		Utils.allSongBlocked(context);
	}

	public void unRegisterBroadcast() {
		EventBus.getDefault().unregister(this);
	}

	public void openMiniPlayer() {
		// Shows or hides the whole player view, apart from the slide state kept on mainView.
		parentView.setVisibility(View.VISIBLE);
	}

	public void closeMiniPlayer() {
		parentView.setVisibility(View.GONE);
	}

}
