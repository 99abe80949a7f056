/*
 * Creates accounts through SignUpActivity's form and through the launcher's Facebook button, then
 * checks the screens that follow and what the backend stores. Both paths share
 * pickGenresAndConfirm and differ only in the button that confirms the choice: done after the
 * form, logout after Facebook. Results are read from the intents each screen starts, from the
 * saved user and, for genres, from the backend's own GetAllGenres answer. The validation cases
 * check that a rejected form starts nothing.
 */
package com.brasanor.songcast.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Geners;
import com.brasanor.songcast.helperobject.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up, by form and by Facebook, ends in MusicPrefrences, where the genres picked go with the
 * new account.
 */
public class SignUpTest extends AppTest {

    /**
     * The password is always secret1, which is long enough for the six-character rule; callers
     * vary only the name and the email.
     */
    private static SignUpActivity fillSignUp(String name, String email) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.full_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.signup_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.signup_password)).setText("secret1");
        signUp.findViewById(R.id.signup_submit).performClick();
        return signUp;
    }

    /** Picks Pop and, under Special Interest, Soundtracks, then confirms with the given NEXT button. */
    private static Activity pickGenresAndConfirm(Intent preferences, int next) throws Exception {
        playMedia();
        final MusicPrefrences activity = Robolectric.buildActivity(MusicPrefrences.class, preferences).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.prefrences_list);
        // The adapter appears once the genres are fetched. Waiting for it keeps the clicks below
        // from landing on an empty list.
        waitUntil("the genres", () -> list.getExpandableListAdapter() != null);
        // These are flat positions. With every group collapsed, 0 is the first group and 7 is
        // Special Interest; clicking 7 expands it, so its children take positions 8 and 9, and 9
        // is its second child.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 7, 7);
        list.performItemClick(null, 9, 9);
        activity.findViewById(next).performClick();
        return activity;
    }

    @Test
    public void genresAreGroupedBelowAndUnderSpecialInterest() throws Exception {
        Intent preferences = new Intent().putExtra("Type", "simple_signup");
        MusicPrefrences activity = Robolectric.buildActivity(MusicPrefrences.class, preferences).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.prefrences_list);
        waitUntil("the genres", () -> list.getExpandableListAdapter() != null);

        ExpandableListAdapter genres = list.getExpandableListAdapter();
        // There are eight groups. Group 7 holds two children and group 0 holds none, so a plain
        // genre is a group without children.
        assertEquals(8, genres.getGroupCount());
        assertEquals("Special Interest", ((Geners.ResponseEntity.DataEntity) genres.getGroup(7)).getName());
        assertEquals(2, genres.getChildrenCount(7));
        assertEquals(0, genres.getChildrenCount(0));
        assertEquals("Soundtracks", ((Geners.ResponseEntity.DataEntity) genres.getChild(7, 1)).getName());
    }

    @Test
    public void theFormThenGenresCreateTheAccount() throws Exception {
        SignUpActivity signUp = fillSignUp("Ann Example", "ann@songcast.example");
        // The intent the form launched is passed on unchanged, so the picker receives whatever
        // extras sign-up put on it.
        Intent preferences = waitForStart(signUp);
        assertEquals(MusicPrefrences.class.getName(), preferences.getComponent().getClassName());

        Activity picker = pickGenresAndConfirm(preferences, R.id.done);

        assertEquals(HomeActivity.class.getName(), waitForStart(picker).getComponent().getClassName());
        assertEquals("Ann Example", Utils.getSavedUser(picker).getResponse().getData().get(0).getFullName());
        // The backend's own genre list, read after sign-up, shows which genres are stored as
        // selected. Entries 0 and 9 are the two picked; entry 1 stands for one left unpicked.
        JSONArray genres = callBackend("GetAllGenres/1", null).getJSONObject("response").getJSONArray("data");
        assertEquals(1, genres.getJSONObject(0).getInt("IsAlreadySelected"));
        assertEquals(0, genres.getJSONObject(1).getInt("IsAlreadySelected"));
        assertEquals(1, genres.getJSONObject(9).getInt("IsAlreadySelected"));
    }

    @Test
    public void eachMissingOrBadFieldShowsItsMessageAndGoesNoFurther() throws Exception {
        // Each row is name, email, password and expected toast. The password "short" has five
        // characters, one below the minimum that the message states.
        String[][] cases = {{"", "ann@songcast.example", "secret1", "Please enter your name"},
                {"Ann", "ann@", "secret1", "Please enter a valid email"},
                {"Ann", "ann@songcast.example", "short", "The password needs at least 6 characters"}};
        for (String[] input : cases) {
            SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
            ((EditText) signUp.findViewById(R.id.full_name)).setText(input[0]);
            ((EditText) signUp.findViewById(R.id.signup_email)).setText(input[1]);
            ((EditText) signUp.findViewById(R.id.signup_password)).setText(input[2]);
            signUp.findViewById(R.id.signup_submit).performClick();
            assertEquals(input[3], ShadowToast.getTextOfLatestToast());
            // The pause gives a wrongly sent request time to launch the next screen, so the null
            // that follows is not just an early read.
            pass(300);
            assertEquals(null, nextStarted(signUp));
        }
    }

    @Test
    public void aTakenEmailShowsTheServersAnswer() throws Exception {
        signUpAndSignIn("Ann Example", "ann@songcast.example");

        // The email is the same as the account just made but the name differs, so only the email
        // clash can cause the refusal.
        fillSignUp("Another Ann", "ann@songcast.example");

        waitUntil("the answer", () -> "Email Already Exists".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void facebookSignUpFromTheLauncher() throws Exception {
        // This AccountManager is the app's launcher activity, built like any other activity, not
        // Android's account service.
        AccountManager launcher = Robolectric.buildActivity(AccountManager.class).setup().get();
        launcher.findViewById(R.id.signup_with_fb).performClick();
        // The picker's intent is taken right after the click, with no wait.
        Intent preferences = nextStarted(launcher);

        Activity picker = pickGenresAndConfirm(preferences, R.id.logout);

        assertEquals(HomeActivity.class.getName(), waitForStart(picker).getComponent().getClassName());
        // The saved user carries the Facebook id of the profile used for the sign-up.
        assertEquals("1000200030004", Utils.getSavedUser(picker).getResponse().getData().get(0).getFbId());

        // signed out, the same Facebook profile signs up again and is signed in to its account
        Utils.clearPreferences(picker);
        launcher = Robolectric.buildActivity(AccountManager.class).setup().get();
        launcher.findViewById(R.id.signup_with_fb).performClick();
        picker = pickGenresAndConfirm(nextStarted(launcher), R.id.logout);
        assertEquals(HomeActivity.class.getName(), waitForStart(picker).getComponent().getClassName());
        // A user id of 1 shows that the second Facebook sign-up reused the first account instead
        // of creating another.
        assertEquals(1, Utils.getUserId(picker));
        // The last dialog shown is the login progress dialog, which shows that this second pass
        // went through sign-in.
        assertEquals("Login ...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    }
}
