package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000989.media.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

/**
 * 下一首 —— 按钮, 滑动专辑图, Widget, 媒体键, 长按耳机键, 播完自动下一首, 分页和重新开始
 */
@RunWith(RobolectricTestRunner.class)
public class NextSongTest {

	private RobolectricHost host;
	private PlayerPage page;

	/**
	 * Waits for a different song id whose name is also shown. The extra second lets the new song
	 * settle, so the next action is not taken as part of this switch.
	 */
	private void expectNext(Runnable action) {
		String before = MediaService.songID;
		action.run();
		assertTrue(page.describe(), host.runUntil(() -> !before.equals(MediaService.songID)
				&& page.song().contains(MediaService.songList.get(MediaService.playId).getFMSongName()), 10000));
		host.run(1000);
	}

	@Test
	public void everyNextControlAndTheRadioPagesAndStartsOver() throws Exception {
		host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();
		page = new PlayerPage(a);

		// 服务器没给时长的歌也能播放
		MediaService.songList.get(MediaService.playId + 1).setFMSongDurationTime("");
		// The next song has an empty duration, and the button must still advance to it.
		expectNext(() -> a.findViewById(R.id.btn_playview_next).performClick());
		View album = a.findViewById(R.id.iv_playview_album);
		// A 110 px horizontal drag across the album within 100 ms must count as a swipe to the
		// next song.
		expectNext(() -> {
			long t = SystemClock.uptimeMillis();
			album.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			album.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 10, 0));
		});
		expectNext(() -> host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT")));
		expectNext(() -> PauseResumeTest.hook(host, KeyEvent.KEYCODE_MEDIA_NEXT, 100));
		// A 2000 ms headset press is a long press and skips; a 100 ms press pauses or resumes
		// instead.
		expectNext(() -> PauseResumeTest.hook(host, KeyEvent.KEYCODE_HEADSETHOOK, 2000));

		// 播完自动下一首
		assertTrue(host.runUntil(() -> page.playButtonPlaying(), 10000));
		host.run(8000);
		// Jumps the clock 1,000 ms past the 30,000 ms media length, so the song completes and the
		// next one starts on its own.
		expectNext(() -> host.advance(RobolectricHost.MEDIA_LENGTH_MS + 1000));

		// 剩10首时取下一页, 不重复
		while (MediaService.playId < 21) {
			// Stepping to index 21 must fetch the next page; the 48 ids are then checked for
			// duplicates.
			host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT"));
			host.run(300);
		}
		assertTrue(host.runUntil(() -> MediaService.songList.size() == 48, 10000));
		HashSet<String> ids = new HashSet<String>();
		for (FMSongDetailInfo s : MediaService.songList) {
			ids.add(s.getFMSongId());
		}
		assertEquals(48, ids.size());

		// 最后一首之后电台重新开始
		while (MediaService.playId < 47) {
			// After index 47, the last of 48, one more next must restart at index 0 without adding
			// songs.
			host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT"));
			host.run(300);
		}
		host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT"));
		assertTrue(host.runUntil(() -> MediaService.playId == 0 && MediaService.songList.size() == 48
				&& page.playButtonPlaying(), 15000));
	}
}
