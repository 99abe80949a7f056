package com.brasanor.songcast;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its tab specs run as Android's own: Robolectric's shadow looks the tab widget
 * up in the activity, where a fragment's tab host is not yet when the fragment builds its view.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
