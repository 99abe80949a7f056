package com.brasanor.songcast.activity;

import static org.junit.Assert.assertEquals;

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

        launcher.findViewById(R.id.sign_up).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }
}
