/*
 * Shows the tracks of the first data entry in an album's details as list rows, each with a title,
 * artist, play count, buy button and preview button. getView fills rows from that track list and
 * stores each row's position under Constants.TAG_KEY on every clickable view, so one shared
 * listener can find the track. Tapping the title or image opens the full player or falls back to
 * the mini player. Tapping preview marks only that track as previewing, refreshes the list and
 * starts PlaybackService. Tapping buy opens the track's Google Play URL, or its radio album URL
 * when that is empty.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.activity.ParentActivity;
import com.brasanor.songcast.helperobject.AlbumDetails;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.Player;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.viewholders.AlbumProfileViewHolder;

import java.util.ArrayList;

public class AlbumProfileAdapter extends BaseAdapter {
	private AlbumDetails detail;
	private Context mContext;

	public AlbumProfileAdapter(AlbumDetails detail, Context theContext) {
		this.detail = detail;
		this.mContext = theContext;

	}

	@Override
	public int getCount() {
		// The count is the size of the track list of the first data entry, so getData() must hold
		// at least one entry or this call fails.
		return detail.getResponse().getData().get(0).getTracks().size();
	}

	@Override
	public Object getItem(int position) {
		return detail.getResponse().getData().get(0).getTracks().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumProfileViewHolder holder = null;
		// A recycled row already carries its view holder in its tag, so inflating and finding
		// views only happens for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.album_profile_row, null);
			holder = new AlbumProfileViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AlbumProfileViewHolder) convertView.getTag();
		}
		Track song = detail.getResponse().getData().get(0).getTracks()
				.get(position);
		holder.mSongTitle.setText(song.getTrackTitle());
		holder.mSongTitle.setOnClickListener(mOnClickListener);
		holder.mImageView.setOnClickListener(mOnClickListener);
		holder.mUnlockButton.setOnClickListener(mOnClickListener);
		holder.mSongPreview.setOnClickListener(mOnClickListener);
		// TAG_KEY carries the row position to the click listener
		holder.mSongPreview.setTag(Constants.TAG_KEY, position);
		holder.mUnlockButton.setTag(Constants.TAG_KEY, position);
		// A recycled row may have been dimmed or disabled for an earlier track, so both buttons
		// are reset before the rules below apply to this track.
		holder.mUnlockButton.setAlpha(1.0f);
		holder.mUnlockButton.setEnabled(true);
		holder.mSongPreview.setAlpha(1.0f);
		holder.mSongPreview.setEnabled(true);
		String playsLeft;
		int plays = song.getPlayLeft();
		// For example, 3 plays gives "3 Plays left", while 0 or any negative count gives the share
		// prompt.
		if (plays > 0) {
			playsLeft = plays + " Plays left";
		} else {
			playsLeft = "Share for more plays";
		}
		holder.mArtistName.setText(song.getArtistName());
		holder.mRemainingPlays.setText(playsLeft);
		// Spotlight tracks keep the buy button visible but dimmed to BUY_ALPHA and not clickable.
		if (song.getIsSpotlight() == 1) {
			holder.mUnlockButton.setAlpha(Constants.BUY_ALPHA);
			holder.mUnlockButton.setEnabled(false);
		}

		holder.mSongTitle.setTag(Constants.TAG_KEY, position);
		holder.mImageView.setTag(Constants.TAG_KEY, position);

		String buyURL = song.getGooglePlay();
		holder.mUnlockButton.setVisibility(View.VISIBLE);
		// The Google Play URL is preferred and the radio album URL is the fallback; when both are
		// null or empty the button is dimmed and disabled as well.
		if (buyURL == null || buyURL.isEmpty()) {
			buyURL = song.getRadioAlbumURL();
		}

		if (buyURL == null || buyURL.isEmpty()) {
			holder.mUnlockButton.setAlpha(Constants.BUY_ALPHA);
			holder.mUnlockButton.setEnabled(false);
		}

		// While this track's preview is flagged as playing, its preview button is disabled so it
		// cannot be tapped again.
		if (song.getIsPreviewPlaying()) {
			holder.mSongPreview.setEnabled(false);
			holder.mSongPreview.setBackgroundResource(R.drawable.mini_play_btn);
		} else {
			holder.mSongPreview.setEnabled(true);
			holder.mSongPreview.setBackgroundResource(R.drawable.mini_play_btn);
		}

		getSongPic(song.getAlbumImageUrl(), holder.mImageView);

		return convertView;
	}

	private void getSongPic(String url, ImageView view) {
		ImageLoader.load(mContext, url, view);
	}

	/**
	 * One listener serves every row; it picks the action by view id and the track by the position
	 * stored in getView.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Every clickable view in the row has its position stored under TAG_KEY in getView.
			int position = (Integer) v.getTag(Constants.TAG_KEY);
			switch (id) {
			case R.id.song_pic:
			case R.id.song_title:
				openPlayScreen(position);
				break;
			case R.id.song_preview:
				ArrayList<Track> tracks = (ArrayList<Track>) detail
						.getResponse().getData().get(0).getTracks();
				// All preview flags are cleared before the tapped track is set, so at most one row
				// shows as previewing; notifyDataSetChanged then re-runs getView to redraw the
				// buttons.
				chnagePreviewStatus(tracks);
				detail.getResponse().getData().get(0).getTracks().get(position)
						.setIsPreviewPlaying(1);
				notifyDataSetChanged();

				// A null result means no playable track was found, which shows the blocked-songs
				// message instead.
				Track currentTrack = Utils.getPlayableTrack(tracks, position);
				if (currentTrack != null) {
					Utils.saveUserData(mContext,
							mContext.getString(R.string.isMiniPlayerAded),
							mContext.getString(R.string.YES));
					// The context passed to the constructor must be a ParentActivity here, or this
					// cast throws.
					ParentActivity act = (ParentActivity) mContext;
					playSongUsingMiniPlayer(position);
					act.openMiniPlayer();
				} else {
					Utils.allSongBlocked(mContext);
				}
				break;
			case R.id.ivBuySong:
				Track currentTrackEntity = detail
						.getResponse().getData().get(0).getTracks()
						.get(position);
				// The URL is chosen with the same Google Play then radio album fallback that
				// getView uses to enable the button.
				String goolgePlayURL = currentTrackEntity.getGooglePlay();
				if (goolgePlayURL == null || goolgePlayURL.isEmpty()) {
					goolgePlayURL = currentTrackEntity.getRadioAlbumURL();
				}
				Utils.buySong(mContext, goolgePlayURL);
				break;
			}

		}
	};

	/**
	 * Tracks that pass canPlayThisSong open the full player with the index, whole list and album
	 * title; other tracks are previewed in the mini player.
	 */
	private void openPlayScreen(int position) {
		ArrayList<Track> tracks = (ArrayList<Track>) detail.getResponse()
				.getData().get(0).getTracks();
		Track currentTrack = Utils.getPlayableTrack(tracks, position);
		if (currentTrack != null) {
			if (currentTrack.canPlayThisSong()) {
				Bundle args = new Bundle();
				args.putInt(mContext
						.getString(R.string.current_song_index), position);
				args.putParcelableArrayList(
						mContext.getString(R.string.playlist), tracks);
				args.putString(mContext.getString(R.string.screen_title),
						currentTrack.getAlbumTitle());

				Player.playSong(args, mContext);
			} else {
				Utils.saveUserData(mContext,
						mContext.getString(R.string.isMiniPlayerAded),
						mContext.getString(R.string.YES));
				ParentActivity act = (ParentActivity) mContext;
				playSongUsingMiniPlayer(position);
				act.openMiniPlayer();
			}

		} else {
			Utils.allSongBlocked(mContext);
		}
	}

	/**
	 * Publishes the track list and position to the shared SongcastCache and starts PlaybackService
	 * with the PLAY_SINGLE action and the preview flag.
	 */
	private void playSongUsingMiniPlayer(int position) {
		Intent service = new Intent(mContext, PlaybackService.class);
		service.putExtra(mContext.getString(R.string.current_song_index),
				position);

		ArrayList<Track> tracks = (ArrayList<Track>) detail.getResponse()
				.getData().get(0).getTracks();
		try {
			SongcastCache.getSongCastCache().setSongcastCache(tracks);
			SongcastCache.getSongCastCache().setCurrentIndex(position);

		} catch (Exception e) {
			e.printStackTrace();
		}
		service.putExtra(mContext.getString(R.string.preview), true);

		service.setAction("com.brasanor.songcast.PLAY_SINGLE");
		// The SEEK_TO value is read back from the cache's current selected track, so it relies on
		// the list and index set just above; if setting them threw, the value comes from whatever
		// the cache held before.
		service.putExtra(
				"com.brasanor.songcast.SEEK_TO",
				SongcastCache.getSongCastCache().getCurrentSelectedTrack()
						.getPreview());
		mContext.startService(service);
	}

	/**
	 * Clears the preview flag on every track in the list.
	 */
	private void chnagePreviewStatus(ArrayList<Track> tracks) {
		for (Track track : tracks) {
			track.setIsPreviewPlaying(0);
		}

	}
}
