package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.download.DownloadService;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * 未安装多米音乐时点专辑图 -> 下载对话框 -> 向服务器要下载地址 -> DownloadService 下载 -> 打开安装界面;
 * 已下载未安装时提示安装; 服务器给不出地址时提示错误
 */
@RunWith(RobolectricTestRunner.class)
public class GarvolioMusicDownloadTest {

	/**
	 * This must match the path the app builds from Preferences.downloadPath and its apk name.
	 */
	private static final File APK = new File(Preferences.downloadPath, "GarvolioMusic2.6.0.apk");

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A real down/up pair 80 ms apart with 2 px of movement, so the view's touch handling sees
		// a tap rather than a direct performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 52, 50, 0));
	}

	private static boolean installerFor(RobolectricHost host, File apk) {
		// Consumes the next started activity, so each check needs a fresh launch.
		Intent i = shadowOf(host.app).getNextStartedActivity();
		return i != null && Intent.ACTION_VIEW.equals(i.getAction())
				&& "application/vnd.android.package-archive".equals(i.getType())
				&& apk.getAbsolutePath().equals(i.getData().getPath());
	}

	@Test
	public void albumTapDownloadsTheServersApkAndOffersToInstall() throws Exception {
		// Without a leftover apk, the album tap asks to download instead of offering to install.
		DMUtil.clearDirFiles(Preferences.downloadPath);
		RobolectricHost.startServer();
		RobolectricHost host = new RobolectricHost();
		ActivityController<GarvolioFM> launched = host.launch();
		GarvolioFM a = launched.get();
		PlayerPage page = new PlayerPage(a);
		assertTrue(page.describe(), host.runUntil(() -> page.playButtonPlaying(), 30000));

		tap(a.findViewById(R.id.iv_playview_album));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 拿到下载地址后, 第一次下载开始时没有网络: 网络恢复后自动重试
		for (int i = 0; i < 200 && shadowOf(host.app).peekNextStartedService() == null; i++) {
			host.advance(50);
			Thread.sleep(50);
		}
		host.network(null);
		host.run(1000);
		host.network(ConnectivityManager.TYPE_WIFI);
		assertTrue(host.runUntil(() -> APK.exists(), 30000));
		assertTrue(host.runUntil(() -> installerFor(host, APK), 5000));
		byte[] data = Files.readAllBytes(APK.toPath());
		assertEquals(150 * 1024, data.length);
		// The server's byte i is i*31 truncated to a byte. 31000 mod 256 = 24, so data[1000] is
		// 24. The file is 150 × 1024 = 153600 bytes long.
		assertEquals((byte) (1000 * 31), data[1000]);

		// 已下载未安装: 点专辑图和 dwndm=true 的 intent 都打开安装界面
		host.run(2000);
		tap(a.findViewById(R.id.iv_playview_album));
		assertTrue(installerFor(host, APK));
		launched.newIntent(new Intent(host.app, GarvolioFM.class).putExtra("dwndm", true));
		assertTrue(installerFor(host, APK));

		// 系统重启服务时没有 intent
		Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 1);

		// 服务器给不出地址
		APK.delete();
		RobolectricHost.stopServer();
		host.run(600);
		a.findViewById(R.id.btn_playview_setting).performClick();
		GarvolioFM_Setting s = host.next();
		s.findViewById(R.id.set_mylike_item).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> "获取多米音乐下载地址失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
