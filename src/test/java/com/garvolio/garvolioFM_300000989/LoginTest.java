package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.db.LoveListResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录 —— 未知用户, 登录成功并同步喜欢列表, 登录历史下拉, 下次启动自动登录
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Types into the name field, then focuses the password field the way a tap would, since code
	 * that reads the focused view would otherwise see the wrong field.
	 */
	static void fill(Activity a, String name, String pwd) {
		((EditText) a.findViewById(R.id.et_username)).setText(name);
		EditText p = (EditText) a.findViewById(R.id.et_userpwd);
		RobolectricHost.focus(a, p);
		p.setText(pwd);
	}

	/**
	 * Each tap starts a new activity, so next() runs once per hop, in this order: settings first,
	 * then the login screen.
	 */
	static GarvolioFM_ReLogin openLogin(RobolectricHost host, GarvolioFM a) throws Exception {
		a.findViewById(R.id.btn_playview_setting).performClick();
		GarvolioFM_Setting setting = host.next();
		setting.findViewById(R.id.set_login_item).performClick();
		return host.next();
	}

	/**
	 * Leaves through the back-key dialog's positive button, so the run ends as a normal exit, not
	 * a kill.
	 */
	static void exitApp(RobolectricHost host, GarvolioFM a) {
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.runUntil(() -> a.isDestroyed(), 5000);
	}

	@Test
	public void unknownUserThenLoginSyncsLoveListAndNextStartLogsInByItself() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();

		GarvolioFM_ReLogin login = openLogin(host, a);
		fill(login, "nobody@garvolio.cn", "abc123");
		login.findViewById(R.id.btn_login).performClick();
		// A rejected name must leave the login screen open, so the same activity can be filled
		// again.
		assertTrue(host.runUntil(() -> "用户名不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(login.isFinishing());

		fill(login, "demo@garvolio.cn", "abc123");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(host.runUntil(() -> login.isDestroyed(), 10000));
		// The uid and liked song ids must match what the stub server holds for the demo account.
		assertTrue(SystemConfig.isAutoLoginClient(a));
		assertEquals("5001", SystemConfig.getUid(a));
		assertTrue(LoveListResolver.existSong(a, "5001", "1003"));
		assertTrue(LoveListResolver.existSong(a, "5001", "1007"));

		// 登录历史下拉列表
		GarvolioFM_ReLogin again = openLogin(host, a);
		again.findViewById(R.id.login_name_more).performClick();
		ListView names = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		assertEquals("demo@garvolio.cn", ((com.garvolio.garvolioFM_300000989.db.UserData) names.getAdapter().getItem(0)).getLoginName());
		again.findViewById(R.id.btn_access).performClick();

		// 下次启动自动登录并同步喜欢列表
		String sid = SystemConfig.getSessionId(a);
		// The session id is read before exit; a different id after restart shows the new launch
		// logged in by itself rather than reusing the stored one.
		exitApp(host, a);
		GarvolioFM b = host.launch().get();
		PlayerPage page2 = new PlayerPage(b);
		assertTrue(page2.describe(), host.runUntil(() -> page2.playButtonPlaying()
				&& !sid.equals(SystemConfig.getSessionId(b)), 30000));
		// Two songs, the same count as the liked songs checked after the first login.
		assertEquals(2, FMSongListContainer.instance().getfMSongListMap().get("100000000").getFMSongList().size());
	}
}
