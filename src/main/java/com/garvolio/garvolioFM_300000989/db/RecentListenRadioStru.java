package com.garvolio.garvolioFM_300000989.db;

import android.net.Uri;

/**
 * 功能描述:最近播放电台
 */
public class RecentListenRadioStru {
	// 映射到提供者的URI
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.garvolio.garvolioFM_300000989.db/recent_listen_radio");
	/**
	 * 支持这种URI返回的MIME类型
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.garvolio.recent_listen_radio";
	/**
	 * The dir type describes the whole recent_listen_radio table and the item type describes a
	 * single row.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.garvolio.recent_listen_radio";

	/**
	 * 默认纪录排序
	 */
	public static final String DEFAULT_SORT_ORDER = "_id DESC";

	// 数据库表字段
	public static final String KEY_ID = "_id";

	/**
	 * Some column names are mutable statics. DATABASE_CREATE reads them once when the class loads,
	 * so a later change to one no longer matches the created table.
	 */
	public static String key_radioId = "radioId";

	public static String key_radioName = "radioName";
	public static final String key_radioDesc = "radioDesc";
	public static final String key_iconUrl = "radioIconUrl";
	public static String key_radioParentId = "radioParentId";
	public static String key_userName = "userName";

	// 字段索引位置
	public static final int idx_KEY_ID = 0;

	/**
	 * Positions follow the DATABASE_CREATE order, with _id at 0 through userName at 6.
	 * idx_key_userName holds that 6 as the text "6", not as an int.
	 */
	public static final int idx_key_radioId = 1;

	public static final int idx_key_radioName = 2;
	public static final int idx_key_radioDesc = 3;
	public static final int idx_key_iconUrl = 4;
	public static final int idx_key_radioParentId = 5;
	public static String idx_key_userName = "6";

	// 数据库表名
	public static final String TABLE = "recent_listen_radio";

	public static final String DATABASE_CREATE = "create table " + TABLE + " ("
			+ KEY_ID + " INTEGER  primary key autoincrement,  "
			+ key_radioId + " TEXT, " + key_radioName + " TEXT, "
			+ key_radioDesc + " TEXT, " + key_iconUrl + " TEXT, "
			+ key_radioParentId + " TEXT, " + key_userName + " TEXT);";

	public static final String[] CREATE_INDEX = {};

}
