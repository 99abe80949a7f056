// Stand-in for the simple-fb library (Facebook sign-in and publishing), which is not served here:
// only the members Songcast calls.
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
    void onLogout();
}
