/*
 * Drives the sign-in screen under Robolectric through its email form, its forgot-password dialog
 * and its Facebook button, and checks where each attempt leads. Tests that need an account create
 * it first with the inherited sign-up helper. A success is judged by HomeActivity being the next
 * activity started and by the name in the saved user. A failure is judged by the latest toast and
 * by nothing being shown or started.
 */
package com.brasanor.songcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInActivityTest extends AppTest {

    /**
     * Builds a fresh, fully set-up activity on every call, fills both fields and submits. The
     * returned activity is what waitForHome and nextStarted inspect for the intent it launched.
     */
    private SignInActivity signInWith(String email, String password) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.uName)).setText(email);
        ((EditText) signIn.findViewById(R.id.uPwd)).setText(password);
        signIn.findViewById(R.id.submit).performClick();
        return signIn;
    }

    /**
     * Compares class names, not whole intents, so any extras the sign-in adds to the intent do not
     * affect the check.
     */
    private static void waitForHome(SignInActivity signIn) throws Exception {
        assertEquals(HomeActivity.class.getName(), waitForStart(signIn).getComponent().getClassName());
    }

    @Test
    public void emailAndPasswordSignIn() throws Exception {
        signUpAndSignIn("Ann Example", "ann@songcast.example");
        // Clears what signUpAndSignIn left behind, so the saved user read at the end can come only
        // from the sign-in below.
        Utils.clearPreferences(RuntimeEnvironment.getApplication());

        SignInActivity signIn = signInWith("ann@songcast.example", "secret1");

        waitForHome(signIn);
        // The saved user's response holds a data list, and its first entry is the signed-in
        // account.
        assertEquals("Ann Example", Utils.getSavedUser(signIn).getResponse().getData().get(0).getFullName());
    }

    @Test
    public void eachMissingOrBadFieldShowsItsMessageAndSendsNothing() throws Exception {
        // Each row is email, password and expected toast. The blank password is one space, so this
        // case shows that a whitespace-only password counts as missing.
        String[][] cases = {{"", "secret1", "Please enter your email"}, {"ann@", "secret1", "Please enter a valid email"},
                {"ann@songcast.example", " ", "Please enter a password"}};
        for (String[] input : cases) {
            SignInActivity signIn = signInWith(input[0], input[1]);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            // No dialog and no started activity show that validation stopped the attempt before
            // anything else happened.
            assertNull(ShadowAlertDialog.getLatestDialog());
            assertNull(nextStarted(signIn));
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersAnswer() throws Exception {
        signUpAndSignIn("Ann Example", "ann@songcast.example");

        // The email belongs to the account just created; only the password differs from the one
        // that signs in successfully in the first test.
        signInWith("ann@songcast.example", "wrong-one");

        // The server's answer arrives asynchronously, so the toast text is polled for instead of
        // asserted once.
        waitUntil("the answer", () -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aForgottenPasswordIsSentForTheEmail() throws Exception {
        signUpAndSignIn("Ann Example", "ann@songcast.example");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();

        signIn.findViewById(R.id.forgotPwd).performClick();
        // Runs the pending fragment transaction now, so the forgot-password dialog exists before
        // the latest dialog is read.
        signIn.getSupportFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forgot_email)).setText("ann@songcast.example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The test waits for any toast and then compares its exact text, so a wrong message fails
        // as a mismatch rather than as a timeout.
        waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A link to reset your password has been sent to ann@songcast.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookSignInOfAFacebookAccount() throws Exception {
        // Registers the Facebook account on the backend directly, with an empty genre list, before
        // the screen is opened.
        JSONObject profile = new JSONObject().put("FullName", "Robin").put("Email", "fan@songcast.example").put("FacebookId", "1000200030004");
        callBackend("SignUpWithFacebook", new JSONObject().put("FacebookUser", profile).put("Genre", new org.json.JSONArray()));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();

        // No credentials are typed. The name asserted below shows that the click signed in to the
        // account created from the profile above.
        signIn.findViewById(R.id.login_with_fb).performClick();

        waitForHome(signIn);
        assertEquals("Robin", Utils.getSavedUser(signIn).getResponse().getData().get(0).getFullName());
    }
}
