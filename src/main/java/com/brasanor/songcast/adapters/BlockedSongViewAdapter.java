/*
 * Shows blocked tracks from the first data entry of a Song response as swipeable rows with title,
 * like count, added date, artist and album art. A long press on a row asks for confirmation, then
 * posts an "Unblocked" update to the server. The row is removed only when the server answers with
 * code 1. All methods share the searchResults list inside mDataSource, and the long-press listener
 * finds its row through the position stored on the row view.
 */
package com.brasanor.songcast.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter;
import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Song;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.brasanor.songcast.viewholders.BlockSongViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adapter class of blocked song list
 */
public class BlockedSongViewAdapter extends BaseSwipeAdapter<BlockSongViewHolder> {

    private Context mContext;
    private Song mDataSource;

    public BlockedSongViewAdapter(Context theContext, Song theSongs) {
        this.mDataSource = theSongs;
        mContext = theContext;
    }

    @Override
    public BlockSongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.swipeable_song_row, null);
        // The view is inflated with a null root, so the width and height are set here explicitly.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BlockSongViewHolder blockSongViewHolder = new BlockSongViewHolder(v);

        return blockSongViewHolder;
    }

    @Override
    public void onBindViewHolder(BlockSongViewHolder blockSongViewHolder, final int i) {

        Track entity = mDataSource.getResponse().getData().get(0).getSearchResults().get(i);
        blockSongViewHolder.mSongTitle.setText(entity.getTrackTitle());
        blockSongViewHolder.mNumberOfLikes.setText("" + entity.getTotalLikes());
        // Only the text before the first space is shown. For example, "day time" displays "day",
        // and a date with no space is shown whole.
        String[] seperatedArray = entity.getDate().split(" ");
        blockSongViewHolder.mAddedDate.setText(seperatedArray[0]);
        blockSongViewHolder.mArtistName.setText(entity.getArtistName());
        // The position is kept in the plain tag of the row view and read when the long press
        // happens. After a refresh rebinds the row, the tag holds its new position.
        blockSongViewHolder.itemView.setTag(i);
        blockSongViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                showAlertView((Integer)view.getTag());
                return true;
            }
        });
        if(entity.getAlbumImageUrl() != null && entity.getAlbumImageUrl().length() > 0){
            loadImageToImageView(blockSongViewHolder.mSongImage, entity.getAlbumImageUrl());
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // The count is zero when the data list is null or empty, but getResponse() itself must be
        // non-null.
        if (mDataSource.getResponse().getData() != null && mDataSource.getResponse().getData().size() > 0)
            count = mDataSource.getResponse().getData().get(0).getSearchResults().size();
        Log.e("song.getResponse()",""+count);
        return count;
    }

    private void loadImageToImageView(ImageView imageView, String url) {
        ImageLoader.load(mContext, url, imageView);
    }

    /**
     * Sends the same UpdateUserTrack request as the favorites screen, but with the action
     * "Unblocked". The row is removed only when the server answers with code 1.
     */
    private void updateUserTrack(final int selectedIndex)  {
        ArrayList<String> urlSegments = new ArrayList<>();
        urlSegments.add("UpdateUserTrack");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(mContext.getString(R.string.user_id),Utils.getUserId(mContext));
            Track track = mDataSource.getResponse().getData().get(0).getSearchResults().get(selectedIndex);
            jsonObject.put(mContext.getString(R.string.track_id), track.getTrackId());
            jsonObject.put(mContext.getString(R.string.action), "Unblocked");
        } catch (Exception e){
            e.printStackTrace();
        }

        String url = URLUtils.addParametersToURL(mContext, urlSegments);
        Utils.logText(jsonObject.toString());
        Utils.logText(url);
        HttpNetworkHelper.getHttpClient(mContext).postJSON(url, 3, jsonObject, new ServerResponseImp() {
            @Override
            public void requestStarted() {

            }

            @Override
            public void requestCompleted(JSONObject response) {
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    int code = jsonResponse.getInt("code");
                    if(code == 1){
                        remove(selectedIndex);
                    }
                }catch (Exception exp){
                    exp.printStackTrace();
                }
            }

            @Override
            public void requestFinishedWithError(String errorMsg) {
                Utils.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * Remove item from array to delete from view.
     * @param position Position of item to remove.
     */
    public void remove(int position) {
        // Unlike the favorites adapter, no swipe state is closed and no item-removed event is
        // sent. The full refresh rebinds every row, so the tags of later rows shift down by one.
        mDataSource.getResponse().getData().get(0).getSearchResults().remove(position);
        notifyDataSetChanged();
    }

    private void showAlertView(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // The dialog cannot be dismissed by Back or an outside tap. "Yes" starts the server
        // request, and "No" just closes it.
        builder.setMessage("Are you sure you want to remove this track from blocked list?").setCancelable(
                false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        updateUserTrack(position);

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public Song getmDataSource() {
        return mDataSource;
    }

    public void setmDataSource(Song mDataSource) {
        this.mDataSource = mDataSource;
    }
}
