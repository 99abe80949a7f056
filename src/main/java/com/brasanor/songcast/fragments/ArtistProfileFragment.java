/*
 * Shows one artist's profile, fetched from the server by the name passed in the fragment
 * arguments. onViewCreated binds the views, reads that name, attaches one shared click listener
 * and sets a horizontal layout for the albums. onResume then sends a GetArtistDetail request each
 * time the fragment resumes. Only a reply with code 1 is stored in profile and bound to the
 * screen: header text, images, the album adapter and up to three featured-song slots. Slot,
 * preview and buy taps read that stored profile. The favourite button keeps, in its tag, the
 * action the next tap sends to the server.
 */
package com.brasanor.songcast.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.adapters.ArtisProfileSongAdapter;
import com.brasanor.songcast.helperobject.ArtistDetail;
import com.brasanor.songcast.helperobject.CircularImageView;
import com.brasanor.songcast.helperobject.Constants;
import com.brasanor.songcast.helperobject.Player;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ImageLoader;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArtistProfileFragment extends BaseFragment {
    /**
     * Null until the first reply with code 1 arrives; share and the error path check it for null
     * before use.
     */
    private ArtistDetail profile;
    private TextView mArtistName;
    private TextView mBioText;
    private TextView mEmail;
    private TextView mNumberOfViews;
    private RecyclerView mArtitAlbums;
    private ArtisProfileSongAdapter mArtistProfileSongAdapter;
    private ImageButton mFavArtistButton;
    private String mProfileName;
    private String mArtistNameStr;

    /**
     * Number of featured-song slots; it matches the three entries of views.
     */
    private int maxArtistSongsShows = 3;
    private String mProfileImage;
    private CircularImageView artist_profile_pic;
    private ImageView blurImageView;
    /**
     * Slot views view1 to view3; slot i shows featured song i and takes clicks for position i.
     */
    private View[] views;
    /**
     * FAVORITE and UNFAVORITE are used both for the server's favourite state and for the button
     * tag, where they mean the next action to send.
     */
    private int FAVORITE = 1;
    private int UNFAVORITE = 0;
    private LinearLayout webLinkContainer;
    private View parentView;

    /**
     * Sets the screen name and opens the mini player on the host, which must be a HomeActivity or
     * the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.setScreenName("Artist Profile");

        homeActivity.openMiniPlayer();
    }

    public static ArtistProfileFragment newInstance(Bundle bundle) {
        ArtistProfileFragment artistProfileFragment = new ArtistProfileFragment();
        artistProfileFragment.setArguments(bundle);
        return artistProfileFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the XML root are not resolved
        // against the container.
        return inflater.inflate(R.layout.activity_artist_profile, null);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentView = view;

        // Focus is taken so that the key listener receives the back key. Consuming BACK starts a
        // new HomeActivity and finishes the current one, instead of popping the fragment.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Intent i = new Intent(getActivity(), HomeActivity.class);
                    startActivity(i);
                    getActivity().finish();

                    return true;
                }

                return false;
            }
        });

        // initView must run first because the listener and layout-manager steps use the fields it
        // fills. The profile name is read before onResume sends the fetch.
        initView(view);
        getProfileNameFromIntent();
        setOnClickListener();
        setManagers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so coming back to the screen reloads and rebinds all views.
        getArtistDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        mFavArtistButton = (ImageButton) view.findViewById(R.id.fav_artist_button);
        mEmail = (TextView) view.findViewById(R.id.link);
        // Selected so that marquee scrolling, if the layout sets it, can run. The same applies to
        // the artist name.
        mEmail.setSelected(true);
        mArtitAlbums = (RecyclerView) view.findViewById(R.id.list);
        mNumberOfViews = (TextView) view.findViewById(R.id.profile_views);
        mArtistName = (TextView) view.findViewById(R.id.artist_name);
        mArtistName.setSelected(true);

        ImageButton menuButton = (ImageButton) view.findViewById(R.id.menu_handler);
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // The menu button reuses the activity's shared menu handler.
        menuButton.setOnClickListener(homeActivity.mMenuHandler);

        mBioText = (TextView) view.findViewById(R.id.bio_text);
        artist_profile_pic = (CircularImageView) view.findViewById(R.id.artist_profile_pic);
        artist_profile_pic.setBorderWidth(2);
        artist_profile_pic.setBorderColor(getResources().getColor(android.R.color.white));

        blurImageView = (ImageView) view.findViewById(R.id.profile_pic_blur);


        views = new View[3];
        views[0] = view.findViewById(R.id.view1);
        views[1] = view.findViewById(R.id.view2);
        views[2] = view.findViewById(R.id.view3);

        // Row holding the artist's web link; it is hidden when the link is null or empty.
        webLinkContainer = (LinearLayout) view.findViewById(R.id.temp1);
    }

    public void changeFontOfViews() {

    }

    private void getProfileNameFromIntent() {
        // Reads the artist key from the arguments, under the name held in the artist_profile_name
        // string resource. Both server requests send it.
        mProfileName = getArguments().getString(getString(R.string.artist_profile_name));
    }

    /**
     * Draws the icon for the given state and stores the opposite value as the tag. For example, a
     * server state of 1 shows the black heart and sets tag 0, so the next tap sends "Unfavourite".
     */
    private void changeFavButtonState(int favState) {
        if (favState == FAVORITE) {
            mFavArtistButton.setBackgroundResource(R.drawable.favorities_black);
            mFavArtistButton.setTag(UNFAVORITE);
        } else {
            mFavArtistButton.setBackgroundResource(R.drawable.favorities_heart_empty);
            mFavArtistButton.setTag(FAVORITE);
        }
    }

    private void setOnClickListener() {
        views[0].setOnClickListener(mOnClickListener);
        views[1].setOnClickListener(mOnClickListener);
        views[2].setOnClickListener(mOnClickListener);
        mFavArtistButton.setOnClickListener(mOnClickListener);
        webLinkContainer.setOnClickListener(mOnClickListener);
        // Found through parentView, which onViewCreated sets before this runs.
        parentView.findViewById(R.id.share).setOnClickListener(mOnClickListener);
    }

    private void initAdapters(ArtistDetail profile) {

        // Builds a new adapter from the albums of the first data entry; the data list must not be
        // empty.
        mArtistProfileSongAdapter = new ArtisProfileSongAdapter(getActivity(),
               profile.getResponse().getData().get(0).getAlbums());
    }

    private void setAdapter() {
        mArtitAlbums.setAdapter(mArtistProfileSongAdapter);
    }

    private void setManagers() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                false);
        mArtitAlbums.setLayoutManager(linearLayoutManager);
    }

    /**
     * Handles every click on this screen and picks the action by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // A tap on a slot opens the full player at that slot's position.
                case R.id.view1:
                    openPlayScreen(0);
                    break;

                case R.id.view2:
                    openPlayScreen(1);
                    break;

                case R.id.view3:
                    openPlayScreen(2);
                    break;

                case R.id.temp1:
                    openWebLink();
                    break;

                case R.id.share:
                    share();
                    break;

                case R.id.fav_artist_button:
                    // The tag stays null until a profile has loaded, so taps before then do
                    // nothing.
                    if (view.getTag() != null) {
                        int isFav = (int) view.getTag();

                        String action = "";
                        if (isFav == FAVORITE) {
                            action = "Favourite";
                        } else {
                            action = "Unfavourite";
                        }
                        favouriteUnfavouriteArtist(action);
                    }
                    break;

                case R.id.ivBuySong:
                    if(view.getTag() != null)
                    {
                        Track track = (Track) view.getTag();
                        // The Track tag is set when the slot is bound. When the Google Play link
                        // is null or empty, the radio album URL is used instead.
                        String buyUrl = track.getGooglePlay();

                        if (buyUrl == null || buyUrl.isEmpty())
                        {
                            buyUrl = track.getRadioAlbumURL();
                        }

                        Utils.buySong(getActivity(), buyUrl);
                    }
                    break;

                case R.id.song_preview:

                    // The tag is the slot index set when binding. A null from
                    // Utils.getPlayableTrack shows the blocked notice; otherwise the featured list
                    // plays from this index in the mini player.
                    int index = (int) view.getTag();
                    changePreviewButtonToNormal();
                    view.setBackgroundResource(R.drawable.mini_play_btn);
                    ArrayList<Track> audioList = (ArrayList<Track>) profile.getResponse().getData().get(0).getFeaturedSongs();
                    Track playTrack = Utils.getPlayableTrack(audioList, index);

                    if (playTrack != null) {
                        playSongUsingMiniPlayer(index);
                        HomeActivity homeActivity = (HomeActivity) getActivity();
                        homeActivity.openMiniPlayer();
                    } else {
                        Utils.allSongBlocked(getActivity());
                        view.setBackgroundResource(R.drawable.mini_play_btn);
                    }
                    break;
            }
        }
    };

    /**
     * Sends a favourite toggle; action is "Favourite" or "Unfavourite". The button is disabled for
     * the request so repeated taps can't send overlapping toggles. It is re-enabled on success,
     * parse failure and network error alike.
     */
    private void favouriteUnfavouriteArtist(final String action) {
        // Order matters: operation name, user id, artist key, then the action; URLUtils turns the
        // list into the request URL.
        ArrayList<String> propertyList = new ArrayList<>();
        propertyList.add("FavouriteUnfavouriteArtist");
        propertyList.add(Utils.getUserId(getActivity()) + "");
        propertyList.add(mProfileName);
        propertyList.add(action);

        String url = URLUtils.addParametersToURL(getActivity(), propertyList);
        Utils.logText(url);

        HttpNetworkHelper httpNetworkHelper = HttpNetworkHelper.getHttpClient(getActivity());
        httpNetworkHelper.getJSON(url, new ServerResponseImp() {
            @Override
            public void requestStarted() {
                mFavArtistButton.setEnabled(false);
            }

            @Override
            public void requestCompleted(JSONObject response) {
                try {
                    JSONObject res = response.getJSONObject("response");

                    int responseCode = res.getInt("code");
                    // Only code 1 changes the icon. For example, a successful "Favourite" calls
                    // changeFavButtonState(FAVORITE), which shows the black heart and sets tag
                    // UNFAVORITE. Other codes leave the button as it was.
                    if (responseCode == 1) {
                        if (action.equals("Unfavourite")) {
                            changeFavButtonState(UNFAVORITE);
                        } else {
                            changeFavButtonState(FAVORITE);
                        }
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

                mFavArtistButton.setEnabled(true);
            }

            @Override
            public void requestFinishedWithError(String message) {
                Utils.showToast(getActivity(), message);
                mFavArtistButton.setEnabled(true);
            }
        });
    }

    private void getArtistDetail() {
        // The dialog is dismissed on both success and error, whatever the response code.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Please wait..","Getting artist profile");

        // Same URL scheme as the favourite request: operation name, user id and artist key.
        ArrayList<String> propertyList = new ArrayList<>();
        propertyList.add("GetArtistDetail");
        propertyList.add(Utils.getUserId(getActivity()) + "");
        propertyList.add(mProfileName);

        String url = URLUtils.addParametersToURL(getActivity(), propertyList);
        Utils.logText(url);

        HttpNetworkHelper httpNetworkHelper = HttpNetworkHelper.getHttpClient(getActivity());
        httpNetworkHelper.getJSON(url, new ServerResponseImp() {
            @Override
            public void requestStarted() {
                dialog.show();
            }

            @Override
            public void requestCompleted(JSONObject response) {
                Gson gson = new Gson();
                // Only code 1 replaces profile and the views, so later taps read the last good
                // profile.
                ArtistDetail detail = gson.fromJson(response.toString(), ArtistDetail.class);
                if (detail.getResponse().getCode() == 1) {
                    profile = detail;
                    Utils.logText(response.toString());
                    updateProfileInfo(profile);
                    // Passes the server's favourite flag, so the tag becomes the opposite action.
                    changeFavButtonState(profile.getResponse().getData().get(0).getIsFavourite());
                }
                dialog.dismiss();
            }

            @Override
            public void requestFinishedWithError(String message) {
                dialog.dismiss();
                // With no earlier profile the content area is hidden; otherwise the previously
                // bound values stay on screen.
                if (profile == null) {
                    hideAllViews(parentView);
                }
                Utils.showToast(getActivity(), message);
            }
        });
    }


    private void updateProfileInfo(final ArtistDetail profile) {
        // Every field here comes from the first data entry of the response.
        ArtistDetail.ResponseEntity.DataEntity artistDetail = profile.getResponse().getData().get(0);
        mArtistName.setText(artistDetail.getArtistName());
        mArtistNameStr = artistDetail.getArtistName();

        // A bio that is blank after trimming shows the coming-soon text.
        if(artistDetail.getBio().trim().length() > 0)
        {
            // The regex removes each single backslash, for example a\/b becomes a/b, before the
            // text is rendered as HTML.
            String bio = artistDetail.getBio().replaceAll("\\\\","");
            mBioText.setText(Html.fromHtml(bio));
        }
        else
        {
            mBioText.setText(getString(R.string.artist_bio_coming_soon));
        }

        if (artistDetail.getWebLink() == null || artistDetail.getWebLink().length() == 0) {
            webLinkContainer.setVisibility(View.GONE);
        }

        mEmail.setText(artistDetail.getLinkName());
        mNumberOfViews.setText("Profile Views: " + artistDetail.getTotalVisits());

        // The same thumbnail fills both the blurred backdrop and the round profile picture.
        ImageLoader.loadBlurImage(getActivity(), artistDetail.getThumbnailUrl(), blurImageView);
        ImageLoader.loadPlaceholderLess(getActivity(), artistDetail.getThumbnailUrl(), artist_profile_pic);

        // A new adapter is built and attached on every successful load.
        initAdapters(profile);
        setAdapter();
        setFeatureSongInfo(profile);
    }


    /**
     * Fills the featured-song slots from the first data entry, then hides any slots left unused.
     */
    private void setFeatureSongInfo(final ArtistDetail profile) {
        int count = profile.getResponse().getData().get(0).getFeaturedSongs().size();
        if (count == 0) {
            // With no featured songs, the whole layout1 section is hidden and no slot is bound.
            featureSongNotFound(parentView);
        } else {
            // Slot i shows featured song i; songs past the slots are not shown.
            for (int i = 0; i < count && i < maxArtistSongsShows; i++) {
                Track featuredSong = profile.getResponse().getData().get(0).getFeaturedSongs().get(i);
                View view = views[i];
                TextView songTitle = (TextView) view.findViewById(R.id.song_title);
                TextView artist_name = (TextView) view.findViewById(R.id.artist_name);
                ImageView song_pic = (ImageView) view.findViewById(R.id.song_pic);
                ImageView songPreview = (ImageView) view.findViewById(R.id.song_preview);
                TextView playsLeft = (TextView)view.findViewById(R.id.textNumberOfPlays);
                ImageView ivBuySong = (ImageView)view.findViewById(R.id.ivBuySong);

                // Playable songs show the remaining play count; songs that cannot play ask the
                // user to share.
                if (featuredSong.canPlayThisSong())
                {
                    playsLeft.setText(featuredSong.getPlayLeft()+" Plays left");
                }
                else
                {
                    playsLeft.setText("Share for more plays");
                }

                // Alpha, enabled state and listener are reset first because a reload rebinds the
                // same slot views. A song dimmed on an earlier load must not stay dimmed.
                ivBuySong.setAlpha(1.0f);
                ivBuySong.setEnabled(true);
                ivBuySong.setOnClickListener(mOnClickListener);

                // Spotlight songs get a dimmed, disabled buy icon with no click listener.
                if(featuredSong.getIsSpotlight() == 1)
                {
                    ivBuySong.setAlpha(Constants.BUY_ALPHA);
                    ivBuySong.setEnabled(false);
                    ivBuySong.setOnClickListener(null);
                }

                String googlePlayUrl = featuredSong.getGooglePlay();
                if (googlePlayUrl == null || googlePlayUrl.isEmpty())
                {
                    googlePlayUrl = featuredSong.getRadioAlbumURL();

                }
                // With no Google Play link and no radio album URL, the icon is dimmed and disabled
                // but keeps its listener.
                if (googlePlayUrl == null || googlePlayUrl.isEmpty())
                {
                    ivBuySong.setAlpha(Constants.BUY_ALPHA);
                    ivBuySong.setEnabled(false);
                }

                ivBuySong.setTag(featuredSong);

                // The slot index on the preview button is what the song_preview click case reads.
                songPreview.setTag(i);
                songPreview.setOnClickListener(mOnClickListener);
                songTitle.setText(featuredSong.getTrackTitle());
                artist_name.setText(profile.getResponse().getData().get(0).getFeaturedSongs().get(i).getArtistName());
                ImageLoader.load(getActivity(), featuredSong.getAlbumImageUrl(), song_pic);
            }

            // For example, count 1 hides view3 and view2, count 2 hides only view3, and a count of
            // 3 or more hides none.
            hideExtraSongs(count);
        }
    }

    private void featureSongNotFound(View view) {
        view.findViewById(R.id.layout1).setVisibility(View.GONE);
    }

    /**
     * Needs a loaded profile. Both branches build the same bundle: the position, the full featured
     * list and the artist name as the screen title. A null from Utils.getPlayableTrack shows the
     * blocked notice instead.
     */
    private void openPlayScreen(int pos) {
        ArrayList<Track> audioList = (ArrayList<Track>) profile.getResponse().getData().get(0).getFeaturedSongs();
        Track playTrack = Utils.getPlayableTrack(audioList, pos);

        // All preview buttons are reset before the player opens.
        changePreviewButtonToNormal();
        if (playTrack != null) {
            if (playTrack.canPlayThisSong()) {
                ArrayList<Track> playList = (ArrayList<Track>) profile.getResponse().getData().get(0).getFeaturedSongs();

                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.current_song_index), pos);
                bundle.putParcelableArrayList(getString(R.string.playlist), playList);
                bundle.putString(getString(R.string.screen_title), mArtistNameStr);

                Player.playSong(bundle, this);
            } else {
                ArrayList<Track> playList = (ArrayList<Track>) profile.getResponse().getData().get(0).getFeaturedSongs();

                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.current_song_index), pos);
                bundle.putParcelableArrayList(getString(R.string.playlist), playList);
                bundle.putString(getString(R.string.screen_title), mArtistNameStr);

                Player.playSong(bundle, this);
            }
        } else {
            Utils.allSongBlocked(getActivity());
        }

    }

    /**
     * Marks the mini player as added and puts the index and featured list into the SongcastCache
     * singleton before starting PlaybackService with the PLAY_SINGLE action and the preview extra.
     * A cache exception is printed and the service is still started.
     */
    private void playSongUsingMiniPlayer(int index) {
        Utils.saveUserData(getActivity(), getString(R.string.isMiniPlayerAded), getString(R.string.YES));
        ArrayList<Track> playList = (ArrayList<Track>) profile.getResponse().getData().get(0).getFeaturedSongs();
        try {
            SongcastCache.getSongCastCache().setCurrentIndex(index);
            SongcastCache.getSongCastCache().setSongcastCache(playList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent i = new Intent(getActivity(), PlaybackService.class);
        i.putExtra(getString(R.string.preview), true);
        i.setAction("com.brasanor.songcast.PLAY_SINGLE");
        getActivity().startService(i);
    }


    /**
     * Checks only hide slots; nothing here makes a slot visible again.
     */
    private void hideExtraSongs(int count) {
        if (count < maxArtistSongsShows) {
            views[2].setVisibility(View.GONE);
        }

        if (count < maxArtistSongsShows - 1) {
            views[1].setVisibility(View.GONE);
        }
    }

    /**
     * Hides the same layout1 section as featureSongNotFound.
     */
    private void hideAllViews(View view) {
        view.findViewById(R.id.layout1).setVisibility(View.GONE);
    }

    /**
     * share Url to share with Friends...
     */
    private void share() {
        // Nothing is shared until a profile has loaded.
        if (profile == null) {
            return;
        }
        ArtistDetail.ResponseEntity.DataEntity artistDetail = profile.getResponse().getData().get(0);

        Intent sendIntent = new Intent();
        // Shares plain text of the name, thumbnail URL and web link, one per line, with request
        // code 100.
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, artistDetail.getArtistName() + "\n" +
                artistDetail.getThumbnailUrl() + "\n" +
                artistDetail.getWebLink() + "\n\n" + " Sent from SongCast Mobile App");
        sendIntent.setType("text/plain");
        startActivityForResult(Intent.createChooser(sendIntent, "Share this using"), 100);

    }

    private void openWebLink() {
        // Opens the stored web link with ACTION_VIEW; reachable only through the link row, which
        // is hidden when the link is empty.
        ArtistDetail.ResponseEntity.DataEntity artistDetail = profile.getResponse().getData().get(0);
        Uri uri = Uri.parse(artistDetail.getWebLink());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Resets every slot's preview icon and disables the preview of any slot whose song is a
     * spotlight song. The counter advances only while songs remain. For example, with two songs
     * where the second is spotlight, slot 1 is disabled and slot 2 is skipped. A profile must
     * already be loaded.
     */
    private void changePreviewButtonToNormal()
    {
        int i = 0;
        for (View layout: views) {

            ImageView playButton = (ImageView)layout.findViewById(R.id.song_preview);
            playButton.setBackgroundResource(R.drawable.mini_play_btn);

            List<Track> list = profile.getResponse().getData().get(0).getFeaturedSongs();

            if(list.size() > i)
            {
                Track track = list.get(i);
                if (track.getIsSpotlight() == 1)
                {
                    playButton.setEnabled(false);
                }
                i++;
            }


        }
    }
}
