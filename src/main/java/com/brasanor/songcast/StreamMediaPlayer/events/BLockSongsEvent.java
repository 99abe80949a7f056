package com.brasanor.songcast.StreamMediaPlayer.events;

/**
 * Posted when every track of the playlist is blocked, so nothing can play.
 */
public class BLockSongsEvent {
}
