/*
 * Routes a user who is not signed in. A saved user skips to HomeActivity before any layout is
 * shown. Otherwise three buttons open sign-in, sign-up, or a Facebook login whose profile fields
 * are packed into JSON and handed to the genre picker. The sign-in and sign-up buttons finish this
 * screen, but the Facebook path keeps it open. Every activity result goes to the Facebook helper
 * before the default handling.
 */
package com.brasanor.songcast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brasanor.songcast.R;
import com.brasanor.songcast.facebook.Facebook;
import com.brasanor.songcast.facebook.FacebookResponseImp;
import com.brasanor.songcast.helperobject.Utils;
import com.sromku.simple.fb.entities.Profile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first screen of a user who is not signed in: sign in, sign up, or sign up with Facebook. A
 * signed-in user goes straight home.
 */
public class AccountManager extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a signed-in user never sees this layout; the return
        // stops the listeners below from being wired to views that were never inflated.
        if (Utils.getSavedUser(this) != null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_account_manager);
        findViewById(R.id.sign_in).setOnClickListener(mOnClickListener);
        findViewById(R.id.sign_up).setOnClickListener(mOnClickListener);
        findViewById(R.id.signup_with_fb).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sign_in:
                    startActivity(new Intent(AccountManager.this, SignInActivity.class));
                    // Finishing takes this screen off the back stack; SignUpActivity's Back
                    // handler starts it again itself.
                    finish();
                    break;
                case R.id.sign_up:
                    startActivity(new Intent(AccountManager.this, SignUpActivity.class));
                    finish();
                    break;
                case R.id.signup_with_fb:
                    // Unlike the other two buttons this one does not finish, so the screen is
                    // still there when the login's activity result arrives in onActivityResult.
                    signUpWithFacebook();
                    break;
            }
        }
    };

    /**
     * After the Facebook sign-in the user picks genres; the profile properties Facebook.java asks
     * for become the sign-up.
     */
    private void signUpWithFacebook() {
        Facebook.getInstance(this).login(new FacebookResponseImp() {
            @Override
            public void gotUserInfo(Profile profile) {
                // The keys come from string resources; if a put throws, the puts after it are
                // skipped and the partial object is still sent.
                JSONObject signUp = new JSONObject();
                try {
                    signUp.put(getString(R.string.FullName), profile.getFirstName());
                    signUp.put(getString(R.string.email), profile.getEmail());
                    signUp.put(getString(R.string.facebookId), profile.getId());
                    signUp.put(getString(R.string.ImageURL), profile.getPicture());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(AccountManager.this, MusicPrefrences.class);
                // Type marks a Facebook sign-up, and the user extra is the literal FacebookUser,
                // where SignUpActivity passes a resource string.
                intent.putExtra(getString(R.string.Type), getString(R.string.facebookProfile));
                intent.putExtra(getString(R.string.user), "FacebookUser");
                intent.putExtra(getString(R.string.signUp), signUp.toString());
                startActivity(intent);
            }

            @Override
            public void failedWithError(String error) {
                Utils.showToast(AccountManager.this, error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook helper sees each result first, then the default handling runs.
        Facebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
