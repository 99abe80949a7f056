/*
 * Tests HttpNetworkHelper and URLUtils against the in-memory backend. get and post build an /api
 * URL from path segments and send it. They then wait until the Answer callback holds a response,
 * and unwrap the backend's "response" object, whose "code" is 1 on success and 0 on failure. The
 * last test stops the backend and checks the error callback. It then checks that cancelling a
 * request prevents any error from being delivered.
 */
package com.brasanor.songcast.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brasanor.songcast.AppTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class HttpNetworkHelperTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The answer of one request, or its error. */
    private static class Answer extends ServerResponseImp {
        JSONObject response;
        String error;

        @Override
        public void requestCompleted(JSONObject response) {
            this.response = response;
        }

        @Override
        public void requestFinishedWithError(String errorMessage) {
            error = errorMessage;
        }
    }

    private JSONObject get(String... segments) throws Exception {
        final Answer answer = new Answer();
        HttpNetworkHelper.getHttpClient(context).getJSON(URLUtils.addParametersToURL(context, new ArrayList<String>(Arrays.asList(segments))), answer);
        waitUntil("the server", () -> answer.response != null);
        // The backend wraps code, status and data inside "response", so the caller gets that inner
        // object.
        return answer.response.getJSONObject("response");
    }

    private JSONObject post(JSONObject body, String... segments) throws Exception {
        final Answer answer = new Answer();
        HttpNetworkHelper.getHttpClient(context).postJSON(URLUtils.addParametersToURL(context, new ArrayList<String>(Arrays.asList(segments))), 3, body, answer);
        waitUntil("the server", () -> answer.response != null);
        return answer.response.getJSONObject("response");
    }

    @Test
    public void urlHoldsTheActionAndItsParametersInOrder() {
        // Port 8734 matches the backend's DEFAULT_PORT. The segments follow "/api" in the order
        // given.
        assertEquals("http://127.0.0.1:8734/api/GetArtistDetail/7/nova-lights",
                URLUtils.addParametersToURL(context, new ArrayList<String>(Arrays.asList("GetArtistDetail", "7", "nova-lights"))));
    }

    @Test
    public void aUserWhoSignedUpSignsIn() throws Exception {
        signUpAndSignIn("Ann Example", "ann@songcast.example");

        // The backend reads the path as email, latitude, longitude, device and the password from
        // the body. A right password answers code 1 with the user, a wrong one code 0.
        JSONObject signIn = post(new JSONObject().put("Password", "secret1"), "SignIn", "ann@songcast.example", "0.0", "0.0", "Android");

        assertEquals(1, signIn.getInt("code"));
        assertEquals("Ann Example", signIn.getJSONArray("data").getJSONObject(0).getString("FullName"));
        assertEquals(0, post(new JSONObject().put("Password", "wrong"), "SignIn", "ann@songcast.example", "0.0", "0.0", "Android").getInt("code"));
    }

    @Test
    public void aFavouriteIsListedAndAPlayIsCounted() throws Exception {
        int userId = signUpAndSignIn("Ann Example", "ann@songcast.example").getResponse().getData().get(0).getUserId();

        JSONObject favourite = new JSONObject().put("user_id", userId).put("track_id", 3).put("action", "Favourite");
        assertEquals(1, post(favourite, "UpdateUserTrack").getInt("code"));
        // Path is user, kind, page 1. Favourites come back newest first under SearchResults.
        JSONObject page = get("GetBlockOrFavouriteTracks", "" + userId, "Favourite", "1").getJSONArray("data").getJSONObject(0);
        assertEquals(3, page.getJSONArray("SearchResults").getJSONObject(0).getInt("TrackId"));

        // The backend reads only the user and track segments here. PlaysLeft starts from the
        // catalogue's Plays for track 3 and drops by one per counted play, so 4 left means it
        // began at 5. TotalPlays is 1 because the user is new.
        JSONObject played = get("UserTrackPlayed", "" + userId, "3", "0").getJSONArray("data").getJSONObject(0);
        assertEquals(1, played.getInt("TotalPlays"));
        assertEquals(4, played.getInt("PlaysLeft"));
    }

    @Test
    public void anUnreachableServerReportsAnErrorAndACancelledRequestNothing() throws Exception {
        // With the server stopped the connection fails, so only the error callback should fire.
        backend.stop();
        Answer answer = new Answer();
        HttpNetworkHelper.getHttpClient(context).getJSON(URLUtils.addParametersToURL(context, new ArrayList<String>(Arrays.asList("GetMyProfile", "1"))), answer);
        waitUntil("the error", () -> answer.error != null);
        assertNull(answer.response);

        Answer cancelled = new Answer();
        HttpNetworkHelper.getHttpClient(context).getJSON(URLUtils.addParametersToURL(context, new ArrayList<String>(Arrays.asList("GetMyProfile", "1"))), cancelled);
        HttpNetworkHelper.getHttpClient(context).cacelRequest();
        // The sleep lets a late answer arrive, and idleMainLooper then runs callbacks queued on
        // the main looper, so a delivered error would show before the assert.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(cancelled.error);
    }
}
