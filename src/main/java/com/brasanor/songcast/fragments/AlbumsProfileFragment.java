/*
 * Shows one album's profile: a header with title, artist, view count, a rounded cover and a
 * blurred copy of it, above a list of the album's tracks, with sharing to Facebook or Twitter.
 * onViewCreated reads the album id and artist name from the fragment arguments, and
 * onActivityCreated then requests the album details from the server. A response with code 1 is
 * stored in details. The header, the track adapter, the share dialog and track taps all read
 * details afterwards, each time from the first entry of the response data. Tapping a track hands
 * the track list and index to the player. Sharing either builds a Facebook post or saves the cover
 * to a file and opens a tweet composer.
 */
package com.brasanor.songcast.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.adapters.AlbumProfileAdapter;
import com.brasanor.songcast.facebook.Facebook;
import com.brasanor.songcast.facebook.FacebookResponseImp;
import com.brasanor.songcast.facebook.ShareResponse;
import com.brasanor.songcast.helperobject.AlbumDetails;
import com.brasanor.songcast.helperobject.Player;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class will show the album profile
 */
public class AlbumsProfileFragment extends BaseFragment {
    /**
     * Built from details in intializeAndSetAdapter and replaced with a new instance on each code 1
     * response.
     */
    private AlbumProfileAdapter mAlbumProfileAdapter; // give the song details
    private int mAlbumId; // id of album
    private ListView mAlbumSongsList;
    private TextView mAlbumTitle, mAlbumArtistName; // title and artist of the album
    private TextView mAlbumViews; // album views of the album
    private TextView mShareButton; // share button

    /**
     * Null until a response with code 1 arrives; share and track taps read the album and its
     * tracks from the first data entry.
     */
    private AlbumDetails details; // get the all the album details
    private ImageView blurImageView;
    private ImageView album_pic;

    /**
     * Request code passed with the tweet composer intent to startActivityForResult.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;// use for tweet share functionality
    private TwitterAuthClient mTwitterAuthClient = new TwitterAuthClient(); // use for tweet share functionality

    /**
     * Only the share view is routed here; a click from any other view id falls through the switch
     * and does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            switch (viewId) {
                case R.id.share:
                    share();
                    break;
            }

        }
    };

    /**
     * The bundle is expected to carry the album id and artist name under the keys read in
     * getAlbumIdFromIntent.
     */
    public static AlbumsProfileFragment newInstance(Bundle bundle) {
        AlbumsProfileFragment albumsProfileFragment = new AlbumsProfileFragment();
        albumsProfileFragment.setArguments(bundle);
        return albumsProfileFragment;
    }

    /**
     * callback when item is clicked from list
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Tapping the first track row reports position 1, which becomes track index 0; the header
        // is added as not selectable, so its taps do not arrive here.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the list header
            openPlayScreen(position - 1);
        }
    };
    /**
     * Facebook helper obtained in onViewCreated; the share dialog and the login retry both use it.
     */
    private Facebook fb;

    /**
     * implemetaion of ShareResponse
     */
    private ShareResponse response = new ShareResponse() {
        /**
         * fail to share
         * @param msg reason of failure
         */
        @Override
        public void failed(String msg) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

        }

        /**
         * called when sharing succeeds
         */
        @Override
        public void successfullyShare() {


        }

        /**
         * log the user in and share again
         */
        @Override
        public void userIsNotLogedIn() {
            // After a successful login the same album is shared again with this same response
            // object, so a later failure or login request comes back through these callbacks.
            fb.login(new FacebookResponseImp() {
                @Override
                public void successfullyLogin() {
                    AlbumDetails.ResponseEntity.DataEntity.AlbumDetailEntity entity = details.getResponse().getData().get(0).getAlbumDetail();
                    fb.shareAlbum(mAlbumArtistName.getText().toString(), entity.getTitle(), entity.getAlbumId() + "", entity.getCoverImageUrl(), response);
                }
            });


        }
    };

    /**
     * The host is cast to HomeActivity, so any other host activity throws ClassCastException here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HomeActivity) getActivity()).setScreenName("Album Profile");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.activity_albums_profile, null);
        return view;
    }

    /**
     * called after the view is created
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be found before getAlbumIdFromIntent, because it writes the artist name into
        // the header's text view; the album id it sets is used later by getAlbumProfile.
        super.onViewCreated(view, savedInstanceState);


        //initialize all viewa
        initViews(view);
        fb = Facebook.getInstance(getActivity());

        // get album id from the arguments
        getAlbumIdFromIntent();

        //set all the listeners
        setOnClickListener();
    }


    /**
     * Runs after onViewCreated, so mAlbumId and the header views are ready when the request URL is
     * built.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // hit webservice and get profile
        getAlbumProfile();
    }

    /**
     * gathering all parameters from the arguments
     */
    private void getAlbumIdFromIntent() {
        // A missing album id falls back to 0, which is still sent in the request.
        mAlbumId = getArguments().getInt(getString(R.string.albumID), 0);
        mAlbumArtistName.setText(getArguments().getString(getString(R.string.artist_name)));
    }

    /**
     * initialize all views
     */
    private void initViews(View view) {
        mAlbumSongsList = (ListView) view.findViewById(R.id.song_list);
        mAlbumSongsList.setOnItemClickListener(onItemClickListener);

        mShareButton = (TextView) view.findViewById(R.id.share);

        // The header is inflated on its own and holds title, artist, views, cover and blurred
        // background; it becomes the list's first row below.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.album_profile_header, null);
        mAlbumTitle = (TextView) header.findViewById(R.id.album_name);
        mAlbumArtistName = (TextView) header.findViewById(R.id.artist_name);
        mAlbumViews = (TextView) header.findViewById(R.id.albums_views);
        album_pic = (ImageView) header.findViewById(R.id.album_pic);
        blurImageView = (ImageView) header.findViewById(R.id.blur_background);

        HomeActivity activity = (HomeActivity) getActivity();
        View menuHandler = view.findViewById(R.id.menu_handler);
        // The menu handler uses the host activity's shared listener rather than one defined here.
        menuHandler.setOnClickListener(activity.mMenuHandler);

        // Passing false makes the header not selectable, but it still takes list position 0, which
        // is why the item listener subtracts one.
        mAlbumSongsList.addHeaderView(header, null, false);
    }

    /**
     * set onClick listener
     */
    private void setOnClickListener() {
        mShareButton.setOnClickListener(mOnClickListener);
    }

    /**
     * inialize adapter and set on the list
     */
    private void intializeAndSetAdapter() {
        // A new adapter is created on every successful load instead of updating the existing one.
        mAlbumProfileAdapter = new AlbumProfileAdapter(details, getActivity());
        mAlbumSongsList.setAdapter(mAlbumProfileAdapter);
    }

    public void changeFontOfViews() {

    }

    /**
     * get profile from the server
     */
    private void getAlbumProfile() {
        // ProgressDialog.show already displays the dialog; requestStarted calls show again on the
        // same instance.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Please wait", "Getting album details");
        // The list is passed to URLUtils in order: the action name, the current user id and the
        // album id, each turned into a string.
        ArrayList<String> parameters = new ArrayList<>();
        parameters.add("GetAlbumDetail");
        parameters.add(Utils.getUserId(getActivity()) + "");
        parameters.add(mAlbumId + "");

        String album_url = URLUtils.addParametersToURL(getActivity(), parameters);
        Utils.logText("album url is.." + album_url);
        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(album_url, new ServerResponseImp() {
            @Override
            public void requestStarted() {
                dialog.show();
            }

            @Override
            public void requestCompleted(JSONObject jsonObject) {
                Gson gson = new Gson();
                // The JSON object is turned back into a string so Gson can map it onto
                // AlbumDetails.
                AlbumDetails answer = gson.fromJson(jsonObject.toString(), AlbumDetails.class);
                // Only code 1 replaces details and fills the UI, so later taps read the last good
                // details; any other code shows the server's status text.
                if (answer.getResponse().getCode() == 1) {
                    details = answer;
                    updateUI(details);
                } else {
                    Toast.makeText(getActivity(), answer.getResponse().getStatus(), Toast.LENGTH_SHORT).show();
                }

                // Dismissed on both branches. The error callback also dismisses and shows its
                // message.
                dialog.dismiss();

            }

            @Override
            public void requestFinishedWithError(String error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * update ui with the album details
     *
     * @param details
     */
    private void updateUI(AlbumDetails details) {
        // The code assumes the data list has at least one entry and reads only the first.
        AlbumDetails.ResponseEntity.DataEntity.AlbumDetailEntity entity = details.getResponse().getData().get(0).getAlbumDetail();
        mAlbumTitle.setText(entity.getTitle());

        // For example, a total of 42 visits shows as "Album Views: 42".
        String views = "Album Views: " + entity.getTotalVisits();
        mAlbumViews.setText(views);

        getProfilePic(entity.getCoverImageUrl());

        intializeAndSetAdapter();
    }

    /**
     * get profile pic
     *
     * @param pic
     */
    private void getProfilePic(final String pic) {
        // The same cover URL feeds both the rounded cover and the blurred background.
        showRoundedImage(pic);
        ImageLoader.loadBlurImage(getActivity(), pic, blurImageView);

    }

    private void showRoundedImage(String path) {
        // Any exception while starting the Glide request is printed, and the cover view keeps
        // whatever it showed before.
        try {
            Glide.with(getActivity())
                    .load(path)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(album_pic) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(album_pic.getResources(), resource);
                            // setCircular(false) keeps the bitmap rectangular, and the next line
                            // rounds its corners with a 20-pixel radius.
                            circularBitmapDrawable.setCircular(false);
                            circularBitmapDrawable.setCornerRadius(20);
                            album_pic.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Share
     */
    private void share() {
        // Nothing to share until a profile response with code 1 has set details.
        if (details == null) {
            return;
        }
        // The entity is captured when the dialog opens, so a choice made in it shares the album as
        // loaded at that moment.
        final AlbumDetails.ResponseEntity.DataEntity.AlbumDetailEntity entity = details.getResponse().getData().get(0).getAlbumDetail();
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle("Share");
        dialog.setContentView(R.layout.layout_share_dialog);
        ListView shareOptions = (ListView) dialog.findViewById(R.id.share_options);

        shareOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 shares to Facebook and row 1 to Twitter; the dialog is dismissed after any
                // row, including rows with no case.
                switch (position) {
                    case 0:
                        fb.shareAlbum(mAlbumArtistName.getText().toString(), entity.getTitle(), entity.getAlbumId() + "", entity.getCoverImageUrl(), response);
                        break;
                    case 1:
                        shareWithTwitter();
                        break;
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Open the play screen when user clicks on a track
     *
     * @param i
     */
    private void openPlayScreen(int i) {
        // The cast assumes getTracks returns an ArrayList, since the list goes into the bundle as
        // a parcelable ArrayList.
        ArrayList<Track> list = (ArrayList<Track>) details.getResponse().getData().get(0).getTracks();
        // Utils.getPlayableTrack picks a track for index i; a null result leads to
        // Utils.allSongBlocked instead of playback.
        Track mTrack = Utils.getPlayableTrack(list, i);
        if (mTrack != null) {
            if (mTrack.canPlayThisSong()) {
                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.current_song_index), i);
                bundle.putString(getString(R.string.screen_title), "Trending");
                bundle.putParcelableArrayList(getString(R.string.playlist), list);
                bundle.putString(getString(R.string.screen_title), mTrack.getAlbumTitle());
                Player.playSong(bundle, this);

            } else {
                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.current_song_index), i);
                bundle.putString(getString(R.string.screen_title), "Trending");
                bundle.putParcelableArrayList(getString(R.string.playlist), list);
                bundle.putString(getString(R.string.screen_title), mTrack.getAlbumTitle());
                Player.playSong(bundle, this);
            }
        } else {
            Utils.allSongBlocked(getActivity());
        }

    }


    /**
     * Stores the track list and index in the shared SongcastCache, then starts PlaybackService
     * with a PLAY_SINGLE action, a preview flag and the current track's preview value as the seek
     * extra.
     */
    private void playSongUsingMiniPlayer(int songIndex) {
        Intent service = new Intent(getActivity(), PlaybackService.class);
        service.putExtra(getString(R.string.current_song_index), songIndex);
        ArrayList<Track> list = (ArrayList<Track>) details.getResponse().getData().get(0).getTracks();

        try {
            // If storing in the cache throws, the error is printed and the service is still
            // started.
            SongcastCache.getSongCastCache().setSongcastCache(list);
            SongcastCache.getSongCastCache().setCurrentIndex(songIndex);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        service.putExtra(getString(R.string.preview), true);

        service.setAction("com.brasanor.songcast.PLAY_SINGLE");
        // The seek extra is read back from the cache, so it depends on the list and index stored
        // above.
        service.putExtra("com.brasanor.songcast.SEEK_TO", SongcastCache.getSongCastCache().getCurrentSelectedTrack().getPreview());
        getActivity().startService(service);
    }


    /**
     * Share the album on twitter
     */
    private void shareWithTwitter() {
        final AlbumDetails.ResponseEntity.DataEntity.AlbumDetailEntity entity = details.getResponse().getData().get(0).getAlbumDetail();

        // The tweet text joins the album title with the artist name as shown in the header, and
        // the share link carries the album id as a query value.
        final String shareText = "I'm listening to " + entity.getTitle() + " by " + mAlbumArtistName.getText() + " on SongCast.";
        final String shareURL = "http://www.album-share.example/promotealbum?AlbumId=" + entity.getAlbumId();
        // The cover is fetched asynchronously; the composer opens only once the bitmap arrives,
        // and nothing happens if the fetch fails.
        ImageLoader.getBitmap(getActivity(), entity.getCoverImageUrl(), new ImageLoader.BitmapResponse() {
            @Override
            public void bitmapReceived(Bitmap bitmap) {
                // The bitmap is written to a file because the composer takes its image as a Uri.
                Uri bmpUri = getLocalBitmapUri(bitmap);


                Intent tweetComposer = null;
                try {
                    tweetComposer = new TweetComposer.Builder(getActivity())
                            .text(shareText)
                            .image(bmpUri)
                            .url(new URL(shareURL))
                            .createIntent();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                startActivityForResult(tweetComposer, TWEET_COMPOSER_REQUEST_CODE);

            }

            @Override
            public void failed(Exception e) {

            }
        });


    }

    /**
     * get local bitmap URI
     *
     * @param bmp
     * @return
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // The file name is fixed, so each share overwrites the previous image in the public
            // Downloads folder.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_on_twitter.png");
            // mkdirs creates the Downloads folder if it is absent; its result is not checked.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when writing the file fails with an IOException.
        return bmpUri;
    }

}
