/*
 * Wraps the SimpleFacebook library for Facebook login, logout, profile lookup and posting a feed
 * entry about a song or an album. getInstance configures the library with the app id, namespace
 * and permissions, binds the static SimpleFacebook instance to the given Activity and returns a
 * new Facebook object. It must therefore run before any instance method. A successful login chains
 * into a profile request, and login and profile results go to a FacebookResponse. Results of posts
 * go to a ShareResponse.
 */
package com.brasanor.songcast.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Track;
import com.brasanor.songcast.helperobject.Utils;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;

import java.util.List;

/**
 * This class will responsible for working with facebook
 * It can login into the facebook and share song or album on facebook
 */

public class Facebook {
    /****
     * Member
     ***********************************************************************/
    private static SimpleFacebook mSimpleFacebook;
    /**
     * These permissions are passed into the configuration built by intializeConfiguration: user
     * photos, email and publish actions.
     */
    private static Permission[] permissions = new Permission[]{Permission.USER_PHOTOS, Permission.EMAIL, Permission.PUBLISH_ACTION};
    /**
     * Replaced by a new object on every getInstance call. The library state that the instance
     * methods use lives in the static mSimpleFacebook.
     */
    public static Facebook mFacebook;

    /********
     * Public Methods
     ****************************************************************************************/
    public static Facebook getInstance(Fragment theContext) {
        // Uses the fragment's hosting activity; getActivity returns null for a detached fragment,
        // and the Context overload then fails.
        return getInstance(theContext.getActivity());
    }

    public static Facebook getInstance(Context theContext) {
        // The configuration is set before the library instance is fetched for the activity, and
        // every call repeats both steps.
        SimpleFacebookConfiguration configuration = intializeConfiguration(theContext);
        setConfiguration(configuration);
        intializeFacebook(theContext);
        mFacebook = new Facebook();
        return mFacebook;
    }


    public void login(final FacebookResponse fbResponse) {
        mSimpleFacebook.login(new OnLoginListener() {
            @Override
            public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                // Login success is reported first, then the profile is requested. Its result
                // arrives later through gotUserInfo or failedWithError.
                fbResponse.successfullyLogin();
                getUserProfile(fbResponse);
            }

            @Override
            public void onCancel() {
                fbResponse.cancelRequest();
            }

            @Override
            public void onException(Throwable throwable) {
                fbResponse.exception(throwable);
            }

            @Override
            public void onFail(String reason) {
                fbResponse.failedWithError(reason);
            }
        });
    }

    public void logoutFromFacebook() {
        mSimpleFacebook.logout(new OnLogoutListener() {
            @Override
            public void onLogout() {
                Utils.logText("logout");
            }
        });

    }


    /**
     * Forwards the activity's results to the library, which uses them to complete the login and
     * publish flows started from that activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
    }


    /*****
     * Private Methods
     **********************************************************************************/
    private static SimpleFacebookConfiguration intializeConfiguration(Context theContext) {
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(theContext.getString(R.string.app_id))
                .setNamespace("songcast")
                .setPermissions(permissions)
                .build();
        return configuration;
    }

    private static void setConfiguration(SimpleFacebookConfiguration configuration) {
        SimpleFacebook.setConfiguration(configuration);
    }

    private static void intializeFacebook(Context theContext) {
        // The context is cast to Activity, so getInstance fails for any other kind of context.
        mSimpleFacebook = SimpleFacebook.getInstance((Activity) theContext);
    }

    private Profile.Properties getProfileProperties() {
        PictureAttributes pictureAttributes = Attributes.createPictureAttributes();
        // Requests a 70 by 70 square profile picture, together with the id, email and first name.
        pictureAttributes.setHeight(70);
        pictureAttributes.setWidth(70);
        pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);
        Profile.Properties properties = new Profile.Properties.Builder()
                .add(Profile.Properties.ID) // add id property
                .add(Profile.Properties.EMAIL)
                .add(Profile.Properties.FIRST_NAME)
                .add(Profile.Properties.PICTURE, pictureAttributes)
                .build();
        return properties;
    }

    private void getUserProfile(final FacebookResponse fbResponse) {

        mSimpleFacebook.getProfile(getProfileProperties(), new OnProfileListener() {
            @Override
            public void onComplete(Profile response) {
                fbResponse.gotUserInfo(response);
            }

            @Override
            public void onFail(String reason) {
                fbResponse.failedWithError(reason);
            }
        });
    }

    /**
     * Used to share song on facebook
     *
     * @param track     song to share
     * @param responses receives the result of the share
     */
    public void shareSong(Track track, final ShareResponse responses) {
        // The post text is built from the track's title and artist name. The link carries the
        // album id as a query parameter, and the album image is used as the picture.
        String message = "I'm listening to " + track.getTrackTitle() + " by " + track.getArtistName() + " on MusicShare.";
        String urlPromoteSong = "http://www.musicshare.example/promotealbum?AlbumId=" + track.getAlbumId();
        Log.e("url for share image", "" + track.getAlbumImageUrl());
        Feed feed = new Feed.Builder()
                .setName("MusicShare")
                .setDescription(message)
                .setPicture(track.getAlbumImageUrl())
                .setLink(urlPromoteSong)
                .build();


        mSimpleFacebook.publish(feed, true, new OnPublishListener() {


            @Override
            public void onComplete(String response) {
                responses.successfullyShare();
                // The listener is told of success before the base class's onComplete runs.
                super.onComplete(response);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                responses.failed(throwable.getMessage());
            }

            @Override
            public void onFail(String reason) {
                // A failure whose reason is exactly "You are not logged in" goes to
                // userIsNotLogedIn; any other reason goes to failed.
                if (reason.equals("You are not logged in"))
                    responses.userIsNotLogedIn();
                else
                    responses.failed(reason);
            }
        });
    }

    /**
     * Builds the same kind of post as shareSong, but from separate album fields instead of a
     * Track.
     */
    public void shareAlbum(String artisName, String albumName, String albumId, String albumImageUrl, final ShareResponse responses) {
        String message = "I'm listening to " + albumName + " by " + artisName + " on MusicShare.";
        String urlPromoteSong = "http://www.musicshare.example/promotealbum?AlbumId=" + albumId;
        Feed feed = new Feed.Builder()
                .setName("MusicShare")
                .setDescription(message)
                .setPicture(albumImageUrl)
                .setLink(urlPromoteSong)
                .build();


        mSimpleFacebook.publish(feed, true, new OnPublishListener() {


            @Override
            public void onComplete(String response) {
                responses.successfullyShare();
                super.onComplete(response);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                // getMessage() may return null, in which case failed receives null.
                responses.failed(throwable.getMessage());
            }

            @Override
            public void onFail(String reason) {
                if (reason.equals("You are not logged in"))
                    responses.userIsNotLogedIn();
                else
                    responses.failed(reason);
            }
        });
    }

}
