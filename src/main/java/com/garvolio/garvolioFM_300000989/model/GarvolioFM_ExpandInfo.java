/*
 * Fetches a song's extended information from the music endpoint and passes the raw reply to the
 * protocol parser. parseSongExpandInfo calls getRequestXml, which posts a small keyed request
 * holding the song id, then hands the same id and the reply to ParseProtocol, all on the caller's
 * thread.
 */
package com.garvolio.garvolioFM_300000989.model;

import android.content.Context;

import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.db.SharedPreferencesHelper;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.protocol.ParseProtocol;

import java.io.IOException;
import java.net.URISyntaxException;

public class GarvolioFM_ExpandInfo {
	
	/** 获取歌曲扩展信息 **/
	
	// 构造请求xml文档
	private static String getRequestXml(Context context,String songId) {
		StringBuffer sb = null;
		sb = new StringBuffer();
		sb.append("<k>mext</k><w>").append(songId).append("</w>");
		String xmlData = "";
		String url = new SharedPreferencesHelper(
				context, Preferences.MODLES[Preferences.GarvolioMUSIC]).getValue("url");
		try {
			// If the post throws, the exception is only printed and xmlData keeps its initial
			// empty string, so the parser still runs.
			xmlData = NetWork.httpPost(context, url, "utf-8", sb.toString(), true);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmlData;
	}
	
	// 解析请求xml文档
	public static void parseSongExpandInfo(Context context,String songId) {
		String xmldata = getRequestXml(context, songId);
		ParseProtocol.parseExpandInfoList(context,songId,xmldata);
	}
}
