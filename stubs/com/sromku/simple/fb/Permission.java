// Stand-in for the simple-fb library (Facebook sign-in and publishing), which is not served here:
// only the members Songcast calls. It signs in one configured account; see SimpleFacebook.
package com.sromku.simple.fb;

/** The Facebook permissions an app asks for at sign-in. */
public enum Permission {
    USER_PHOTOS, EMAIL, PUBLISH_ACTION
}
