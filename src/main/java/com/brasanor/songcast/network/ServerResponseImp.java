package com.brasanor.songcast.network;

import org.json.JSONObject;

/**
 * Callbacks of one server request, all run on the main thread. Every callback here does nothing;
 * subclasses override only the ones they need.
 */
public class ServerResponseImp {

    /**
     * The request is on its way.
     */
    public void requestStarted() {

    }

    /**
     * The server answered with a JSON object.
     */
    public void requestCompleted(JSONObject response) {

    }

    /**
     * The server could not be reached or did not answer with JSON. The message can be shown to
     * the user.
     */
    public void requestFinishedWithError(String errorMessage) {

    }
}
