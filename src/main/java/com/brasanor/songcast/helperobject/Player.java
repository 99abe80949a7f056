package com.brasanor.songcast.helperobject;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brasanor.songcast.R;
import com.brasanor.songcast.fragments.PlayerFragment;

/**
 * This class is use for opening player from various screens using parameter
 */
public class Player {

    /**
     * Open player screen from a Fragment
     *
     * @param bundle data for open player screen
     * @param from   as fragment class object
     */
    public static void playSong(Bundle bundle, Fragment from) {
        // The fragment must be attached, since its activity is used as the host.
        playSong(bundle, from.getActivity());
    }

    /**
     * Open player screen from a context that is a fragment activity
     *
     * @param bundle data for open player screen
     * @param from   as context class object
     */
    public static void playSong(Bundle bundle, Context from) {
        // The context must be a FragmentActivity, otherwise this cast throws ClassCastException.
        FragmentActivity fragmentActivity = (FragmentActivity) from;
        playSong(bundle, fragmentActivity);
    }

    /**
     * Open player screen from fragment activity
     *
     * @param bundle data for open player screen
     * @param from   as fragment activity object this object is parent from where we are navigation
     *               to player fragment
     */
    public static void playSong(Bundle bundle, FragmentActivity from) {
        // Replaces whatever fills R.id.container and adds it to the back stack, so Back returns to
        // the previous screen. Per the support library, commit throws if called after the activity
        // has saved its state.
        PlayerFragment audioPlayer = PlayerFragment.newInstance(bundle);

        // Create fragment transaction
        from.getSupportFragmentManager().beginTransaction().replace(R.id.container, audioPlayer).addToBackStack(null).commit();
    }

}
