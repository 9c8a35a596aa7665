/*
 * Keeps one shared, lazily created map from a string key to the album and singer details held in
 * an FMSongExpandInfo. Callers reach it through instance() and then read or write the map returned
 * by getfMSongExpandInfoMap, so every caller works on the same entries.
 */
package com.garvolio.garvolioFM_300000989.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌曲拓展信息，用于保存专辑信息和歌手信息的容器
 */

public class FMSongExpandContainer {
	
	//单例
	private static FMSongExpandContainer fMSongExpandInfoContainer=null;
	//保存专辑信息和歌手信息的hash
	private Map<String, FMSongExpandInfo> fMSongExpandInfoMap=new HashMap<String, FMSongExpandInfo>();

	/**
	 * 构造方法私有化，便于实现单例 
	 */
	
	private FMSongExpandContainer(){
		
	}
	
	/**
	 * 单例
	 * @return
	 */
	
	public static FMSongExpandContainer instance(){
		
		// The instance is created on the first call, and every later call returns that same
		// object.
		if(fMSongExpandInfoContainer==null){
			fMSongExpandInfoContainer=new FMSongExpandContainer();
		}
		
		return fMSongExpandInfoContainer;
	}

	/**
	 * Returns the live map itself, so a put made by one caller is seen by all others.
	 */
	public Map<String, FMSongExpandInfo> getfMSongExpandInfoMap() {
		return fMSongExpandInfoMap;
	}

	
	
}
