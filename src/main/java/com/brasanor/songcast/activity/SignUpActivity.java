/*
 * Collects name, email, password, gender and birthday, checks the first three locally, and then
 * sends the email to the server's VerifyEmail call. Only when the reply's code is 1 does it store
 * the password, pack all five fields into a JSON string and open MusicPrefrences with the
 * simple-signup type. Any other code shows the server's status text. Back always returns to
 * AccountManager.
 */
package com.brasanor.songcast.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.User;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.brasanor.songcast.prefrence.SoundCastPreference;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form. Once the server confirms that the email is free, the user picks genres in
 * MusicPrefrences, which creates the account.
 */
public class SignUpActivity extends FragmentActivity {
    private EditText mFullName;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mGender;
    private EditText mBirthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);
        mFullName = (EditText) findViewById(R.id.full_name);
        mEmail = (EditText) findViewById(R.id.signup_email);
        mPassword = (EditText) findViewById(R.id.signup_password);
        mGender = (EditText) findViewById(R.id.signup_gender);
        mBirthday = (EditText) findViewById(R.id.signup_birthday);
        findViewById(R.id.signup_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server is asked only after the local checks pass, so no request goes out for
                // a malformed form.
                if (validateTheDataInTextFileds()) {
                    verifyEmail();
                }
            }
        });
    }

    /**
     * The name must be given, the email well formed and the password at least 6 characters.
     */
    private boolean validateTheDataInTextFileds() {
        // The checks run in the order name, email, password and stop at the first failure, so one
        // field gets focus and one toast appears; an empty name together with a bad email reports
        // only the name.
        int error_id = 0;
        EditText temp = null;
        if (TextUtils.isEmpty(mFullName.getText().toString().trim())) {
            error_id = R.string.user_name_error;
            temp = mFullName;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString().trim()).matches()) {
            error_id = R.string.email_error;
            temp = mEmail;
        } else if (mPassword.getText().toString().trim().length() < 6) {
            error_id = R.string.password_length_error;
            temp = mPassword;
        }
        if (temp != null) {
            temp.requestFocus();
            Utils.showToast(this, getString(error_id));
        }
        // temp is still null only when every check passed.
        return temp == null;
    }

    private void verifyEmail() {
        // Shown before the request and dismissed in both callbacks.
        final ProgressDialog dialog = ProgressDialog.show(this, "Sign up", "Please wait...");
        ArrayList<String> parameters = new ArrayList<>();
        // The action name and then the trimmed email, from which URLUtils builds the request URL.
        parameters.add("VerifyEmail");
        parameters.add(mEmail.getText().toString().trim());
        HttpNetworkHelper.getHttpClient(this).getJSON(URLUtils.addParametersToURL(this, parameters), new ServerResponseImp() {
            @Override
            public void requestCompleted(JSONObject response) {
                dialog.dismiss();
                // The reply is parsed as a User model here only to read its response code and
                // status.
                User answer = new Gson().fromJson(response.toString(), User.class);
                // Code 1 lets sign-up go on; any other code shows the server's status text and the
                // form stays open.
                if (answer.getResponse().getCode() == 1) {
                    moveToMusicPrefrences();
                } else {
                    Utils.showToast(SignUpActivity.this, answer.getResponse().getStatus());
                }
            }

            @Override
            public void requestFinishedWithError(String errorMessage) {
                dialog.dismiss();
                Utils.showToast(SignUpActivity.this, errorMessage);
            }
        });
    }

    /**
     * The password is kept for the change-password check, as a sign-in does.
     */
    private void moveToMusicPrefrences() {
        String password = mPassword.getText().toString().trim();
        SoundCastPreference.getInstance(this).setUserPassword(password);
        JSONObject signUp = new JSONObject();
        // If a put throws, the fields after it are skipped, but the partial JSON is still sent.
        try {
            signUp.put(getString(R.string.FullName), mFullName.getText().toString().trim());
            signUp.put(getString(R.string.email), mEmail.getText().toString().trim());
            signUp.put(getString(R.string.password), password);
            signUp.put(getString(R.string.gender), mGender.getText().toString().trim());
            signUp.put(getString(R.string.birthday), mBirthday.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, MusicPrefrences.class);
        intent.putExtra(getString(R.string.Type), getString(R.string.simple_signup));
        // The user extra's value is the text of the same resource that serves as its key.
        intent.putExtra(getString(R.string.user), getString(R.string.user));
        intent.putExtra(getString(R.string.signUp), signUp.toString());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; AccountManager is started again because it finished itself
        // when it opened this screen.
        super.onBackPressed();
        startActivity(new Intent(this, AccountManager.class));
        finish();
    }
}
