package com.brasanor.songcast.helperobject;

import android.view.View;

/** An interface which is used for handling the animation states
 *
 */
public interface AnimationCallbacks {
    void moveUp(View view);
    /**
     * moveDown takes an extra int whose meaning this interface leaves to implementers.
     */
    void moveDown(View view, int i);
}
