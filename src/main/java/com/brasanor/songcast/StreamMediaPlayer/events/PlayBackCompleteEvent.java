package com.brasanor.songcast.StreamMediaPlayer.events;

/**
 * Posted when a track has played to its end.
 */
public class PlayBackCompleteEvent {
}
