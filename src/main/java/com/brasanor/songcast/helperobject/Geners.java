/*
 * Holds a genre list response. A response carries status, code and a data list, and each entry
 * holds a genre's name, id, image URL and an int selection flag. The nested classes are non-static
 * inner classes, so each needs an enclosing instance when created directly.
 */
package com.brasanor.songcast.helperobject;

import java.util.List;

public class Geners {
    private ResponseEntity response;

    public void setResponse(ResponseEntity response) {
        this.response = response;
    }

    public ResponseEntity getResponse() {
        return response;
    }

    public class ResponseEntity {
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

        public class DataEntity {
            private String Name;
            /**
             * Selection state is an int rather than a boolean, and it is 0 when never set.
             */
            private int IsAlreadySelected;
            private int GenreId;
            private String ImageUrl;

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setIsAlreadySelected(int IsAlreadySelected) {
                this.IsAlreadySelected = IsAlreadySelected;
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

            public int getIsAlreadySelected() {
                return IsAlreadySelected;
            }

            public int getGenreId() {
                return GenreId;
            }

            public String getImageUrl() {
                return ImageUrl;
            }





            /**
             * Returns only the name, so any component that renders items through toString, such as
             * an ArrayAdapter, shows genre names. It returns null if Name was never set.
             */
            @Override
            public String toString() {
                return Name;
            }
        }
    }
}
