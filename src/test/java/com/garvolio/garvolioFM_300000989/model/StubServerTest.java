package com.garvolio.garvolioFM_300000989.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvolio.garvolioFM_300000989.RobolectricHost;
import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000989.bean.FMSongExpandContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListInfo;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.db.SharedPreferencesHelper;
import com.garvolio.garvolioFM_300000989.protocol.ParseProtocol;
import com.garvolio.garvolioFM_300000989.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * 替代服务器回答应用自己的模型类发出的命令
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

	private RobolectricHost host;

	@Before
	public void serviceInfo() throws Exception {
		// Every test needs the module addresses, so setup waits up to 20 s until a GarvolioRADIO
		// url has been saved.
		RobolectricHost.startServer();
		host = new RobolectricHost();
		GarvolioFM_UserModel.requestServiceInfo(host.app);
		assertTrue(host.runUntil(() -> new SharedPreferencesHelper(host.app, "GarvolioRADIO").getValue("url") != null, 20000));
	}

	/**
	 * Waits up to 20 s, then returns the newest matching intent, or null if none arrived.
	 */
	private Intent broadcast(String action) {
		host.runUntil(() -> last(action) != null, 20000);
		return last(action);
	}

	/**
	 * Scans from the end, so the newest intent wins when an action was broadcast more than once.
	 */
	private Intent last(String action) {
		List<Intent> all = shadowOf(host.app).getBroadcastIntents();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (action.equals(all.get(i).getAction())) {
				return all.get(i);
			}
		}
		return null;
	}

	@Test
	public void radioPagesFollowEachOtherWithoutRepeats() {
		GarvolioFM_ListModel.requestFMRadioInfoSongListNoThread(host.app, null, "300000989", 0, 0, 30);
		ArrayList<FMSongDetailInfo> list = FMSongListContainer.instance().getfMSongListMap().get("300000989").getFMSongList();
		assertEquals(30, list.size());
		String last = FMSongListContainer.instance().getfMSongListMap().get("300000989").getFMLastSongIdOfSongList();
		// The second page starts after the last song id of the first page; 48 songs in all means
		// 18 are appended.
		GarvolioFM_ListModel.requestFMRadioInfoSongListNoThread(host.app, null, "300000989", 29, Integer.parseInt(last), 30);
		HashSet<String> ids = new HashSet<String>();
		for (FMSongDetailInfo s : list) {
			ids.add(s.getFMSongId());
		}
		// 30 + 18 = 48 songs and 48 distinct ids, so the pages do not overlap.
		assertEquals(48, list.size());
		assertEquals(48, ids.size());
		assertEquals("48", FMSongListContainer.instance().getfMSongListMap().get("300000989").getFMSongTotalCount());

		// 不再播放的歌曲不再提供给该用户
		SystemConfig.setUid(host.app, "8" + System.nanoTime() % 100000);
		// The uid set just above is new, so no earlier no-play record applies to it. Once 1002 is
		// dropped, the total falls from 48 to 47 and 1003 moves into second place.
		assertTrue(ParseProtocol.parseSongNotPlayAnymore(host.app, GarvolioFM_SyncModel.requestSongNotPlayAnymore(host.app, "1002")));
		GarvolioFM_ListModel.requestFMRadioInfoSongListNoThread(host.app, null, "300000989", 0, 0, 30);
		FMSongListInfo info = FMSongListContainer.instance().getfMSongListMap().get("300000989");
		assertEquals("47", info.getFMSongTotalCount());
		assertEquals("1003", info.getFMSongList().get(1).getFMSongId());
	}

	@Test
	public void takenNameGetsSuggestionsAndUnknownUserGetsError() {
		// Registering a taken name must give at least two suggested names, none of them the taken
		// one.
		GarvolioFM_UserModel.requestRegister(host.app, "demo@garvolio.cn", "abc123");
		ArrayList<String> names = broadcast(Constants.REGISTER_ERROR).getStringArrayListExtra("register error reason");
		assertTrue(names.toString(), names.size() >= 2 && !names.contains("demo@garvolio.cn"));
		GarvolioFM_UserModel.requestLogin(host.app, "nobody@garvolio.cn", "abcd");
		assertEquals("用户名不存在", broadcast(Constants.LOGIN_ERROR).getStringExtra("login error reason"));
	}

	@Test
	public void loveListRoundTripsAndExpandInfoArrives() {
		// A new uid, so the server holds no saved list for it yet.
		SystemConfig.setUid(host.app, "7" + System.nanoTime() % 100000);
		Vector<String> ids = new Vector<String>();
		ids.add("1003");
		ids.add("1005");
		// The first call sends 1003 and 1005. The second sends an empty list and must get both
		// back in the same order.
		GarvolioFM_SyncModel.syncMusic(host.app, null, ids, 0, null);
		ArrayList<FMSongDetailInfo> back = ParseProtocol.syncMusicBack(host.app,
				GarvolioFM_SyncModel.syncMusic(host.app, null, new Vector<String>(), 1, null), 1, null);
		assertEquals(2, back.size());
		assertEquals("1005", back.get(1).getFMSongId());
		// Each song's audition url ends with its id plus .wav.
		assertTrue(back.get(0).getFMSongAuditionUrl().endsWith("1003.wav"));
		GarvolioFM_ExpandInfo.parseSongExpandInfo(host.app, "1003");
		assertEquals("夏夜", FMSongExpandContainer.instance().getfMSongExpandInfoMap().get("1003").getAlbumname());
	}
}
