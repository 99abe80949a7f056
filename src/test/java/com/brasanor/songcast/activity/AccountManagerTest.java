/*
 * Checks the launcher screen, AccountManager. Its buttons must open sign-in and sign-up, and a
 * user already saved as signed in must be sent straight to HomeActivity.
 */
package com.brasanor.songcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasanor.songcast.AppTest;
import com.brasanor.songcast.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountManagerTest extends AppTest {

    @Test
    public void launcherLeadsToSignInAndSignUp() {
        AccountManager launcher = Robolectric.buildActivity(AccountManager.class).setup().get();

        launcher.findViewById(R.id.sign_in).performClick();
        assertEquals(SignInActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
        // Choosing sign-in finishes the launcher, so Back does not return to it.
        assertTrue(launcher.isFinishing());

        // The sign-up button still starts its screen after the launcher has begun finishing.
        launcher.findViewById(R.id.sign_up).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void aSignedInUserGoesStraightHome() throws Exception {
        signUpAndSignIn("Ann Example", "ann@songcast.example");

        AccountManager launcher = Robolectric.buildActivity(AccountManager.class).setup().get();

        // No button is pressed here; setup alone is enough to start the home screen for a saved
        // user.
        assertEquals(HomeActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
