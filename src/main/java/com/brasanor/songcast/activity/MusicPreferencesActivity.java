/*
 * Hosts MusicPrefrencesFragment in the content area and passes it the launching intent's extras,
 * or an empty bundle when there are none.
 */
package com.brasanor.songcast.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brasanor.songcast.fragments.MusicPrefrencesFragment;

/**
 * Shows the genre picker of MusicPrefrencesFragment, which gets this activity's extras.
 */
public class MusicPreferencesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // replacing it here would swap in a new, empty one.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, MusicPrefrencesFragment.newInstance(extras != null ? extras : new Bundle()))
                    .commit();
        }
    }
}
