package com.garvolio.garvolioFM_300000989.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	public static String TAG = "SharedPreferencesHelper";

	private static SharedPreferencesHelper sh;

	SharedPreferences sp;

	SharedPreferences.Editor editor;

	Context mContext;

	/**
	 * Only the first call builds the instance. The context and pName of later calls are ignored,
	 * so every caller shares the first file.
	 */
	public static synchronized SharedPreferencesHelper instance(Context context,
			String pName) {
		if (sh == null) {
			sh = new SharedPreferencesHelper(context, pName);
		}
		return sh;
	}

	// 构造函数
	public SharedPreferencesHelper(Context context, String pName) {
		mContext = context;
		sp = context.getSharedPreferences(pName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void putValue(String key, String value) {
		// commit() writes synchronously on the calling thread.
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getValue(String key) {
		return sp.getString(key, null);// 不存在时返回null
	}
}
