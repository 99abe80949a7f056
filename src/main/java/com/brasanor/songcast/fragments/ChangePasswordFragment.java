/*
 * Lets the logged-in user set a new password from three fields. Tapping submit hides the keyboard
 * and runs isAllFieldsValid. Only if that passes does it call changePassword, which checks the
 * entered current password against the copy in SoundCastPreference and enforces a six-character
 * minimum before posting the new password. On a response code of 1, the stored password is
 * replaced and the fragment pops itself off the back stack; other codes show the server's status
 * text. findViews must run before setOnClickListener, because the listener is attached to the
 * button that findViews looks up.
 */
package com.brasanor.songcast.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanor.songcast.R;
import com.brasanor.songcast.activity.HomeActivity;
import com.brasanor.songcast.helperobject.User;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;
import com.brasanor.songcast.prefrence.SoundCastPreference;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to change logged_in user's password.
 */
public class ChangePasswordFragment extends BaseFragment {
    private EditText currentPwd, newPwd, reEnterPwd;
    private Button submit;

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View mContentView = inflater
                .inflate(R.layout.activity_change_password, null);
        return mContentView;
    }

    @Override
    public void onViewCreated(final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setScreenTitle(view);
        hideSearchIcon(view);
        findViews(view);
        setOnClickListener();

    }

    private void findViews(final View view) {
        currentPwd = (EditText) view.findViewById(R.id.current_pwd);
        newPwd = (EditText) view.findViewById(R.id.new_pwd);
        reEnterPwd = (EditText) view.findViewById(R.id.re_enter_pwd);
        submit = (Button) view.findViewById(R.id.submit);
        // The host is cast to HomeActivity, so any other host activity fails here with a
        // ClassCastException.
        final HomeActivity homeActivity = (HomeActivity) getActivity();
        final View menuHandlerView = view.findViewById(R.id.menu_handler);
        menuHandlerView.setOnClickListener(homeActivity.mMenuHandler);
    }

    private void setOnClickListener() {
        submit.setOnClickListener(mOnClickListener);
    }

    private void hideSearchIcon(final View view) {
        view.findViewById(R.id.search).setVisibility(View.GONE);

    }

    private void setScreenTitle(final View view) {
        ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.password_change));

    }

    public void changeFontOfViews() {
    }

    /**
     * A shared click handler that dispatches on the view id. Only the submit id is handled; any
     * other id does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int id = v.getId();
            switch (id) {
                case R.id.submit:
                    Utils.hideSoftKeyboard(getActivity());
                    if (isAllFieldsValid()) {
                        changePassword();
                    }
                    break;

            }
        }
    };

    /**
     * Applies three gates in order: the current password must match, the new password must be long
     * enough, and then the request is sent. Example: if the current password matches but the new
     * one is "abc12" (5 characters), only the length toast appears and no request is made.
     */
    private void changePassword() {
        String savedPassword = SoundCastPreference.getInstance(getActivity()).getUserPassword();
        String current_pwd = currentPwd.getText().toString().trim();
        // This check is local: the trimmed current password is compared with the copy saved in
        // preferences, not sent to the server.
        if (!savedPassword.equals(current_pwd)) {
            Toast.makeText(getActivity(), "Current password not correct.", Toast.LENGTH_SHORT).show();
        } else if (newPwd.getText().toString().trim().length() < 6) {
            Toast.makeText(getActivity(), "6 character minimum length for new password.", Toast.LENGTH_SHORT).show();
        } else {
            // ProgressDialog.show already displays the dialog, and requestStarted calls show on
            // the same instance again.
            ProgressDialog dialog = ProgressDialog.show(getActivity(), "Please wait...", "Updating password");
            ArrayList<String> parameters = new ArrayList<>();
            User savedUser = Utils.getSavedUser(getActivity());
            parameters.add("ChangePassword");
            // The user id is taken from the first data entry of the saved User.
            parameters.add("" + savedUser.getResponse().getData().get(0).getUserId());

            // The new password goes in the body, so that no address of the request carries it.
            JSONObject body = new JSONObject();
            try {
                // If put throws, the error is only printed and the request still goes out with an
                // empty body.
                body.put(getString(R.string.password), newPwd.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String mURL = URLUtils.addParametersToURL(this, parameters);
            HttpNetworkHelper.getHttpClient(this).postJSON(mURL, 3, body, new ServerResponseImp() {
                @Override
                public void requestStarted() {
                    dialog.show();
                }

                @Override
                public void requestCompleted(final JSONObject response) {
                    try {
                        // Any parse failure, such as a missing response object, is caught below,
                        // so the dialog is still dismissed afterwards.
                        int code = response.getJSONObject("response").getInt("code");
                        if (code == 1) {
                            // The new text is re-read from the field and stored, so later
                            // current-password checks compare against what was just sent.
                            SoundCastPreference.getInstance(getActivity()).setUserPassword(newPwd.getText().toString().trim());
                            Toast.makeText(getActivity(), "Password changed successfully.", Toast.LENGTH_SHORT).show();
                            getFragmentManager().popBackStack();
                        } else {
                            Toast.makeText(getActivity(), response.getJSONObject("response").getString("status"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }

                @Override
                public void requestFinishedWithError(String errorMessage) {
                    dialog.dismiss();
                    Utils.showToast(getActivity(), errorMessage);
                }
            });
        }
    }

    /**
     * Checks run in order and stop at the first failure, which is the only one that gets an inline
     * red error: empty current field, empty new field, empty re-entry field, then mismatch.
     * Emptiness is tested on trimmed text but the mismatch on raw text, so two values that differ
     * only in surrounding spaces fail as a mismatch.
     */
    private boolean isAllFieldsValid() {
        boolean isValidated = true;
        EditText focusingView = null;
        String error = null;
        if (isValidated && TextUtils.isEmpty(currentPwd.getText().toString().trim())) {
            isValidated = false;
            focusingView = currentPwd;
            error = getString(R.string.password_error);
        }

        if (isValidated
                && TextUtils.isEmpty(newPwd.getText().toString().trim())) {
            isValidated = false;
            focusingView = newPwd;
            error = getString(R.string.password_error);
        }
        if (isValidated
                && TextUtils.isEmpty(reEnterPwd.getText().toString().trim())) {
            isValidated = false;
            focusingView = reEnterPwd;
            error = getString(R.string.password_error);
        }
        if (isValidated
                && !newPwd.getText().toString()
                .equals(reEnterPwd.getText().toString())) {
            isValidated = false;
            focusingView = newPwd;
            // A mismatch is flagged on the new-password field, not on the re-entry field.
            error = getString(R.string.change_pwd_error);
        }
        // focusingView is set every time isValidated becomes false, so an error is shown exactly
        // when validation fails.
        if (!isValidated && focusingView != null) {
            focusingView.setError(Html.fromHtml("<font color='red'>" + error
                    + "</font>"));
        }
        return isValidated;
    }
}
