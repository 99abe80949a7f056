/*
 * Shows favourite artists in swipeable RecyclerView rows and lets the user open an artist's
 * profile or remove the artist from favourites. Each row's layout carries its index as its plain
 * tag. A tap opens the profile fragment, and a long press shows a confirmation dialog. Confirming
 * sends an "Unfavourite" request over HTTP, and the row is removed only when the server answers
 * with code 1. The list can be read or replaced from outside through its getter and setter.
 */
package com.brasanor.songcast.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter;
import com.brasanor.songcast.R;
import com.brasanor.songcast.fragments.ArtistProfileActivityFragment;
import com.brasanor.songcast.helperobject.FavoriteArtist;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.brasanor.songcast.viewholders.FavoriteArtistViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrackFragmentAdapter extends BaseSwipeAdapter<FavoriteArtistViewHolder> {
    /*****
     * Member
     ***********************************************************************/
    private Context mContext;
    /**
     * Held by reference; remove() deletes from this list directly, so the list object the caller
     * passed in changes too.
     */
    private List<FavoriteArtist.ResponseEntity.DataEntity.SearchResultsEntity> mDataSource;
    /*****
     * Constructor
     **********************************************************************************/

    public TrackFragmentAdapter(Context theContext, List<FavoriteArtist.ResponseEntity.DataEntity.SearchResultsEntity> arrayList) {
        mDataSource = arrayList;
        mContext = theContext;
    }
    /******
     * Override Methods
     ************************************************************************************/

    @Override
    public FavoriteArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fav_swipeable_row, null);
        // A view inflated without a parent has no layout params, so this gives it the
        // parent's width and its own height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FavoriteArtistViewHolder row_info = new FavoriteArtistViewHolder(view);
        return row_info;
    }

    @Override
    public void onBindViewHolder(FavoriteArtistViewHolder songViewHolder, int i) {
        final FavoriteArtist.ResponseEntity.DataEntity.SearchResultsEntity track = mDataSource.get(i);
        songViewHolder.artist_name.setText(track.getArtistName());
        // Concatenation with an empty string turns the like count into a String for display.
        songViewHolder.number_likes.setText("" + track.getTotalLikes());
        // The plain tag holds the row index read by both listeners; it is refreshed at each bind
        // because holders are reused.
        songViewHolder.tempLayout.setTag(i);
        songViewHolder.tempLayout.setTag(i);
        songViewHolder.tempLayout.setOnClickListener(mOnClickListener);
        // A long press asks whether to remove the artist, as in the other favourite lists.
        songViewHolder.tempLayout.setOnLongClickListener(mOnLongClickListener);

        // Rows with a null or empty thumbnail URL skip the image load, and show no picture of
        // the artist the row showed before.
        if(track.getThumbnailUrl()!=null && track.getThumbnailUrl().length()>0){
            loadImageToImageView(songViewHolder.song_pic, track.getThumbnailUrl());
        } else {
            Glide.clear(songViewHolder.song_pic);
        }

    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows.
        int size = 0;
        if (mDataSource != null && mDataSource.size() > 0) {
            size = mDataSource.size();
        }
        return size;
    }

    /****
     * Private Methods
     **********************************************************************************/

    private void loadImageToImageView(ImageView imageView, String url) {
        ImageLoader.load(mContext, url, imageView);

    }

    private void favouriteUnfavouriteArtist(final int position) {
        // Parameters are passed to URLUtils.addParametersToURL in this order: the action name, the
        // current user id, the artist's profile name and the "Unfavourite" flag.
        ArrayList<String> paramsList = new ArrayList<>();
        paramsList.add("FavouriteUnfavouriteArtist");
        paramsList.add("" + Utils.getUserId(mContext));
        paramsList.add(mDataSource.get(position).getProfileName());
        paramsList.add("Unfavourite");
        String url = URLUtils.addParametersToURL(mContext, paramsList);

        Utils.logText(url);
        // The request runs asynchronously. The position used when the answer arrives is the index
        // captured when the dialog was shown.
        HttpNetworkHelper.getHttpClient(mContext).getJSON(url, new ServerResponseImp() {
            @Override
            public void requestStarted() {

            }

            @Override
            public void requestCompleted(JSONObject answer) {


                try {
                    JSONObject response = answer.getJSONObject("response");
                    // Only a response whose code is 1 removes the row, and any other code leaves
                    // the list unchanged. A missing or malformed response throws into the catch
                    // below, which only prints the trace.
                    if (response.getInt("code") == 1) {
                        remove(position);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }


            }

            @Override
            public void requestFinishedWithError(String error) {
                // A network error is shown to the user as a toast, and the row stays.
                Utils.showToast(mContext, error);
            }
        });
    }

    /**
     * Removes the entry from the backing list and asks the swipe base class to close the item at
     * that position. It then notifies the RecyclerView both of the single removal and of a full
     * data change.
     */
    public void remove(int position) {
        mDataSource.remove(position);
        closeItem(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Opens the profile of the artist the user touched
     *
     * @param position of the cell
     */
    private void openArtistDetail(int position) {
        // Passes the artist's profile name and thumbnail URL to the profile fragment under
        // string-resource keys.
        FavoriteArtist.ResponseEntity.DataEntity.SearchResultsEntity artistEntity = mDataSource.get(position);
        Bundle bundle = new Bundle();
        bundle.putString(mContext.getString(R.string.artist_profile_name), artistEntity.getProfileName());
        bundle.putString(mContext.getString(R.string.artist_profile_pic), artistEntity.getThumbnailUrl());
        ArtistProfileActivityFragment fragment = ArtistProfileActivityFragment.newInstance(bundle);
        // The context must be a FragmentActivity or the cast fails. The profile replaces the
        // content of R.id.container and is added to the back stack, so Back returns to this list.
        FragmentActivity activity = (FragmentActivity) mContext;
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "fragment").addToBackStack(null).commit();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The tag holds the Integer index set at bind time. The switch ignores clicks on views
            // with any id other than R.id.tempId.
            int position = (int) v.getTag();
            switch (id) {
                case R.id.tempId:
                    openArtistDetail(position);
                    break;
            }
        }
    };

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showAlertView((int) v.getTag());
            // Returning true consumes the long press, so the regular click listener does not also
            // fire.
            return true;
        }
    };

    private void showAlertView(final int position) {

        // The dialog is not cancelable, so Back or an outside touch does not dismiss it. Only Yes
        // sends the request, and No closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to remove this Artist from Favourite list?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        favouriteUnfavouriteArtist(position);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    public List<FavoriteArtist.ResponseEntity.DataEntity.SearchResultsEntity> getmDataSource() {
        return mDataSource;
    }

    /**
     * Replaces the list without any notify call, so rows already on screen change only after the
     * caller notifies the adapter.
     */
    public void setmDataSource(List<FavoriteArtist.ResponseEntity.DataEntity.SearchResultsEntity> mDataSource) {
        this.mDataSource = mDataSource;
    }

}
