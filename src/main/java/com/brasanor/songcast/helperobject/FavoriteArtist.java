/*
 * Holds a paged list of artist profile results. A response carries code, status and a data list,
 * and each data entry holds a next-page token and that page's artist results. The nested classes
 * are static and only store values through setters and getters, with no validation. The result
 * entry has the same seven fields as GetAllSearch's ArtistsEntity but is a separate type, so
 * values must be copied field by field to move between them.
 */
package com.brasanor.songcast.helperobject;

import java.util.List;

public class FavoriteArtist {
    private ResponseEntity response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    public static class ResponseEntity {
        private int code;
        private String status;
        private List<DataEntity> data;

        public void setCode(int code) {
            this.code = code;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public String getStatus() {
            return status;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public static class DataEntity {
            /**
             * Paging token stored as an opaque String; this class neither interprets it nor acts
             * when it is absent.
             */
            private String NextPageToken;
            /**
             * Holds just the entries in this response, and nothing here merges them with results
             * from earlier pages.
             */
            private List<SearchResultsEntity> SearchResults;

            public void setNextPageToken(String NextPageToken) {
                this.NextPageToken = NextPageToken;
            }

            public void setSearchResults(List<SearchResultsEntity> SearchResults) {
                this.SearchResults = SearchResults;
            }

            public String getNextPageToken() {
                return NextPageToken;
            }

            public List<SearchResultsEntity> getSearchResults() {
                return SearchResults;
            }

            /**
             * One artist result that keeps two name fields, ProfileName and ArtistName,
             * separately, along with like and visit counts, thumbnail, bio and link name.
             */
            public static class SearchResultsEntity {
                private String ProfileName;
                private String ArtistName;
                /**
                 * Both counts are ints that default to 0, so a missing value cannot be told apart
                 * from a real zero.
                 */
                private int TotalLikes;
                private int TotalVisits;
                private String ThumbnailUrl;
                private String Bio;
                /**
                 * ArtistDetail's data entry has a LinkName of the same String type, so the value
                 * can be carried across directly.
                 */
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
        }
    }
}
