package com.brasanor.songcast.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the app's screens, which HomeActivity shows in its container.
 */
public class BaseFragment extends Fragment {
}
