package com.brasanor.songcast.StreamMediaPlayer.events;

/**
 * Posted when PlaybackService starts preparing a track, or stops on one without plays left.
 */
public class PlaybackChangedEvent {
    public boolean isPreview;
    public String screenTitle;
}
