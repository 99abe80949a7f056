/*
 * Album record passed between Android components as a Parcelable. The record has only getters and
 * is filled either by the nested Builder or by CREATOR when a Parcel is read back. writeToParcel
 * and the Parcel constructor handle the five strings in the same order: name, song count, id,
 * photo link, artist id. A Parcel is read by position, so any change to one order without the
 * other shifts every later field.
 */
package com.brasanor.songcast.helperobject;

import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {
    private String     albumName;
    /**
     * The song count is kept as text, not a number, so callers must parse it before doing
     * arithmetic with it.
     */
    private String     numberOfSongs;
    private String     album_id;
    private String     album_photo_link;
    private String     artistId;

    public String getAlbumName() {
        return albumName;
    }

    public String getNumberOfSongs() {
        return numberOfSongs;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_photo_link() {
        return album_photo_link;
    }

    public String getArtistId() {
        return artistId;
    }

    /**
     * Copies whatever the builder holds at this moment, so any builder field never set becomes
     * null here.
     */
    private Album(Builder builder) {
        this.albumName       = builder.albumName;
        this.numberOfSongs   = builder.numberOfSongs;
        this.album_id        = builder.album_id;
        this.album_photo_link= builder.album_photo_link;
        this.artistId        = builder.artistId;
    }

    /**
     * A field written as null comes back as null, because writeString and readString both accept
     * null.
     */
    private Album(Parcel parcel) {
        this.albumName      = parcel.readString();
        this.numberOfSongs  = parcel.readString();
        this.album_id       = parcel.readString();
        this.album_photo_link = parcel.readString();
        this.artistId       = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumName);
        dest.writeString(numberOfSongs);
        dest.writeString(album_id);
        dest.writeString(album_photo_link);
        dest.writeString(artistId);
    }
    /**
     * Raw-typed Creator that the Android framework uses to rebuild Album objects from a Parcel and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    /**
     * Package-private builder. Each setter returns the same builder so that calls can be chained,
     * and build can be called repeatedly to produce separate Albums from the values set so far.
     */
    static class Builder {
        private String albumName;
        private String numberOfSongs;
        private String album_id;
        private String album_photo_link;
        private String artistId;

        public Builder albumName(String albumName){
            this.albumName = albumName;
            return this;
        }

        public Builder numberOfSongs(String numberOfSongs){
            this.numberOfSongs = numberOfSongs;
            return this;
        }

        public Builder album_id(String album_id){
            this.album_id = album_id;
            return this;
        }
        
        public Builder album_photo_link(String album_photo_link){
            this.album_photo_link = album_photo_link;
            return this;
        }

        public Builder artistId(String artistId){
            this.artistId = artistId;
            return this;
        }

        public Album build() {
            return new Album(this);
        }



    }
}
