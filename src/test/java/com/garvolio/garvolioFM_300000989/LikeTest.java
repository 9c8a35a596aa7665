package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.garvolio.garvolioFM_300000989.db.LoveListResolver;
import com.garvolio.garvolioFM_300000989.media.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 登录后喜欢按钮收藏和取消收藏当前歌曲, 下次启动时列表同步到服务器; Widget 广播同样有效
 */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

	static boolean loved(View button) {
		// The loved state is read from the button's background drawable.
		return shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.radio_favorites_f;
	}

	static String sync(RobolectricHost host, String songId) {
		// No row gives null, "n" means not yet synced, and "y" means synced.
		Cursor c = host.app.getContentResolver().query(Uri.parse("content://com.garvolio.garvolioFM_300000989.db/love_song_radio"),
				null, "userid=? and songid=?", new String[] { "5001", songId }, null);
		String s = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("key_sync")) : null;
		c.close();
		return s;
	}

	static GarvolioFM loggedIn(RobolectricHost host) throws Exception {
		GarvolioFM a = host.launchPlaying();
		GarvolioFM_ReLogin login = LoginTest.openLogin(host, a);
		LoginTest.fill(login, "demo@garvolio.cn", "abc123");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(host.runUntil(() -> login.isDestroyed(), 10000));
		host.run(1000);
		// 从一首还没收藏的歌开始
		while (LoveListResolver.existSong(a, "5001", MediaService.songID)) {
			String s = MediaService.songID;
			host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT"));
			host.runUntil(() -> !s.equals(MediaService.songID), 10000);
			host.run(1000);
		}
		return a;
	}

	@Test
	public void loveButtonMarksAndUnmarksAndTheListReachesTheServer() throws Exception {
		RobolectricHost.startServer();
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = loggedIn(host);
		View love = a.findViewById(R.id.btn_playview_love);
		String song = MediaService.songID;

		love.performClick();
		host.run(700);
		assertTrue(loved(love));
		assertEquals("n", sync(host, song));
		assertTrue(shadowOf(host.app.getContentResolver()).getNotifiedUris().stream()
				.anyMatch(n -> n.uri.toString().startsWith("content://com.garvolio.garvolioFM_300000989.db/love_song_radio/")));
		love.performClick();
		host.run(700);
		assertFalse(loved(love));
		// Unloving deletes the row instead of flagging it.
		assertEquals(null, sync(host, song));
		host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_LIKE"));
		host.run(700);
		assertTrue(loved(love));
		assertEquals("n", sync(host, song));

		LoginTest.exitApp(host, a);
		host.launch();
		// The list reaches the server with earlier entries first and the new song last.
		assertTrue(host.runUntil(() -> !RobolectricHost.records("syncmusic uid=5001 list=1003,1007," + song).isEmpty(), 20000));
		assertTrue(host.runUntil(() -> "y".equals(sync(host, song)), 10000));
	}
}
