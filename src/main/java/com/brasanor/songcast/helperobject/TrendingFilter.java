package com.brasanor.songcast.helperobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the trending tracks of one genre; the tracks come as the response's data, as in
 * UserPlaylist.
 */
public class TrendingFilter {
    private ResponseEntity response;

    public ResponseEntity getResponse() {
        return response;
    }

    public static class ResponseEntity {
        private int code;
        @SerializedName("data")
        private ArrayList<Track> tracks;

        public int getCode() {
            return code;
        }

        public List<Track> getTracks() {
            return tracks;
        }
    }
}
