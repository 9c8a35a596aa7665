package com.garvolio.garvolioFM_300000989.util;

import android.app.Activity;
import android.content.Context;

import com.garvolio.garvolioFM_300000989.db.ModleConfigStru;

/**
 * 广播动作及全局常量
 */
public class Constants {

	/**
	 * Every action string starts with this package prefix. Receivers compare the full prefixed
	 * value, so changing the prefix changes every action at once.
	 */
	private static final String P = "com.garvolio.garvolioFM_300000989.";

	// 网络状态
	public static final String NETWORK_CONNECTION_TIME_OUT = P + "NETWORK_CONNECTION_TIME_OUT";
	public static final String NETWORK_CONNECTION_INTERRUPT = P + "NETWORK_CONNECTION_INTERRUPT";
	public static final String NETWORK_NONE_CONNECTION = P + "NETWORK_NONE_CONNECTION";

	// 服务器信息
	public static final String SERVICE_INFO_SUCCESS = P + "SERVICE_INFO_SUCCESS";
	public static final String SERVICE_INFO_ERROR = P + "SERVICE_INFO_ERROR";
	public static final String WELCOME_FINISH_USAGE_STATISTICS = P + "WELCOME_FINISH_USAGE_STATISTICS";

	// 电台
	public static final String RADIO_SEARCH_SUCCESS = P + "RADIO_SEARCH_SUCCESS";
	public static final String RADIO_SEARCH_ERROR = P + "RADIO_SEARCH_ERROR";
	public static final String RADIO_SEARCH_BACKPLAYER = P + "RADIO_SEARCH_BACKPLAYER";
	public static final String RADIO_SONG_LIST_SUCCESS = P + "RADIO_SONG_LIST_SUCCESS";
	public static final String RADIO_SONG_LIST_ERROR = P + "RADIO_SONG_LIST_ERROR";
	public static final String COMMON_JUMPTO_MYPRIVATEPAGE = P + "COMMON_JUMPTO_MYPRIVATEPAGE";
	public static final String RECENT_LISTEN_RADIO_SYNC_SUCCESS = P + "RECENT_LISTEN_RADIO_SYNC_SUCCESS";
	public static final String RECENT_LISTEN_RADIO_SYNC_ERROR = P + "RECENT_LISTEN_RADIO_SYNC_ERROR";

	// 播放服务, 其中三个同时用作广播附带数据的key
	public static final String SERVICE_REFRESH_PLAYERVIEW = P + "SERVICE_REFRESH_PLAYERVIEW";
	public static final String SERVICE_REFRESH_CURRENTPOSITION = P + "SERVICE_REFRESH_CURRENTPOSITION";
	public static final String SERVICE_REFRESH_DURATION = P + "SERVICE_REFRESH_DURATION";
	public static final String SERVICE_REQUEST_MORE_SONGS = P + "SERVICE_REQUEST_MORE_SONGS";
	public static final String PLAYER_PLAY_NEXT = P + "PLAYER_PLAY_NEXT";
	public static final String PLAYER_BUFFERING = P + "PLAYER_BUFFERING";
	public static final String PLAYER_BUFFERING_OK = P + "PLAYER_BUFFERING_OK";
	public static final String PLAYER_PRE_PLAY = P + "PLAYER_PRE_PLAY";
	public static final String ALL_PLAY_DONE = P + "ALL_PLAY_DONE";
	public static final String PRIVATE_LIST_PLAYDONE = P + "PRIVATE_LIST_PLAYDONE";
	public static final String DEVICES_NOSPACE = P + "DEVICES_NOSPACE";

	// 用户
	public static final String LONGIN_CANCEL = P + "LONGIN_CANCEL";
	public static final String LONGIN_SUCCESSED = P + "LONGIN_SUCCESSED";
	public static final String REFRESH_LOGIN_LOVE_BUTTON = P + "REFRESH_LOGIN_LOVE_BUTTON";
	public static final String AUTO_LOGIN_ERROR = P + "AUTO_LOGIN_ERROR";
	public static final String PRE_LOGIN_SUCCESS = P + "PRE_LOGIN_SUCCESS";
	public static final String PRE_LOGIN_ERROR = P + "PRE_LOGIN_ERROR";
	public static final String LOGIN_SUCCESS = P + "LOGIN_SUCCESS";
	public static final String LOGIN_ERROR = P + "LOGIN_ERROR";
	public static final String PRE_REGISTER_SUCCESS = P + "PRE_REGISTER_SUCCESS";
	public static final String PRE_REGISTER_ERROR = P + "PRE_REGISTER_ERROR";
	public static final String REGISTER_SUCCESS = P + "REGISTER_SUCCESS";
	public static final String REGISTER_ERROR = P + "REGISTER_ERROR";
	public static final String DUOMIFM_CHANGED_ACCOUNT = P + "DUOMIFM_CHANGED_ACCOUNT";

	// 应用
	public static final String DUOMIFM_QUIT_APP = P + "DUOMIFM_QUIT_APP";
	public static final String DUOMIFM_QUIT_ACTIVITY = P + "DUOMIFM_QUIT_ACTIVITY";
	public static final String FEEDBACK_SUBMIT_SUCCESS = P + "FEEDBACK_SUBMIT_SUCCESS";
	public static final String FEEDBACK_SUBMIT_ERROR = P + "FEEDBACK_SUBMIT_ERROR";
	public static final String GET_GARVOLIO_MUSIC_URL_SUCCESS = P + "GET_GARVOLIO_MUSIC_URL_SUCCESS";
	public static final String GET_GARVOLIO_MUSIC_URL_ERROR = P + "GET_GARVOLIO_MUSIC_URL_ERROR";

	/**
	 * Process-wide references that start as null until other code sets them. DMUtil falls back to
	 * them when it has no Activity or no context.
	 */
	public static Activity mainActivity = null;
	public static Context mainContext = null;

	/**
	 * 服务信息地址
	 */
	public static String getUrl() {
		// Read on every call, so it always returns the current value of the ModleConfigStru field.
		return ModleConfigStru.GARVOLIO_USER_URL_DOMAIN;
	}
}
