/*
 * Holds a combined search response that can go through Java serialization. A response carries
 * status, code and a data list, and each entry groups album, artist and song results. Every nested
 * class is static and implements Serializable, because serializing the outer object writes the
 * whole object graph, and any non-serializable member makes that fail. The graph therefore
 * serializes only if Track and the runtime list classes are serializable as well.
 */
package com.brasanor.songcast.helperobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetAllSearch implements Serializable{
    private ResponseEntity response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    public static class ResponseEntity implements Serializable {
        private String status;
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

        /**
         * Groups the three result kinds for one entry. Each list is independent and may be null
         * when that kind is absent.
         */
        public static class DataEntity implements Serializable {
            private List<AlbumsEntity> Albums;
            private List<ArtistsEntity> Artists;
            /**
             * Songs is declared as ArrayList, unlike the other two lists, so setSongs accepts only
             * an ArrayList while getSongs returns it widened to List.
             */
            @SerializedName("Songs")
            private ArrayList<Track> Songs;

            public void setSongs(ArrayList<Track> Songs) {
                this.Songs = Songs;
            }

            public void setAlbums(List<AlbumsEntity> Albums) {
                this.Albums = Albums;
            }

            public void setArtists(List<ArtistsEntity> Artists) {
                this.Artists = Artists;
            }

            /**
             * Returns the stored list instance itself, so changes made through the returned list
             * show up in this object.
             */
            public List<Track> getSongs() {
                return Songs;
            }

            public List<AlbumsEntity> getAlbums() {
                return Albums;
            }

            public List<ArtistsEntity> getArtists() {
                return Artists;
            }

            /**
             * Artist result with the same seven fields as FavoriteArtist's SearchResultsEntity,
             * but declared as a separate Serializable type.
             */
            public static class ArtistsEntity implements Serializable {
                private String ProfileName;
                private String ArtistName;
                /**
                 * Like and visit counts default to 0, so an absent count reads as zero.
                 */
                private int TotalLikes;
                private int TotalVisits;
                private String ThumbnailUrl;
                private String Bio;
                private String LinkName;

                public void setProfileName(String ProfileName) {
                    this.ProfileName = ProfileName;
                }

                public void setArtistName(String ArtistName) {
                    this.ArtistName = ArtistName;
                }

                public void setTotalLikes(int TotalLikes) {
                    this.TotalLikes = TotalLikes;
                }

                public void setTotalVisits(int TotalVisits) {
                    this.TotalVisits = TotalVisits;
                }

                public void setThumbnailUrl(String ThumbnailUrl) {
                    this.ThumbnailUrl = ThumbnailUrl;
                }

                public void setBio(String Bio) {
                    this.Bio = Bio;
                }

                public void setLinkName(String LinkName) {
                    this.LinkName = LinkName;
                }

                public String getProfileName() {
                    return ProfileName;
                }

                public String getArtistName() {
                    return ArtistName;
                }

                public int getTotalLikes() {
                    return TotalLikes;
                }

                public int getTotalVisits() {
                    return TotalVisits;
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
            }

            /**
             * Album result that is richer than ArtistDetail's AlbumsEntity, adding a visit count
             * and three link strings.
             */
            public static class AlbumsEntity implements Serializable {
                private int AlbumId;
                private String AlbumTitle;
                private String ArtistName;
                private String CoverImageURL;
                private int TotalVisits;
                /**
                 * The field is the lower-case iTunes while its accessors are setITunes and
                 * getITunes. Under Gson's default naming, the key matched is the field name
                 * iTunes, not the accessor name.
                 */
                private String iTunes;
                private String GooglePlay;
                /**
                 * All three link fields are plain Strings with no format check, and any of them
                 * may be null when absent.
                 */
                private String RadioAlbumURL;

                public void setAlbumId(int AlbumId) {
                    this.AlbumId = AlbumId;
                }

                public void setAlbumTitle(String AlbumTitle) {
                    this.AlbumTitle = AlbumTitle;
                }

                public void setArtistName(String ArtistName) {
                    this.ArtistName = ArtistName;
                }

                public void setCoverImageURL(String CoverImageURL) {
                    this.CoverImageURL = CoverImageURL;
                }

                public void setTotalVisits(int TotalVisits) {
                    this.TotalVisits = TotalVisits;
                }

                public void setITunes(String iTunes) {
                    this.iTunes = iTunes;
                }

                public void setGooglePlay(String GooglePlay) {
                    this.GooglePlay = GooglePlay;
                }

                public void setRadioAlbumURL(String RadioAlbumURL) {
                    this.RadioAlbumURL = RadioAlbumURL;
                }

                public int getAlbumId() {
                    return AlbumId;
                }

                public String getAlbumTitle() {
                    return AlbumTitle;
                }

                public String getArtistName() {
                    return ArtistName;
                }

                public String getCoverImageURL() {
                    return CoverImageURL;
                }

                public int getTotalVisits() {
                    return TotalVisits;
                }

                public String getITunes() {
                    return iTunes;
                }

                public String getGooglePlay() {
                    return GooglePlay;
                }

                public String getRadioAlbumURL() {
                    return RadioAlbumURL;
                }
            }
        }
    }
}
