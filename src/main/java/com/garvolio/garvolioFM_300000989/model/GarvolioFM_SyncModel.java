/*
 * Posts the user's playlist sync request and a song-dislike request to URLs stored in
 * SharedPreferences, and returns the raw XML reply. syncMusic builds one list with id 1 that holds
 * the given song ids. It then adds one entry without songs for each id in SystemConfig's stored
 * list ids, and each entry is tagged with its stored version. Both methods run on the caller's
 * thread.
 */
package com.garvolio.garvolioFM_300000989.model;

import android.content.Context;
import android.os.Handler;

import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.db.SharedPreferencesHelper;
import com.garvolio.garvolioFM_300000989.net.NetWork;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Vector;

public class GarvolioFM_SyncModel {
	/**
	 * 同步我喜欢收藏歌单
	 * 
	 * */
	public static String syncMusic(Context context, String songlists,
			Vector<String> songId, int type, Handler handler) {
		Integer ret = 0;
		String additional = "";
		StringBuffer sb = new StringBuffer();
		String xmlData = null;
		// With type 1, the main version and list 1's version are both sent as 0. Any other type
		// sends the versions stored for the current user.
		sb.append("<k>syncmusic</k><lis><ver>")
				.append(type == 1 ? "0" : SystemConfig
						.getMainVersion(context,
								SystemConfig.getUserId(context))).append("</ver>");
		// The name of list 1 is a fixed value written as XML character references.
		sb.append("<li><id>").append("1").append("</id>")
				.append("<nm>&#x6211;&#x7684;&#x6700;&#x7231;</nm>")
				.append("<ver>")
				.append(type == 1 ? "0" : SystemConfig.getSubVersion(context,
						SystemConfig.getUserId(context), "1"))
				.append("</ver><img>").append(additional).append("</img><des>")
				.append(additional).append("</des>");
		sb.append("<sc>");
		for (int j = 0; j < songId.size(); j++) {
			sb.append("<s><id>").append(songId.get(j).toString())
					.append("</id></s>");
		}
		sb.append("</sc>");
		sb.append("</li>");

		// The stored ids are split on commas. An empty setting yields a single blank element, and
		// that skips the loop. For "a, b" the entries are "a" and " b"; the id element keeps the
		// space, but the version lookup uses the trimmed id.
		String[] ids = SystemConfig.getListIds(context).split(",");
		if (!ids[0].trim().equals("")) {
			for (int i = 0; i < ids.length; i++) {
				// A stored version that is an empty string is sent as 0.
				sb.append("<li>")
						.append("<id>")
						.append(ids[i])
						.append("</id>")
						.append("")
						.append("<ver>")
						.append(SystemConfig
								.getSubVersion(context, SystemConfig.getUserId(context), ids[i]
										.trim()).equals("")
								? "0"
								: SystemConfig.getSubVersion(
										context, SystemConfig.getUserId(context),
										ids[i].trim()))
						.append("</ver><img>").append(additional)
						.append("</img><des>").append(additional)
						.append("</des></li>");
			}
		}
		sb.append("</lis><ps></ps>");
		// An IOException leaves xmlData null. Any other exception sets ret to -1, which also makes
		// the method return null.
		try {

			SharedPreferencesHelper sph = new SharedPreferencesHelper(context,
					Preferences.MODLES[Preferences.GarvolioSYNC]);
			String url = sph.getValue("url");
			xmlData = NetWork.httpPost(context, url, "utf-8", sb.toString(),
					false);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			ret = -1;
			e.printStackTrace();
		}
		return ret == -1 ? null : xmlData;
	}

	/**
	 * 不再播放
	 */
	public static String requestSongNotPlayAnymore(Context context,
			String songId) {
		// Marks a song as unliked on the collect endpoint and returns the reply unparsed, or null
		// if the post throws.
		StringBuffer sb = new StringBuffer();
		sb.append("<k>").append("favor").append("</k>").append("<w>")
				.append(songId).append("</w>").append("<type>")
				.append("unlike").append("</type>");
		String xmlData = null;
		SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(
				context, Preferences.MODLES[Preferences.GarvolioCOLLECT]);
		String url = preferencesHelper.getValue("url");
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
