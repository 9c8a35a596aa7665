/*
 * Keeps the client's identity strings and per-install settings, mostly in the private
 * "SYSTEM_PREFERENCE" shared-preferences file. Static version and channel fields are served by
 * plain getters. Until initChannleAndLC runs, getChannelCode and getLC return the defaults; that
 * method replaces them with the first two lines of the bundled td.txt asset. Each get/set pair
 * reads or commits one preference key, and the getters supply defaults, often a single space, when
 * the key is absent. Sync versions and list ids live in separate preference files named by
 * MAINVERSION, SUBVERSION or the stored uid, and setUserLoginInfo spreads one login across the
 * session id, UserData, UserDataResolver and the NetWork header.
 */
package com.garvolio.garvolioFM_300000989.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.garvolio.garvolioFM_300000989.db.UserData;
import com.garvolio.garvolioFM_300000989.db.UserDataResolver;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemConfig {

	private static final String TAG = "SystemConfig";

	/**
	 * Returned by getClientVersion; being public and non-final, any code can reassign it at run
	 * time.
	 */
	public static String clientVersion = "DMFM1.9.0.00_A1.6_300000989";

	/**
	 * Returned by getGarvolioMusicClientVersion; the flag read by isUseGarvolioMusicClientVersion
	 * is only persisted, and this class never switches between the two version strings itself.
	 */
	public static String garvolioMusicClientVersion = "DMFM_TO_DM_ANDROID";

	public static String protocolVersion = "DMFM1.0.0.00_A1.6_150000485";

	/**
	 * Default channel code, kept unless the first line of td.txt is non-blank after trimming.
	 */
	public static String channelCode = "TG60377";
	/**
	 * Stays empty unless td.txt has a non-blank second line.
	 */
	public static String lc = "";

	/**
	 * Built once at class initialization from customConfig.custom, so later changes to that value
	 * do not reach it.
	 */
	public static String productCode = "garvolioFM_" + customConfig.custom;

	/**
	 * This is the name of a preference file, not a key; inside it each uid is a key holding that
	 * user's main version.
	 */
	public static String MAINVERSION = "syncversion";

	/**
	 * Name of the preference file used by setSubVersion and getSubVersion, keyed by uid
	 * concatenated with a list id.
	 */
	public static String SUBVERSION = "subversion";
	
	/**
	 * Kept in memory only, not in preferences, so it returns to false whenever the process
	 * restarts.
	 */
	private static boolean isDwningGarvolio=false;  //是否正在下载 多米音乐
	/**
	 * Also memory-only and false at start, so it reads false until setPushGarvolioFlag(true) is
	 * called.
	 */
	private static boolean isPermitPushGarvolio=false;//是否允许推荐 多米音乐
	

	/**
	 * Reads at most two lines. A line that is blank or only spaces leaves its default untouched,
	 * and any failure, including a missing asset, is only printed, so the defaults remain. For
	 * example, a file with lines " ABC " and "xyz" gives channelCode "ABC" and lc "xyz".
	 */
	public static void initChannleAndLC(Context context) {
		try {
			InputStream is = context.getAssets().open("td.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			try {

				// Trimming happens after the isEmpty check, so the length test is what rejects a
				// line made only of spaces.
				String temp = in.readLine();
				if (!DMUtil.isEmpty(temp)) {
					temp = temp.trim();
					if (temp.length() > 0) {
						channelCode = temp;
					}
				}

				// If the first read throws, this line is skipped and lc keeps its default.
				temp = in.readLine();
				if (!DMUtil.isEmpty(temp)) {
					temp = temp.trim();
					if (temp.length() > 0) {
						lc = temp;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes both the stream and the reader wrapping it; a close error is ignored
				// because the values have already been assigned.
				if (is != null) {
					try {
						is.close();
						in.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Substitutes a single space when the id is empty; getDeviceId makes the same platform call
	 * but returns the value without that substitution.
	 */
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return DMUtil.isEmpty(imei) ? " " : imei;
	}

	/**
	 * Returns the platform value as is, which can be null when the device reports no id.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId();
		return deviceid;
	}

	/**
	 * The subscriber id gets the same single-space substitution as getImei.
	 */
	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		return DMUtil.isEmpty(imsi) ? " " : imsi;
	}

	/**
	 * Returns false only for the one device that matches all three values, manufacturer, model and
	 * OS release; any other device gets true.
	 */
	public static boolean isSupportJumpToWirelessSetting() {
		return !(android.os.Build.MANUFACTURER
				.equalsIgnoreCase("Meizu")
				&& android.os.Build.MODEL.equalsIgnoreCase("M9") && android.os.Build.VERSION.RELEASE
					.equalsIgnoreCase("2.3.5"));
	}

	/**
	 * Manufacturer and model joined by one space; for example, maker "X" and model "Y" give "X Y".
	 */
	public static String getUserAgent() {
		String userAgent = android.os.Build.MANUFACTURER + " "
				+ android.os.Build.MODEL;
		return DMUtil.isEmpty(userAgent) ? " " : userAgent;
	}

	/**
	 * Returns the line-1 number reported by the platform, or a single space when it is empty.
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return DMUtil.isEmpty(tm.getLine1Number()) ? " " : tm.getLine1Number();
	}

	public static String getClientVersion() {
		return clientVersion;
	}

	public static String getChannelCode() {
		return channelCode;
	}

	public static String getLC() {
		return lc;
	}

	public static String getProductCode() {
		return productCode;
	}

	public static String getGarvolioMusicClientVersion() {
		return garvolioMusicClientVersion;
	}

	/**
	 * Stores the raw uid. getUid returns it with default "0", while getUserId maps a missing,
	 * empty or "0" uid to a single space. getListIds and setListIds use it as a preference file
	 * name, so changing the uid switches which list-id file they read.
	 */
	public static void setUid(Context context, String uid) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		if (pref_sys != null) {
			SharedPreferences.Editor edit = pref_sys.edit();
			edit.putString("uid", uid);
			edit.commit();
		}
	}

	public static String getUid(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		return session.getString("uid", "0");
	}

	/**
	 * Returns "123456" until setInstallCode stores the value from DMUtil.complementRandomNum(6).
	 */
	public static String getInstallCode(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		return session.getString("installCode",
				"123456");
	}

	public static String getTime(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		return session.getString("time", " ");
	}

	public static String getRandomNum(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		return session.getString("randomNumber", " ");
	}

	/**
	 * "-1" is returned when no code has been stored.
	 */
	public static String getRegRamdomCode(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		return session.getString("reg_ramdom_code", "-1");
	}

	public static String getSessionId(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		return session.getString("sessionId",
				" ");
	}

	/**
	 * The flag is stored as an int: setAutoLoginClient writes 1 or 0, and -1 is the default for a
	 * key never set. Both -1 and 0 read as false, and any other int reads as true.
	 */
	public static boolean isAutoLoginClient(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		int i = session.getInt(
				"is_auto_login", -1);
		return !((i == -1) || (i == 0));
	}

	/**
	 * Index 0 holds the last username and index 1 the password; each is "" when never stored.
	 */
	public static String[] getLatestUsernamePasswd(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String[] user_passwd = new String[2];
		user_passwd[0] = session
				.getString("last_username", "");
		user_passwd[1] = session
				.getString("last_passwd", "");
		return user_passwd;
	}

	public static String getRecentListenListVersion(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String recentListenListVersion = session
				.getString(
						"recent_listen_list_version",
						"000000");
		return recentListenListVersion;
	}

	public static boolean isWifiOnly(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		boolean isWifiOnly = session.getBoolean(
				SystemSetStru.SYSTEM_SET_PREFERENCES_WIFI_ONLY, false);
		return isWifiOnly;
	}

	public static boolean isHighQualityOnly(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		boolean isHQOnly = session.getBoolean(
				SystemSetStru.SYSTEM_SET_PREFERENCES_HIGH_QUALITY_ONLY, false);
		return isHQOnly;
	}

	/**
	 * Defaults to true, unlike the wifi-only and high-quality flags, which default to false.
	 */
	public static boolean isTipNet(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		boolean isTip = session.getBoolean(
				SystemSetStru.SYSTEM_SET_PREFERENCES_TIP_NET, true);
		return isTip;
	}

	public static boolean isSleepmodeEnabled(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		boolean isSleepmodeEnabled = session.getBoolean(
				SystemSetStru.SYSTEM_SET_PREFERENCES_SLEEPMODE_ENABLED, false);
		return isSleepmodeEnabled;
	}

	/**
	 * The stored type is returned only while sleep mode is enabled; otherwise the result is -1
	 * even if a type was saved. For example, type 2 saved with the mode disabled gives -1.
	 */
	public static int getSleepmodeType(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		if (SystemConfig.isSleepmodeEnabled(context))
			return session.getInt(
					SystemSetStru.SYSTEM_SET_PREFERENCES_SLEEPMODE_TYPE, -1);
		else {
			return -1;
		}
	}

	/**
	 * Defaults to true, so a first launch with nothing stored counts as a normal exit.
	 */
	public static boolean isLastTimeExitNormal(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		boolean isLastTimeExitNormal = session.getBoolean(
				"last_time_exit_normal", true);
		return isLastTimeExitNormal;
	}

	public static String getPlayRadioStartTime(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String startTimeString = session
				.getString(
						"play_radio_start_time",
						"00000000 00:00:00");
		return startTimeString;
	}

	public static String getRadioPlayTrackIds(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String roadIdsString = session.getString(
				"radio_road_ids",
				"0.000.000000000:00");
		return roadIdsString;
	}

	/**
	 * Defaults to true when never set.
	 */
	public static boolean isUseCableSwitch(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		boolean isUse = session.getBoolean(
				SystemSetStru.SYSTEM_SET_PREFERENCES_ISUseCableSwitch, true);
		return isUse;
	}

	public static void setUseCableSwitch(Context context, boolean b) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = session.edit();
		edit.putBoolean(SystemSetStru.SYSTEM_SET_PREFERENCES_ISUseCableSwitch, b);
		edit.commit();
	}

	/**
	 * Each call overwrites any earlier code, so calling it again changes what getInstallCode
	 * returns.
	 */
	public static void setInstallCode(Context context) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		if (pref_sys != null) {
			SharedPreferences.Editor editor = pref_sys.edit();
			String code = DMUtil.complementRandomNum(6);
			editor.putString("installCode", code);
			editor.commit();
		}
	}

	public static void setTime(Context context, String t) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		pref_sys.edit().putString("time", t)
				.commit();
	}

	public static void setRandomNum(Context context, String r) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		pref_sys.edit()
				.putString("randomNumber", r).commit();
	}

	public static void setRegRamdomCode(Context context, String code) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		pref_sys.edit()
				.putString("reg_ramdom_code", code).commit();
	}

	public static void setSessionId(Context context, String sid) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		pref_sys.edit()
				.putString("sessionId", sid)
				.commit();
	}

	public static void setAutoLoginClient(Context context, boolean isAuto) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = session.edit();
		if (isAuto) {
			edit.putInt("is_auto_login",
					1);
		} else
			edit.putInt("is_auto_login",
					0);
		edit.commit();

	}

	/**
	 * Written under "last_username" and "last_passwd", the two keys that getLatestUsernamePasswd
	 * reads back together.
	 */
	public static void setLatestUserLoginInfo(Context context, String userName,
			String pwd) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = session.edit();
		edit.putString("last_username",
				userName);
		edit.putString("last_passwd", pwd);
		edit.commit();
	}

	/**
	 * The session id is stored first, then the uid and lower-cased login name go into UserData,
	 * then UserDataResolver saves the uid with the login name in its original case.
	 * NetWork.resetHeader runs last, after every id has been updated. A null loginName skips
	 * setLoginName but is still passed to saveUserData.
	 */
	public static void setUserLoginInfo(Context context, String sid, String uid,
			String loginName) {
		setSessionId(context, sid);
		UserData.instance().setUserId(context, uid);
		if (loginName != null)
			UserData.instance().setLoginName(loginName.toLowerCase());

		UserDataResolver.instance(context).saveUserData(uid, loginName);

		NetWork.resetHeader();

	}

	public static void setRecentListenListVersion(Context context, String version) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		pref_sys.edit()
				.putString(
						"recent_listen_list_version",
						version).commit();
	}

	public static void setWifiOnly(Context context, boolean b) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = session.edit();
		edit.putBoolean(SystemSetStru.SYSTEM_SET_PREFERENCES_WIFI_ONLY, b);
		edit.commit();
	}

	public static void setHighQualityOnly(Context context, boolean b) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = session.edit();
		edit.putBoolean(SystemSetStru.SYSTEM_SET_PREFERENCES_HIGH_QUALITY_ONLY, b);
		edit.commit();
	}

	/**
	 * Reads the same "uid" key as getUid but returns a single space for a missing, empty or "0"
	 * uid; for example, stored "0" gives " " and stored "42" gives "42".
	 */
	public static String getUserId(Context context) {

		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String uid = session.getString("uid",
				"0");
		uid = (uid != null && !uid.equals("") && !uid.equals("0")) ? uid : " ";
		return uid;
	}

	/**
	 * Inside the MAINVERSION file the uid itself is the key; getMainVersion returns "0" for a uid
	 * with no stored version.
	 */
	public static void setMainVersion(Context context, String uid,
			String mainversion) {
		SharedPreferences sp = context.getSharedPreferences(
				SystemConfig.MAINVERSION, Context.MODE_PRIVATE);
		sp.edit().putString(uid, mainversion).commit();
	}

	public static String getMainVersion(Context context, String uid) {
		SharedPreferences sp = context.getSharedPreferences(
				SystemConfig.MAINVERSION, Context.MODE_PRIVATE);
		String mainversion = sp.getString(uid, "0");
		return mainversion;
	}

	/**
	 * The key is uid and lid joined with no separator; for example, uid "12" with lid "3" gives
	 * key "123". getSubVersion returns "" when the key is absent.
	 */
	public static void setSubVersion(Context context, String uid, String lid,
			String subversion) {
		SharedPreferences sp = context.getSharedPreferences(
				SystemConfig.SUBVERSION, Context.MODE_PRIVATE);
		sp.edit().putString(uid + lid, subversion).commit();
	}

	public static String getSubVersion(Context context, String uid, String lid) {
		SharedPreferences sp = context.getSharedPreferences(
				SystemConfig.SUBVERSION, Context.MODE_PRIVATE);
		String subversion = sp.getString(uid + lid, "");
		return subversion;
	}

	/**
	 * Does nothing when context is null.
	 */
	public static void setSleepmodeState(Context context, boolean b) {
		if(context != null)
		{
			SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = session.edit();
			edit.putBoolean(SystemSetStru.SYSTEM_SET_PREFERENCES_SLEEPMODE_ENABLED, b);
			edit.commit();
		}
		
	}

	public static void setSleepmodeType(Context context, int b) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = session.edit();
		edit.putInt(SystemSetStru.SYSTEM_SET_PREFERENCES_SLEEPMODE_TYPE, b);
		edit.commit();
	}

	public static void setLastTimeExitNormalFlag(Context context, boolean b) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = session.edit();
		edit.putBoolean(
				"last_time_exit_normal", b);
		edit.commit();
	}

	public static void setPlayRadioStartTime(Context context, String timeString) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		pref_sys.edit()
				.putString(
						"play_radio_start_time",
						timeString).commit();
	}

	/**
	 * The file name comes from getUid, which is "0" when no uid is stored, so each uid keeps its
	 * list ids in its own file. setUid must run first for the ids to reach the right user's file.
	 */
	public static void setListIds(Context context, String lids) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				getUid(context), Context.MODE_PRIVATE);
		pref_sys.edit()
				.putString("sync_listsids", lids)
				.commit();
	}

	public static String getListIds(Context context) {

		SharedPreferences session = context.getSharedPreferences(
				getUid(context), Context.MODE_PRIVATE);
		String tmp = session.getString(
				"sync_listsids", "");
		return tmp;
	}

	public static void setRadioPlayTrackIds(Context context, String roadIdsString) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		pref_sys.edit()
				.putString("radio_road_ids",
						roadIdsString).commit();
	}

	/**
	 * These prompt flags are strings rather than booleans, and the getters default to "y" when
	 * nothing has been stored.
	 */
	public static void setDeletePrompt(Context context, String flag) {
		SharedPreferences sp = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		sp.edit().putString("delete_prompt", flag).commit();
	}

	public static String getDeletePrompt(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String flag = session.getString("delete_prompt", "y");
		return flag;
	}

	public static void setLovePrompt(Context context, String flag) {
		SharedPreferences sp = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		sp.edit().putString("love_prompt", flag).commit();
	}

	public static String getLovePrompt(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String flag = session.getString("love_prompt", "y");
		return flag;
	}

	/**
	 * The uid itself is the key in SYSTEM_PREFERENCE; getDeleteLoginPrompt returns "y" when that
	 * key is absent.
	 */
	public static void setDeleteLoginPrompt(Context context, String uid,
			String flag) {
		SharedPreferences sp = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		sp.edit().putString(uid, flag).commit();
	}

	public static String getDeleteLoginPrompt(Context context, String uid) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String flag = session.getString(uid, "y");
		return flag;
	}

	/**
	 * Uses the same layout, with the uid as the key in SYSTEM_PREFERENCE; getLoveLoginPrompt
	 * defaults to "y".
	 */
	public static void setLoveLoginPrompt(Context context, String uid,
			String flag) {
		SharedPreferences sp = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		sp.edit().putString(uid, flag).commit();
	}

	public static String getLoveLoginPrompt(Context context, String uid) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String flag = session.getString(uid, "y");
		return flag;
	}

	/**
	 * Defaults to false; SetUseGarvolioMusicClientVersionFlag writes the same key.
	 */
	public static boolean isUseGarvolioMusicClientVersion(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		boolean flag = session.getBoolean(
				"use_garvolio_music_client_version",
				false);
		return flag;
	}

	public static void SetUseGarvolioMusicClientVersionFlag(Context context,
			boolean b) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = session.edit();
		edit.putBoolean(
				"use_garvolio_music_client_version",
				b);
		edit.commit();
	}

	public static void setUrlForDownloadGarvolioMusicApp(Context context, String url) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		pref_sys.edit()
				.putString("url_download_garvolio_music_apk", url)
				.commit();
	}

	/**
	 * The built-in URL is returned until setUrlForDownloadGarvolioMusicApp stores one.
	 */
	public static String getUrlForDownloadGarvolioMusicApp(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String url = session.getString("url_download_garvolio_music_apk",
				"http://downloads.example/music/A16/GF60001/DM2.6.0.00_A1.6_(GF60001).apk");
		return url;
	}

	/**
	 * Writes the key read by getGarvolioMusicApkName, which falls back to a built-in file name
	 * when the key is unset.
	 */
	public static void setGarvolioMusicApkName(Context context, String url) {
		SharedPreferences pref_sys = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		pref_sys.edit()
				.putString("filename_garvolio_music_apk", url).commit();
	}

	public static String getGarvolioMusicApkName(Context context) {
		SharedPreferences session = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String name = session.getString("filename_garvolio_music_apk",
				"DM2.6.0.00_A1.6_(GF60001).apk");

		return name;
	}
	
	/**
	 * A static field, so the value is shared by every caller in the process but lost on restart.
	 */
	public static void setDwnloadGarvolioFlag(boolean flag) {  //是否正在下载多米音乐
		isDwningGarvolio=flag;
	}

	
	public static boolean getDwnloadGarvolioFlag() {  //是否正在下载多米音乐
		return isDwningGarvolio;
	}
	
	public static void setPushGarvolioFlag(boolean flag) {  //是否允许推荐多米音乐
		isPermitPushGarvolio=flag;
	}

	
	public static boolean getPushGarvolioFlag() {  //是否允许推荐多米音乐
		return isPermitPushGarvolio;
	}

}
