/*
 * Groups callback and constant interfaces for the custom views: a single-method listener for
 * keeping two volume bars in step, and media-event constants numbered 1 to 3.
 */
package com.garvolio.garvolioFM_300000989.view;

/*****************************************************************************************
 * Description : 在FMCustomView里的所有内部类都将在这里定义,目的是在一个接口中有良好的模块性.
 * 
 *****************************************************************************************/
public class FMCustomInterface {
	


	/**
	 * Description : 用于监听音量条音量的改动以达到播放界面音量条和控制界面音量条同步刷新
	 */
	public interface OnRefreshVolumeBarListener{
		/** 该接口中只有一个方法，用于接收到改变的音量信息并同步刷新 */
		void refreshPlayViewVolumeBar();
	}
	
	/**
	 * Description : 用于扩展媒体事件
	 */
	public interface MyMediaEvent{
		int DOWN_ONE_EVENT = 1;
		int DOWN_DOUBLE_EVENT = 2;
		int DOWN_THREE_EVENT = 3;
	}
}
