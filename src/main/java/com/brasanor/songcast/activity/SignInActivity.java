/*
 * Runs the sign-in screen: the user can sign in with email and password, sign in through Facebook,
 * open sign-up, or open the forgot-password dialog. Both sign-in paths build an ordered parameter
 * list, turn it into a URL with URLUtils, call the server through HttpNetworkHelper and parse the
 * JSON reply into a User with Gson. A response code of 1 saves the user and replaces the task with
 * HomeActivity; any other code shows the server's status text. The shared dialog field is only
 * assigned in the Facebook success callback, and onActivityResult passes results to the Facebook
 * singleton so that its login can finish.
 */
package com.brasanor.songcast.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brasanor.songcast.R;
import com.brasanor.songcast.facebook.Facebook;
import com.brasanor.songcast.facebook.FacebookResponseImp;
import com.brasanor.songcast.fragments.ForgetPasswordDailogFragment;
import com.brasanor.songcast.helperobject.FontsManager;
import com.brasanor.songcast.helperobject.User;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.location.GPSTracker;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.brasanor.songcast.prefrence.SoundCastPreference;
import com.sromku.simple.fb.entities.Profile;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends FragmentActivity {

    private EditText mUserName;
    private EditText mPassword;
    private Button mFacebookButton;
    private Button mSubmitButton;
    private TextView mSignUpButton;
    private TextView mForgotPwd;
    /**
     * Progress dialog for the Facebook flow; it stays null until successfullyLogin runs, which is
     * why most callbacks check it before showing or dismissing it.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before setListeners and changeFontOfViews, because both of those use
        // the view fields it fills and would otherwise meet null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_activity);
        initViews();
        setListeners();
        changeFontOfViews();
    }


    /**
     *     This method will find view by their id's
     */
    private void initViews() {
        mUserName = (EditText) findViewById(R.id.uName);
        mPassword = (EditText) findViewById(R.id.uPwd);
        mFacebookButton = (Button) findViewById(R.id.login_with_fb);
        mSubmitButton = (Button) findViewById(R.id.submit);
        mSignUpButton = (TextView) findViewById(R.id.move_to_Signup);
        mForgotPwd = (TextView) findViewById(R.id.forgotPwd);
    }

    /**
     * Inputs get the light font and the text links get the regular one; the "or" label is looked
     * up here because no field holds it.
     */
    public void changeFontOfViews() {
        FontsManager fontsManager = FontsManager.getInstance();
        fontsManager.setMontserratLight(this, mUserName);
        fontsManager.setMontserratLight(this, mPassword);

        fontsManager.setMontserratRegular(this, mForgotPwd);
        fontsManager.setMontserratRegular(this, mSignUpButton);
        fontsManager.setMontserratRegular(this, (TextView) findViewById(R.id.or));

    }

    /**
     *  This method will set click listener to Views
     */
    private void setListeners(){
        mFacebookButton.setOnClickListener(mOnClickListener);
        mSubmitButton.setOnClickListener(mOnClickListener);
        mSignUpButton.setOnClickListener(mOnClickListener);
        mForgotPwd.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves all four clickable views and picks the action by view id; a click from
     * any id not listed does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.move_to_Signup:
                    moveToSignUp();
                    break;
                case R.id.submit:
                    loginUser();
                    break;
                case R.id.login_with_fb:
                    loginWithFacebook();
                    break;
                case R.id.forgotPwd:
                    moveToForgotPwd();
                    break;
            }
        }
    };

    /**
     * This method will call SignUpActivity page
     */
    private void moveToSignUp() {
        Intent intent=new Intent(SignInActivity.this,SignUpActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so back from sign-up cannot
        // return to this screen; finish() also ends this instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * This method will call HomeScreen
     */
    private void moveToHomeScreen(){
        // Uses the same task-clearing flags as moveToSignUp, so after sign-in the home screen is
        // the only activity on the stack.
        Intent homeScreen = new Intent(SignInActivity.this, HomeActivity.class);
        homeScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeScreen);
        finish();
    }

    /**
     * This method will start a Dialog Fragment
     */
    private void moveToForgotPwd() {
        // The dialog is added through the support fragment manager under the tag "dialog".
        DialogFragment newFragment = ForgetPasswordDailogFragment.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Will use the Facebook SDK and get the basic infomation from
     * Facebook account
     */
    private void loginWithFacebook() {
        // Login callbacks come from the Facebook singleton; gotUserInfo hands the profile's id and
        // email on to the server sign-in.
        Facebook.getInstance(SignInActivity.this).login(new FacebookResponseImp() {
            @Override
            public void successfullyLogin() {
                // The dialog made here is shown again by the server request's requestStarted, and
                // the server callbacks dismiss it.
                dialog = ProgressDialog.show(SignInActivity.this,"Please wait","Login with facebook");
            }

            @Override
            public void failedWithError(String errorMessage) {
                Utils.logText("error is "+errorMessage);
                // The error, cancel and exception paths only log and dismiss, so the user stays on
                // this screen.
                if(dialog !=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void cancelRequest() {
                Utils.logText("User cancel request");
                if(dialog !=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void exception(Throwable t) {
                t.printStackTrace();
                if(dialog !=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void gotUserInfo(Profile profile) {
                addFbValuesToBundle(profile);
                loginFromServerAfterFacebookLogin(profile.getId(), profile.getEmail());
            }
        });
    }

    /**
     * This method will take the Facebook user profile and put its values
     * into a bundle
     *
     * @param profile
     *              user profile Infomation
     * @return
     *              bundle holding the Facebook profile values
     */
    private Bundle addFbValuesToBundle(Profile profile) {
        // Keys come from string resources: Type is set to login, user marks a Facebook user, and
        // signUp holds the profile fields serialized as one JSON string.
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.Type), getString(R.string.login));
        bundle.putString(getString(R.string.user), "FacebookUser");
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put(getString(R.string.FullName),
                    profile.getFirstName());
            jsonParam.put(getString(R.string.gender), profile.getGender());
            jsonParam.put(getString(R.string.birthday), profile.getBirthday());
            jsonParam.put(getString(R.string.email), profile.getEmail());
            jsonParam.put(getString(R.string.facebookId), profile.getId());
            jsonParam.put(getString(R.string.ImageURL), profile.getPicture());
            Utils.logText(jsonParam.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString(getString(R.string.signUp), jsonParam.toString());
        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.logText("In activity result");
        // The result goes to the Facebook helper before super, so the login started by
        // loginWithFacebook can complete and call its callbacks.
        Facebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This method will send the Facebook values to server to sign the user in;
     * on success the user will move to home screen, otherwise the server status
     * is shown
     */
    private void loginFromServerAfterFacebookLogin(String id, String email){
        // Entries are handed to URLUtils.addParametersToURL in list order, and the first entry
        // names the server action.
        ArrayList<String> parameters = new ArrayList<>();
        parameters.add("SignInWithFacebook");
        // A null email becomes "", so the last list entry is never null; a profile without an
        // email adds "" there.
        if(email == null || email.length() < 1){
            email = "";
        }
        parameters.add(id);
        GPSTracker gps = new GPSTracker(SignInActivity.this);
        // Coordinates are turned into strings by joining them with "".
        parameters.add(gps.getLatitude() + "");
        parameters.add(gps.getLongitude() + "");
        parameters.add("123456");
        parameters.add("Android");
        parameters.add(email);
        String url = URLUtils.addParametersToURL(SignInActivity.this, parameters);
        HttpNetworkHelper.getHttpClient(SignInActivity.this).getJSON(url, new ServerResponseImp() {
            @Override
            public void requestStarted() {
                if(dialog !=null){
                    dialog.show();
                }
            }

            @Override
            public void requestCompleted(JSONObject response) {
                // On a reply, the dialog is closed before parsing; code 1 saves the user and goes
                // home, while any other code shows the server's status text.
                dialog.dismiss();
                Gson gson = new Gson();
                User user = gson.fromJson(response.toString(), User.class);
                if(user.getResponse().getCode() == 1){
                    Utils.saveUser(SignInActivity.this, user);
                    moveToHomeScreen();
                }else{
                    Utils.showToast(SignInActivity.this, user.getResponse().getStatus());
                }
            }

            @Override
            public void requestFinishedWithError(String errorMessage) {
                // Network errors only close the dialog, and no message is shown to the user.
                if(dialog !=null){
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Sign in on the server with the entered email and password
     */
     private void simpleLoginFromServer(){
         // Uses its own local progress dialog rather than the shared field, so this path does not
         // depend on the Facebook flow having run.
         final ProgressDialog progressDialog = ProgressDialog.show(SignInActivity.this,"Login","Please wait...");
         ArrayList<String> parameters = new ArrayList<String>();
         GPSTracker gps = new GPSTracker(this);
         parameters.add("SignIn");
         // The email is sent untrimmed here, even though validation checked its trimmed form.
         parameters.add(mUserName.getText().toString());
         parameters.add(gps.getLatitude()+"");
         parameters.add(gps.getLongitude()+"");
         parameters.add("Android");
         String url = URLUtils.addParametersToURL(this,parameters);
         // The password goes in the body, so that no address of the request carries it.
         JSONObject body = new JSONObject();
         try {
             body.put(getString(R.string.password), mPassword.getText().toString());
         } catch (JSONException e) {
             e.printStackTrace();
         }
         // The password travels in the JSON body of a POST to the URL built from the list above.
         HttpNetworkHelper.getHttpClient(this).postJSON(url, 3, body, new ServerResponseImp() {
             @Override
             public void requestStarted() {
                    progressDialog.show();
             }

             @Override
             public void requestCompleted(JSONObject response) {
                Utils.logText(response.toString());
                 // A malformed reply or a missing response object is caught and logged, so the
                 // dialog is still dismissed at the end.
                 try {
                     Gson gson = new Gson();
                     User user = gson.fromJson(response.toString(), User.class);
                     if(user.getResponse().getCode() == 1){
                         Utils.saveUser(SignInActivity.this, user);
                         moveToHomeScreen();
                     }else{
                         Utils.showToast(SignInActivity.this, user.getResponse().getStatus());
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 // The dismiss runs on both branches and also after an exception; after
                 // moveToHomeScreen this activity is already finishing.
                 progressDialog.dismiss();
             }

             @Override
             public void requestFinishedWithError(String errorMessage) {
                 // The error text from the network helper is shown as a toast before the dialog
                 // closes.
                 Utils.showToast(SignInActivity.this,errorMessage);
                progressDialog.dismiss();
             }
         });
     }

    /**
     * Check if Editext is correctly filed
     * @return
     *      true if correctly field
     */
    private boolean validateTheDataInTextFileds(){
        // Each check runs only if the ones before it passed, so only the first failure is
        // reported. For example, an empty email gives email_empty_error and skips the format and
        // password checks.
        boolean isValid = true;
        int error_id = 0;
        EditText temp = null;
        if(TextUtils.isEmpty(mUserName.getText().toString().trim())){
            isValid = false;
            error_id = R.string.email_empty_error;
            temp = mUserName;
        }
        if(isValid && !Patterns.EMAIL_ADDRESS.matcher(mUserName.getText().toString().trim()).matches()){
            isValid = false;
            error_id = R.string.email_error;
            temp = mUserName;
        }
        if(isValid && TextUtils.isEmpty(mPassword.getText().toString().trim())){
            isValid = false;
            error_id = R.string.password_error;
            temp = mPassword;
        }
        // temp is set only when a check failed; the failing field gets focus and its message
        // appears as a toast.
        if(temp != null){
            temp.requestFocus();
            Utils.showToast(this, getString(error_id));
        }

        return isValid;
    }

    /**
     * This method will check if values are valid
     * if valid we will store the password and sign
     * the user in on the server
     */
    private void loginUser() {
        if (validateTheDataInTextFileds()) {
            // The trimmed password is saved in preferences before the request starts, so it is
            // stored whether or not the server accepts it.
            SoundCastPreference.getInstance(this).setUserPassword(this.mPassword.getText().toString().trim());
            simpleLoginFromServer();

        }
    }

    /**
     * This method will send a bundle to music activity for selection of music
     * preference
     * @param bundle
     *              values to pass to the music preference screen
     */
    private void moveToMusicPrefrences(Bundle bundle){
        // No flags are added, so this activity stays on the back stack under the music preferences
        // screen.
        Intent intent = new Intent(this, MusicPrefrences.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, AccountManager is started and this activity is
        // finished.
        super.onBackPressed();
        Intent intent = new Intent(SignInActivity.this,AccountManager.class);
        startActivity(intent);
        finish();
    }

    /**
     * This method will verify the email on the server; on success the
     * user will be moved to MusicPreference, otherwise the server status is shown
     *
     * @param email
     *          user email
     * @param bundle
     *          values to pass to MusicPreference screen
     */
    private void checkEmailifEmailIsAlreadyRegistered(String email, final Bundle bundle){
        // The request takes the action VerifyEmail followed by the email to check.
        ArrayList<String> parameters = new ArrayList<>();
        parameters.add("VerifyEmail");
        parameters.add(email);
        String url = URLUtils.addParametersToURL(SignInActivity.this, parameters);
        HttpNetworkHelper.getHttpClient(SignInActivity.this).getJSON(url, new ServerResponseImp() {
            @Override
            public void requestCompleted(JSONObject response) {
                try {
                    // Reads response.code directly from the JSON instead of through User; code 1
                    // opens the music preferences with the given bundle, and any other code shows
                    // response.status.
                    JSONObject jresponse = response.getJSONObject("response");
                    if(jresponse.getInt("code") == 1){
                        moveToMusicPrefrences(bundle);
                    }else {
                        Utils.showToast(SignInActivity.this, jresponse.get("status").toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The shared dialog is dismissed after either branch and after a caught exception,
                // when it exists.
                if(dialog !=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void requestFinishedWithError(String errorMessage) {
                Utils.showToast(SignInActivity.this, errorMessage);
                if(dialog !=null){
                    dialog.dismiss();
                }
            }
        });
    }
}
