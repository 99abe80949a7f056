package com.brasanor.songcast.StreamMediaPlayer.events;

import com.brasanor.songcast.helperobject.Track;

/**
 * Playback progress, posted by PlaybackService every second and on buffering. Positions and
 * durations are in milliseconds.
 */
public class UpdateEvent {
    public Track currentPlayable;
    public boolean isPreview;
    public int extraPosition;
    public boolean isPlaying;
    public boolean isPrepared;
    public String screenTitle;
    public int extraDownload;
    public int duration;
}
