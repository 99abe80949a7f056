/*
 * Implements every FacebookResponse callback as an empty method, so a caller can subclass it and
 * override only the callbacks it needs.
 */
package com.brasanor.songcast.facebook;

import com.sromku.simple.fb.entities.Profile;

/**
 * All preferred response will be implemented from this class
 */

public class FacebookResponseImp implements FacebookResponse {

    @Override
    public void successfullyLogin() {

    }

    @Override
    public void gotUserInfo(Profile profile) {

    }

    @Override
    public void failedWithError(String error) {

    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void exception(Throwable throwable) {

    }
}
