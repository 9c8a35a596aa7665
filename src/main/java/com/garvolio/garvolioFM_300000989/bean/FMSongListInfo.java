/*
 * Describes one radio station together with its song list: the station's basic data, the current
 * position and total count as strings, the list of FMSongDetailInfo entries, and some fields used
 * when a list is loaded album by album and cut at one song. All of it is set and read through
 * plain accessors, with no validation and no link between the fields.
 */
package com.garvolio.garvolioFM_300000989.bean;

import java.util.ArrayList;

/**
 * Unlike FMSongDetailInfo, this class does not implement Parcelable or Serializable, so it cannot
 * be put into a Parcel as a whole.
 */
public class FMSongListInfo{
	/**
	 * 电台基本信息
	 */
	String FMRadioId;
	String FMRadioName;
	String FMRadioSummy;
	/**
	 * The popularity value is stored as text, and nothing here converts it to a number.
	 */
	String FMRadioPopValue;
	String FMRadioIconUrl;
	
	
	/**
	 * 歌曲列表相关信息
	 */
	String FMSongCurPosition;
	/**
	 * Both the position and the total count are strings, so any comparison between them needs
	 * parsing by the caller.
	 */
	String FMSongTotalCount;
	/**
	 * Stays null until setFMSongList is called, so readers must handle a null list as well as an
	 * empty one.
	 */
	ArrayList<FMSongDetailInfo> FMSongList;
	
	/**
	 * 歌解析和列表相关
	 */

	
	String FMRelevanceTitle;
	String FMSourceId;// 列表对应的唯一索引
	/**
	 * This is a boxed Boolean that starts as false, but the setter also accepts null, and unboxing
	 * a null value in a condition throws NullPointerException.
	 */
	Boolean isDeletedSomeSongsFlag=false;//以专辑方式加载歌曲列表，是否以一首歌为界删除
	/**
	 * Remains null unless it is set; it is meant to be paired with isDeletedSomeSongsFlag.
	 */
	String FMLastSongIdOfSongList=null;//以专辑方式加载歌曲列表，以一首歌为界删除时使用，需要记录原来歌曲列表最后一首歌的id
	
	
	public String getFMRadioId() {
		return FMRadioId;
	}
	public void setFMRadioId(String fMRadioId) {
		FMRadioId = fMRadioId;
	}
	public String getFMRadioName() {
		return FMRadioName;
	}
	public void setFMRadioName(String fMRadioName) {
		FMRadioName = fMRadioName;
	}
	public String getFMRadioSummy() {
		return FMRadioSummy;
	}
	public void setFMRadioSummy(String fMRadioSummy) {
		FMRadioSummy = fMRadioSummy;
	}
	public String getFMRadioPopValue() {
		return FMRadioPopValue;
	}
	public void setFMRadioPopValue(String fMRadioPopValue) {
		FMRadioPopValue = fMRadioPopValue;
	}
	public String getFMRadioIconUrl() {
		return FMRadioIconUrl;
	}
	public void setFMRadioIconUrl(String fMRadioIconUrl) {
		FMRadioIconUrl = fMRadioIconUrl;
	}
	public String getFMSongCurPosition() {
		return FMSongCurPosition;
	}
	public void setFMSongCurPosition(String fMSongCurPosition) {
		FMSongCurPosition = fMSongCurPosition;
	}
	public String getFMSongTotalCount() {
		return FMSongTotalCount;
	}
	public void setFMSongTotalCount(String fMSongTotalCount) {
		FMSongTotalCount = fMSongTotalCount;
	}
	/**
	 * Hands back the stored list itself rather than a copy, so changes made by a caller change
	 * this object.
	 */
	public ArrayList<FMSongDetailInfo> getFMSongList() {
		return FMSongList;
	}
	public void setFMSongList(ArrayList<FMSongDetailInfo> fMSongList) {
		FMSongList = fMSongList;
	}
	public String getFMRelevanceTitle() {
		return FMRelevanceTitle;
	}
	public void setFMRelevanceTitle(String fMRelevanceTitle) {
		FMRelevanceTitle = fMRelevanceTitle;
	}
	public String getFMSourceId() {
		return FMSourceId;
	}
	public void setFMSourceId(String fMSourceId) {
		FMSourceId = fMSourceId;
	}
	
	public Boolean getIsDeletedSomeSongsFlag() {
		return isDeletedSomeSongsFlag;
	}
	public void setIsDeletedSomeSongsFlag(Boolean isDeletedSomeSongsFlag) {
		this.isDeletedSomeSongsFlag = isDeletedSomeSongsFlag;
	}
	
	public String getFMLastSongIdOfSongList() {
		return FMLastSongIdOfSongList;
	}
	public void setFMLastSongIdOfSongList(String fMLastSongIdOfSongList) {
		FMLastSongIdOfSongList = fMLastSongIdOfSongList;
	}
	

	
}
