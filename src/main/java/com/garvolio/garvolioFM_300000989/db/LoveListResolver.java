package com.garvolio.garvolioFM_300000989.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Static helpers over the love_song_radio provider. Every row belongs to one userid. key_sync is
 * 'n' for songs changed locally and 'y' for songs written from a sync.
 */
public class LoveListResolver {
	// 根据用户id找出该用户的喜爱歌曲
	public static ArrayList<FMSongDetailInfo> querySongInfoByUid(
			Context context, String userId) {

		// 客户端的Content Resolver通过ContentResolver的query()方法发起查询请求
		Cursor c = context
				.getContentResolver()
				.query(Uri
						.parse(LoveListenRadioStru.CONTENT_URL),
						null, "userid=? ", new String[] { userId }, null);

		// 这里用了一个ArrayList<FMSongDetailInfo>来接收表中获取到的数据
		ArrayList<FMSongDetailInfo> mLoveList = new ArrayList<FMSongDetailInfo>();
		// A null projection returns all columns, and each row is mapped by column name.
		// getColumnIndexOrThrow throws IllegalArgumentException if one of these columns is
		// missing. No matching rows gives an empty list, not null.
		while (c.moveToNext()) {
			FMSongDetailInfo mLoveListInfo = new FMSongDetailInfo();

			mLoveListInfo.setFMSongId(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_ID)));
			mLoveListInfo.setFMSongAlbumId(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_ALBUMID)));
			mLoveListInfo.setFMSongAuditionUrl(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_AUDITIONURL)));
			mLoveListInfo
					.setFMSongDurationTime(c.getString(c
							.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_DURATIONTIME)));
			mLoveListInfo.setFMSongLQAuditionUrl(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_LAUDITIONURL)));
			mLoveListInfo.setFMSongName(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_NAME)));
			mLoveListInfo.setFMSongSinger(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_SINGER)));
			mLoveListInfo
					.setFMSongSingerId(c.getString(c
							.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_SINGERID)));

			mLoveList.add(mLoveListInfo);
		}
		c.close();
		return mLoveList;
	}

	/**
	 * desc:判断当前是否需要同步用户的喜爱歌曲列表 如果有key_sync为n的数存在，就需要同步列表
	 * 
	 * @param context
	 * @param userId
	 */
	public static boolean isNeedSync(Context context, String userId) {
		// False for an empty userId or a null cursor. True only when at least one of the user's
		// rows still has key_sync 'n', as rows written by insert() do.
		boolean flag = false;
		if (DMUtil.isEmpty(userId)) {
			// 没有用户id,不能做任何处理
			flag = false;
		} else {
			Cursor c = context.getContentResolver().query(
					Uri.parse(LoveListenRadioStru.CONTENT_URL), null,
					"userid=?  and key_sync='n' ", new String[] { userId }, null);
			if (c != null) {
				if (c.getCount() > 0) {
					flag = true;
				} else {
					flag = false;
				}
				c.close();
			}
		}
		return flag;
	}

	/**
	 * desc: 把传入的歌曲列表批量写入数据库，并标记为已同步
	 * 
	 * @param context
	 * @param loveList
	 *            需要写入的数据
	 */
	public static int SYNC_DB(Context context, ArrayList<FMSongDetailInfo> loveList) {
		// Builds one ContentValues per song. Every row is stored under the user id from
		// SystemConfig, not an id taken from the songs, and is marked 'y' so isNeedSync ignores
		// it. An empty list bulk-inserts a zero-length array. Returns the count that bulkInsert
		// reports.
		ContentValues[] vcs = new ContentValues[loveList.size()];
		if (loveList != null && loveList.size() > 0) {
			for (int x = 0; x < loveList.size(); x++) {
				vcs[x] = new ContentValues();
				vcs[x].put(LoveListenRadioStru.KEY_SONG_ALBUMID, loveList
						.get(x).getFMSongAlbumId());
				vcs[x].put(LoveListenRadioStru.KEY_SONG_AUDITIONURL, loveList
						.get(x).getFMSongAuditionUrl());
				vcs[x].put(LoveListenRadioStru.KEY_SONG_DURATIONTIME, loveList
						.get(x).getFMSongDurationTime());
				vcs[x].put(LoveListenRadioStru.KEY_SONG_ID, loveList.get(x)
						.getFMSongId());
				vcs[x].put(LoveListenRadioStru.KEY_SONG_LAUDITIONURL, loveList
						.get(x).getFMSongLQAuditionUrl());
				vcs[x].put(LoveListenRadioStru.KEY_SONG_NAME, loveList.get(x)
						.getFMSongName());
				vcs[x].put(LoveListenRadioStru.KEY_SONG_SINGER, loveList.get(x)
						.getFMSongSinger());
				vcs[x].put(LoveListenRadioStru.KEY_SONG_SINGERID, loveList
						.get(x).getFMSongSingerId());
				vcs[x].put(LoveListenRadioStru.KEY_USER_ID,
						SystemConfig.getUserId(context));
				vcs[x].put(LoveListenRadioStru.KEY_SYNC, "y"); // 表示跟回网络了
			}
		}
		// 客户端的Content Resolver通过ContentResolver的bulkInsert()方法发起插入请求
		return context.getContentResolver().bulkInsert(
				Uri.parse(LoveListenRadioStru.CONTENT_URL), vcs);
	}

	// 判断该歌曲是否存在于该用户是下
	public static boolean existSong(Context context, String userId, String songId) {
		// True only when both ids are non-empty and the cursor holds at least one matching row.
		boolean flag = false;
		if (DMUtil.isEmpty(userId)) {
			// 没有用户id,不能做任何处理
			flag = false;
		} else {
			if (DMUtil.isEmpty(songId)) {
				// 没有歌曲id,不能做任何处理
				flag = false;
			} else {
				Cursor c = context.getContentResolver().query(
						Uri.parse(LoveListenRadioStru.CONTENT_URL), null,
						"userid=?  and songid=? ",
						new String[] { userId, songId }, null);
				if (c != null) {
					if (c.getCount() > 0) {
						flag = true;
					} else {
						flag = false;
					}
					c.close();
				}
			}
		}
		return flag;
	}

	// 删除该喜爱列表中歌曲喜爱的列表
	/**
	 * desc:删除数据库中对应的记录
	 * 
	 * @param context
	 * @param userId
	 * @param songId
	 */
	public static boolean deleteSong(Context context, String userId,
			String songId) {
		// Only a negative count from delete() gives false, so a delete that matched no row still
		// returns true.
		boolean flag = false;
		if (DMUtil.isEmpty(userId)) {
			// 没有用户id,不能做任何处理
			flag = false;
		} else {
			if (DMUtil.isEmpty(songId)) {
				// 没有歌曲id,不能做任何处理
				flag = false;
			} else {
				// 当前数据库删除该条数据
				int returnValue = context.getContentResolver().delete(
						Uri.parse(LoveListenRadioStru.CONTENT_URL),
						"userid=?  and songid=? ",
						new String[] { userId, songId });
				if (returnValue < 0) {
					flag = false;
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 
	 * desc:返回当前歌单中的歌曲总数
	 * 
	 * @param context
	 * @param userId
	 */
	public static int getCount(Context context, String userId) {
		// -1 means there is no userId or the cursor is null. This keeps it apart from 0, which
		// means the user has no songs.
		int returnValue = -1;
		if (DMUtil.isEmpty(userId)) {
			// 没有用户id,不能做任何处理
			returnValue = -1;
		} else {
			Cursor c = context.getContentResolver().query(
					Uri.parse(LoveListenRadioStru.CONTENT_URL), null,
					"userid=? ", new String[] { userId }, null);
			if (c != null) {
				returnValue = c.getCount();
				c.close();
			}
		}
		return returnValue;
	}

	/**
	 * Does nothing for an empty userId or a null song. No existence check is made, so inserting
	 * the same song twice stores two rows; existSong answers that question.
	 */
	public static void insert(Context context, FMSongDetailInfo loveListInfo,
			String userId) {
		if (!DMUtil.isEmpty(userId)) {
			if (loveListInfo != null) {
				ContentValues vc = generateOneSongValue(loveListInfo, userId);
				context.getContentResolver().insert(
						Uri.parse(LoveListenRadioStru.CONTENT_URL), vc);
			}
		}
	}

	/**
	 * desc:生成ContentValues数据，用于插入/更新某一条数据
	 * 
	 * @param loveListInfo
	 * @param userId
	 */
	private static ContentValues generateOneSongValue(
			FMSongDetailInfo loveListInfo, String userId) {
		// With null info this returns empty ContentValues. The 'n' flag marks the row as unsynced,
		// so isNeedSync reports it.
		ContentValues vc = new ContentValues();
		if (loveListInfo != null) {
			vc.put(LoveListenRadioStru.KEY_SONG_ALBUMID,
					loveListInfo.getFMSongAlbumId());
			vc.put(LoveListenRadioStru.KEY_SONG_AUDITIONURL,
					loveListInfo.getFMSongAuditionUrl());
			vc.put(LoveListenRadioStru.KEY_SONG_DURATIONTIME,
					loveListInfo.getFMSongDurationTime());
			vc.put(LoveListenRadioStru.KEY_SONG_ID, loveListInfo.getFMSongId());
			vc.put(LoveListenRadioStru.KEY_SONG_LAUDITIONURL,
					loveListInfo.getFMSongLQAuditionUrl());
			vc.put(LoveListenRadioStru.KEY_SONG_NAME,
					loveListInfo.getFMSongName());
			vc.put(LoveListenRadioStru.KEY_SONG_SINGER,
					loveListInfo.getFMSongSinger());
			vc.put(LoveListenRadioStru.KEY_SONG_SINGERID,
					loveListInfo.getFMSongSingerId());
			vc.put(LoveListenRadioStru.KEY_USER_ID, userId);
			vc.put(LoveListenRadioStru.KEY_SYNC, "n"); // 表示本地更新，还未同步到网络
		}
		return vc;
	}

	/**
	 * Filters by userId only. Keeps songs whose two audition URLs are neither empty nor the text
	 * 'null', and whose id does not start with R. NOT LIKE without wildcards compares
	 * case-insensitively for ASCII. A SQL NULL URL makes the test NULL, so such rows are dropped.
	 */
	public static ArrayList<FMSongDetailInfo> querySongInfoBySid(
			Context context, String userId) {
		// 客户端的Content Resolver通过ContentResolver的query()方法发起查询请求
		Cursor c = context
				.getContentResolver()
				.query(Uri
						.parse(LoveListenRadioStru.CONTENT_URL),
						null,
						"songauditionurl not like 'null' and songlauditionurl not like 'null' and songauditionurl not like '' and songlauditionurl not like '' and userid =?  and songid not like 'R%'",
						new String[] { userId }, null);
		// 这里用了一个ArrayList<FMSongDetailInfo>来接收表中获取到的数据
		ArrayList<FMSongDetailInfo> mLoveList = new ArrayList<FMSongDetailInfo>();
		while (c.moveToNext()) {
			FMSongDetailInfo mLoveListInfo = new FMSongDetailInfo();
			mLoveListInfo.setFMSongId(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_ID)));
			mLoveListInfo.setFMSongAlbumId(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_ALBUMID)));
			mLoveListInfo.setFMSongAuditionUrl(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_AUDITIONURL)));
			mLoveListInfo
					.setFMSongDurationTime(c.getString(c
							.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_DURATIONTIME)));
			mLoveListInfo.setFMSongLQAuditionUrl(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_LAUDITIONURL)));
			mLoveListInfo.setFMSongName(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_NAME)));
			mLoveListInfo.setFMSongSinger(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_SINGER)));
			mLoveListInfo
					.setFMSongSingerId(c.getString(c
							.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_SINGERID)));
			mLoveList.add(mLoveListInfo);
		}
		c.close();
		return mLoveList;
	}

	/**
	 * Returns only song ids, roughly the opposite set of querySongInfoBySid. userid is matched
	 * with LIKE, so % or _ inside userId act as wildcards. A null userId becomes the text "null"
	 * via String.valueOf. A row whose URL is SQL NULL shows up here only if its id starts with R.
	 */
	public static Vector<String> querySongInfoWrong(Context context,
			String userId) {
		// 客户端的Content Resolver通过ContentResolver的query()方法发起查询请求
		Cursor c = context
				.getContentResolver()
				.query(Uri
						.parse(LoveListenRadioStru.CONTENT_URL),
						null,
						"userid like ? and (songauditionurl like 'null' or songlauditionurl like 'null' or songauditionurl like '' or songlauditionurl like '' or songid like 'R%')",
						new String[] { String.valueOf(userId) }, null);
		// 这里用了一个Vector<String>来接收表中获取到的歌曲id
		Vector<String> mWrongid = new Vector<String>();
		while (c.moveToNext()) {
			mWrongid.add(c.getString(c
					.getColumnIndexOrThrow(LoveListenRadioStru.KEY_SONG_ID)));
		}
		c.close();
		return mWrongid;
	}
}
