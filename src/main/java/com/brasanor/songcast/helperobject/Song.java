package com.brasanor.songcast.helperobject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a page of the user's favourite or blocked tracks, with the token of the next page.
 */
public class Song {
    private ResponseEntity response;

    public ResponseEntity getResponse() {
        return response;
    }

    public static class ResponseEntity {
        private int code;
        private List<DataEntity> data;

        public int getCode() {
            return code;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public static class DataEntity {
            /**
             * The next page number, or empty on the last page.
             */
            private String NextPageToken;
            /**
             * Declared as ArrayList, so Gson builds one that callers may cast and change.
             */
            private ArrayList<Track> SearchResults;

            public String getNextPageToken() {
                return NextPageToken;
            }

            public void setNextPageToken(String NextPageToken) {
                this.NextPageToken = NextPageToken;
            }

            public List<Track> getSearchResults() {
                return SearchResults;
            }
        }
    }
}
