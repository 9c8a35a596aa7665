/*
 * Reports a song update to the collect endpoint on a background thread. requestUpdataSongs starts
 * a thread that calls userNetWorker, which builds the body for the given model id and posts it.
 * The reply returned to the thread is not used further, so callers receive no result or error
 * signal.
 */
package com.garvolio.garvolioFM_300000989.model;

import android.content.Context;

import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.db.SharedPreferencesHelper;
import com.garvolio.garvolioFM_300000989.net.NetWork;

import java.io.IOException;
import java.net.URISyntaxException;

public class GarvolioFM_UpdataModel {

	private static final String TAG = "GarvolioFM_UpdataModel";
	/**
	 * This is the only model id that userNetWorker handles; any other id posts an empty body.
	 */
	private static final int SONGS_UPDATA = 1;

	/** 歌曲更新请求xml文档 **/
	public static void requestUpdataSongs(final Context context,
			final String songId, final String zid, final String radioId) {
		new Thread() {
			public void run() {
				userNetWorker(context, SONGS_UPDATA, songId, zid, radioId);
			}
		}.start();
	}

	private static String userNetWorker(Context context, int modelId,
			final String songId, final String zid, final String radioId) {

		String url = null;
		StringBuffer sb = new StringBuffer();
		String xmlData = null;
		url = new SharedPreferencesHelper(context, Preferences.MODLES[Preferences.GarvolioCOLLECT])
				.getValue("url");
		switch (modelId) {
		case SONGS_UPDATA: // 更新歌曲信息
			// The song id fills both songid and rw. The user agent is wrapped in CDATA so its
			// characters need no XML escaping. The name, context and version fields are sent
			// empty.
			sb.append("<k>gqgj</k><songid>")
					.append(songId)
					.append("</songid><dev>")
					.append("<![CDATA[" + SystemConfig.getUserAgent() + "]]>")
					.append("</dev><zid>").append(zid).append("</zid><zname>")
					.append("").append("</zname><rw>").append(songId)
					.append("</rw><rn>").append("").append("</rn>")
					.append("<ctxw>").append("").append("</ctxw><ctxs>")
					.append("").append("</ctxs><ver>").append("").append("</ver>");
			break;
		}
		// Post failures are only printed, and xmlData stays null.
		try {
			xmlData = NetWork.httpPost(context, url, "utf-8", sb.toString(),
					true);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmlData;
	}
}
