package com.garvolio.garvolioFM_300000989.db;

import android.net.Uri;

/**
 * 本地同步表 数据会根据网络请求动态生成,每次请求/导入时合并
 * 
 */

public class SyncSongStru {

	/**
	 * 映射到提供者的URI,只支持对该URI的有限操作
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.garvolio.garvolioFM_300000989.db/syncsong");

	/**
	 * The merge, clear and unchange URIs are sub-paths of syncsong that differ only in the last
	 * segment. These strings must match the paths the provider accepts.
	 */
	public static final Uri CONTENT_URI_MERGE = Uri
			.parse("content://com.garvolio.garvolioFM_300000989.db/syncsong/merge");

	public static final Uri CONTENT_URI_CLEAR = Uri
			.parse("content://com.garvolio.garvolioFM_300000989.db/syncsong/clear");

	public static final Uri CONTENT_URI_UNCHANGE = Uri
			.parse("content://com.garvolio.garvolioFM_300000989.db/syncsong/unchange");

	/**
	 * 支持这种URI返回的MIME类型
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.garvolio.syncsong";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.garvolio.syncsong";

	// Field name
	/** 表字段：ID **/
	public static final String KEY_ID = "_id";
	/** 表字段：lid **/
	public static final String KEY_L_ID = "lid";
	/** 表字段：lver **/
	public static final String KEY_L_VER = "lver";
	/** 表字段：lnm **/
	public static final String KEY_L_NM = "lnm";
	/** 表字段：ldesc **/
	public static final String KEY_L_DESC = "ldesc";
	/** 表字段：limg **/
	public static final String KEY_L_IMG = "limg";
	/** 表字段：sver **/
	public static final String KEY_SYNC_VER = "sver";
	/** 表字段：sid **/
	public static final String KEY_SN_ID = "sid";
	/** 表字段：singer **/
	public static final String KEY_SN_SINGER = "singer";
	/** 表字段：sname **/
	public static final String KEY_SN_NM = "sname";
	/** 表字段：album **/
	public static final String KEY_SN_ALBUM = "album";
	/** 表字段：sdesc **/
	public static final String KEY_SN_DESC = "sdesc";
	/** 表字段：hurl **/
	public static final String KEY_SN_HURL = "hurl";
	/** 表字段：durl **/
	public static final String KEY_SN_DOWN_URL = "durl";
	/** 表字段：url **/
	public static final String KEY_SN_URL = "url";
	/** 表字段：snum **/
	public static final String KEY_SN_NUM = "snum";
	/** 表字段：style **/
	public static final String KEY_SN_STYLE = "style";

	public static final String TABLE = "syncsong";

	/**
	 * No instances are created. The class only holds the URIs and the field names of the syncsong
	 * table.
	 */
	private SyncSongStru() {
	}
}
