/*
 * Holds an album detail response through plain getters and setters. A response block carries
 * status, code and a list of data entries, and each entry pairs one album's detail fields with a
 * list of Track objects. Nothing is validated or defaulted, so any list or object absent from the
 * source stays null and any int stays 0. All three nested classes are non-static inner classes, so
 * creating one directly needs an instance of its enclosing class.
 */
package com.brasanor.songcast.helperobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumDetails {
    private ResponseEntity response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    public class ResponseEntity {
        private String status;
        /**
         * The numeric code is separate from the text status, and nothing here keeps the two
         * consistent; it is 0 when never set.
         */
        private int code;
        private List<DataEntity> data;

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public String getStatus() {
            return status;
        }

        public int getCode() {
            return code;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public class DataEntity {
            /**
             * The field name starts with an upper-case letter, so under Gson's default naming it
             * is matched against a key spelled exactly AlbumDetail.
             */
            private AlbumDetailEntity AlbumDetail;
            /**
             * The annotation pins the serialized key to "Tracks", so renaming the Java field would
             * not change the key it maps to.
             */
            @SerializedName("Tracks")
            private List<Track> Tracks;

            public void setAlbumDetail(AlbumDetailEntity AlbumDetail) {
                this.AlbumDetail = AlbumDetail;
            }

            public void setTracks(List<Track> Tracks) {
                this.Tracks = Tracks;
            }

            public AlbumDetailEntity getAlbumDetail() {
                return AlbumDetail;
            }

            public List<Track> getTracks() {
                return Tracks;
            }

            public class AlbumDetailEntity {
                /**
                 * The album id is an int here, while the parcelable Album keeps its id as a
                 * String, so moving between them needs explicit formatting or parsing.
                 */
                private int AlbumId;
                private String Title;
                private int TotalVisits;
                private String ImageUrl;
                private String CoverImageUrl;

                public void setAlbumId(int AlbumId) {
                    this.AlbumId = AlbumId;
                }

                public void setTitle(String Title) {
                    this.Title = Title;
                }

                public void setTotalVisits(int TotalVisits) {
                    this.TotalVisits = TotalVisits;
                }

                public void setImageUrl(String ImageUrl) {
                    this.ImageUrl = ImageUrl;
                }

                public void setCoverImageUrl(String CoverImageUrl) {
                    this.CoverImageUrl = CoverImageUrl;
                }

                public int getAlbumId() {
                    return AlbumId;
                }

                public String getTitle() {
                    return Title;
                }

                public int getTotalVisits() {
                    return TotalVisits;
                }

                public String getImageUrl() {
                    return ImageUrl;
                }

                public String getCoverImageUrl() {
                    return CoverImageUrl;
                }
            }
        }
    }
}
