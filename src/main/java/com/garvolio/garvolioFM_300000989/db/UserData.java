package com.garvolio.garvolioFM_300000989.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 包含当前登陆用户的信息 本地缓存 登录过的用户数据 不作为过期缓存
 * 
 */
public class UserData {
	private static final String TAG = "UserData";

	private String userId;
	private String loginName;
	private String passwd;

	private static UserData mUserData = null;

	private static final Object lockObj = new Object();

	/**
	 * Created lazily, once, under lockObj. The public constructors still allow separate instances.
	 */
	public static UserData instance() {
		synchronized (lockObj) {
			if (mUserData == null) {
				mUserData = new UserData();
			}
		}
		return mUserData;
	}

	public UserData() {
	}

	public UserData(String userId, String loginName, String passwd) {
		this.userId = userId;
		this.loginName = loginName;
		this.passwd = passwd;
	}

	/**
	 * Never returns null. An unset id reads as an empty string.
	 */
	public String getUserId() {
		if (userId == null) {
			return "";
		}
		return userId;
	}

	// 把UserId保存到SharedPreferences并更新当前值
	public void setUserId(Context context, String userId) {
		// Saved synchronously with commit() to the "uid" preferences file under the key "uid".
		// Only the id is stored, not loginName or passwd.
		SharedPreferences sp = context.getSharedPreferences("uid",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uid", userId).commit();
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

}
