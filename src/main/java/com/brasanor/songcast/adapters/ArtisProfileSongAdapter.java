/*
 * Lists an artist's albums, each row showing the album title, artist name and cover image. Only
 * the cover is clickable: it carries its row position under Constants.TAG_KEY. A tap builds
 * arguments with the album id and artist name and pushes an AlbumsProfileFragment into
 * R.id.container through FragmentTransaction.pushFragment.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.fragments.AlbumsProfileFragment;
import com.brasanor.songcast.fragments.FragmentTransaction;
import com.brasanor.songcast.helperobject.ArtistDetail;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.viewholders.ArtistProfileViewHolder;

import java.util.List;

public class ArtisProfileSongAdapter extends
		RecyclerView.Adapter<ArtistProfileViewHolder> {

	private List<ArtistDetail.ResponseEntity.DataEntity.AlbumsEntity> mDataSource;
	private Context mContext;

	public ArtisProfileSongAdapter(
			Context context,
			List<ArtistDetail.ResponseEntity.DataEntity.AlbumsEntity> dataSource) {
		this.mDataSource = dataSource;
		this.mContext = context;

	}

	@Override
	public ArtistProfileViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.song_albums_row, null);
		// The holder's bind() result is what gets returned as the new view holder.
		return new ArtistProfileViewHolder(view).bind();
	}

	@Override
	public void onBindViewHolder(ArtistProfileViewHolder holder, int position) {
		ArtistDetail.ResponseEntity.DataEntity.AlbumsEntity song = mDataSource
				.get(position);
		holder.song_title.setText(song.getAlbumTitle());
		holder.artist_name.setText(song.getArtistName());
		// Only the cover image gets the position tag and the listener, so the title and artist
		// text do not respond to taps.
		holder.song_pic.setTag(Constants.TAG_KEY, position);
		holder.song_pic.setOnClickListener(mOnClickListener);
		loadTrackImage(song.getCoverImageURL(), holder.song_pic);
	}

	@Override
	public int getItemCount() {
		return mDataSource.size();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is turned into a string and parsed back, so a stored Integer 3 becomes "3"
			// and then 3.
			int position = Integer.parseInt(v.getTag(Constants.TAG_KEY).toString());
			openAlbumProfile(position);

		}
	};

	private void openAlbumProfile(int position) {
		ArtistDetail.ResponseEntity.DataEntity.AlbumsEntity song = mDataSource
				.get(position);
		Bundle args = new Bundle();
		// Unlike the search adapter, this album id is already an int and goes into the arguments
		// without parsing.
		args.putInt(mContext.getString(R.string.albumID), song.getAlbumId());
		args.putString(mContext.getString(R.string.artist_name),
				song.getArtistName());

		AlbumsProfileFragment artistProfileFragment = AlbumsProfileFragment
				.newInstance(args);

		// The context given to the constructor must be a FragmentActivity, or this cast throws.
		FragmentActivity fa = (FragmentActivity) mContext;

		FragmentTransaction.pushFragment(R.id.container, fa,
				artistProfileFragment, true);
	}

	private void loadTrackImage(String url, ImageView song_pic) {
		ImageLoader.load(mContext, url, song_pic);

	}

}
