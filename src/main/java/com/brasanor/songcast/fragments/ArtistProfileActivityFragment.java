/*
 * Shows one artist's profile, fetched from the server by the name passed in the fragment
 * arguments: name, bio, view count, thumbnail (blurred background and circular picture), a
 * horizontal album list, and up to three featured-song slots with play, preview and buy buttons.
 * onViewCreated binds the views and reads the artist name, and every onResume sends a
 * GetArtistDetail request. A response with code 1 is parsed with Gson into profile, and
 * updateProfileInfo fills the screen from its first data entry. A single click listener serves
 * every button and reads the tags that setFeatureSongInfo and changeFavButtonState put on them, so
 * most actions expect a profile to have loaded. The favourite button sends
 * FavouriteUnfavouriteArtist and flips its own state only when the server answers with code 1.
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

public class ArtistProfileActivityFragment extends BaseFragment
{
    private RecyclerView mArtitAlbums;
    private CircularImageView artist_profile_pic;
    private TextView mEmail;
    private ImageButton mFavArtistButton;
    private ArtisProfileSongAdapter mArtistProfileSongAdapter;
    private String mProfileName;
    private String mProfileImage;
    private TextView mBioText;
    private TextView mNumberOfViews;
    private TextView mArtistName;
    private String mArtistNameStr;
    private ImageView blurImageView;
    /**
     * Upper limit on featured-song slots. It has to stay in step with the three-element views
     * array, because setFeatureSongInfo indexes views[i] for every i below this value.
     */
    private int maxArtistSongsShows = 3;
    /**
     * Shared by the three song slots, the favourite button, the web-link container and the share
     * button, and by each slot's preview and buy buttons wired in setFeatureSongInfo. Cases that
     * read getTag rely on the tags set there.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                // Slots view1, view2 and view3 open the player at featured-song positions 0, 1 and
                // 2.
                case R.id.view1:
                    openPlayScreen(0);
                    break;
                case R.id.view2:
                    openPlayScreen(1);
                    break;
                case R.id.view3:
                    openPlayScreen(2);
                    break;
                case R.id.fav_artist_button:
                    // The tag exists only after changeFavButtonState has run on a loaded profile,
                    // so clicks before the first load do nothing. The tag holds the next action:
                    // FAVORITE means the artist is not yet a favourite.
                    if (v.getTag() != null)
                    {
                        int tag = (int) v.getTag();
                        String action;
                        if (tag == FAVORITE)
                        {
                            action = "Favourite";
                        }
                        else
                        {
                            action = "Unfavourite";
                        }
                        favouriteUnfavouriteArtist(action);
                    }
                    break;
                case R.id.temp1:
                    openWebLink();
                    break;
                case R.id.share:
                    share();
                    break;
                case R.id.song_preview:
                    // The preview tag is the slot index set in setFeatureSongInfo. All preview
                    // buttons are reset first, then the clicked one gets its background.
                    int index = (int) v.getTag();
                    changePreviewButtonToNormal();
                    v.setBackgroundResource(R.drawable.mini_play_btn);

                    ArrayList<Track> playList = (ArrayList<Track>) profile.getResponse().getData().get(0).getFeaturedSongs();
                    // A null result from Utils.getPlayableTrack is treated as having no playable
                    // track, and the blocked-songs message is shown instead of starting playback.
                    Track track = Utils.getPlayableTrack(playList,index);
                    if(track != null)
                    {
                        // The playlist is cached and the playback service started before the mini
                        // player is opened.
                        playSongUsingMiniPlayer(index);
                        HomeActivity activity = (HomeActivity) getActivity();
                        activity.openMiniPlayer();
                    }
                    else
                    {
                        Utils.allSongBlocked(getActivity());
                        v.setBackgroundResource(R.drawable.mini_play_btn);
                    }
                    break;
                case R.id.ivBuySong:
                    if(v.getTag() != null)
                    {
                        // The buy tag is the Track itself. Its Google Play URL is preferred, and
                        // the radio album URL is used when that is null or empty.
                        Track obj = (Track) v.getTag();
                        String buyUrl = obj.getGooglePlay();
                        if(buyUrl == null || buyUrl.isEmpty())
                        {
                            buyUrl = obj.getRadioAlbumURL();
                        }
                        Utils.buySong(getActivity(), buyUrl);
                    }
                    break;
            }
        }
    };
    /**
     * The values 1 and 0 serve two roles: as button tags they mean the next action to send, and as
     * the argument to changeFavButtonState they match the server's isFavourite value.
     */
    private int FAVORITE = 1;
    private int UNFAVORITE = 0;
    private View[] views;
    private LinearLayout webLinkContainer;
    /**
     * The last response whose code was 1. It stays null until the first such response, and later
     * failed loads do not clear it.
     */
    private ArtistDetail profile;
    private View parentView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((HomeActivity) getActivity()).setScreenName("Artist Profile");
    }

    public static ArtistProfileActivityFragment newInstance(Bundle bundle)
    {
        ArtistProfileActivityFragment fragment = new ArtistProfileActivityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without a parent, so its root layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.activity_artist_profile, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        parentView = view;
        initView(view);
        // This must run before onResume, because getArtistDetail puts mProfileName into the
        // request URL.
        getProfileNameFromIntent();
        setOnClickListener();
        setManagers();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The profile is fetched again on every resume, so play counts, favourite state and the
        // buy buttons are rebound, for example after returning from the player.
        getArtistDetail();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private void initView(View view)
    {
        mFavArtistButton = (ImageButton) view.findViewById(R.id.fav_artist_button);
        mEmail = (TextView) view.findViewById(R.id.link);
        mEmail.setSelected(true);
        mArtitAlbums = (RecyclerView) view.findViewById(R.id.list);
        mNumberOfViews = (TextView) view.findViewById(R.id.profile_views);
        mArtistName = (TextView) view.findViewById(R.id.artist_name);
        mArtistName.setSelected(true);
        ImageButton menuButton = (ImageButton) view.findViewById(R.id.menu_handler);
        HomeActivity homeActivity = (HomeActivity) getActivity();
        menuButton.setOnClickListener(homeActivity.mMenuHandler);
        mBioText = (TextView) view.findViewById(R.id.bio_text);
        artist_profile_pic = (CircularImageView) view.findViewById(R.id.artist_profile_pic);
        artist_profile_pic.setBorderWidth(2);
        artist_profile_pic.setBorderColor(getResources().getColor(android.R.color.white));
        blurImageView = (ImageView) view.findViewById(R.id.profile_pic_blur);
        // Fixed slots for the featured songs; their order gives the song index used by the click
        // cases and by setFeatureSongInfo.
        views = new View[3];
        views[0] = view.findViewById(R.id.view1);
        views[1] = view.findViewById(R.id.view2);
        views[2] = view.findViewById(R.id.view3);
        webLinkContainer = (LinearLayout) view.findViewById(R.id.temp1);
    }

    private void getProfileNameFromIntent()
    {
        // The argument key is itself a string resource. The value is sent as the artist identifier
        // in both server requests.
        mProfileName = getArguments().getString(getString(R.string.artist_profile_name));
    }

    /**
     * A value of 1 shows the filled heart and tags the button UNFAVORITE; any other value shows
     * the empty heart and tags it FAVORITE. For example, if the server reports 1, the tag becomes
     * 0 and the next click sends "Unfavourite".
     */
    private void changeFavButtonState(int isFavorite)
    {
        if (isFavorite == 1)
        {
            mFavArtistButton.setBackgroundResource(R.drawable.favorities_black);
            mFavArtistButton.setTag(UNFAVORITE);
        }
        else
        {
            mFavArtistButton.setBackgroundResource(R.drawable.favorities_heart_empty);
            mFavArtistButton.setTag(FAVORITE);
        }
    }

    private void setOnClickListener()
    {
        views[0].setOnClickListener(mOnClickListener);
        views[1].setOnClickListener(mOnClickListener);
        views[2].setOnClickListener(mOnClickListener);
        mFavArtistButton.setOnClickListener(mOnClickListener);
        webLinkContainer.setOnClickListener(mOnClickListener);
        parentView.findViewById(R.id.share).setOnClickListener(mOnClickListener);
    }

    private void initAdapters(ArtistDetail profile)
    {
        // The adapter is rebuilt on every successful load from the albums of the first data entry,
        // replacing the previous one.
        mArtistProfileSongAdapter = new ArtisProfileSongAdapter(getActivity(), profile.getResponse().getData().get(0).getAlbums());
    }

    private void setAdapter()
    {
        mArtitAlbums.setAdapter(mArtistProfileSongAdapter);
    }

    private void setManagers()
    {
        // A horizontal, non-reversed list; it is set once in onViewCreated, while the adapter is
        // swapped on each load.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mArtitAlbums.setLayoutManager(layoutManager);
    }


    public void changeFontOfViews()
    {

    }

    private void favouriteUnfavouriteArtist(final String action)
    {
        // The parameters are the request name, user id, artist name and action, passed in that
        // order to URLUtils.addParametersToURL.
        ArrayList params = new ArrayList();
        params.add("FavouriteUnfavouriteArtist");
        params.add("" + Utils.getUserId(getActivity()));
        params.add(mProfileName);
        params.add(action);
        String url = URLUtils.addParametersToURL(getActivity(), params);
        Utils.logText(url);
        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(url, new ServerResponseImp()
        {
            @Override
            public void requestStarted()
            {
                // The button stays disabled while the request is in flight, so a second tap cannot
                // send a duplicate toggle. Both completion callbacks enable it again.
                mFavArtistButton.setEnabled(false);
            }

            @Override
            public void requestCompleted(JSONObject jsonObject)
            {
                try
                {
                    // Code 1 means success. The button is switched to match the action just sent,
                    // and any other code leaves it unchanged. If parsing throws, the exception is
                    // printed and the button is still enabled again below.
                    int code = jsonObject.getJSONObject("response").getInt("code");
                    if (code == 1)
                    {
                        if (action.equals("Unfavourite"))
                        {
                            changeFavButtonState(UNFAVORITE);
                        }
                        else
                        {
                            changeFavButtonState(FAVORITE);
                        }
                    }
                }
                catch (Exception exp)
                {
                    exp.printStackTrace();
                }
                mFavArtistButton.setEnabled(true);
            }

            @Override
            public void requestFinishedWithError(String error)
            {
                Utils.showToast(getActivity(), error);
                mFavArtistButton.setEnabled(true);
            }
        });
    }

    private void getArtistDetail()
    {
        // ProgressDialog.show already displays the dialog, and requestStarted calls show again on
        // the same dialog. Every callback path dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Please wait..", "Getting artist profile");
        ArrayList params = new ArrayList();
        params.add("GetArtistDetail");
        params.add(Utils.getUserId(getActivity()) + "");
        params.add(mProfileName);
        String url = URLUtils.addParametersToURL(getActivity(), params);
        Utils.logText(url);
        HttpNetworkHelper.getHttpClient(getActivity()).getJSON(url, new ServerResponseImp()
        {
            @Override
            public void requestStarted()
            {
                dialog.show();
            }

            @Override
            public void requestCompleted(JSONObject jsonObject)
            {
                Gson gson = new Gson();
                // The whole JSON object is turned back into text and mapped by Gson onto
                // ArtistDetail.
                ArtistDetail detail = gson.fromJson(jsonObject.toString(), ArtistDetail.class);
                // Only code 1 replaces profile and updates the screen. Any other code just closes
                // the dialog, and profile keeps the last good response.
                if(detail.getResponse().getCode() == 1)
                {
                    profile = detail;
                    Utils.logText(jsonObject.toString());
                    updateProfileInfo(profile);
                    // The favourite state comes from the first data entry's isFavourite, which
                    // sets both the heart icon and the next action tag.
                    changeFavButtonState(profile.getResponse().getData().get(0).getIsFavourite());
                }
                dialog.dismiss();
            }

            @Override
            public void requestFinishedWithError(String error)
            {
                dialog.dismiss();
                // A failed request hides layout1 only when no profile has loaded before; a screen
                // that already shows an earlier profile is kept as it is.
                if(profile == null)
                {
                    hideAllViews(parentView);
                }
                Utils.showToast(getActivity(), error);
            }
        });
    }

    private void updateProfileInfo(ArtistDetail profile)
    {
        // Every profile field is read from the first entry of the data list.
        ArtistDetail.ResponseEntity.DataEntity profileInfo = profile.getResponse().getData().get(0);
        mArtistName.setText(profileInfo.getArtistName());
        mArtistNameStr = profileInfo.getArtistName();
        // A bio made only of whitespace shows the "coming soon" string. Otherwise every backslash
        // is removed before the text is rendered as HTML: the regex "\\\\" matches one literal
        // backslash, so It\'s becomes It's.
        if (profileInfo.getBio().trim().length() > 0)
        {
            String bio = profileInfo.getBio().replaceAll("\\\\", "");
            mBioText.setText(Html.fromHtml(bio));
        }
        else
        {
            mBioText.setText(getString(R.string.artist_bio_coming_soon));
        }
        // The container is hidden when the web link is null or empty. Since it is the only view
        // wired to openWebLink, an empty link cannot be opened from it.
        if (profileInfo.getWebLink() == null || profileInfo.getWebLink().length() == 0)
        {
            webLinkContainer.setVisibility(View.GONE);
        }
        mEmail.setText(profileInfo.getLinkName());
        mNumberOfViews.setText("Profile Views: " + profileInfo.getTotalVisits());
        // The same thumbnail URL feeds both the blurred background and the circular profile
        // picture.
        ImageLoader.loadBlurImage(getActivity(),profileInfo.getThumbnailUrl(),blurImageView);
        ImageLoader.loadPlaceholderLess(getActivity(), profileInfo.getThumbnailUrl(), artist_profile_pic);
        initAdapters(profile);
        setAdapter();
        setFeatureSongInfo(profile);
    }

    private void setFeatureSongInfo(ArtistDetail profile)
    {
        // With no featured songs, layout1 is hidden and no slot is bound.
        int count = profile.getResponse().getData().get(0).getFeaturedSongs().size();
        if(count == 0)
        {
            featureSongNotFound(parentView);
        }
        else
        {
            // Binds min(count, maxArtistSongsShows) slots. With 5 songs, slots 0 to 2 are filled;
            // with 2 songs, slots 0 and 1 are filled and hideExtraSongs hides views[2].
            for (int i = 0; i < count && i < maxArtistSongsShows; i++)
            {
                Track featuredSongsEntity = profile.getResponse().getData().get(0).getFeaturedSongs().get(i);
                View view = views[i];
                TextView songTitle = (TextView) view.findViewById(R.id.song_title);
                TextView artist_name = (TextView) view.findViewById(R.id.artist_name);
                ImageView song_pic = (ImageView) view.findViewById(R.id.song_pic);
                ImageView songPreview = (ImageView) view.findViewById(R.id.song_preview);
                TextView playsLeft = (TextView) view.findViewById(R.id.textNumberOfPlays);
                ImageView ivBuySong = (ImageView) view.findViewById(R.id.ivBuySong);

                // Tracks that can still be played show their remaining play count, and the rest
                // prompt the user to share.
                if(featuredSongsEntity.canPlayThisSong())
                    playsLeft.setText(featuredSongsEntity.getPlayLeft()+" Plays left");
                else
                    playsLeft.setText("Share for more plays");

                // These views are rebound on every reload from onResume, so alpha, enabled state
                // and listener are reset first; otherwise a track that was spotlight or unbuyable
                // on a previous load would leave the button dimmed, disabled or without a listener.
                ivBuySong.setAlpha(1.0f);
                ivBuySong.setEnabled(true);
                ivBuySong.setOnClickListener(mOnClickListener);
                // Spotlight tracks can't be bought: the button is dimmed to BUY_ALPHA, disabled and
                // loses its click listener.
                if (featuredSongsEntity.getIsSpotlight() == 1)
                {
                    ivBuySong.setAlpha(Constants.BUY_ALPHA);
                    ivBuySong.setEnabled(false);
                    ivBuySong.setOnClickListener(null);
                }
                // The buy URL uses the same Google Play then radio album fallback as the ivBuySong
                // click case. With no URL at all, the button is dimmed and disabled but keeps its
                // listener, because a disabled view does not receive clicks.
                String buyURL = featuredSongsEntity.getGooglePlay();
                if(buyURL == null || buyURL.isEmpty())
                {
                    buyURL = featuredSongsEntity.getRadioAlbumURL();
                }
                if(buyURL == null || buyURL.isEmpty())
                {
                    ivBuySong.setAlpha(Constants.BUY_ALPHA);
                    ivBuySong.setEnabled(false);
                }

                // The buy button carries the Track, and the preview button carries the slot index;
                // the click listener reads both.
                ivBuySong.setTag(featuredSongsEntity);
                songPreview.setTag(i);
                songPreview.setOnClickListener(mOnClickListener);


                songTitle.setText(featuredSongsEntity.getTrackTitle());
                // The artist name is taken per track from the featured song, not from the profile.
                artist_name.setText(profile.getResponse().getData().get(0).getFeaturedSongs().get(i).getArtistName());
                ImageLoader.load(getActivity(), featuredSongsEntity.getAlbumImageUrl(), song_pic);
            }
            // Hides any slot beyond the number of featured songs.
            hideExtraSongs(count);
        }
    }

    private void featureSongNotFound(View view)
    {
        view.findViewById(R.id.layout1).setVisibility(View.GONE);
    }

    private void openPlayScreen(int position)
    {
        // The position is the slot index, and Utils.getPlayableTrack decides whether anything in
        // the list can be played from there.
        ArrayList<Track> tracks = (ArrayList<Track>) profile.getResponse().getData().get(0).getFeaturedSongs();
        Track currentSelectedTrack =  Utils.getPlayableTrack(tracks, position);
        // Preview buttons are reset on every slot click, whatever the outcome.
        changePreviewButtonToNormal();
        if(currentSelectedTrack != null)
        {
            if(currentSelectedTrack.canPlayThisSong())
            {
                ArrayList<Track> playList = (ArrayList<Track>) profile.getResponse().getData().get(0).getFeaturedSongs();
                // The bundle carries the start index, the whole featured list and the artist name
                // as the title, each under a key taken from a string resource. Player.playSong
                // opens the player screen from this fragment.
                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.current_song_index),position);
                bundle.putParcelableArrayList(getString(R.string.playlist), playList);
                bundle.putString(getString(R.string.screen_title), mArtistNameStr);
                // Open Player Screen
                Player.playSong(bundle,this);
            }
            else
            {
                ArrayList<Track> playList = (ArrayList<Track>) profile.getResponse().getData().get(0).getFeaturedSongs();
                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.current_song_index),position);
                bundle.putParcelableArrayList(getString(R.string.playlist), playList);
                bundle.putString(getString(R.string.screen_title), mArtistNameStr);
                // Open Player Screen
                Player.playSong(bundle,this);
            }
        }
        else
        {
            Utils.allSongBlocked(getActivity());
        }
    }

    private void playSongUsingMiniPlayer(int position)
    {

        // Saves the flag that records that a mini player has been added.
        Utils.saveUserData(getActivity(),getString(R.string.isMiniPlayerAded),getString(R.string.YES));

        ArrayList<Track> playList = (ArrayList<Track>) profile.getResponse().getData().get(0).getFeaturedSongs();

        // Cache the current playlist and index for the playback service.
        try
        {
            // The index is set before the playlist. If either call throws, the exception is only
            // printed and the service is still started.
            SongcastCache.getSongCastCache().setCurrentIndex(position);
            SongcastCache.getSongCastCache().setSongcastCache(playList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The preview extra and the PLAY_SINGLE action are what PlaybackService receives for this
        // mini-player preview.
        Intent intent = new Intent(getActivity(), PlaybackService.class);
        intent.putExtra(getString(R.string.preview), true);
        intent.setAction("com.brasanor.songcast.PLAY_SINGLE");
        getActivity().startService(intent);
    }

    private void hideExtraSongs(int count)
    {
        // With 1 song both views[2] and views[1] are hidden, with 2 songs only views[2] is hidden,
        // and with 3 or more nothing is hidden. A count of 0 never reaches this method.
        if(count < maxArtistSongsShows)
        {
            views[2].setVisibility(View.GONE);
        }
        if(count < maxArtistSongsShows -1 )
        {
            views[1].setVisibility(View.GONE);
        }
    }

    private void hideAllViews(View view)
    {
        // Hides the same layout1 container that featureSongNotFound hides.
        view.findViewById(R.id.layout1).setVisibility(View.GONE);
    }
    private void share()
    {
        // All profile fields come from the first data entry. Nothing is shared until a profile
        // has loaded; openWebLink assumes one has.
        if (profile == null) {
            return;
        }
        ArtistDetail.ResponseEntity.DataEntity profileInfo = profile.getResponse().getData().get(0);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, profileInfo.getArtistName() + "\n" + profileInfo.getThumbnailUrl() + "\n" + profileInfo.getWebLink() + "\n\n Sent from SongCast Mobile App");
        sendIntent.setType("text/plain");
        // The chooser lets the user pick the target app; it is started with request code 100.
        startActivityForResult(Intent.createChooser(sendIntent, "Share this using"), 100);
    }

    private void openWebLink()
    {
        // Opens the profile's web link with ACTION_VIEW, using the first data entry of the loaded
        // profile.
        ArtistDetail.ResponseEntity.DataEntity profileInfo = profile.getResponse().getData().get(0);
        Uri weblink = Uri.parse(profileInfo.getWebLink());
        Intent intent = new Intent(Intent.ACTION_VIEW, weblink);
        startActivity(intent);
    }

    private void changePreviewButtonToNormal()
    {
        // The index i moves forward only while featured tracks remain. For example, with 2 tracks
        // the third slot only has its background reset. A spotlight track's preview button is
        // disabled, and this method never enables it again.
        int i=0;
        for (View view:views)
        {
            ImageView songPreview = (ImageView) view.findViewById(R.id.song_preview);
            songPreview.setBackgroundResource(R.drawable.mini_play_btn);
            List<Track> tempTracks = profile.getResponse().getData().get(0).getFeaturedSongs();
            if(tempTracks.size() > i )
            {
                Track featuredSongsEntity = tempTracks.get(i);
                if (featuredSongsEntity.getIsSpotlight() == 1)
                {
                    songPreview.setEnabled(false);
                }
                i++;
            }

        }
    }
}
