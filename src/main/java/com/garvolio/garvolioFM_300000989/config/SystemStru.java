/*
 * Declares only public static final String constants and no behaviour: preference and login key
 * names, camelCase keys for client and session values, numeric-string zone ids and FM-prefixed
 * source codes for radio tracks, and a few user-setting keys. Every field is a compile-time
 * constant, so the Java compiler copies each value into the classes that read it. Editing a value
 * here therefore only takes effect in classes recompiled against the new one.
 */
package com.garvolio.garvolioFM_300000989.config;

public class SystemStru{

	/**system preferences identify*/
	public static final String IDENTITIY = "SYSTEM_PREFERENCE";
	/**user login preference*/
	public static final String KEY_LAST_USERNAME = "last_username";
	/**
	 * The constant name and its string value are spelled differently. Anything that looks the
	 * entry up uses "last_passwd", so renaming the field is harmless, but editing the string is
	 * not.
	 */
	public static final String KEY_LAST_PASSWORD = "last_passwd";
	public static final String KEY_IS_AUTO_LOGIN = "is_auto_login";
	public static final String IS_GARVOLIO_ACCOUNT = "is_garvolio_account";//用来判断是否为多咪的account
	/**listen list version*/
	public static final String RECENT_LISTEN_LIST_VERSION = "recent_listen_list_version";
	/**system as preferences */
	public static final String SYSTEM_PREFERENCES_CLIENT_VERSION = "clientVersion";
	/**
	 * From clientVersion down to time the values switch to camelCase, so no rule derives a value
	 * from its constant name; each value has to be copied exactly.
	 */
	public static final String SYSTEM_PREFERENCES_RANDOM_NUMBER = "randomNumber";
	public static final String SYSTEM_PREFERENCES_LOGIN_NUMBER = "loginNumber";
	public static final String SYSTEM_PREFERENCES_PHONE_NUMBER = "phoneNumber";
	public static final String SYSTEM_PREFERENCES_SMS = "sms";
	public static final String SYSTEM_PREFERENCES_INSTALL_CODE = "installCode";
	public static final String SYSTEM_PREFERENCES_START_IMAGE_URL = "startImageUrl";
	public static final String SYSTEM_PREFERENCES_CHANNEL_CODE = "channelCode";
	public static final String SYSTEM_PREFERENCES_PRODUCT_CODE = "productCode";
	public static final String SYSTEM_PREFERENCES_IMEI = "imei";
	public static final String SYSTEM_PREFERENCES_IMSI = "imsi";
	public static final String SYSTEM_PREFERENCES_SESSION_ID = "sessionId";
	public static final String SYSTEM_PREFERENCES_UID = "uid";
	public static final String SYSTEM_PREFERENCES_PHONE_MODEL = "phoneModel";
	public static final String SYSTEM_PREFERENCES_UPDATE_FORCE = "forceUpdate";
	public static final String SYSTEM_PREFERENCES_UPDATE_URL = "updateURL";
	public static final String SYSTEM_PREFERENCES_UPDATE_DES = "updateDes";
	public static final String SYSTEM_PREFERENCES_UPDATE_VER = "updateVer";
	public static final String SYSTEM_PREFERENCES_START_PEROID = "startPeroid";
	public static final String SYSTEM_PREFERENCES_END_PEROID = "endPeroid";
	public static final String SYSTEM_PREFERENCES_TIME = "time";
	/**同步列表播放进度*/
	public static final String SYTEM_PREFERENCES_SYNC_LISTIDS = "sync_listsids";
	
	public static final String SYSTEM_PREFERENCES_LASTTIME_EXIT_NORMAL = "last_time_exit_normal";
	public static final String KEY_LAST_CLIENT_VERSION = "last_client_version";
	
	/**system radio track identify*/
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_ZONE_ID_RECENT = "201";
	/**
	 * Zone ids run consecutively from 201 to 205 and are Strings, so compare them with equals
	 * rather than as numbers.
	 */
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_ZONE_ID_SEARCH = "202";
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_ZONE_ID_RELATIVE = "203";
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_ZONE_ID_PRIVATE = "204";
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_ZONE_ID_SPECIFICITY = "205";
	//电台来源code
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_SRC_ID_PUBLIC = "FM2";
	/**
	 * Source codes pair with the zone ids above: recent FM1 and 201, search FM3 and 202, private
	 * FM4 and 204, specificity FM5 and 205. Public FM2 has no zone id here, and relative has no
	 * source code.
	 */
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_SRC_ID_PRIVATE = "FM4";
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_SRC_ID_RECENT = "FM1";
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_SRC_ID_SEARCH = "FM3";
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_SRC_ID_SPECIFICITY = "FM5";
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_SRC_ID_OTHER = "";
	public static final String SYSTEM_PREFERENCES_RADIO_TRACK_STRING_ID = "radio_road_ids";
	
	public static final String PRIVATE_RADIOID = "100000000";
	/** 是否第一次进入应用 */
	public static final String KEY_IS_FIRST_ENTER_APP = "is_first_enter_app";
	
	
	/**user setting*/
	public static final String SYSTEM_PREFERENCES_PLAY_RADIO_START_TIME = "play_radio_start_time";
	public static final String SYSTEM_PREFERENCES_USE_GARVOLIO_MUSIC_CLIENT_VERSION = "use_garvolio_music_client_version";
	public static final String SYSTEM_PREFERENCES_URL_DOWNLOAD_GARVOLIO_MUSIC_APK = "url_download_garvolio_music_apk";
	public static final String SYSTEM_PREFERENCES_FILENAME_DOWNLOAD_GARVOLIO_MUSIC_APK = "filename_garvolio_music_apk";
	public static final String SYSTEM_PREFERENCES_DELETE_PROMPT = "delete_prompt";
	public static final String SYSTEM_PREFERENCES_LOVE_PROMPT = "love_prompt";
	
	/**license preferences*/
	public static final String REG_RAMDOM_CODE = "reg_ramdom_code";
}
