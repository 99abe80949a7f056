/*
 * Reads and writes strings through SoundCastPreference, the same store Utils.getUserData and
 * saveUserData use, so either side sees the other's values.
 */
package com.brasanor.songcast.prefrence;

import android.content.Context;

/**
 * String values kept in the application's default preferences.
 */
public class Preference {
    /**
     * Held for every read and write.
     */
    private final Context context;

    public Preference(Context context) {
        this.context = context;
    }

    public String getStringPreference(String key, String defaultValue) {
        return SoundCastPreference.readPreferences(context, key, defaultValue);
    }

    public void saveStringInPreference(String key, String value) {
        SoundCastPreference.savePreferences(context, key, value);
    }
}
