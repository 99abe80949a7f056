package com.brasanor.songcast.prefrence;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class provides access to the Preferences Store for the Application
 */
public class SoundCastPreference {
    private Preference mPreference = null;
    private Context localContext = null;
    private static SoundCastPreference instance;

    private SharedPreferences mSharedPreferences;

    private static final String PREF_USER_PASSWORD = "pref_user_password";
    private String userPassword = null;


    public SoundCastPreference(Context pContext) {
        this.localContext = pContext;
        this.setLocalContext(localContext);

        this.mPreference = new Preference(getLocalContext());


    }

    public static SoundCastPreference getInstance(Context pContext) {
        if (instance == null) {
            // The application's context, as the one instance outlives every screen.
            instance = new SoundCastPreference(pContext.getApplicationContext());
        }
        return instance;
    }

    public static void savePreferences(Context context, String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String readPreferences(Context context, String key, String defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getString(key, defaultValue);
    }

    /**
     * Gets the user password.
     *
     * @return The user password stored in the preferences
     */
    public String getUserPassword() {
        this.userPassword = this.mPreference.getStringPreference(PREF_USER_PASSWORD, "");
        return this.userPassword;
    }

    /**
     * Sets the user password and stores it in the preferences.
     *
     * @param userPassword
     *     The User Password
     */
    public void setUserPassword(final String userPassword) {
        this.userPassword = userPassword;
        this.mPreference.saveStringInPreference(PREF_USER_PASSWORD, userPassword);
    }

    public Context getLocalContext() {
        return localContext;
    }

    public void setLocalContext(Context localContext) {
        this.localContext = localContext;
    }
}
