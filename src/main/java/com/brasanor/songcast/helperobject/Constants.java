/*
 * Shared int, float and string constants. Several int values repeat: FAVORITE and BLOCKED are both
 * 1, and UNFAVORITE and UNBLOCK are both 2. Each value therefore has meaning only within its own
 * category.
 */
package com.brasanor.songcast.helperobject;

/**
 * This class contains all the static constants used in the application.
 *
 */
public class Constants {

    public final static int TAG_KEY = -1;
    public final static int FAVORITE = 1;
    public final static int UNFAVORITE = 2;
    public final static int BLOCKED = 1;
    public final static int UNBLOCK = 2;
    public final static float APP_ALPHA = 0.6f;
    public final static float BUY_ALPHA = 0.4f;

    public static final String USER_PREFRENCE_CHANGED = "com.brasanor.songcast.prefrences";
    public static final String USER_PERFORM_ACTOON = "com.brasanor.songcast.action";

}
