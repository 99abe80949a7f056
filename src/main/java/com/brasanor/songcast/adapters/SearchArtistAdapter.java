/*
 * Lists up to three artist results from a GetAllSearch response and opens the artist profile for
 * the tapped one. Each row reuses the search_row layout and shows the artist name, like count and
 * thumbnail, with the second text line hidden. A click captures the row's position, builds a
 * Bundle holding the artist's profile name and thumbnail URL, and swaps in an
 * ArtistProfileActivityFragment on the back stack. The constructor's context must be a
 * FragmentActivity, because the click path casts it to one.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.R;
import com.brasanor.songcast.fragments.ArtistProfileActivityFragment;
import com.brasanor.songcast.helperobject.GetAllSearch;
import com.brasanor.songcast.network.ImageLoader;

import java.util.List;

public class SearchArtistAdapter extends BaseAdapter {
    private List<GetAllSearch.ResponseEntity.DataEntity.ArtistsEntity> mSongList;
    private Context mContext;

    public SearchArtistAdapter(List<GetAllSearch.ResponseEntity.DataEntity.ArtistsEntity> theSongList, Context theContext) {
        mSongList = theSongList;
        mContext = theContext;

    }

    @Override
    public int getCount() {
        // Caps the rows shown: 7 artists give 3 rows, and 0 give none.
        int size = mSongList.size();

        if (size > 3)
            size = 3;

        return size;
    }

    @Override
    public Object getItem(int i) {
        return mSongList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        ViewHolder viewHolder;

        // A new row is inflated only when no view is recycled. Otherwise the cached ViewHolder is
        // taken from the row's tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_row, null);
            viewHolder = new ViewHolder();
            viewHolder.songImage = (ImageView) view.findViewById(R.id.song_image);
            viewHolder.songName = (TextView) view.findViewById(R.id.song_name);
            viewHolder.BrandName = (TextView) view.findViewById(R.id.brand_name);
            viewHolder.numberOfLikes = (TextView) view.findViewById(R.id.number_likes);
            viewHolder.divider = view.findViewById(R.id.devider);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        viewHolder.divider.setVisibility(View.GONE);

        // A fresh listener is set on each bind so a recycled row opens the artist it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openArtistDetail(position);
            }
        });

        GetAllSearch.ResponseEntity.DataEntity.ArtistsEntity artist = mSongList.get(position);


        viewHolder.numberOfLikes.setVisibility(View.VISIBLE);
        // String.valueOf turns the count into text. TextView.setText with a bare int would treat
        // it as a string resource id.
        viewHolder.numberOfLikes.setText(String.valueOf(artist.getTotalLikes()));


        viewHolder.songName.setText(artist.getArtistName());
        // Artist rows show only one text line, so the second line is hidden on every bind.
        viewHolder.BrandName.setVisibility(View.GONE);

        // The thumbnail URL used for the row image is also passed to the profile screen below.
        loadImageInImageView(viewHolder.songImage, artist.getThumbnailUrl());

        return view;
    }

    private void loadImageInImageView(ImageView imageView, String albumId) {

        ImageLoader.load(mContext,
                albumId,
                imageView);
    }

    static class ViewHolder {
        ImageView songImage;
        TextView songName;
        TextView BrandName;
        TextView numberOfLikes;
        View divider;
    }

    private void openArtistDetail(int position) {

        GetAllSearch.ResponseEntity.DataEntity.ArtistsEntity artistEntity = mSongList.get(position);

        Bundle bundle = new Bundle();
        // The profile name and thumbnail URL go under keys taken from string resources.
        bundle.putString(mContext.getString(R.string.artist_profile_name), artistEntity.getProfileName());
        bundle.putString(mContext.getString(R.string.artist_profile_pic), artistEntity.getThumbnailUrl());
        // The new fragment replaces the container and is added to the back stack, so Back returns
        // to the search results.
        ArtistProfileActivityFragment fragment = ArtistProfileActivityFragment.newInstance(bundle);
        ((FragmentActivity) mContext).getSupportFragmentManager()
                .beginTransaction().
                        replace(R.id.container, fragment, "fragment").addToBackStack(null)
                .commit();


    }
}
