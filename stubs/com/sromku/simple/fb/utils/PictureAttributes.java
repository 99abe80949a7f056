// Stand-in for the simple-fb library (Facebook sign-in and publishing), which is not served here:
// only the members Songcast calls.
package com.sromku.simple.fb.utils;

/** Size and shape of a requested profile picture. */
public class PictureAttributes extends Attributes {
    public enum PictureType {
        SQUARE
    }

    private int height;
    private int width;
    private PictureType type;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setType(PictureType type) {
        this.type = type;
    }
}
