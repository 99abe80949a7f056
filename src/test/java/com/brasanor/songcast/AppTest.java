package com.brasanor.songcast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanor.songcast.helperobject.User;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.prefrence.SoundCastPreference;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.SongcastBackend;

/**
 * Base of the app's tests: runs the stand-in backend at the app's base URL for each test and
 * waits for the app's requests on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SongcastBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new SongcastBackend(SongcastBackend.DEFAULT_PORT);
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Every track of the stand-in backend plays for a minute, as Android's media player would
     * report once it had read the file.
     */
    protected static void playMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 50);
            }
        });
    }

    /**
     * Signs a new user up with the backend, as the sign-up screens do, and keeps the user as the
     * app keeps a signed-in user.
     */
    protected User signUpAndSignIn(String fullName, String email) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + SongcastBackend.DEFAULT_PORT + "/api/SignUp").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        String body = "{\"user\":{\"FullName\":\"" + fullName + "\",\"Email\":\"" + email
                + "\",\"Password\":\"secret1\",\"Gender\":\"female\",\"DOB\":\"01/31/1990\"},\"Genre\":[1,2,22]}";
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        User user = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), User.class);
        Utils.saveUser(RuntimeEnvironment.getApplication(), user);
        SoundCastPreference.getInstance(RuntimeEnvironment.getApplication()).setUserPassword("secret1");
        return user;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitUntil(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** The activity the app started last, and that it started. */
    protected static Intent nextStarted(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** The texts on show in a view tree. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
