/*
 * Lists up to three album results from a GetAllSearch response and opens the album profile for the
 * tapped one. Rows reuse the search_row layout through a ViewHolder and show the album title, the
 * artist name and the cover image. A click captures the row's position, reads that album and
 * builds a Bundle holding its id and artist name for AlbumsProfileFragment. That fragment then
 * replaces the container on the back stack. The constructor's context must be a FragmentActivity,
 * because the click path casts it to one to reach the support fragment manager.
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
import com.brasanor.songcast.fragments.AlbumsProfileFragment;
import com.brasanor.songcast.helperobject.GetAllSearch;
import com.brasanor.songcast.network.ImageLoader;

import java.util.List;

public class SearchAlbumAdapter extends BaseAdapter {

    private List<GetAllSearch.ResponseEntity.DataEntity.AlbumsEntity> mAlbumList;
    private Context mContext;

    public SearchAlbumAdapter(List<GetAllSearch.ResponseEntity.DataEntity.AlbumsEntity> theSongList, Context theContext) {
        mAlbumList = theSongList;
        mContext = theContext;
    }

    @Override
    public int getCount() {
        // Caps the rows shown: 5 albums give 3 rows, and 1 album gives 1.
        int size = mAlbumList.size();
        if (size > 3)
            size = 3;

        return size;
    }

    @Override
    public Object getItem(int i) {
        return mAlbumList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        ViewHolder viewHolder;

        // Views are looked up once per inflated row and cached in the ViewHolder stored as the
        // row's tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_row, null);
            viewHolder = new ViewHolder();
            viewHolder.songImage = (ImageView) view.findViewById(R.id.song_image);
            viewHolder.songName = (TextView) view.findViewById(R.id.song_name);
            viewHolder.BrandName = (TextView) view.findViewById(R.id.brand_name);
            viewHolder.divider = view.findViewById(R.id.devider);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        // The divider is hidden on every bind.
        viewHolder.divider.setVisibility(View.GONE);

        // A fresh listener is set on each bind so a recycled row opens the album it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbumScreen(position);
            }
        });

        GetAllSearch.ResponseEntity.DataEntity.AlbumsEntity album = mAlbumList.get(position);

        viewHolder.songName.setText(album.getAlbumTitle());
        viewHolder.BrandName.setText(album.getArtistName());

        // Loads the cover image URL through the shared ImageLoader.
        loadImageInImageView(viewHolder.songImage, album.getCoverImageURL());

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
        View divider;
    }


    private void openAlbumScreen(int position) {

        GetAllSearch.ResponseEntity.DataEntity.AlbumsEntity album = mAlbumList.get(position);

        Bundle bundle = new Bundle();
        // The album id is stored as an int and the artist name as a string, under keys taken from
        // string resources.
        bundle.putInt(mContext.getString(R.string.albumID), album.getAlbumId());
        bundle.putString(mContext.getString(R.string.artist_name), album.getArtistName());
        // addToBackStack(null) puts the replacement on the back stack, so Back returns to the
        // search results.
        AlbumsProfileFragment fragment = AlbumsProfileFragment.newInstance(bundle);
        ((FragmentActivity) mContext).getSupportFragmentManager()
                .beginTransaction().
                replace(R.id.container, fragment, "fragment").addToBackStack(null)
                .commit();


    }
}
