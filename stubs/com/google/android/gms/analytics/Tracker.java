// Stand-in for Google Analytics, which is not served here: only the members Songcast calls. Hits
// are dropped: nothing is kept or sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
