/*
 * Serializable data model for a music chart response, mapped to JSON through Gson field naming. A
 * MusicChart holds one ResponseEntity with a status, a code and a list of DataEntity. Each
 * DataEntity carries Treding and TodaysPick track lists, featured artists and user genres. The
 * nested classes are inner, not static, so each instance belongs to an enclosing one, and the
 * factory methods create empty instances bound to the object they are called on.
 */
package com.brasanor.songcast.helperobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MusicChart implements Serializable {
    private ResponseEntity response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    /**
     * Returns a new empty ResponseEntity tied to this chart; it is not stored in response and is
     * not the one getResponse returns.
     */
    public MusicChart.ResponseEntity instance() {
        return new MusicChart.ResponseEntity();
    }

    public ResponseEntity getResponse() {
        return response;
    }

    /**
     * An inner class is serialized together with its enclosing object, which is why every
     * enclosing level is Serializable too.
     */
    public class ResponseEntity implements Serializable {
        private String status;
        /**
         * Holds one DataEntity per element of the response's data array.
         */
        private List<DataEntity> data;
        private int code;

        /**
         * Builds an empty DataEntity bound to this response; the data list is left unchanged.
         */
        public DataEntity getDataEntity() {
            return new DataEntity();
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getStatus() {
            return status;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public int getCode() {
            return code;
        }

        public class DataEntity implements Serializable {
            /**
             * The JSON key must match Treding exactly as written.
             */
            @SerializedName("Treding")
            private List<Track> Treding;
            /**
             * Without an annotation Gson uses the field name itself as the key, so renaming
             * FeaturedArtist or UserGenres changes the JSON they map to.
             */
            private List<FeaturedArtistEntity> FeaturedArtist;
            private List<UserGenresEntity> UserGenres;
            @SerializedName("TodaysPick")
            private List<Track> TodaysPick;

            public void setTreding(List<Track> Treding) {
                this.Treding = Treding;
            }

            /**
             * Returns a new empty UserGenresEntity, not an entry from UserGenres.
             */
            public UserGenresEntity getGeners() {
                return new MusicChart.ResponseEntity.DataEntity.UserGenresEntity();
            }

            public void setFeaturedArtist(List<FeaturedArtistEntity> FeaturedArtist) {
                this.FeaturedArtist = FeaturedArtist;
            }

            public void setUserGenres(List<UserGenresEntity> UserGenres) {
                this.UserGenres = UserGenres;
            }

            public void setTodaysPick(List<Track> TodaysPick) {
                this.TodaysPick = TodaysPick;
            }

            public List<Track> getTreding() {
                return Treding;
            }

            public List<FeaturedArtistEntity> getFeaturedArtist() {
                return FeaturedArtist;
            }

            public List<UserGenresEntity> getUserGenres() {
                return UserGenres;
            }

            public List<Track> getTodaysPick() {
                return TodaysPick;
            }

            public class UserGenresEntity implements Serializable {
                /**
                 * GenreId is a primitive, so a missing key leaves it 0 rather than null.
                 */
                private int GenreId;
                private String Name;
                private String ImageUrl;
                private String TabDisplay;
                /**
                 * Unlike the other fields in this class, this key is the lowercase type.
                 */
                private String type;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public void setGenreId(int GenreId) {
                    this.GenreId = GenreId;
                }

                public void setImageUrl(String ImageUrl) {
                    this.ImageUrl = ImageUrl;
                }

                public String getName() {
                    return Name;
                }

                public int getGenreId() {
                    return GenreId;
                }

                public String getImageUrl() {
                    return ImageUrl;
                }

                public String getTabDisplay() {
                    return TabDisplay;
                }

                public void setTabDisplay(String tabDisplay) {
                    TabDisplay = tabDisplay;
                }
            }

            /**
             * Every field is a String and stays null when its key is absent from the JSON.
             */
            public class FeaturedArtistEntity implements Serializable {
                private String ArtistName;
                private String Bio;
                private String LinkName;
                private String ProfileName;
                private String ThumbnailUrl;
                private String type;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setProfileName(String ProfileName) {
                    this.ProfileName = ProfileName;
                }

                public void setArtistName(String ArtistName) {
                    this.ArtistName = ArtistName;
                }

                public void setThumbnailUrl(String ThumbnailUrl) {
                    this.ThumbnailUrl = ThumbnailUrl;
                }

                public void setBio(String Bio) {
                    this.Bio = Bio;
                }

                public String getProfileName() {
                    return ProfileName;
                }

                public String getArtistName() {
                    return ArtistName;
                }

                public String getThumbnailUrl() {
                    return ThumbnailUrl;
                }

                public String getBio() {
                    return Bio;
                }

                public String getLinkName() {
                    return LinkName;
                }

                public void setLinkName(String LinkName) {
                    this.LinkName = LinkName;
                }
            }
        }
    }

}
