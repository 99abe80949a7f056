/*
 * Callbacks through which the Facebook share methods report success, failure, or that the user is
 * not logged in.
 */
package com.brasanor.songcast.facebook;

public interface ShareResponse {
    void successfullyShare();
    void failed(String error);
    void userIsNotLogedIn();
}
