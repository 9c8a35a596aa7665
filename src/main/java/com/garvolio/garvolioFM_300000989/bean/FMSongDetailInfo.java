/*
 * Holds the data of one song as eight strings (ids, name, singer, two audition URLs, duration,
 * album and singer ids) that can travel between Android components inside a Parcel. writeToParcel
 * writes the fields in a fixed order, and CREATOR.createFromParcel reads them back in that same
 * order through the setters, so the two must be kept in step.
 */
package com.garvolio.garvolioFM_300000989.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FMSongDetailInfo implements Parcelable {
	String FMSongId;
	String FMSongName;
	String FMSongSinger;
	String FMSongAuditionUrl;
	String FMSongLQAuditionUrl;
	/**
	 * Duration is kept as text, and nothing in this class parses it or checks its format.
	 */
	String FMSongDurationTime;
	String FMSongAlbumId;
	String FMSongSingerId;
	public String getFMSongId() {
		return FMSongId;
	}
	public void setFMSongId(String fMSongId) {
		FMSongId = fMSongId;
	}
	public String getFMSongName() {
		return FMSongName;
	}
	public void setFMSongName(String fMSongName) {
		FMSongName = fMSongName;
	}
	public String getFMSongSinger() {
		return FMSongSinger;
	}
	public void setFMSongSinger(String fMSongSinger) {
		FMSongSinger = fMSongSinger;
	}
	public String getFMSongAuditionUrl() {
		return FMSongAuditionUrl;
	}
	public void setFMSongAuditionUrl(String fMSongAuditionUrl) {
		FMSongAuditionUrl = fMSongAuditionUrl;
	}
	public String getFMSongLQAuditionUrl() {
		return FMSongLQAuditionUrl;
	}
	public void setFMSongLQAuditionUrl(String fMSongLQAuditionUrl) {
		FMSongLQAuditionUrl = fMSongLQAuditionUrl;
	}
	public String getFMSongDurationTime() {
		return FMSongDurationTime;
	}
	public void setFMSongDurationTime(String fMSongDurationTime) {
		FMSongDurationTime = fMSongDurationTime;
	}
	public String getFMSongAlbumId() {
		return FMSongAlbumId;
	}
	public void setFMSongAlbumId(String fMSongAlbumId) {
		FMSongAlbumId = fMSongAlbumId;
	}
	public String getFMSongSingerId() {
		return FMSongSingerId;
	}
	public void setFMSongSingerId(String fMSongSingerId) {
		FMSongSingerId = fMSongSingerId;
	}
	@Override
	public int describeContents() {
		// Returning 0 tells Android that the parcel holds no special objects such as file
		// descriptors, which fits because every field is a String.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these eight writeString calls is the wire format, and createFromParcel
		// reads the strings back positionally. Adding, removing or reordering a field here without
		// the same change there would put, for example, the song name into the id field. Null
		// fields are carried through as null.
		dest.writeString(FMSongId);
		dest.writeString(FMSongName);
		dest.writeString(FMSongSinger);
		dest.writeString(FMSongAuditionUrl);
		dest.writeString(FMSongLQAuditionUrl);
		dest.writeString(FMSongDurationTime);
		dest.writeString(FMSongAlbumId);
		dest.writeString(FMSongSingerId);
	}
	
	/**
	 * 实例化静态内部对象CREATOR实现接口Parcelable.Creator
	 */
	public static final Parcelable.Creator<FMSongDetailInfo> CREATOR = new Parcelable.Creator<FMSongDetailInfo>() {
		/**
		 * 将Parcel对象反序列化为FMSongDetailInfo
		 */
		public FMSongDetailInfo createFromParcel(Parcel source) {
			
			// Builds an empty instance and fills it through the setters, one readString per field,
			// in the same order that writeToParcel used.
			FMSongDetailInfo FMSongDetailInfo = new FMSongDetailInfo();
			FMSongDetailInfo.setFMSongId(source.readString());
			FMSongDetailInfo.setFMSongName(source.readString());
			FMSongDetailInfo.setFMSongSinger(source.readString());
			FMSongDetailInfo.setFMSongAuditionUrl(source.readString());
			FMSongDetailInfo.setFMSongLQAuditionUrl(source.readString());
			FMSongDetailInfo.setFMSongDurationTime(source.readString());
			FMSongDetailInfo.setFMSongAlbumId(source.readString());
			FMSongDetailInfo.setFMSongSingerId(source.readString());
			
			return FMSongDetailInfo;
		}

		// The returned array holds only nulls; Android fills its slots later.
		public FMSongDetailInfo[] newArray(int size) {
			return new FMSongDetailInfo[size];
		}
	};


}
