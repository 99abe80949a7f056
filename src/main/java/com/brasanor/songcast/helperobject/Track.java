/*
 * Holds one track's metadata, which Gson fills from the JSON keys named in the @SerializedName
 * annotations, plus playback state the app sets itself (open flag, total duration, current time,
 * preview flag). Yes/no values such as radio, preview playing and the play count check are kept as
 * ints, and boolean accessors compare them against 1 or 0. To pass a Track between Android
 * components, writeToParcel writes the fields in one fixed sequence, and CREATOR rebuilds the
 * object through the Parcel constructor, which reads them back in that same sequence. Java
 * serialization is also available and covers every field.
 */
package com.brasanor.songcast.helperobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Track class hold all attributes of track.
 */
public class Track implements Parcelable, Serializable {

	@SerializedName("RadioAlbumURL")
	private String radioAlbumURL;
	
	
	/**
	 * canPlayThisSong turns this count into a yes/no answer: 3 gives true, while 0 or a negative
	 * value gives false.
	 */
	@SerializedName("PlaysLeft")
	private int playLeft;

	/**
	 * Kept as the raw int from the JSON; getIsFavourite and getIsBlocked return it unconverted,
	 * unlike isRadio, which exposes a boolean.
	 */
	@SerializedName("IsFavourite")
	private int isFavourite;

	/**
	 * Stored as text, not a number, so callers must parse it before doing any arithmetic.
	 */
	@SerializedName("TotalLikes")
	private String totalLikes;

	@SerializedName("IsSpotlight")
	private int isSpotlight;

	@SerializedName("Preview")
	private int preview;

	@SerializedName("GooglePlay")
	private String googlePlay;

	@SerializedName("TrackFavouriteOrBlockedDate")
	private String date;

	@SerializedName("IsBlocked")
	private int isBlocked;

	@SerializedName("GenreName")
	private String generName;

	@SerializedName("TrackTitle")
	private String trackTitle;

	@SerializedName("TrackTime")
	private String trackTime;

	private String recordDate;

	@SerializedName("ArtistName")
	private String artistName;

	@SerializedName("AlbumTitle")
	private String albumTitle;

	@SerializedName("Title")
	private String title;

	@SerializedName("TrackId")
	private int trackId;
	
	@SerializedName("CoverImageURL")
	private String coverImageURL;

	@SerializedName("FileURL")
	private String fileUrl;

	@SerializedName("IsRadio")
	private int isRadio;

	@SerializedName("ProfileName")
	private String artistProfileName;

	@SerializedName("AlbumId")
	private String albumId;

	@SerializedName("ArtistImageURL")
	private String artistImageUrl;

	@SerializedName("AlbumImageUrl")
	private String albumImageUrl;
	
	@SerializedName("ThumbnailUrl")
	private String thumbnailUrl;

	@SerializedName("TrackNumber")
	private String trackNumeber;

	@SerializedName("GenreId")
	private String genreID;

	/**
	 * isOpen is never written by writeToParcel, so a Track rebuilt from a Parcel always has it
	 * false. It does survive Java serialization.
	 */
	private boolean isOpen;

	/**
	 * These three fields hold local playback progress rather than server data, and they are the
	 * last three values in the parcel.
	 */
	private int mTotalDuration;

	private int currentTime;

	private int isPreviewPlaying;

	/**
	 * Returns true only when the stored int is exactly 1; for example, 0 or 2 both give false.
	 */
	public boolean getIsPreviewPlaying() {
		return isPreviewPlaying == 1;
	}

	public void setIsPreviewPlaying(int isPreviewPlaying) {
		this.isPreviewPlaying = isPreviewPlaying;
	}

	// read order must match writeToParcel
	public Track(final Parcel parcel) {
		// Each read takes the next value from the parcel, so the String/int sequence here has to
		// mirror writeToParcel exactly, or every later field is shifted or misread. coverImageURL,
		// thumbnailUrl and isOpen are neither read nor written, so they come back as null, null
		// and false.
		radioAlbumURL = parcel.readString();
		preview = parcel.readInt();
		googlePlay = parcel.readString();
		isSpotlight = parcel.readInt();
		date = parcel.readString();
		playLeft = parcel.readInt();
		trackTitle = parcel.readString();
		trackTime = parcel.readString();
		recordDate = parcel.readString();
		artistName = parcel.readString();
		albumTitle = parcel.readString();
		title = parcel.readString();
		trackId = parcel.readInt();
		totalLikes = parcel.readString();
		fileUrl = parcel.readString();
		isRadio = parcel.readInt();
		artistProfileName = parcel.readString();
		albumId = parcel.readString();
		artistImageUrl = parcel.readString();
		albumImageUrl = parcel.readString();
		trackNumeber = parcel.readString();
		genreID = parcel.readString();
		generName = parcel.readString();
		isFavourite = parcel.readInt();
		isBlocked = parcel.readInt();
		// The playback fields are read last, matching the final three writes in writeToParcel.
		currentTime = parcel.readInt();
		mTotalDuration = parcel.readInt();
		isPreviewPlaying = parcel.readInt();
	}

	/**
	 * This boolean overload stores true as 1 and false as 0, which is what isRadio() expects. The
	 * int overload below stores any value, and for example 2 makes isRadio() return false.
	 */
	public void setIsRadio(boolean isRadio) {
		this.isRadio = isRadio ? 1 : 0;
	}

	/**
	 * Used where no Parcel is involved; every field starts at null, 0 or false until Gson or the
	 * setters fill it.
	 */
	public Track() {

	}

	public boolean canPlayThisSong() {
		return playLeft > 0 ? true : false;
	}

	/**
	 * Returns true for every track, whatever its fields hold.
	 */
	public boolean isStream() {
		return true;
	}

	public int getPreview() {
		return preview;
	}

	public void setPreview(int preview) {
		this.preview = preview;
	}

	public String getGooglePlay() {
		return googlePlay;
	}

	public void setGooglePlay(String googlePlay) {
		this.googlePlay = googlePlay;
	}

	public int getIsSpotlight() {
		return isSpotlight;
	}

	public void setIsSpotlight(int isSpotlight) {
		this.isSpotlight = isSpotlight;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getPlayLeft() {
		return playLeft;
	}

	public void setPlayLeft(int playLeft) {
		this.playLeft = playLeft;
	}

	public String getTrackTitle() {
		return trackTitle;
	}

	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}

	public String getTrackTime() {
		return trackTime;
	}

	public void setTrackTime(String trackTime) {
		this.trackTime = trackTime;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}

	public int getTrackId() {
		return trackId;
	}

	public void setTrackId(int trackId) {
		this.trackId = trackId;
	}

	public String getTotalLikes() {
		return totalLikes;
	}

	public void setTotalLikes(String totalLikes) {
		this.totalLikes = totalLikes;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public boolean isRadio() {
		return isRadio == 1;
	}

	public void setIsRadio(int isRadio) {
		this.isRadio = isRadio;
	}

	public String getArtistProfileName() {
		return artistProfileName;
	}

	public void setArtistProfileName(String artistProfileName) {
		this.artistProfileName = artistProfileName;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getArtistImageUrl() {
		return artistImageUrl;
	}

	public void setArtistImageUrl(String artistImageUrl) {
		this.artistImageUrl = artistImageUrl;
	}

	public String getAlbumImageUrl() {
		return albumImageUrl;
	}

	public void setAlbumImageUrl(String albumImageUrl) {
		this.albumImageUrl = albumImageUrl;
	}

	public String getTrackNumeber() {
		return trackNumeber;
	}

	public void setTrackNumeber(String trackNumeber) {
		this.trackNumeber = trackNumeber;
	}

	public String getGenreID() {
		return genreID;
	}

	public void setGenreID(String genreID) {
		this.genreID = genreID;
	}

	public String getGenerName() {
		return generName;
	}

	public void setGenerName(String generName) {
		this.generName = generName;
	}

	public int getIsFavourite() {
		return isFavourite;
	}

	public void setIsFavourite(int isFavourite) {
		this.isFavourite = isFavourite;
	}

	public int getIsBlocked() {
		return isBlocked;
	}

	public void setIsBlocked(int isBlocked) {
		this.isBlocked = isBlocked;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public static final String PLAYABLE_TYPE = "PLAYABLE_TYPE";

	/**
	 * Android looks up this field by name to rebuild Tracks. createFromParcel hands the whole
	 * parcel to the Parcel constructor, and newArray returns an array of the given size filled
	 * with nulls.
	 */
	public static final Creator CREATOR = new Creator() {

		@Override
		public Track createFromParcel(Parcel source) {
			return new Track(source);
		}

		@Override
		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 signals that the parcel carries no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence below is the wire format that the Parcel constructor reads. When adding a
		// field, append the write here and the matching read there at the same position, using the
		// same type.
		dest.writeString(radioAlbumURL);
		dest.writeInt(preview);
		dest.writeString(googlePlay);
		dest.writeInt(isSpotlight);
		dest.writeString(date);
		dest.writeInt(playLeft);
		dest.writeString(trackTitle);
		dest.writeString(trackTime);
		dest.writeString(recordDate);
		dest.writeString(artistName);
		dest.writeString(albumTitle);
		dest.writeString(title);
		dest.writeInt(trackId);
		dest.writeString(totalLikes);
		dest.writeString(fileUrl);
		dest.writeInt(isRadio);
		dest.writeString(artistProfileName);
		dest.writeString(albumId);
		dest.writeString(artistImageUrl);
		dest.writeString(albumImageUrl);
		dest.writeString(trackNumeber);
		dest.writeString(genreID);
		dest.writeString(generName);
		dest.writeInt(isFavourite);
		dest.writeInt(isBlocked);
		dest.writeInt(currentTime);
		dest.writeInt(mTotalDuration);
		dest.writeInt(isPreviewPlaying);

	}

	@Override
	public String toString() {
		// Builds a four-line debug string from title, artist, time and id; null fields appear as
		// the text "null".
		return "Track name is  " + trackTitle + "\n" + "Artist name is   "
				+ artistName + "\n" + "Track Time is   " + trackTime + "\n"
				+ "trackId name is  " + trackId;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public int getmTotalDuration() {
		return mTotalDuration;
	}

	public void setmTotalDuration(int mTotalDuration) {
		this.mTotalDuration = mTotalDuration;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRadioAlbumURL() {
		return radioAlbumURL;
	}

	public void setRadioAlbumURL(String radioAlbumURL) {
		this.radioAlbumURL = radioAlbumURL;
	}

	public String getCoverImageURL() {
		return coverImageURL;
	}

	public void setCoverImageURL(String coverImageURL) {
		this.coverImageURL = coverImageURL;
	}
	
	/**
	 * There is no setter, so this value comes only from Gson's ThumbnailUrl key or from Java
	 * deserialization; it is lost through a parcel.
	 */
	public String getThumbnailUrl(){
		return thumbnailUrl;
	}

}
