/*
 * Keeps one analytics tracker for the whole process. It is built from the tracking-id resource on
 * the first call to getDefaultTracker and reused after that.
 */
package com.brasanor.songcast;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application, holding the analytics tracker that records screen views.
 */
public class SongcastApplication extends Application {
    private Tracker mTracker;

    /**
     * Synchronized so that two threads calling at once cannot both see null and each build a
     * tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }
}
