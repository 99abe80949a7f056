/*
 * Robolectric tests of the settings menu and the screens it opens: My Account with its profile
 * edits, picture upload and password change, music preferences, and logout. openSettingsRow opens
 * the side menu, picks its fifth entry and then a row on that screen. The tests then type with
 * type, read with text, and check both the views and the server, which they query with
 * callBackend. Several tests stop the backend partway through to check that a failed request hides
 * its progress indicator and reports "Could not reach the server, please try again.". Activities
 * started for a result are built by hand and their results passed back to home, as Robolectric
 * only records started activities.
 */
package com.brasanor.songcast.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.MediaStoreProvider;
import com.brasanor.songcast.R;
import com.brasanor.songcast.StreamMediaPlayer.PlaybackService;
import com.brasanor.songcast.activity.AccountManager;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.activity.MusicPreferencesActivity;
import com.brasanor.songcast.helperobject.SongcastCache;
import com.brasanor.songcast.helperobject.Utils;
import com.soundcloud.android.crop.Crop;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import backend.SongcastBackend;

/**
 * Settings and what it opens: My Account with its password change, music preferences and
 * logout.
 */
public class SettingFragmentTest extends AppTest {

    /**
     * The fifth child, index 4, of the menu is taken as the settings entry. The calls to screen()
     * drop their result and are made only for what the call itself does.
     */
    private void openSettingsRow(int row) {
        home.findViewById(R.id.menu_handler).performClick();
        ((ViewGroup) home.findViewById(R.id.menu_items)).getChildAt(4).performClick();
        screen();
        home.findViewById(row).performClick();
        screen();
    }

    /**
     * Looks up ids across the whole home activity, so each id must be unique on the screen being
     * shown.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    @Test
    public void myAccountShowsTheProfileAndSavesItsEdits() throws Exception {
        signedInHome();
        openSettingsRow(R.id.my_account);
        // The wait keys on the name and gender, as they are among the last fields the loaded
        // profile fills in. Email, date of birth and play count are then read directly.
        waitUntil("the profile", () -> text(R.id.textUserName).equals("Ann Example") && text(R.id.gender).equals("female"));
        assertEquals("ann@songcast.example", text(R.id.email));
        assertEquals("01/31/1990", text(R.id.dob));
        assertEquals("Plays: 0", text(R.id.textNumberOfPlays));

        // The button with id logout toggles editing here. The first press starts editing and the
        // next press tries to save.
        home.findViewById(R.id.logout).performClick();
        type(R.id.name, "Ann Other");
        type(R.id.email, "ann@");
        home.findViewById(R.id.logout).performClick();
        // An email without a domain is rejected on the device with a field error, so nothing is
        // saved yet.
        assertNotNull(((EditText) home.findViewById(R.id.email)).getError());

        type(R.id.email, "ann.other@songcast.example");
        home.findViewById(R.id.logout).performClick();
        // The button's text going back to "Edit" marks a finished save. The new name must then be
        // in the locally saved user, and the new email on the server.
        waitUntil("the saved edit", () -> "Edit".equals(text(R.id.logout)));
        assertEquals("Ann Other", Utils.getSavedUser(home).getResponse().getData().get(0).getFullName());
        assertEquals("ann.other@songcast.example", callBackend("GetMyProfile/" + userId, null).getJSONObject("response")
                .getJSONArray("data").getJSONObject(0).getString("Email"));

        // with no user stored, the server is asked for user 0 and refuses
        Utils.clearPreferences(home);
        // Two presses, one to edit and one to save, with no user stored locally.
        home.findViewById(R.id.logout).performClick();
        home.findViewById(R.id.logout).performClick();
        waitUntil("the refusal", () -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myAccountsPictureIsCroppedShownAndUploaded() throws Exception {
        // Registers MediaStoreProvider under the MediaStore authority, so picture reads during
        // cropping go to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        signedInHome();
        openSettingsRow(R.id.my_account);
        home.findViewById(R.id.upload_pic).performClick();
        chooseAndCropPicture();

        // My Account's own handler shows the cropped picture (the media store's reads are 100 px)
        Drawable shown = ((ImageView) home.findViewById(R.id.profile_pic)).getDrawable();
        assertEquals(100, ((BitmapDrawable) shown).getBitmap().getWidth());
        // The uploaded picture's URL is saved into the stored user, so waiting on it confirms the
        // server round trip.
        waitUntil("the upload", () -> Utils.getSavedUser(home).getResponse().getData().get(0).getThumbnailUrl().contains("/media/profile-"));

        // an upload that can't reach the server ends its progress and says so
        backend.stop();
        home.findViewById(R.id.upload_pic).performClick();
        chooseAndCropPicture();
        waitUntil("the failure", () -> "Could not reach the server, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, home.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void aPhotoTakenWhileMyAccountWasRebuiltIsCropped() throws Exception {
        // The activity is built through a controller so that it can be recreated while the camera
        // is open.
        signUpAndSignIn("Ann Example", "ann@songcast.example");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        openSettingsRow(R.id.my_account);
        // Waits for the profile's progress dialog to close, so the upload button click is not lost
        // behind it.
        waitUntil("the profile", () -> !ShadowProgressDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.upload_pic).performClick();
        // The first item in the picture source dialog starts the camera. The Uri given to it as
        // EXTRA_OUTPUT is kept for the check below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // Recreating the activity must bring My Account back and keep the pending photo Uri. The
        // camera result is then delivered to the new instance.
        home = controller.recreate().get();
        assertTrue(screen() instanceof MyAccountFragment);
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        // The crop request must use Crop's request code, and its data must be the same Uri the
        // camera wrote to.
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(photo, crop.intent.getData());
    }

    @Test
    public void thePasswordChangesAfterItsChecksAndARefusalIsShown() throws Exception {
        signedInHome();
        openSettingsRow(R.id.my_account);
        home.findViewById(R.id.change_pwd).performClick();
        assertTrue(screen() instanceof ChangePasswordFragment);

        // Each attempt fixes the fault before it, so only one check fails at a time: wrong current
        // password, then new passwords that differ, then a 5-character password below the
        // 6-character minimum.
        type(R.id.current_pwd, "wrong-one");
        type(R.id.new_pwd, "better1");
        type(R.id.re_enter_pwd, "better1");
        home.findViewById(R.id.submit).performClick();
        assertEquals("Current password not correct.", ShadowToast.getTextOfLatestToast());

        type(R.id.current_pwd, "secret1");
        type(R.id.re_enter_pwd, "better2");
        home.findViewById(R.id.submit).performClick();
        assertEquals(home.getString(R.string.change_pwd_error), ((EditText) home.findViewById(R.id.new_pwd)).getError().toString());

        type(R.id.new_pwd, "short");
        type(R.id.re_enter_pwd, "short");
        home.findViewById(R.id.submit).performClick();
        assertEquals("6 character minimum length for new password.", ShadowToast.getTextOfLatestToast());

        type(R.id.new_pwd, "better1");
        type(R.id.re_enter_pwd, "better1");
        home.findViewById(R.id.submit).performClick();
        // On success the toast appears and the screen returns to My Account. Signing in with the
        // new password must then give response code 1.
        waitUntil("the change", () -> "Password changed successfully.".equals(ShadowToast.getTextOfLatestToast()) && screen() instanceof MyAccountFragment);
        assertEquals(1, callBackend("SignIn/ann@songcast.example/0.0/0.0/Android", new JSONObject().put("Password", "better1")).getJSONObject("response").getInt("code"));

        // a backend that has never heard of the user refuses
        backend.stop();
        backend = new SongcastBackend(SongcastBackend.DEFAULT_PORT);
        backend.start();
        home.findViewById(R.id.change_pwd).performClick();
        screen();
        type(R.id.current_pwd, "better1");
        type(R.id.new_pwd, "better2");
        type(R.id.re_enter_pwd, "better2");
        home.findViewById(R.id.submit).performClick();
        waitUntil("the refusal", () -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void musicPreferencesFromExploreUpdateTheGenresAndTheChart() throws Exception {
        signedInHome();
        home.findViewById(R.id.radio_txt).performClick();
        // The genre picker is started for a result. It is built by hand from the recorded intent,
        // and its result code and intent are passed back to home.
        ShadowActivity.IntentForResult preferences = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MusicPreferencesActivity.class.getName(), preferences.intent.getComponent().getClassName());

        MusicPreferencesActivity picker = Robolectric.buildActivity(MusicPreferencesActivity.class, preferences.intent).setup().get();
        final ExpandableListView genres = (ExpandableListView) picker.findViewById(R.id.prefrences_list);
        waitUntil("the genres", () -> genres.getExpandableListAdapter() != null);
        // Item position 3 in the expandable list is one more genre to add.
        genres.performItemClick(null, 3, 3);
        picker.findViewById(R.id.done).performClick();
        // The picker finishes only after the server accepts the update.
        waitUntil("the update", () -> picker.isFinishing());
        shadowOf(home).receiveResult(preferences.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Pop, Rock, Jazz and Acoustic, and the "+" row
        waitUntil("the new chart", () -> ((RecyclerView) home.findViewById(R.id.radio)).getAdapter().getItemCount() == 5);

        // an update that can't reach the server ends its wait, says so and keeps the screen
        MusicPreferencesActivity again = Robolectric.buildActivity(MusicPreferencesActivity.class, preferences.intent).setup().get();
        final ExpandableListView more = (ExpandableListView) again.findViewById(R.id.prefrences_list);
        waitUntil("the genres", () -> more.getExpandableListAdapter() != null);
        // The backend is stopped after a genre is picked and before Done is pressed. The picker
        // must then hide its progress dialog, show the failure toast and stay open.
        more.performItemClick(null, 4, 4);
        backend.stop();
        again.findViewById(R.id.done).performClick();
        waitUntil("the failure", () -> "Could not reach the server, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }

    @Test
    public void settingsOpenMusicPreferencesToAddGenres() throws Exception {
        signedInHome();
        openSettingsRow(R.id.music_preferences);

        Intent preferences = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicPreferencesActivity.class.getName(), preferences.getComponent().getClassName());
        // From settings the picker is started without a result, and its "Type" extra is
        // "addGenres".
        assertEquals("addGenres", preferences.getStringExtra("Type"));
    }

    @Test
    public void logoutForgetsTheUserAndPlaybackAndOpensTheLauncher() throws Exception {
        signedInHome();
        // Plays track 1 from the first radio tile first, so that logout has playback state to
        // clear.
        row((RecyclerView) home.findViewById(R.id.radio), 0).performClick();
        waitUntil("playing", () -> { runPlayback(); pass(20); return PlaybackService.currentSongId == 1; });
        back();

        openSettingsRow(R.id.logout_row);

        // Logout must start AccountManager with NEW_TASK and CLEAR_TASK and finish home. It must
        // also clear the saved user, the song cache and PlaybackService's genre name, and stop
        // PlaybackService.
        waitUntil("the launcher", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountManager.class.getName(), launcher.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getFlags());
        assertTrue(home.isFinishing());
        assertNull(Utils.getSavedUser(home));
        assertEquals(0, SongcastCache.getSongCastCache().cacheSize());
        assertEquals("", PlaybackService.genreName);
        assertEquals(PlaybackService.class.getName(), shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
