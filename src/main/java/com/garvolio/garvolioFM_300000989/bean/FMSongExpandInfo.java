/*
 * A plain, serializable holder for the extra details of a song, in two groups: the album's name,
 * description and image address, and the singer's name, description and image address. Each field
 * has a getter and a setter with no checks, and toString shows only the two names.
 */
package com.garvolio.garvolioFM_300000989.bean;

import java.io.Serializable;

/**
 * 歌曲拓展信息，包括专辑拓展信息和歌手拓展信息
 *
 */

public class FMSongExpandInfo implements Serializable{
	
	//专辑名称
	private String albumname;
	//专辑描述
	private String albumdescription;
	//专辑图片地址
	private String albumimg;
	
	//歌手名称
	private String singername;
	//歌手描述
	private String singerdescription;
	//歌手图片地址
	private String singerimg;
	
	/**
	 * get,set方法
	 * @return
	 */
			
	public String getAlbumname() {
		// All six fields start as null and keep whatever the setters are given, including null or
		// empty strings.
		return albumname;
	}
	public void setAlbumname(String albumname) {
		this.albumname = albumname;
	}
	public String getAlbumdescription() {
		return albumdescription;
	}
	public void setAlbumdescription(String albumdescription) {
		this.albumdescription = albumdescription;
	}
	public String getAlbumimg() {
		return albumimg;
	}
	public void setAlbumimg(String albumimg) {
		this.albumimg = albumimg;
	}
	public String getSingername() {
		return singername;
	}
	public void setSingername(String singername) {
		this.singername = singername;
	}
	public String getSingerdescription() {
		return singerdescription;
	}
	public void setSingerdescription(String singerdescription) {
		this.singerdescription = singerdescription;
	}
	public String getSingerimg() {
		return singerimg;
	}
	public void setSingerimg(String singerimg) {
		this.singerimg = singerimg;
	}
	
	
	/**
	 * 打印输出专辑名称和歌手名称
	 */
	
	@Override
	public String toString() {
		// Joins each label straight onto its value with no separator; for example, album "A" and
		// singer "B" give "albumnameA;singernameB", and unset fields appear as "null".
		return "albumname"+albumname+";singername"+singername;
	}
	
	

}
