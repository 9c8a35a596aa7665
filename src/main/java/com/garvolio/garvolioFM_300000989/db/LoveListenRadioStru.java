package com.garvolio.garvolioFM_300000989.db;

/**
 * desc : 歌曲喜爱歌曲。 和 同步标志列表，利用该列表中的值 去决定哪些和网络同步，哪些用来显示。
 */
public class LoveListenRadioStru {

	// 映射到提供者的URI
	public static final String CONTENT_URL = "content://com.garvolio.garvolioFM_300000989.db/love_song_radio";

	/**
	 * 支持这种URI返回的MIME类型
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.garvolio.love_song_radio";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.garvolio.love_song_radio";

	// 数据库表字段
	public static final String KEY_ID = "_id";
	/**
	 * These column names also appear as literal text in the selection strings of LoveListResolver,
	 * so a rename must change both.
	 */
	public static final String KEY_USER_ID = "userid";
	public static final String KEY_SONG_ID = "songid";
	public static final String KEY_SYNC = "key_sync";
	public static final String KEY_SONG_NAME = "songname";
	public static final String KEY_SONG_SINGER = "songsinger";
	public static final String KEY_SONG_AUDITIONURL = "songauditionurl";
	public static final String KEY_SONG_LAUDITIONURL = "songlauditionurl";
	public static final String KEY_SONG_DURATIONTIME = "songduration";
	public static final String KEY_SONG_ALBUMID = "songalbumid";
	public static final String KEY_SONG_SINGERID = "songsingerid";

	// 字段索引位置
	public static final int IDX_KEY_ID = 0;
	/**
	 * Positions follow the column order in TABLE_CREATE: _id 0, userid 1, songid 2, key_sync 3.
	 * Reordering the create statement shifts them.
	 */
	public static final int IDX_KEY_USER_ID = 1;
	public static final int IDX_KEY_SYNC = 3;
	public static final int IDX_KEY_SONG_ID = 2;

	// 数据库表名
	public static final String TABLE = "love_song_radio";

	/**
	 * key_sync defaults to 'n', so a row inserted without it counts as unsynced.
	 */
	public static final String TABLE_CREATE = "create table "
			+ LoveListenRadioStru.TABLE + "("
			+ LoveListenRadioStru.KEY_ID + " INTEGER primary key autoincrement,"
			+ LoveListenRadioStru.KEY_USER_ID + " text,"
			+ LoveListenRadioStru.KEY_SONG_ID + " text,"
			+ LoveListenRadioStru.KEY_SYNC + " text default 'n',"
			+ LoveListenRadioStru.KEY_SONG_NAME + " text,"
			+ LoveListenRadioStru.KEY_SONG_SINGER + " text,"
			+ LoveListenRadioStru.KEY_SONG_AUDITIONURL + " text,"
			+ LoveListenRadioStru.KEY_SONG_LAUDITIONURL + " text,"
			+ LoveListenRadioStru.KEY_SONG_DURATIONTIME + " text,"
			+ LoveListenRadioStru.KEY_SONG_ALBUMID + " text,"
			+ LoveListenRadioStru.KEY_SONG_SINGERID + " text" + ");";
}
