/*
 * Holds the preference key strings for playback and network settings that SystemConfig reads and
 * writes. Each key is used inside SystemConfig's "SYSTEM_PREFERENCE" file, and SystemConfig
 * supplies the defaults: false, except true for tip_net and isuse_cable_switch.
 */
package com.garvolio.garvolioFM_300000989.config;

public class SystemSetStru {

	public static final String IDENTITIY = "SYSTEM_SET_PREFERENCE";

	/**
	 * 是否只允许在WIFI网络中播放
	 */
	public static final String SYSTEM_SET_PREFERENCES_WIFI_ONLY = "wifi_only";

	/**
	 * 是否只允许高码率播放
	 */
	public static final String SYSTEM_SET_PREFERENCES_HIGH_QUALITY_ONLY = "high_quality_only";

	/**
	 * 是否开启睡眠模式
	 */
	public static final String SYSTEM_SET_PREFERENCES_SLEEPMODE_ENABLED = "sleepmode_enabled";

	/**
	 * 睡眠模式
	 */
	public static final String SYSTEM_SET_PREFERENCES_SLEEPMODE_TYPE = "sleepmode_type";

	/**
	 * 流量告警
	 */
	public static final String SYSTEM_SET_PREFERENCES_TIP_NET = "tip_net";

	/**
	 * 是否使用信号打开或者取消打开 耳机开关
	 */
	public final static String SYSTEM_SET_PREFERENCES_ISUseCableSwitch = "isuse_cable_switch";

}
