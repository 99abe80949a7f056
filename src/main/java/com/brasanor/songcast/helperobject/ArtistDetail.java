/*
 * Describes an artist profile response as nested static holder classes. The response carries
 * status, code and a data list, and each entry holds the artist's profile fields, a list of album
 * summaries and a list of featured songs typed as Track. Fields are set and read through plain
 * setters and getters with no checks, so absent values stay null for objects and lists and 0 for
 * ints. Unlike AlbumDetails, the nested classes are static, so each can be created without an
 * enclosing instance.
 */
package com.brasanor.songcast.helperobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArtistDetail {
    private ResponseEntity response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    /**
     * Response envelope whose status text and numeric code are stored independently as given, with
     * code left at 0 when never set.
     */
    public static class ResponseEntity {
        private String status;
        private int code;
        /**
         * One element per returned artist entry; the list is null until set, so callers should
         * check it before indexing.
         */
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
         * Holds one artist's profile fields together with their albums and featured songs. The
         * ints default to 0 and the references to null until set.
         */
        public static class DataEntity {
            private String Email;
            private String ArtistName;
            private int TotalVisits;
            private String ThumbnailUrl;
            private String Bio;
            private int ArtistId;
            /**
             * Favourite state is held as an int rather than a boolean, so the unset default 0 is a
             * distinct state that callers must handle alongside any set value.
             */
            private int IsFavourite;
            private String WebLink;
            /**
             * The album summaries are typed as the nested AlbumsEntity rather than the parcelable
             * Album. Showing them through Album needs a field-by-field copy, and AlbumId is an int
             * here while album_id is a String there.
             */
            private List<AlbumsEntity> Albums;
            /**
             * The explicit key "FeaturedSongs" ties this field to that key regardless of renames.
             * The elements are Track objects, the same type AlbumDetails and GetAllSearch use for
             * their song lists.
             */
            @SerializedName("FeaturedSongs")
            private List<Track> FeaturedSongs;
            private String LinkName;

            public void setEmail(String Email) {
                this.Email = Email;
            }

            public void setArtistName(String ArtistName) {
                this.ArtistName = ArtistName;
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

            public void setArtistId(int ArtistId) {
                this.ArtistId = ArtistId;
            }

            public void setIsFavourite(int IsFavourite) {
                this.IsFavourite = IsFavourite;
            }

            public void setWebLink(String WebLink) {
                this.WebLink = WebLink;
            }

            public void setAlbums(List<AlbumsEntity> Albums) {
                this.Albums = Albums;
            }

            public void setFeaturedSongs(List<Track> FeaturedSongs) {
                this.FeaturedSongs = FeaturedSongs;
            }

            public String getEmail() {
                return Email;
            }

            public String getArtistName() {
                return ArtistName;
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

            public int getArtistId() {
                return ArtistId;
            }

            public int getIsFavourite() {
                return IsFavourite;
            }

            public String getWebLink() {
                return WebLink;
            }

            public List<AlbumsEntity> getAlbums() {
                return Albums;
            }

            public List<Track> getFeaturedSongs() {
                return FeaturedSongs;
            }

            public String getLinkName() {
                return LinkName;
            }

            /**
             * The parameter is lower-case and differs from the field name, so the plain assignment
             * writes the field without needing this.
             */
            public void setLinkName(String linkName) {
                LinkName = linkName;
            }

            /**
             * Compact album card holding title, artist name, cover image URL and an int id. Unlike
             * GetAllSearch's AlbumsEntity, it has no visit count or link fields.
             */
            public static class AlbumsEntity {
                private String AlbumTitle;
                private String ArtistName;
                /**
                 * Spelled CoverImageURL with an upper-case URL, unlike CoverImageUrl in
                 * AlbumDetailEntity, so under name-based mapping the two are different keys.
                 */
                private String CoverImageURL;
                private int AlbumId;

                public void setAlbumTitle(String AlbumTitle) {
                    this.AlbumTitle = AlbumTitle;
                }

                public void setArtistName(String ArtistName) {
                    this.ArtistName = ArtistName;
                }

                public void setCoverImageURL(String CoverImageURL) {
                    this.CoverImageURL = CoverImageURL;
                }

                public void setAlbumId(int AlbumId) {
                    this.AlbumId = AlbumId;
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

                public int getAlbumId() {
                    return AlbumId;
                }
            }

            /**
             * Static holder for one song's fields. It keeps per-song state (IsFavourite,
             * IsBlocked, PlaysLeft) alongside track, album, artist and genre metadata, all plain
             * values set and read through accessors.
             */
            public static class FeaturedSongsEntity {
                /**
                 * Same int-flag pattern as the artist's IsFavourite, and it is 0 when never set.
                 */
                private int IsFavourite;
                /**
                 * Blocked state is an int, not a boolean, and defaults to 0 when absent.
                 */
                private int IsBlocked;
                /**
                 * The remaining-play count is stored as given with no range check, so any int,
                 * including a negative one, is accepted.
                 */
                private int PlaysLeft;
                private int TrackId;
                private String TrackTitle;
                private String ArtistImageURL;
                private String AlbumTitle;
                private String ArtistName;
                private int AlbumId;
                private String AlbumImageUrl;
                private int TotalLikes;
                private int TrackNumber;
                /**
                 * The track time is a String, so sorting or summing durations requires parsing it
                 * first.
                 */
                private String TrackTime;
                /**
                 * Radio flag is held as an int, with 0 when never set.
                 */
                private int IsRadio;
                private String ProfileName;
                /**
                 * GenreId and GenreName are set independently, so nothing here keeps the id and
                 * the name consistent with each other.
                 */
                private int GenreId;
                private String GenreName;
                /**
                 * Location of the audio file as a plain String, with no URL format check made
                 * here.
                 */
                private String FileURL;

                public int getIsFavourite() {
                    return IsFavourite;
                }

                /**
                 * This setter and setIsBlocked take lower-case parameters and assign without this.
                 * The remaining setters use this with matching names, and both forms write the
                 * same field.
                 */
                public void setIsFavourite(int isFavourite) {
                    IsFavourite = isFavourite;
                }

                public int getIsBlocked() {
                    return IsBlocked;
                }

                public void setIsBlocked(int isBlocked) {
                    IsBlocked = isBlocked;
                }

                public void setPlaysLeft(int PlaysLeft) {
                    this.PlaysLeft = PlaysLeft;
                }

                public void setTrackId(int TrackId) {
                    this.TrackId = TrackId;
                }

                public void setTrackTitle(String TrackTitle) {
                    this.TrackTitle = TrackTitle;
                }

                public void setArtistImageURL(String ArtistImageURL) {
                    this.ArtistImageURL = ArtistImageURL;
                }

                public void setAlbumTitle(String AlbumTitle) {
                    this.AlbumTitle = AlbumTitle;
                }

                public void setArtistName(String ArtistName) {
                    this.ArtistName = ArtistName;
                }

                public void setAlbumId(int AlbumId) {
                    this.AlbumId = AlbumId;
                }

                public void setAlbumImageUrl(String AlbumImageUrl) {
                    this.AlbumImageUrl = AlbumImageUrl;
                }

                public void setTotalLikes(int TotalLikes) {
                    this.TotalLikes = TotalLikes;
                }

                public void setTrackNumber(int TrackNumber) {
                    this.TrackNumber = TrackNumber;
                }

                public void setTrackTime(String TrackTime) {
                    this.TrackTime = TrackTime;
                }

                public void setIsRadio(int IsRadio) {
                    this.IsRadio = IsRadio;
                }

                public void setProfileName(String ProfileName) {
                    this.ProfileName = ProfileName;
                }

                public void setGenreId(int GenreId) {
                    this.GenreId = GenreId;
                }

                public void setGenreName(String GenreName) {
                    this.GenreName = GenreName;
                }

                public void setFileURL(String FileURL) {
                    this.FileURL = FileURL;
                }

                public int getPlaysLeft() {
                    return PlaysLeft;
                }

                public String getTrackTitle() {
                    return TrackTitle;
                }

                public String getArtistImageURL() {
                    return ArtistImageURL;
                }

                public String getAlbumTitle() {
                    return AlbumTitle;
                }

                public int getTrackId() {
                    return TrackId;
                }

                public int getTotalLikes() {
                    return TotalLikes;
                }

                public int getAlbumId() {
                    return AlbumId;
                }

                public int getTrackNumber() {
                    return TrackNumber;
                }

                public String getTrackTime() {
                    return TrackTime;
                }

                public int getIsRadio() {
                    return IsRadio;
                }

                public String getProfileName() {
                    return ProfileName;
                }

                public int getGenreId() {
                    return GenreId;
                }

                public String getGenreName() {
                    return GenreName;
                }

                public String getArtistName() {
                    return ArtistName;
                }

                public String getAlbumImageUrl() {
                    return AlbumImageUrl;
                }

                public String getFileURL() {
                    return FileURL;
                }
            }
        }
    }
}
