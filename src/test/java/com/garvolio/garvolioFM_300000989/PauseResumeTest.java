package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 播放按钮, 耳机按键(耳机线控开启时), Widget广播 暂停和继续
 */
@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {

	/**
	 * Sends a down and an up event, pressMs apart in event time, so the receiver can tell short
	 * presses from long ones. They go out as ordered broadcasts, the way the system sends media
	 * buttons.
	 */
	static void hook(RobolectricHost host, int keyCode, long pressMs) {
		long t = android.os.SystemClock.uptimeMillis();
		for (KeyEvent e : new KeyEvent[] { new KeyEvent(t, t, KeyEvent.ACTION_DOWN, keyCode, 0),
				new KeyEvent(t, t + pressMs, KeyEvent.ACTION_UP, keyCode, 0) }) {
			host.app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, e), null);
			host.run(100);
		}
	}

	@Test
	public void playButtonHeadsetHookAndWidgetPauseAndResume() throws Exception {
		// Uses launch rather than launchPlaying, so the test can wait for the time to reach 00:02.
		RobolectricHost.startServer();
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launch().get();
		PlayerPage page = new PlayerPage(a);
		assertTrue(page.describe(), host.runUntil(() -> page.playButtonPlaying() && page.time() != null
				&& page.time().startsWith("00:02"), 30000));

		a.findViewById(R.id.btn_playview_play).performClick();
		host.run(1500);
		String paused = page.time();
		assertFalse(page.playButtonPlaying());
		assertFalse(Player.isPlaying());
		// The time must not move while paused.
		host.run(1500);
		assertEquals(paused, page.time());

		hook(host, KeyEvent.KEYCODE_HEADSETHOOK, 100);
		assertTrue(page.describe(), host.runUntil(() -> Player.isPlaying() && page.playButtonPlaying(), 5000));
		hook(host, KeyEvent.KEYCODE_HEADSETHOOK, 100);
		assertTrue(page.describe(), host.runUntil(() -> !Player.isPlaying() && !page.playButtonPlaying(), 5000));

		// With the cable switch off, the hook key must be ignored.
		SystemConfig.setUseCableSwitch(a, false);
		hook(host, KeyEvent.KEYCODE_HEADSETHOOK, 100);
		host.run(1000);
		assertFalse(Player.isPlaying());

		// The widget broadcast still resumes, and the time must then move on from the paused
		// value.
		host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_PLAY"));
		assertTrue(page.describe(), host.runUntil(() -> Player.isPlaying() && page.playButtonPlaying(), 5000));
		assertTrue(page.describe(), host.runUntil(() -> !page.time().equals(paused), 5000));
	}
}
