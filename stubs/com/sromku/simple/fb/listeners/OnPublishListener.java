// Stand-in for the simple-fb library (Facebook sign-in and publishing), which is not served here:
// only the members Songcast calls.
package com.sromku.simple.fb.listeners;

/** Gets the id of the published post, or why publishing failed. */
public abstract class OnPublishListener {
    public void onComplete(String response) {
    }

    public void onException(Throwable throwable) {
    }

    public void onFail(String reason) {
    }
}
