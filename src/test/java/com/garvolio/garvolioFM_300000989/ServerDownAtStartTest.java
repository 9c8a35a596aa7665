package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 服务器不可用时欢迎页显示错误和重新请求按钮, 服务器恢复后按钮带来播放
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDownAtStartTest {

	@Test
	public void serviceInfoErrorThenRequestAgainPlays() throws Exception {
		// The server is stopped before the host is built, so the first service-info request fails.
		RobolectricHost.stopServer();
		RobolectricHost host = new RobolectricHost();
		GarvolioFM activity = host.launch().get();
		PlayerPage page = new PlayerPage(activity);
		assertTrue(page.describe(), host.runUntil(() -> page.shown(R.id.request_again_btn), 30000));
		assertTrue(page.describe(), page.text(R.id.welcome_stateinfo).equals("获取服务信息失败"));
		// The server is restarted before the click. A time from 00:01 to 00:09 shows playback
		// really advanced.
		RobolectricHost.startServer();
		activity.findViewById(R.id.request_again_btn).performClick();
		assertTrue(page.describe(), host.runUntil(() -> page.playButtonPlaying() && page.time() != null
				&& page.time().matches("00:0[1-9].*"), 30000));
	}
}
