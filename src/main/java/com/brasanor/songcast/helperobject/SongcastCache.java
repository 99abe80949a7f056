/*
 * Process-wide playlist: one lazily created instance holds the track list, the current index and
 * the genre and playlist names. Navigation and track updates are synchronized on the instance.
 * getCurrentSelectedTrack and getNextSong take a track from Utils.getPlayableTrack, then move the
 * index to the first list entry with that track's id. removeCache drops the singleton, so the next
 * getSongCastCache builds an empty one, while references taken earlier keep the emptied instance.
 */
package com.brasanor.songcast.helperobject;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SongcastCache {
    private static SongcastCache songcastCache;
    private List<Track> songsCache;
    private int currentIndex;
    private String genreName;
    private String playListName;

    private SongcastCache() {
        songsCache = new ArrayList<Track>();
        currentIndex = 0;
    }

    public final static SongcastCache getSongCastCache() {
        if (songcastCache == null) {
            songcastCache = new SongcastCache();
        }
        return songcastCache;

    }

    public int cacheSize() {
        return songsCache.size();
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getPlayListName() {
        return playListName;
    }

    public void setPlayListName(String playListName) {
        this.playListName = playListName;
    }

    public List<Track> getPlayList() {
        return songsCache;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Null or empty input throws and leaves the list as it was. Otherwise the same list object is
     * refilled, so holders of getPlayList see the new songs, and currentIndex is not reset.
     */
    public synchronized void setSongcastCache(@NonNull ArrayList<Track> songs) throws Exception {
        if (songs == null || songs.size() == 0) {
            throw new Exception("No sound found");
        }
        songsCache.removeAll(songsCache);
        songsCache.addAll(songs);
    }

    public synchronized Track getCurrentSelectedTrack() throws NullPointerException {
        Track track = Utils.getPlayableTrack(songsCache, currentIndex);
        // With duplicate ids the index moves to the earliest entry with that id: for ids 5, 7, 5
        // at index 2, a returned track with id 5 sets the index to 0.
        if (track != null)
            getSongIndexFromId(track.getTrackId());
        return track;
    }

    public synchronized Track getNextSong() throws NullPointerException {
        // Past the last song the index wraps to the first. With 3 songs, index 2 becomes 0.
        setCurrentIndex(getCurrentIndex() + 1);
        if (getCurrentIndex() >= songsCache.size()) {
            setCurrentIndex(0);
        }
        Track track = Utils.getPlayableTrack(songsCache, currentIndex);
        if (track != null)
            getSongIndexFromId(track.getTrackId());

        return track;
    }

    public synchronized Track skipSong() throws NullPointerException {
        return getNextSong();
    }

    public synchronized void blockTrack(int trackId) throws NullPointerException {
        // The id must be in the list, as getSongFromId returns null for an unknown id; the index
        // then advances by one without wrapping.
        Track track = getSongFromId(trackId);
        track.setIsBlocked(1);
        currentIndex++;
    }

    public synchronized void favCurrentTrack(int trackId) {
        Track track = getSongFromId(trackId);
        track.setIsFavourite(1);
    }

    public synchronized void unfavTrack(int trackId) {
        Track track = getSongFromId(trackId);
        track.setIsFavourite(0);
    }

    /**
     * Linear search that returns the first track with the id, or null.
     */
    private synchronized Track getSongFromId(int id) {
        Track track;
        int songCount = songsCache.size();
        for (int index = 0; index < songCount; index++) {
            track = songsCache.get(index);
            if (track.getTrackId() == id) {
                return track;
            }
        }
        return null;
    }

    private synchronized void getSongIndexFromId(int id) {
        int songCount = songsCache.size();
        for (int index = 0; index < songCount; index++) {
            Track track = songsCache.get(index);
            if (track.getTrackId() == id) {
                setCurrentIndex(index);
                break;
            }
        }
    }

    public void removeCache() {
        songsCache.removeAll(songsCache);
        songsCache = null;
        songcastCache = null;
        currentIndex = 0;
    }

    /**
     * @return true if all songs are blocked
     */
    public boolean isAllSongsBlock() {
        boolean areAllSongsBLock = true;
        int blocks = 0;
        for (Track track : songsCache) {
            if (track.getIsBlocked() == 1) {
                blocks++;
            }
        }
        // True when every track is blocked, and also for an empty list, since 0 blocks equals size
        // 0.
        return blocks != songsCache.size() ? false : areAllSongsBLock;

    }


    public synchronized Track getTrackAgainstIndex(int indexOfSong) {
        // An index past the end falls back to the first track.
        if (indexOfSong >= songsCache.size()) {
            indexOfSong = 0;
        }
        return songsCache.get(indexOfSong);
    }
}
