package com.brasanor.songcast.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows a screen in place of the one in a container.
 */
public class FragmentTransaction {

    public static void pushFragment(int containerId, Fragment from, Fragment fragment, boolean addToBackStack) {
        pushFragment(containerId, from.getActivity(), fragment, addToBackStack);
    }

    /**
     * With addToBackStack, Back returns to the screen that was replaced.
     */
    public static void pushFragment(int containerId, FragmentActivity activity, Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
