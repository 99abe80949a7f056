/*
 * Shows the tracks in the first data entry of a Song response as swipeable rows, each with a rank,
 * title, artist, like count, album art and a buy button. Tapping a row's text or picture plays the
 * whole list from that position through Player. A long press asks for confirmation, then posts an
 * "Unfavourite" update to the server, and the row is removed only when the server answers with
 * code 1. Every method reads and changes the same searchResults list inside mSong, so the
 * positions stored in view tags must stay in step with that list.
 */
package com.brasanor.songcast.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter;
import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.Player;
import com.brasanor.songcast.helperobject.Song;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.brasanor.songcast.viewholders.ArtistFragmentViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Favorite song adapter class.
 */
public class ArtistFragmentAdapter extends BaseSwipeAdapter<ArtistFragmentViewHolder> {

    private Context mContext;
    /**
     * Every method reaches the rows through getResponse().getData().get(0).getSearchResults() on
     * this object. Replacing it through setmSong does not notify the adapter by itself.
     */
    private Song mSong;

    public ArtistFragmentAdapter(Context theContext, Song theSong) {
        mSong = theSong;
        mContext = theContext;
    }

    @Override
    public ArtistFragmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated with a null root, so the layout params from the XML root are
        // dropped. The next line sets full width and wrap-content height explicitly.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_swipeable_fav_row, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ArtistFragmentViewHolder viewHolder = new ArtistFragmentViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Precondition: the response and its data list must be present and hold at least one
        // entry, or get(0) throws while the list is being sized.
        Log.e("song.getResponse()",""+mSong.getResponse().getData().get(0).getSearchResults().size());
        return mSong.getResponse().getData().get(0).getSearchResults().size();
    }

    @Override
    public void onBindViewHolder(ArtistFragmentViewHolder artistFragmentViewHolder, final int i) {

        //Getting details of the track at this position.
        Track track = mSong.getResponse().getData().get(0).getSearchResults().get(i);
        artistFragmentViewHolder.song_name.setText(track.getTrackTitle());
        artistFragmentViewHolder.number_likes.setText("" + track.getTotalLikes());
        artistFragmentViewHolder.artist_name.setText(track.getArtistName());
        // Every tappable view in the row stores its position under TAG_KEY. One shared click
        // listener and one shared long-click listener serve all rows, and they read the position
        // from this tag.
        artistFragmentViewHolder.tempLayout.setTag(Constants.TAG_KEY, i);

        //**** Set on click listener on Buy button
        artistFragmentViewHolder.unlock_song.setAlpha(1.0f);
        // Rows are recycled, so the button is re-enabled and shown before the URL check below may
        // disable and hide it again.
        artistFragmentViewHolder.unlock_song.setEnabled(true);
        artistFragmentViewHolder.unlock_song.setVisibility(View.VISIBLE);
        // The Google Play link is preferred. For example, if getGooglePlay() is null or "" and the
        // radio album URL is set, the button opens the album URL.
        String url = track.getGooglePlay();
        if(track.getGooglePlay() == null || track.getGooglePlay().isEmpty()){
            url = track.getRadioAlbumURL();
        }
        // When neither source gives a URL, the button is dimmed, disabled and hidden, so its click
        // listener cannot run for that row.
        if(url == null || url.isEmpty()){
            artistFragmentViewHolder.unlock_song.setAlpha(Constants.APP_ALPHA);
            artistFragmentViewHolder.unlock_song.setEnabled(false);
            artistFragmentViewHolder.unlock_song.setVisibility(View.INVISIBLE);
        }
        // The chosen URL travels in the button's tag, so the listener reads the link of the row it
        // is bound to at the time of the click.
        artistFragmentViewHolder.unlock_song.setTag(url);
        artistFragmentViewHolder.unlock_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    String googleUrl = v.getTag().toString();
                    Utils.buySong(mContext, googleUrl);
                }
            }
        });

        // Ranks are one-based, so position 0 shows "1".
        artistFragmentViewHolder.rank_number.setText("" + (i + 1));

        // The container and four child views get the long press, but only the four children get
        // the plain click, so tapping the container itself starts nothing.
        artistFragmentViewHolder.tempLayout.setOnLongClickListener(mOnLongClickListener);
        artistFragmentViewHolder.song_name.setOnLongClickListener(mOnLongClickListener);
        artistFragmentViewHolder.artist_name.setOnLongClickListener(mOnLongClickListener);
        artistFragmentViewHolder.number_likes.setOnLongClickListener(mOnLongClickListener);
        artistFragmentViewHolder.song_pic.setOnLongClickListener(mOnLongClickListener);

        artistFragmentViewHolder.song_name.setOnClickListener(mOnClickListener);
        artistFragmentViewHolder.artist_name.setOnClickListener(mOnClickListener);
        artistFragmentViewHolder.number_likes.setOnClickListener(mOnClickListener);
        artistFragmentViewHolder.song_pic.setOnClickListener(mOnClickListener);

        artistFragmentViewHolder.song_name.setTag(Constants.TAG_KEY, i);
        artistFragmentViewHolder.artist_name.setTag(Constants.TAG_KEY, i);
        artistFragmentViewHolder.number_likes.setTag(Constants.TAG_KEY, i);
        artistFragmentViewHolder.song_pic.setTag(Constants.TAG_KEY, i);

        if (track.getAlbumImageUrl() != null && track.getAlbumImageUrl().length() > 0) {
            loadImageToImageView(artistFragmentViewHolder.song_pic, track.getAlbumImageUrl());
        }
    }

    /***
     * Load image into imageview using ImageLoader class
     * @param imageView View in which image is to be set
     * @param url Url from which image is to be downloaded
     */
    private void loadImageToImageView(ImageView imageView, String url) {
        ImageLoader.load(mContext, url, imageView);
    }

    /**
     * Builds a JSON body from the user id, the track id at selectedIndex and the action
     * "Unfavourite", using keys read from string resources. It then posts the body to the URL
     * built from the "UpdateUserTrack" segment. The row leaves the list only in the completion
     * callback.
     */
    private void updateUserTrack(final int selectedIndex)  {
        ArrayList<String> urlSegments = new ArrayList<>();
        urlSegments.add("UpdateUserTrack");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(mContext.getString(R.string.user_id),Utils.getUserId(mContext));
            Track track = mSong.getResponse().getData().get(0).getSearchResults().get(selectedIndex);
            jsonObject.put(mContext.getString(R.string.track_id), track.getTrackId());
            jsonObject.put(mContext.getString(R.string.action), "Unfavourite");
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
                    // Only code 1 removes the row. Any other code, or a response without
                    // "response" or "code", leaves the list unchanged.
                    if(code == 1){
                        remove(selectedIndex);
                    }
                }catch (Exception exp){
                    exp.printStackTrace();
                }
            }

            @Override
            public void requestFinishedWithError(String errorMsg) {
                // A network error shows the message as a toast, and the list stays as it was.
                Utils.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * Remove item from array to delete from view.
     * @param position Position of item to remove.
     */
    public void remove(int position) {
        // The track is deleted from the shared list, and its open swipe state is closed. The
        // removal is announced, then a full refresh rebinds every row, so the position tags and
        // rank numbers below it shift down by one.
        mSong.getResponse().getData().get(0).getSearchResults().remove(position);
        closeItem(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Click listener for items click
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the TAG_KEY tag written in onBindViewHolder, so it matches
            // the list as of the last bind.
            int position = (Integer) v.getTag(Constants.TAG_KEY);
            openPlayScreen(position);
        }
    };

    /**
     * Open player screen to play track
     * @param selectedIndex Index to be played
     */
    private void openPlayScreen(int selectedIndex){
        // putParcelableArrayList needs an ArrayList, so the list is cast. A search-result list of
        // another List type would throw ClassCastException here.
        ArrayList<Track> list = (ArrayList<Track>) mSong.getResponse().getData().get(0).getSearchResults();
        Track playableSong = Utils.getPlayableTrack(list, selectedIndex);
        // When Utils.getPlayableTrack returns null, no player starts and Utils.allSongBlocked is
        // called instead. Otherwise the bundle carries the tapped index, the full list and the
        // title "Favorites".
        if(playableSong != null) {
            Bundle extra = new Bundle();
            extra.putInt(mContext.getString(R.string.current_song_index), selectedIndex);
            extra.putParcelableArrayList(mContext.getString(R.string.playlist), list);
            extra.putString(mContext.getString(R.string.screen_title), "Favorites");
            Player.playSong(extra, mContext);
        }else{
            Utils.allSongBlocked(mContext);
        }
    }

    /**
     * Remove track from favourites list on long press
     */

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = (Integer) v.getTag(Constants.TAG_KEY);
            showAlertView(position);
            // Returning true consumes the long press, so the row's click listener does not also
            // fire and start playback.
            return true;
        }
    };

    private void showAlertView(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // The dialog is not cancelable, so Back or a tap outside cannot dismiss it. "Yes" only
        // sends the request, and the row disappears later if the server confirms.
        builder.setMessage("Are you sure you want to remove this Track from Favourite list?").setCancelable(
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

    public Song getmSong() {
        return mSong;
    }

    public void setmSong(Song mSong) {
        this.mSong = mSong;
    }
}
