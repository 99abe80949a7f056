package com.brasanor.songcast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasanor.songcast.R;

/**
 * The signed-in user's home: the side menu, the mini player and the screen container, which
 * starts with Explore.
 */
public class HomeActivity extends ParentActivity {

    /**
     * Opens search from the search button in a screen's header.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.search) {
                moveToSearchScreen();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState == null) {
            moveToMainScreen();
        }
    }

    /**
     * The side menu asks for its own results (the profile picture) while it is open; any other
     * result goes to the screen that made itself the current fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mResideMenue.isOpened() && mCurrentFragment != null && mCurrentFragment.isAdded()) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
