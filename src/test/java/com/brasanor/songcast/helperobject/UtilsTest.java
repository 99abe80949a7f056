/*
 * Tests Utils against the in-memory backend. The tests cover picking the next playable track from
 * a list, reading the signed-in user saved after sign-in, and clearing that data on logout. They
 * also check that the saved user and a search result go through Java serialization without error.
 */
package com.brasanor.songcast.helperobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.prefrence.SoundCastPreference;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Track track(int id, boolean blocked) {
        Track track = new Track();
        track.setTrackId(id);
        // Blocking is stored as an int flag, 1 for blocked and 0 otherwise.
        track.setIsBlocked(blocked ? 1 : 0);
        return track;
    }

    @Test
    public void thePlayableTrackSkipsBlockedOnesAndGoesRoundTheList() {
        Track first = track(1, false);
        Track blocked = track(2, true);
        Track last = track(3, false);
        List<Track> tracks = new ArrayList<Track>(Arrays.asList(first, blocked, last));

        // Given id 1, the blocked track 2 is skipped and track 3 is returned. Given id 3, the
        // search wraps round to track 1. When every track is blocked, or the list is empty, the
        // result is null.
        assertSame(last, Utils.getPlayableTrack(tracks, 1));
        assertSame(first, Utils.getPlayableTrack(tracks, 3));
        assertNull(Utils.getPlayableTrack(Arrays.asList(blocked, track(4, true)), 0));
        assertNull(Utils.getPlayableTrack(new ArrayList<Track>(), 0));
    }

    @Test
    public void theSavedUserKeepsItsIdAndPlaysUntilLogout() throws Exception {
        signUpAndSignIn("Ann Example", "ann@songcast.example");

        Utils.saveUserNumberOfPlays(context, 12);

        User saved = Utils.getSavedUser(context);
        assertEquals("Ann Example", saved.getResponse().getData().get(0).getFullName());
        assertEquals(12, saved.getResponse().getData().get(0).getTotalPlays());
        // The backend numbers users from the size of its map plus one, so the first sign-up gets
        // id 1.
        assertEquals(1, Utils.getUserId(context));

        // After clearing, the saved user is null, the id falls back to 0 and the stored password
        // to "".
        Utils.clearPreferences(context);
        assertNull(Utils.getSavedUser(context));
        assertEquals(0, Utils.getUserId(context));
        assertEquals("", SoundCastPreference.getInstance(context).getUserPassword());
    }

    @Test
    public void theSavedUserAndSearchResultsCanBePassedAsSerializable() throws Exception {
        signUpAndSignIn("Ann Example", "ann@songcast.example");
        GetAllSearch results = new Gson().fromJson(callBackend("GetAllSearch/1/a", null).toString(), GetAllSearch.class);

        // Passes as long as writeObject throws nothing. ObjectOutputStream throws
        // NotSerializableException if any object reachable from these two is not serializable.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(Utils.getSavedUser(context));
        out.writeObject(results);
    }
}
