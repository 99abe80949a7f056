/*
 * Shows a list of tracks in one of three modes chosen by the action type: "Song", "Album" or
 * "Artist". The mode decides which title and image each row shows, whether the likes count and
 * artist name are visible, and what a click does. Every clickable view stores its row position
 * under Constants.TAG_KEY, and the shared listener reads it back. Song clicks go to
 * Player.playSong, while Album and Artist clicks replace the fragment in R.id.container with a
 * profile screen and add the change to the back stack.
 */
package com.brasanor.songcast.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.fragments.AlbumsProfileFragment;
import com.brasanor.songcast.fragments.ArtistProfileActivityFragment;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.Player;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.viewholders.SearchViewHolder;

import java.util.ArrayList;

public class AllSearchAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<Track> mSongList;
	private Activity mContext;
	/**
	 * The mode is compared by exact string. With any other value, rows show the track title and
	 * album image, and clicks do nothing.
	 */
	private String mActionType;

	public AllSearchAdapter(ArrayList<Track> list, Activity context,
			String actionType) {
		this.mSongList = list;
		this.mContext = context;
		this.mActionType = actionType;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.search_row,
				null);
		SearchViewHolder viewHolder = new SearchViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder parent, int position) {

		SearchViewHolder holder = (SearchViewHolder) parent;
		Track songsEntity = mSongList.get(position);
		String title = songsEntity.getTrackTitle();
		// Likes are made visible again on each bind because a recycled holder may have hidden them
		// in Album mode.
		holder.numberOfLikes.setVisibility(View.VISIBLE);
		// In Album mode a row shows the album title and cover image with likes hidden. In Artist
		// mode the title is the artist name, the separate artist line is hidden and the image is
		// the artist thumbnail.
		if (mActionType.equals("Album")) {
			title = songsEntity.getAlbumTitle();
			holder.numberOfLikes.setVisibility(View.GONE);
		} else if (mActionType.equals("Artist")) {
			holder.mArtistName.setVisibility(View.GONE);
			title = songsEntity.getArtistName();
		} else if (mActionType.equals("Song")) {

		}
		holder.mSongTitle.setText(title);
		holder.mArtistName.setText(songsEntity.getArtistName());
		holder.numberOfLikes.setText(songsEntity.getTotalLikes());
		holder.mArtistName.setTag(Constants.TAG_KEY, position);
		holder.mSongTitle.setTag(Constants.TAG_KEY, position);
		holder.mSongImage.setTag(Constants.TAG_KEY, position);
		holder.mSongTitle.setOnClickListener(mOnClickListener);
		holder.mSongImage.setOnClickListener(mOnClickListener);
		holder.mArtistName.setOnClickListener(mOnClickListener);
		String url = songsEntity.getAlbumImageUrl();
		if (mActionType.equals("Album")) {
			url = songsEntity.getCoverImageURL();
		} else if (mActionType.equals("Artist")) {
			url = songsEntity.getThumbnailUrl();
		}
		ImageLoader.load(mContext, url, holder.mSongImage);

	}

	@Override
	public int getItemCount() {
		return mSongList.size();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The position comes from TAG_KEY, which onBindViewHolder sets on the title, image
			// and artist views.
			int playListPosition = (Integer) v.getTag(Constants.TAG_KEY);
			// The same listener serves the title, image and artist views, so all three lead to the
			// same action for the current mode.
			if (mActionType.equals("Song")) {
				openPlayScreen(playListPosition);
			} else if (mActionType.equals("Album")) {
				openAlbum(playListPosition);
			} else if (mActionType.equals("Artist")) {
				openArtistDetail(playListPosition);
			}

		}
	};

	private void openPlayScreen(int position) {
		// A null result from getPlayableTrack shows the blocked-songs message. Otherwise the
		// player receives the tapped index and the whole search list as its playlist.
		Track currentTrack = Utils.getPlayableTrack(mSongList, position);
		if (currentTrack != null) {
			if (currentTrack.canPlayThisSong()) {
				Bundle args = new Bundle();
				args.putInt(mContext
						.getString(R.string.current_song_index), position);
				args.putParcelableArrayList(mContext
						.getString(R.string.playlist), mSongList);

				Player.playSong(args, mContext);
			} else {
				Bundle args = new Bundle();
				args.putInt(mContext
						.getString(R.string.current_song_index), position);
				args.putParcelableArrayList(mContext
						.getString(R.string.playlist), mSongList);
				Player.playSong(args, mContext);
			}

		} else {
			Utils.allSongBlocked(mContext);
		}
	}

	/**
	 * Hides the keyboard, then stores the list and position in the shared SongcastCache before
	 * starting PlaybackService with PLAY_SINGLE and the preview flag.
	 */
	private void playSongUsingMiniPlayer(int position) {
		Utils.hideSoftKeyboard(mContext);

		Intent service = new Intent(mContext, PlaybackService.class);
		service.putExtra(mContext.getString(R.string.current_song_index),
				position);

		try {
			SongcastCache.getSongCastCache().setSongcastCache(mSongList);
			SongcastCache.getSongCastCache().setCurrentIndex(position);

		} catch (Exception e) {
			e.printStackTrace();
		}
		service.putExtra(mContext.getString(R.string.preview), true);
		service.setAction("com.brasanor.songcast.PLAY_SINGLE");

		mContext.startService(service);
	}

	/**
	 * Opens the artist profile with the track's artist profile name and artist image URL as
	 * arguments.
	 */
	private void openArtistDetail(int position) {
		Track song = mSongList.get(position);
		Bundle args = new Bundle();
		args.putString(mContext.getString(R.string.artist_profile_name),
				song.getArtistProfileName());
		args.putString(mContext.getString(R.string.artist_profile_pic),
				song.getArtistImageUrl());

		ArtistProfileActivityFragment fragment = ArtistProfileActivityFragment
				.newInstance(args);

		// The context must be a FragmentActivity for this cast and for the fragment manager.
		FragmentActivity fa = (FragmentActivity) mContext;

		fa.getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment, "fragment")
				.addToBackStack(null).commit();

	}

	private void openAlbum(int position) {
		Track song = mSongList.get(position);
		Bundle args = new Bundle();
		// The album id is a string parsed to an int, for example "42" becomes 42; a non-numeric id
		// throws NumberFormatException here.
		args.putInt(mContext.getString(R.string.albumID),
				Integer.parseInt(song.getAlbumId()));
		args.putString(mContext.getString(R.string.artist_name),
				song.getArtistName());

		AlbumsProfileFragment fragment = AlbumsProfileFragment
				.newInstance(args);

		FragmentActivity fa = (FragmentActivity) mContext;

		// Adding the replacement to the back stack lets Back return to the search results.
		fa.getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment, "fragment")
				.addToBackStack(null).commit();
	}
}
