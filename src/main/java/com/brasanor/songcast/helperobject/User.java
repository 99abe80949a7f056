/*
 * Models a user lookup response as a three-level tree: User holds one ResponseEntity, which
 * carries a status string, a numeric code and a list of DataEntity user records. Every level is
 * Serializable, so the whole tree can be written with Java serialization. ResponseEntity and
 * DataEntity are non-static inner classes, so each instance holds a hidden reference to its
 * enclosing object; code outside must create them from an existing outer instance, for example
 * user.new ResponseEntity().
 */
package com.brasanor.songcast.helperobject;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

	private ResponseEntity response;

	public void setResponse(ResponseEntity response) {
		this.response = response;
	}

	public ResponseEntity getResponse() {
		return response;
	}

	/**
	 * Being an inner class, serializing a ResponseEntity also serializes the User that encloses
	 * it.
	 */
	public class ResponseEntity implements Serializable {
		private String status;
		private List<DataEntity> data;
		private int code;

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
			private String FullName;
			private String DOB;
			private String Email;
			private int UserId;
			private int TotalPlays;
			
			private String Gender;
			
			/**
			 * This field is public and also has accessors, so it can be changed without going
			 * through setFbId.
			 */
			public String FbId;
			
			public String getFbId() {
				return FbId;
			}

			public void setFbId(String fbId) {
				FbId = fbId;
			}

			private String ImageUrl;
			
			private String ThumbnailUrl;
			
			public void setTotalPlays(int TotalPlays) {
				this.TotalPlays = TotalPlays;
			}

			public void setEmail(String Email) {
				this.Email = Email;
			}

			public void setFullName(String FullName) {
				this.FullName = FullName;
			}

			public String getGender() {
				return Gender;
			}

			public void setGender(String gender) {
				Gender = gender;
			}

			public String getDOB() {
				return DOB;
			}

			public void setDOB(String DOB) {
				this.DOB = DOB;
			}

			public void setImageUrl(String ImageUrl) {
				this.ImageUrl = ImageUrl;
			}

			public void setUserId(int UserId) {
				this.UserId = UserId;
			}

			public void setThumbnailUrl(String ThumbnailUrl) {
				this.ThumbnailUrl = ThumbnailUrl;
			}

			public int getTotalPlays() {
				return TotalPlays;
			}

			public String getEmail() {
				return Email;
			}

			public String getFullName() {
				return FullName;
			}

			public String getImageUrl() {
				return ImageUrl;
			}

			public int getUserId() {
				return UserId;
			}

			public String getThumbnailUrl() {
				return ThumbnailUrl;
			}

		}
	}
}
