// Stand-in for the simple-fb library (Facebook sign-in and publishing), which is not served here:
// only the members Songcast calls. There is no Facebook here: a sign-in signs in the one account
// configured below at once, a publish by a signed-in user is reported as done, and a publish
// without a sign-in fails with the library's "You are not logged in".
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SimpleFacebook {
    /** The configuration of this stand-in: the one account that signs in. */
    private static final String ACCOUNT_ID = "1000200030004";
    private static final String ACCOUNT_EMAIL = "fan@songcast.example";
    private static final String ACCOUNT_FIRST_NAME = "Robin";

    private static SimpleFacebookConfiguration configuration;
    private static String accessToken;

    private SimpleFacebook() {
    }

    public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
        configuration = simpleFacebookConfiguration;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return new SimpleFacebook();
    }

    public void login(OnLoginListener listener) {
        accessToken = UUID.randomUUID().toString();
        listener.onLogin(accessToken, new ArrayList<Permission>(configuration.permissions), new ArrayList<Permission>());
    }

    public void logout(OnLogoutListener listener) {
        accessToken = null;
        listener.onLogout();
    }

    /** Sign-in needs no activity here, so no result is ever Facebook's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void getProfile(Profile.Properties properties, OnProfileListener listener) {
        if (accessToken == null) {
            listener.onFail("You are not logged in");
            return;
        }
        Profile profile = new Profile();
        List<String> wanted = properties.names();
        profile.id = wanted.contains(Profile.Properties.ID) ? ACCOUNT_ID : null;
        profile.email = wanted.contains(Profile.Properties.EMAIL) ? ACCOUNT_EMAIL : null;
        profile.firstName = wanted.contains(Profile.Properties.FIRST_NAME) ? ACCOUNT_FIRST_NAME : null;
        listener.onComplete(profile);
    }

    public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
        if (accessToken == null) {
            listener.onFail("You are not logged in");
        } else {
            listener.onComplete(ACCOUNT_ID + "_" + Math.abs(feed.hashCode()));
        }
    }
}
