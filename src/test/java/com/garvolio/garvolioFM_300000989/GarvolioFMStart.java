package com.garvolio.garvolioFM_300000989;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 程序的启动命令(见 README): 启动替代服务器, 在 Robolectric 上运行 GarvolioFM garvolio.seconds 秒,
 * 每当欢迎页或播放页显示的内容变化时打印一行.
 * garvolio.serverDown=true 时先不启动服务器, 出现错误后再启动服务器并按下重新请求按钮.
 */
@RunWith(RobolectricTestRunner.class)
public class GarvolioFMStart {

	@Test
	public void run() throws Exception {
		// Defaults to 30 seconds. serverDown is false when the property is absent.
		long seconds = Long.getLong("garvolio.seconds", 30);
		boolean serverDown = Boolean.getBoolean("garvolio.serverDown");
		if (serverDown) {
			RobolectricHost.stopServer();
		} else {
			RobolectricHost.startServer();
		}
		RobolectricHost host = new RobolectricHost();
		GarvolioFM activity = host.launch().get();
		PlayerPage page = new PlayerPage(activity);
		long end = System.currentTimeMillis() + seconds * 1000;
		String last = "";
		while (System.currentTimeMillis() < end) {
			host.run(200);
			String now = page.describe();
			if (!now.equals(last)) {
				System.out.println(now);
				last = now;
			}
			if (serverDown && page.shown(R.id.request_again_btn)) {
				// The error screen is left up for 3 seconds. Clearing serverDown makes the
				// recovery happen only once.
				host.run(3000);
				System.out.println("启动服务器, 按下重新请求");
				RobolectricHost.startServer();
				activity.findViewById(R.id.request_again_btn).performClick();
				serverDown = false;
			}
		}
	}
}
