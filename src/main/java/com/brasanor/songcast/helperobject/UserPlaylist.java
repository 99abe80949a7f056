/*
 * Holds a playlist response that Gson fills from JSON: a wrapper object, a status and code, and a
 * list of Track objects taken from the "data" key.
 */
package com.brasanor.songcast.helperobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * custom class to hold the user playlist response.
 * gson fills it from the json response.
 */
public class UserPlaylist {
	public void setResponse(ResponseEntity response) {
		this.response = response;
	}

	public ResponseEntity getResponse() {
		return response;
	}
	private ResponseEntity response;
	/**
	 * Declared static, so it can be created without a UserPlaylist instance, unlike User's inner
	 * classes.
	 */
	public static class ResponseEntity {
		private String status;

		public void setStatus(String status) {
			this.status = status;
		}

		public void setData(List<Track> data) {
			this.data = data;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getStatus() {
			return status;
		}

		public List<Track> getData() {
			return data;
		}

		public int getCode() {
			return code;
		}

		@SerializedName("data")
		private List<Track> data;
		private int code;


	}
}
