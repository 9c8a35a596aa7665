/*
 * Describes the user table served by the content provider: its name, and a CREATE statement with
 * an autoincrement _id plus userid and loginname text columns. It also gives the content URI and
 * MIME types built from the provider authority and table name, and the column positions in a
 * full-row cursor.
 */
package com.garvolio.garvolioFM_300000989.config;

import android.net.Uri;

import com.garvolio.garvolioFM_300000989.db.GarvolioDataProvider;

/**
 * 用户信息贮存数据库的数据结构
 * @see com.garvolio.garvolioFM_300000989.db.GarvolioDataProvider
 */
public class UserStru {
	
	/**定义的表名*/
	public static final String TABLE = "duomiusers";
	
	/**定义的表中的字段名*/
	public static final String KEY_ID = "_id";
	public static final String KEY_USER_ID = "userid";
	public static final String KEY_LOGIN_NAME = "loginname";
	
	/**创建表的SQL语句*/
	public static final String DATABASE_CREATE="create table "+TABLE +" ("+
			KEY_ID + " INTEGER primary key autoincrement,"
			+ KEY_USER_ID +" TEXT, "
			+ KEY_LOGIN_NAME +" TEXT"
			+ ");";

	public static String USERDATA_PREFERENCES="USERDATA_PREFERENCES";
	/**查询结果集的默认排序*/
	public static final String DEFAULT_SORT_ORDER = KEY_ID+" DESC";
	
	/**指向记录行的uri*/
	public static final Uri CONTENT_URI = Uri.parse("content://" 
			+ GarvolioDataProvider.AUTHORITY + "/"+TABLE);
	
	/**取得数据行数的uri*/
	public static final String CONTENT_TYPE = 
			"vnd.android.cursor.dir/vnd.garvolio."+TABLE;
	
	/**负责指定某一行的uri*/
	public static final String CONTENT_ITEM_TYPE = 
			"vnd.android.cursor.item/vnd.garvolio."+TABLE;
	
	/**定义的字段index*/
	public static final int IDX_KEY_ID = 0;
	/**
	 * Positions follow the column order in the CREATE statement (_id 0, userid 1, loginname 2).
	 * They only hold for a cursor whose projection keeps that order.
	 */
	public static final int IDX_KEY_USER_ID = IDX_KEY_ID+1;
	public static final int IDX_LOGIN_NAME = IDX_KEY_USER_ID +1;
	
	private UserStru() {
	}
}
