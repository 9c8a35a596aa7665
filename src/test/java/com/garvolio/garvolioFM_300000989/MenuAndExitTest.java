package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * 菜单键打开菜单(设置, 反馈, 退出); 退出或返回键弹出对话框: 继续收听, 确定退出, 取消
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndExitTest {

	/**
	 * Only a key-down event is sent, so the app must act on key down.
	 */
	private static void key(GarvolioFM a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/**
	 * Fails at once if the newest dialog is not showing, so a stale dialog from an earlier step is
	 * never clicked.
	 */
	private static AlertDialog exitDialog() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	@Test
	public void menuOpensScreensAndExitDialogKeepsListeningCancelsOrQuits() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();

		key(a, KeyEvent.KEYCODE_MENU);
		assertTrue(GarvolioFM.mmenu1.isShowing());
		// The menu key toggles the menu, and back must close it too.
		key(a, KeyEvent.KEYCODE_MENU);
		assertFalse(GarvolioFM.mmenu1.isShowing());
		key(a, KeyEvent.KEYCODE_MENU);
		key(a, KeyEvent.KEYCODE_BACK);
		assertFalse(GarvolioFM.mmenu1.isShowing());
		key(a, KeyEvent.KEYCODE_MENU);
		GarvolioFM.mmenu1.getContentView().findViewById(R.id.ll_mmenu_setting).performClick();
		assertFalse(GarvolioFM.mmenu1.isShowing());
		// Each opened screen is finished so the player is on top again before the next menu key.
		host.<GarvolioFM_Setting>next().finish();
		key(a, KeyEvent.KEYCODE_MENU);
		GarvolioFM.mmenu1.getContentView().findViewById(R.id.ll_mmenu_feedback).performClick();
		host.<GarvolioFM_Feedback>next().finish();

		// 退出菜单项 -> 取消
		key(a, KeyEvent.KEYCODE_MENU);
		// The exit item and the back key must show the same three-button dialog.
		GarvolioFM.mmenu1.getContentView().findViewById(R.id.ll_mmenu_exit).performClick();
		exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Gives the dismissal time to run before the dialog is checked.
		host.run(200);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Player.isPlaying());

		// 返回键 -> 继续收听: 回到桌面, 继续播放
		key(a, KeyEvent.KEYCODE_BACK);
		exitDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.run(200);
		// The neutral button goes to the home screen while the activity and playback stay alive.
		Intent home = shadowOf(host.app).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		host.run(1500);
		assertTrue(Player.isPlaying());
		assertFalse(a.isFinishing());

		// 返回键 -> 确定: 停止播放, 清除缓存图片, 关闭
		assertTrue(host.runUntil(() -> new File(Preferences.downLoadAlbumPath).list() != null
				&& new File(Preferences.downLoadAlbumPath).list().length > 0, 10000));
		// The wait above makes sure album images were cached first, so the empty folder below
		// proves the exit removed them.
		key(a, KeyEvent.KEYCODE_BACK);
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> a.isDestroyed(), 5000));
		assertFalse(Player.isPlaying());
		assertTrue(shadowOf(host.media).isForegroundStopped());
		assertEquals(0, new File(Preferences.downLoadAlbumPath).list().length);
		// The normal-exit mark is what keeps the next launch from sending the abnormal-exit log.
		assertFalse(GarvolioFMApplication.applictionRuning);
		assertTrue(SystemConfig.isLastTimeExitNormal(host.app));
	}
}
