/*
 * Sends playback, abnormal-exit and radio-listen reports as GET requests to the URL stored for the
 * report module, and returns the server's reply. Each method builds a tagged record of key:value
 * pairs joined by |. Every record starts with client version, channel, licence id and device type
 * from SystemConfig, and each record also carries the user id. The record is attached to the URL
 * after a ?, and any exception is printed and turns into a null return.
 */
package com.garvolio.garvolioFM_300000989.model;

import android.content.Context;

import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.db.SharedPreferencesHelper;
import com.garvolio.garvolioFM_300000989.net.NetWork;

/**
 * 
 * 版本、日志记录
 * 
 */
public class GarvolioFM_LogReportModel {
	private static final String TAG = "GarvolioFM_LogReportModel";

	/**
	 * Reports one online play of a song with its id, road ids, buffering time, played position,
	 * song length, block count and the network type name from NetWork.
	 */
	public static String musicPlayLogReport(Context context, String songId,
			String songName, String singer, String fileName,
			String songRoadId, Integer durationTime,
			double startbuffingTime, Integer curPlayedPosition,
			Integer blockNums) {
		SharedPreferencesHelper sph = new SharedPreferencesHelper(context,
				Preferences.MODLES[Preferences.GarvolioRTL]);
		String url = sph.getValue("url");
		StringBuffer sb = new StringBuffer();
		// The buffering time is cast with (int), which drops the fraction, so 1.9 is sent as 1.
		// song_name, singer and file_name are sent as keys with no value.
		sb.append("<SONG_PLAY>").append("version:")
				.append(SystemConfig.getClientVersion()).append("|")
				.append("channel:").append(SystemConfig.getChannelCode())
				.append("|").append("licenceid:").append(SystemConfig.getLC())
				.append("|").append("device_type:")
				.append(SystemConfig.getUserAgent()).append("|")
				.append("play_type:").append("online").append("|")
				.append("uid:")
				.append(SystemConfig.getUserId(context)).append("|")
				.append("sid:").append(songId).append("|").append("road_ids:")
				.append(songRoadId).append("|").append("startup_time:")
				.append((int) startbuffingTime).append("|")
				.append("play_time:").append(curPlayedPosition)
				.append("|").append("song_time:").append(durationTime)
				.append("|").append("block_times:").append(blockNums)
				.append("|").append("connect_type:")
				.append(NetWork.getNetTypeName(context)).append("|")
				.append("song_name:").append("|").append("singer:").append("|")
				.append("file_name:");

		try {
			// The record is concatenated after ? as it stands, e.g.
			// url?<SONG_PLAY>version:…|uid:…|file_name: with no further encoding here.
			String selfParam = url + "?" + sb;
			String xmlData = NetWork.httpGet(context, selfParam.toString());
			return xmlData;
		} catch (Exception e) {
			// Any exception, whether from reading settings or from the GET, is printed here, and
			// the method then returns null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reports an abnormal exit. The record carries the common client fields and the user id, with
	 * a fixed error_desc of 1.
	 */
	public static String exitAbnormalLogReport(Context context) {
		SharedPreferencesHelper sph = new SharedPreferencesHelper(context,
				Preferences.MODLES[Preferences.GarvolioRTL]);
		String url = sph.getValue("url");
		StringBuffer sb = new StringBuffer();
		sb.append("<SOFTWARE_ERROR>").append("version:")
				.append(SystemConfig.getClientVersion()).append("|")
				.append("channel:").append(SystemConfig.getChannelCode())
				.append("|").append("licenceid:").append(SystemConfig.getLC())
				.append("|").append("device_type:")
				.append(SystemConfig.getUserAgent()).append("|").append("uid:")
				.append(SystemConfig.getUserId(context)).append("|")
				.append("error_desc:").append("1");

		try {
			String selfParam = url + "?" + sb;
			String xmlData = NetWork.httpGet(context, selfParam.toString());
			return xmlData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reports a radio listening session with its location id and road ids, followed by the user
	 * id.
	 */
	public static String radioListenLogReport(Context context, String locationId,
			String roadIds, String startListenTime) {
		SharedPreferencesHelper sph = new SharedPreferencesHelper(context,
				Preferences.MODLES[Preferences.GarvolioRTL]);
		String url = sph.getValue("url");
		StringBuffer sb = new StringBuffer();
		sb.append("<PV_PLAY>").append("version:")
				.append(SystemConfig.getClientVersion()).append("|")
				.append("channel:").append(SystemConfig.getChannelCode())
				.append("|").append("licenceid:").append(SystemConfig.getLC())
				.append("|").append("device_type:")
				.append(SystemConfig.getUserAgent()).append("|")
				.append("location_id:").append(locationId).append("|")
				.append("road_ids:").append(roadIds).append("|")
				.append("uid:").append(SystemConfig.getUserId(context));

		try {
			String selfParam = url + "?" + sb;
			// As in the other reports, the reply text is returned unparsed, and any failure gives
			// null.
			String xmlData = NetWork.httpGet(context, selfParam.toString());
			return xmlData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
