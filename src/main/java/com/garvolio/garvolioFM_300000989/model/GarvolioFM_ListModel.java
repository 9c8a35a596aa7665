/*
 * Requests radio song lists and recent-listen syncs from remote endpoints and reports the outcome
 * through broadcast Intents instead of return values. Both song-list methods follow the same flow:
 * drop the cached list for a radio on a first-page request, post through userNetWorker, parse with
 * ParseProtocol, then broadcast success, more-songs or error depending on the parse result and
 * whether startIndex is 0. One runs the network step on a new thread and the other on the caller's
 * thread. userNetWorker builds the XML body for each model id and reads the target URL from
 * SharedPreferences.
 */
package com.garvolio.garvolioFM_300000989.model;

import android.content.Context;
import android.content.Intent;

import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListInfo;
import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.db.SharedPreferencesHelper;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.protocol.ParseProtocol;
import com.garvolio.garvolioFM_300000989.util.Constants;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;

public class GarvolioFM_ListModel {

	private static final String TAG = "GarvolioFM_ListModel";
	/**
	 * Model ids that select which request body userNetWorker builds.
	 */
	public static final int FM_LIST_INFO = 1;
	public static final int FM_MUSICE_LIST_INFO = 2;
	public static final int FM_HISTORY_RADIO_LIST_RESENT_GET = 3;
	public static final int FM_RESENT_LISTEN_RADIO_SYNC = 4;
	
	private static final int SONG_COUNT_ONCE_TIME_REQUIRE = 30;

	/** 获得电台信息歌曲列表 **/
	public static synchronized void requestFMRadioInfoSongList(final Context context,
			final String zid, final String radioId,
			final Integer startIndex, final Integer startSongId,
			final Integer count) {
		FMSongListContainer fMSongListContainer = FMSongListContainer
				.instance();
		Map<String, FMSongListInfo> fMSongListMap = fMSongListContainer
				.getfMSongListMap();
		FMSongListInfo radioSonglistInfo = fMSongListMap.get(radioId);
		if (radioSonglistInfo != null) {
			if (radioSonglistInfo.getFMSongList() != null) {
				// Only a first-page request (startIndex 0) removes the cached list for this radio,
				// so the list is rebuilt from the reply; later pages leave the cached entry in
				// place.
				if (startIndex == 0) { // 默认首次请求歌曲 清理电台的歌曲列表容器
					fMSongListMap.remove(radioId);
				}
			}
		}
		// The post and parse run on a new thread, so the method returns at once and releases the
		// class lock before the reply arrives; the result reaches callers only as a broadcast.
		new Thread() {
			public void run() {
				String xmlData = userNetWorker(context, FM_MUSICE_LIST_INFO,
						zid, radioId, startIndex, startSongId, count);
				Boolean result = false;
				if (xmlData != null) {
					result = ParseProtocol.parseFMRadioInfoSongList(context,
							xmlData);
				} else {
					// A null reply on a first page is broadcast as an error and ends the run; on a
					// later page result stays false and nothing is broadcast.
					if(startIndex==0){
						Intent intent = new Intent(Constants.RADIO_SONG_LIST_ERROR);
						context.sendBroadcast(intent);
						return;
					}
				}
				// Success on page 0 sends the zid and radio id; success on a later page sends the
				// next index as text, e.g. startIndex 30 gives "31".
				if (result && startIndex == 0) {
					Intent intent = new Intent(Constants.RADIO_SONG_LIST_SUCCESS);
					intent.putExtra("zIdAndRadioId", new String[] {zid,radioId});
					context.sendBroadcast(intent);
				} else if(result && startIndex!= 0)
				{
					Intent intent = new Intent(Constants.SERVICE_REQUEST_MORE_SONGS);
					intent.putExtra("radioMoreInfo", new String[] {zid,radioId,Integer.toString(startIndex+1)});
					context.sendBroadcast(intent);
				}
				else{
					// A failed parse is broadcast as an error only for a first page; failed later
					// pages stay silent.
					if(startIndex==0){
						Intent intent = new Intent(Constants.RADIO_SONG_LIST_ERROR);
						context.sendBroadcast(intent);
					}

				}
			};
		}.start();
	}
	
	/** 获得电台信息歌曲列表 **/
	public static synchronized void requestFMRadioInfoSongListNoThread(final Context context,
			final String zid, final String radioId,
			final Integer startIndex, final Integer startSongId,
			final Integer count) {
		FMSongListContainer fMSongListContainer = FMSongListContainer.instance();
		Map<String, FMSongListInfo> fMSongListMap = fMSongListContainer.getfMSongListMap();
		FMSongListInfo radioSonglistInfo = fMSongListMap.get(radioId);
		if (radioSonglistInfo != null) {
			if (radioSonglistInfo.getFMSongList() != null) {
				if (startIndex == 0) { // 默认首次请求歌曲 清理电台的歌曲列表容器
					fMSongListMap.remove(radioId);
				}
			}
		}
		// Same steps as the threaded variant, but the post and parse block the caller while the
		// class lock is held, so other calls to either synchronized method wait until the reply
		// has been handled.
		String xmlData = userNetWorker(context, FM_MUSICE_LIST_INFO,
				zid, radioId, startIndex, startSongId, count);
		Boolean result = false;
		if (xmlData != null) {
			result = ParseProtocol.parseFMRadioInfoSongList(context,
					xmlData);
		} else {
			if(startIndex==0){
				Intent intent = new Intent(Constants.RADIO_SONG_LIST_ERROR);
				context.sendBroadcast(intent);
				return;
			}
		}
		if (result && startIndex == 0) {
			Intent intent = new Intent(Constants.RADIO_SONG_LIST_SUCCESS);
			intent.putExtra("zIdAndRadioId", new String[] {zid,radioId});
			context.sendBroadcast(intent);
		} else if(result && startIndex!= 0)
		{
			Intent intent = new Intent(Constants.SERVICE_REQUEST_MORE_SONGS);
			intent.putExtra("radioMoreInfo", new String[] {zid,radioId,Integer.toString(startIndex+1)});
			context.sendBroadcast(intent);
		}
		else{
			if(startIndex==0){
				Intent intent = new Intent(Constants.RADIO_SONG_LIST_ERROR);
				context.sendBroadcast(intent);
			}
			
		}
	}

	/**
	 * Posts the radio just listened to on a new thread, then broadcasts a sync success or a sync
	 * error, each carrying the radio id. The -1 arguments do not affect the body built for this
	 * model id.
	 */
	public static void requestSyncRecentListenRadio(final Context context,
			final String zid, final String radioId) {
		new Thread() {
			public void run() {
				String xmlData = userNetWorker(context,
						FM_RESENT_LISTEN_RADIO_SYNC, zid, radioId, -1, -1, -1);
				Boolean result = ParseProtocol.parseFMSyncRecentListenRadio(
						context, xmlData);
				if (result) {
					Intent intent = new Intent(
							Constants.RECENT_LISTEN_RADIO_SYNC_SUCCESS);
					intent.putExtra("radioId", radioId);
					context.sendBroadcast(intent);
				} else {
					Intent intent = new Intent(
							Constants.RECENT_LISTEN_RADIO_SYNC_ERROR);
					intent.putExtra("radioId", radioId);
					context.sendBroadcast(intent);
				}

			}
		}.start();
	}

	/**
	 * Builds the request body for modelId and posts it, by default to the radio URL. Returns the
	 * reply text, or null when the post throws. A modelId not listed in the switch posts an empty
	 * body.
	 */
	private static String userNetWorker(Context context, int modelId,
			final String zid, final String radioId, final Integer startIndex,
			final Integer startSongId, final Integer count) {
		Integer requireCount = -1;
		String url = null;
		StringBuffer sb = new StringBuffer();
		String xmlData = null;
		url = new SharedPreferencesHelper(context, Preferences.MODLES[Preferences.GarvolioRADIO])
				.getValue("url");
		switch (modelId) {
		case FM_LIST_INFO: // 获得电台列表信息
			sb.append("<k>rlst</k><t>rhome</t>");
			break;
		case FM_MUSICE_LIST_INFO: // 获得电台信息歌曲列表
			// The caller's count is sent only when it is above 1. For example, 50 is sent as 50,
			// while 1, 0 or a negative value falls back to SONG_COUNT_ONCE_TIME_REQUIRE, which is
			// 30.
			if (count > 1) {
				requireCount = count;
			} else {
				requireCount = SONG_COUNT_ONCE_TIME_REQUIRE;
			}
			// The body carries the zid, the fixed type r, the radio id, the start index, the start
			// song id and the count, followed by an empty pid element.
			sb.append("<k>rdetail</k><zid>").append(zid)
					.append("</zid><t>").append("r").append("</t><v1>")
					.append(radioId).append("</v1><f>").append(startIndex)
					.append("</f>").append("<mid>").append(startSongId)
					.append("</mid>").append("<g>").append(requireCount)
					.append("</g>").append("<pid>").append("")
					.append("</pid>");
			break;
		case FM_HISTORY_RADIO_LIST_RESENT_GET: // 获得电台历史列表最近播放
			sb.append("<k>rlst</k><t>rrecent</t>");
			break;
		case FM_RESENT_LISTEN_RADIO_SYNC: // 同步最近收听的电台
			// This model id replaces the radio URL with the collect URL. It sends space-only name
			// and context fields along with the recent-listen list version stored in SystemConfig.
			url = new SharedPreferencesHelper(context, Preferences.MODLES[Preferences.GarvolioCOLLECT])
					.getValue("url");
			sb.append("<k>pdgj</k><dev>").append("android").append("</dev><zid>")
					.append(zid).append("</zid><zname>").append("  ")
					.append("</zname><rw>").append(radioId).append("</rw><ctxw>")
					.append(" ").append("</ctxw><ctxs>").append(" ")
					.append("</ctxs><ver>")
					.append(SystemConfig.getRecentListenListVersion(context))
					.append("</ver>");
			break;

		}
		try {
			xmlData = NetWork.httpPost(context, url, "utf-8", sb.toString(),
					true);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			xmlData = null;
			e.printStackTrace();
		}
		return xmlData;
	}

	public static class RegResultWraper {
		public int resultCode;
		public ArrayList<String> names;
	}
}
