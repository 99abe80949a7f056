// Stand-in for the simple-fb library (Facebook sign-in and publishing), which is not served here:
// only the members Songcast calls.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

/** Gets the requested profile; a failure is ignored unless overridden. */
public abstract class OnProfileListener {
    public void onComplete(Profile response) {
    }

    public void onFail(String reason) {
    }
}
