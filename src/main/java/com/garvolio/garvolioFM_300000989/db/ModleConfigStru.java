package com.garvolio.garvolioFM_300000989.db;

/**
 * 配置信息表
 */

public class ModleConfigStru {

	// ----------------------------------------------------------------------------------------------------------
	/** 注册到客户端地址 **/
	private static String moduleDefaultUrl = "http://203.0.113.10/user/action.do";

	// domain
	/**
	 * 隧道地址
	 */
	public static final String DURL = "http://203.0.113.10/user/action.do";

	/**
	 * 客户端获取服务器地址
	 */
	public static final String GARVOLIO_USER_URL_DOMAIN = "http://login.example/user/action.do";

	// Table name
	/**
	 * 客户端获取服务器地址的存储
	 */
	public static final String TABLE = "modleconfig";

	// Field name
	/** 表字段：ID **/
	public static final String KEY_ID = "_id";
	/** 表字段：Module 名称 **/
	public static final String KEY_MODLE_NAME = "name";
	/** 表字段：Module 地址 **/
	public static final String KEY_MODLE_URL = "url";
	/** 表字段：Module 版本号 **/
	public static final String KEY_MODLE_VER = "version";
	/** 表字段：Module image_proxy配置 **/
	public static final String KEY_MODLE_IMAGE_PROXY = "image_proxy";
	/** 表字段：Module image_proxy 用于更新 地址 **/
	public static final String KEY_MODLE_IMAGE_PROXY_URL = "image_proxy_url";
	/** 表字段：Module music_pre配置 **/
	public static final String KEY_MODLE_MUSIC_PRE = "music_pre";
	/** 表字段：Module music_pre 用于更新 地址 **/
	public static final String KEY_MODLE_MUSIC_PRE_URL = "music_pre_url";
	/** 表字段：Module upload_jpg配置 **/
	public static final String KEY_MODLE_UPLOAD_JPG = "upload_jpg";
	/** 表字段：Module upload_jpg 用于更新 地址 **/
	public static final String KEY_MODLE_UPLOAD_JPG_URL = "upload_jpg_url";
	/** 表字段：Module dsc配置 **/
	public static final String KEY_MODLE_DSC = "dsc";
	/** 表字段：Module dsc_data **/
	public static final String KEY_MODLE_DSC_DATA = "dsc_data";
	/** 表字段：Module dsl配置 **/
	public static final String KEY_MODLE_DSL = "dsl";
	/** 表字段：Module dsl_data配置 **/
	public static final String KEY_MODLE_DSL_DATA = "dsl_data";

	// Column index
	/** 表字段索引 **/
	public static final int idx_KEY_ID = 0;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_NAME = 1;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_URL = 2;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_VER = 3;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_IMAGE_PROXY = 4;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_IMAGE_PROXY_URL = 5;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_MUSIC_PRE = 6;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_MUSIC_PRE_URL = 7;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_UPLOAD_JPG = 8;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_UPLOAD_JPG_URL = 9;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_DSC = 10;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_DSC_DATA = 11;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_DSL = 12;
	/** 表字段索引 **/
	public static final int idx_KEY_MODLE_DSL_DATA = 13;

	/**
	 * 支持这种URI返回的MIME类型
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.garvolio.modleconfig";
	/**
	 * The dir type describes the whole modleconfig table and the item type describes a single row.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.garvolio.modleconfig";

	/**
	 * 默认纪录排序
	 */
	public static final String DEFAULT_SORT_ORDER = "_id DESC";

	/**
	 * Create table
	 */
	public static final String DATABASE_CREATE = "create table " + TABLE + " ("
			+ KEY_ID + " INTEGER primary key autoincrement, " + KEY_MODLE_NAME
			+ " TEXT, " + KEY_MODLE_URL + " TEXT, " + KEY_MODLE_VER + " TEXT, "
			+ KEY_MODLE_IMAGE_PROXY + " TEXT, " + KEY_MODLE_IMAGE_PROXY_URL
			+ " TEXT, " + KEY_MODLE_MUSIC_PRE + " TEXT, "
			+ KEY_MODLE_MUSIC_PRE_URL + " TEXT, " + KEY_MODLE_UPLOAD_JPG
			+ " TEXT, " + KEY_MODLE_UPLOAD_JPG_URL + " TEXT, " + KEY_MODLE_DSC
			+ " TEXT, " + KEY_MODLE_DSC_DATA + " TEXT, " + KEY_MODLE_DSL
			+ " TEXT, " + KEY_MODLE_DSL_DATA + " TEXT);";

	/**
	 * Init table and colunm
	 */
	public static final String[] TABLE_INITIAL = {

	};

	/**
	 * Holds only constants. The idx_ values must follow the column order in DATABASE_CREATE, from
	 * 0 for _id up to 13 for dsl_data. Inserting or moving a column there shifts every later
	 * index. TABLE_INITIAL is empty, so creating the table adds no rows.
	 */
	private ModleConfigStru() {
	}
}
