/*
 * Checks HomeActivity end to end against the backend. It covers the four Explore rows filled from
 * the chart, the toast shown when the server cannot be reached, the side menu's user header and
 * screen switching, and uploading a profile picture after it is cropped. It also covers Back,
 * which goes from another screen to Explore and then leaves. Most tests start from signedInHome,
 * which signs a user up and waits for the chart, and read the container's fragment through screen.
 */
package com.brasanor.songcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;
import com.brasanor.songcast.fragments.BlockedSongFragment;
import com.brasanor.songcast.fragments.ExploreMusic;
import com.brasanor.songcast.fragments.FavoritesFragment;
import com.brasanor.songcast.fragments.SearchFragment;
import com.brasanor.songcast.fragments.SettingFragment;
import com.brasanor.songcast.helperobject.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTest {

    private static int rowSize(Activity activity, int row) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(row)).getAdapter();
        // A row whose adapter is not set yet counts as empty, not as an error.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void exploreFillsItsFourRowsFromTheChart() throws Exception {
        signedInHome();

        // These counts must match the chart that the backend serves for the new user.
        assertEquals(7, rowSize(home, R.id.todayPicks));
        assertEquals(4, rowSize(home, R.id.spotlight));
        assertEquals(29, rowSize(home, R.id.trending));
        // the user's three genres and the "+" row
        assertEquals(4, rowSize(home, R.id.radio));
    }

    @Test
    public void exploreShowsAServerErrorAsAToast() throws Exception {
        signUpAndSignIn("Ann Example", "ann@songcast.example");
        // The backend is stopped before the activity is built, so the activity's first request
        // must fail.
        backend.stop();

        Robolectric.buildActivity(HomeActivity.class).setup();

        waitUntil("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not reach the server, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sideMenuShowsTheUserAndOpensEachScreen() throws Exception {
        signedInHome();

        home.findViewById(R.id.menu_handler).performClick();
        assertTrue(home.mResideMenue.isOpened());
        assertEquals("Ann Example", ((TextView) home.findViewById(R.id.uName)).getText().toString());
        assertEquals("Plays: 0", ((TextView) home.findViewById(R.id.plays)).getText().toString());

        ViewGroup items = (ViewGroup) home.findViewById(R.id.menu_items);
        Class<?>[] screens = {ExploreMusic.class, SearchFragment.class, FavoritesFragment.class, BlockedSongFragment.class, SettingFragment.class};
        // Goes from Settings back to Explore: Explore is showing at the start, so clicking it
        // first would not prove that the screen changed, and each later click moves to a different
        // screen.
        for (int position = screens.length - 1; position >= 0; position--) {
            items.getChildAt(position).performClick();
            assertEquals(screens[position], screen().getClass());
            // Every choice must also close the menu.
            assertFalse(home.mResideMenue.isOpened());
        }

        // The count is saved first; the broadcast then has to make the header read it again.
        Utils.saveUserNumberOfPlays(home, 5);
        home.sendBroadcast(new Intent("com.brasanor.songcast.action"));
        waitUntil("the header", () -> "Plays: 5".equals(((TextView) home.findViewById(R.id.plays)).getText().toString()));
    }

    @Test
    public void aPictureChosenInTheSideMenuIsCroppedAndUploaded() throws Exception {
        signedInHome();
        home.findViewById(R.id.menu_handler).performClick();
        home.findViewById(R.id.updateProfile).performClick();
        chooseAndCropPicture();

        // The upload is complete once the saved user's thumbnail URL points to the uploaded
        // profile picture.
        waitUntil("the upload", () -> Utils.getSavedUser(home).getResponse().getData().get(0).getThumbnailUrl().contains("/media/profile-1-"));
    }

    @Test
    public void backReturnsToExploreAndThenLeaves() throws Exception {
        signedInHome();
        home.findViewById(R.id.menu_handler).performClick();
        ((ViewGroup) home.findViewById(R.id.menu_items)).getChildAt(3).performClick();
        // Carries out the pending switch to the fourth menu screen, Blocked songs, before Back is
        // pressed.
        screen();

        assertEquals(ExploreMusic.class, back().getClass());
        assertFalse(home.isFinishing());

        back();
        // A second Back, now on Explore, finishes the activity instead of switching screens.
        assertTrue(home.isFinishing());
    }
}
