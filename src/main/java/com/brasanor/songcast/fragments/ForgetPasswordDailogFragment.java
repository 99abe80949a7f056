/*
 * Builds an alert dialog around a single email field. Send checks the address format locally and,
 * only if it matches, fires a ForgotPassword request with the trimmed address. A reply shows its
 * status text as a toast, and a failed request shows the error message; Cancel just closes the
 * dialog.
 */
package com.brasanor.songcast.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.widget.EditText;

import com.brasanor.songcast.R;
import com.brasanor.songcast.helperobject.Utils;
import com.brasanor.songcast.network.HttpNetworkHelper;
import com.brasanor.songcast.network.ServerResponseImp;
import com.brasanor.songcast.network.URLUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Asks for the account's email and has the server start a password reset for it; the server's
 * answer is shown.
 */
public class ForgetPasswordDailogFragment extends DialogFragment {

    public static ForgetPasswordDailogFragment newInstance() {
        return new ForgetPasswordDailogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText email = new EditText(getActivity());
        // With an id the framework can save and restore the field's text when the dialog is
        // recreated.
        email.setId(R.id.forgot_email);
        email.setHint(R.string.email_hint);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.forgot_password)
                .setView(email)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String address = email.getText().toString().trim();
                        if (Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                            // The activity is taken now and passed on, because the dialog closes
                            // after the click and the fragment may be detached before the reply
                            // arrives.
                            requestPasswordReset(getActivity(), address);
                        } else {
                            Utils.showToast(getActivity(), getString(R.string.email_error));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Static, so the callbacks hold only the activity and not this fragment.
     */
    private static void requestPasswordReset(final Activity activity, String email) {
        ArrayList<String> parameters = new ArrayList<>();
        parameters.add("ForgotPassword");
        parameters.add(email);
        HttpNetworkHelper.getHttpClient(activity).getJSON(URLUtils.addParametersToURL(activity, parameters), new ServerResponseImp() {
            @Override
            public void requestCompleted(JSONObject response) {
                // The status text is shown whatever the code, so both success and failure messages
                // come from the server.
                Utils.showToast(activity, response.optJSONObject("response").optString("status"));
            }

            @Override
            public void requestFinishedWithError(String errorMessage) {
                Utils.showToast(activity, errorMessage);
            }
        });
    }
}
