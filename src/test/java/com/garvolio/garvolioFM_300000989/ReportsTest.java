package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvolio.garvolioFM_300000989.media.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 播放时服务器收到歌曲播放日志, 电台收听日志, 登录用户的最近收听电台和歌曲更新;
 * 上次没有从退出对话框退出时, 启动发送异常退出日志, 正常退出后不发送
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	@Test
	public void playReportsAndAbnormalExitLog() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = LikeTest.loggedIn(host);
		PlayerPage page = new PlayerPage(a);
		// No abnormal-exit log before the kill, so exactly one after the restart belongs to this
		// run.
		assertEquals(0, RobolectricHost.records("<SOFTWARE_ERROR>").size());
		// 电台收听在歌曲按目录时长播放过半时上报, 从一首在媒体设备上能播放过半的歌开始
		while (Integer.parseInt(MediaService.songList.get(MediaService.playId).getFMSongDurationTime()) * 500
				>= RobolectricHost.MEDIA_LENGTH_MS - 1000) {
			// Reads the duration as seconds: ×500 gives the halfway point in ms. A 60 s song gives
			// 30,000 ≥ 29,000 and is skipped. A 40 s song gives 20,000 and is kept.
			String s = MediaService.songID;
			host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT"));
			host.runUntil(() -> !s.equals(MediaService.songID), 10000);
			host.run(1000);
		}

		String song = MediaService.songID;
		// Jumps to 28,000 ms, past the halfway point, and then skips, so every play report is
		// sent.
		host.advance(RobolectricHost.MEDIA_LENGTH_MS - 2000);
		host.run(1500);
		host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT"));
		assertTrue(host.runUntil(() -> !RobolectricHost.records("<SONG_PLAY>").isEmpty()
				&& !RobolectricHost.records("<PV_PLAY>").isEmpty() && !RobolectricHost.records("pdgj uid=5001 rw=300000989").isEmpty()
				&& !RobolectricHost.records("gqgj uid=5001 songid=" + song).isEmpty(), 15000));
		assertTrue(RobolectricHost.records("<SONG_PLAY>").get(0).contains("sid:" + song + "|"));
		assertTrue(RobolectricHost.records("<PV_PLAY>").get(0).contains("location_id:300000989|"));

		// 没有经过退出对话框就结束了(进程被杀), 下次启动发送异常退出日志
		host.kill(a);
		// The kill leaves no normal-exit mark, so this launch sends the abnormal-exit log.
		GarvolioFM b = host.launch().get();
		PlayerPage page2 = new PlayerPage(b);
		assertTrue(host.runUntil(() -> RobolectricHost.records("<SOFTWARE_ERROR>").size() == 1 && page2.playButtonPlaying(), 30000));

		// 正常退出后启动不再发送
		LoginTest.exitApp(host, b);
		// After a normal exit the count must stay at one.
		host.launch();
		host.run(8000);
		assertEquals(1, RobolectricHost.records("<SOFTWARE_ERROR>").size());
	}
}
