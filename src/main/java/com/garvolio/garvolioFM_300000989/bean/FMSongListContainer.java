/*
 * Keeps one shared, lazily created map from a string key to FMSongListInfo song lists. Callers get
 * the single instance through instance() and then work on the map from getfMSongListMap, or swap
 * in a whole new map with setfMSongListMap.
 */
package com.garvolio.garvolioFM_300000989.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 以Map<String,FMSongListInfo>保存歌曲列表
 */
public class FMSongListContainer {

	//Map<String,FMSongListInfo>容器的单例
	private static FMSongListContainer fMSongListContainer=null;
	//保存歌曲列表
	private Map<String, FMSongListInfo> fMSongListMap=new HashMap<String, FMSongListInfo>();
	
	/**
	 * 构造方法私有化，便于实现单例 
	 */
	private FMSongListContainer(){
		
	}
	
	/**
	 * 单例（保证系统中只有一个fMSongListContainer实例）
	 * @return
	 */
	public static FMSongListContainer  instance(){
		
		// The container is built on the first call; after that the same instance, and so the same
		// map, is handed out.
		if(fMSongListContainer==null){
			
			fMSongListContainer=new FMSongListContainer();
			
		}
		
		return fMSongListContainer;

	}

	/**
	 * get,set 存取器方法
	 * @return
	 */
	public Map<String, FMSongListInfo> getfMSongListMap() {
		return fMSongListMap;
	}

	/**
	 * Replaces the shared map. Any reference that a caller took earlier from getfMSongListMap
	 * still points to the old map and no longer sees new entries.
	 */
	public void setfMSongListMap(Map<String, FMSongListInfo> fMSongListMap) {
		this.fMSongListMap = fMSongListMap;
	}
	
	
}
