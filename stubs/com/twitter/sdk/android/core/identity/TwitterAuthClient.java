// Stand-in for the Twitter Kit (sign-in for tweets), which is not served here: only the members
// Songcast calls. Tweets go through TweetComposer's share intent, so no sign-in ever starts and
// no result is ever this client's.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

public class TwitterAuthClient {
    public TwitterAuthClient() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
