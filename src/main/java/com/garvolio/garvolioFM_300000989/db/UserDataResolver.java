package com.garvolio.garvolioFM_300000989.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garvolio.garvolioFM_300000989.config.UserStru;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.util.ArrayList;

/**
 * Keeps a login history of at most LOGIN_HISTORY_COUNT_MAX users in the UserStru provider.
 */
public class UserDataResolver {
	private final static String TAG = "UserDataResolver";

	private static UserDataResolver ud = null;

	private ContentResolver contentResolver;

	private Context context = null;
	private static final int LOGIN_HISTORY_COUNT_MAX = 5;

	private UserDataResolver(Context context) {
		contentResolver = context.getContentResolver();
		this.context = context;
	}

	/**
	 * The first caller's Context is kept for the life of the process. Contexts passed by later
	 * callers are ignored.
	 */
	public static synchronized UserDataResolver instance(Context ctx) {
		if (ud == null) {
			ud = new UserDataResolver(ctx);
		}
		return ud;
	}

	/**
	 * 用用户最新登录的信息 更新或插入新数据
	 * 
	 * @param uId
	 * @param uName
	 */
	public void saveUserData(String uId, String uName) {
		// Deleting an existing row first makes a returning user a fresh row rather than a
		// duplicate. At the limit, one row is dropped before inserting. With 5 rows, the last
		// element of getUserInfoList is deleted, which is the first row the provider returns. That
		// leaves 4, and the insert brings it back to 5.
		if (!(DMUtil.isEmpty(uId) || DMUtil.isEmpty(uName))) {
			ContentValues cv = genContentValues(uId, uName);
			if (!DMUtil.isEmpty(uId)) {
				if (isExitByUserId(uId)) {
					deleteUserByUserId(uId);
				}
				int count = getUserTotalCount();
				if (count < LOGIN_HISTORY_COUNT_MAX) {
					contentResolver.insert(UserStru.CONTENT_URI, cv);
				} else {
					deleteUserByUserId(getUserInfoList().get(count - 1).getUserId());
					contentResolver.insert(UserStru.CONTENT_URI, cv);
				}
			}
		}

	}

	/**
	 * 判断当前是否存在userId相同的用户
	 * 
	 * @param userId
	 */
	private boolean isExitByUserId(String userId) {
		boolean flag = false;
		if (contentResolver != null) {
			Cursor cur = contentResolver.query(UserStru.CONTENT_URI, null,
					"userid=? ", new String[] { userId }, null);
			if (cur != null) {
				try {
					if (cur.moveToFirst()) {
						flag = true;
					}
				} finally {
					if (cur != null) {
						cur.close();
					}
				}
			}

		}
		return flag;
	}

	/**
	 * 当前表中记录总条数
	 */
	public int getUserTotalCount() {
		// Returns 0 both for an empty table and for a null cursor.
		int count = 0;
		if (contentResolver != null) {
			Cursor cur = contentResolver.query(UserStru.CONTENT_URI, null,
					null, null, null);
			if (cur != null) {
				try {
					if (cur.moveToFirst()) {
						count = cur.getCount();
					}
				} finally {
					if (cur != null) {
						cur.close();
					}
				}
			}
		}
		return count;
	}

	/**
	 * desc:返回倒叙的用户登录列表 返回可登录的用户列表
	 */
	public ArrayList<UserData> getUserInfoList() {
		// Walks the cursor backwards, so the list is in reverse provider order. No rows or a null
		// cursor gives null, not an empty list.
		ArrayList<UserData> uList = null;

		if (contentResolver != null) {
			Cursor cur = contentResolver.query(UserStru.CONTENT_URI, null,
					null, null, null);
			if (cur != null) {
				try {
					if (cur.moveToLast()) {
						uList = new ArrayList<UserData>();
						do {
							uList.add(newAUserData(cur));
						} while (cur.moveToPrevious());
					}
				} finally {
					if (cur != null) {
						cur.close();
					}
				}
			}
		}

		return uList;
	}

	/**
	 * 根据用户id删除
	 * 
	 * @param userId
	 */
	private void deleteUserByUserId(String userId) {
		if (!DMUtil.isEmpty(userId) && contentResolver != null) {
			contentResolver.delete(UserStru.CONTENT_URI, "userid=? ",
					new String[] { userId });
		}
	}

	/**
	 * 根据传递过来的_Id删除数据库
	 * 
	 * @param key_Id
	 */
	private void deleteUserByKeyId(String key_Id) {
		if (!DMUtil.isEmpty(key_Id) && contentResolver != null) {
			contentResolver.delete(UserStru.CONTENT_URI, "_id=? ",
					new String[] { key_Id });
		}
	}

	/**
	 * 生成用户id和登录名的ContentValues，任一为空时返回null
	 * 
	 * @param uid
	 * @param uName
	 */
	public static ContentValues genContentValues(String uid, String uName) {
		ContentValues cv = null;
		if (!(DMUtil.isEmpty(uid) || DMUtil.isEmpty(uName))) {
			cv = new ContentValues();
			cv.put("userid", uid);
			cv.put("loginname", uName);
		}

		return cv;
	}

	// 根据Cursor游标返回一个UserData
	private UserData newAUserData(Cursor cur) {
		UserData ud = null;
		if (cur != null) {
			// Reads by fixed column positions taken from UserStru, so those indices must match its
			// table layout. The password is never loaded and stays null.
			String userId = cur.getString(UserStru.IDX_KEY_USER_ID);
			String userName = cur.getString(UserStru.IDX_LOGIN_NAME);
			ud = new UserData(userId, userName, null);
		}
		return ud;
	}
}
