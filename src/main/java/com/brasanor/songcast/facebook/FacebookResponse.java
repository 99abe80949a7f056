package com.brasanor.songcast.facebook;

import com.sromku.simple.fb.entities.Profile;

/**
 * All response will go to this interface
 */

public interface FacebookResponse {


    /**
     * Login succeeded, but profile details have not arrived yet.
     */
    void successfullyLogin();

    void gotUserInfo(Profile profile);

    void failedWithError(String error);

    void cancelRequest();

    void exception(Throwable throwable);
}
