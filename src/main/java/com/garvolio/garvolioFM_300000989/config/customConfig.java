/*
 * Supplies per-build values: the custom number, the radio id cut from the client version string,
 * and resource ids for the welcome name image and the radio name.
 */
package com.garvolio.garvolioFM_300000989.config;

import com.garvolio.garvolioFM_300000989.R;

/**
 * 用来配置定制的参数
 */
public class customConfig {
	
	/**
     * 此处需要配置为定制号
     */
	public static String custom = "300000989";
	
	/**
	 * 获取要播放的电台id,取客户端版本号中最后一个"_"之后的部分
	 * @return 电台id
	 */
	public static String getCustomRadioID(){
		String clientV = SystemConfig.getClientVersion();
		int index = clientV.lastIndexOf("_");
		// For a version "x_y_42" this returns "42"; with no underscore it returns null, so callers
		// must handle a missing id.
		return index >= 0 ? clientV.substring(index+1):null;
	}
	
	/**
	 * 获取定制对象的电台名称图标id
	 * @return 电台名称图标id
	 */
	public static int getCustomWelcomeAppNameImageID(){
		return R.drawable.custom_name;
	}
	
	/**
	 * 获取定制前端界面上电台名称字符串
	 * @return 电台名称字符串id
	 */
	public static int getCustomRadioNameStringId(){
		return R.string.app_name;
	}
}
