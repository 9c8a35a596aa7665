package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garvolio.garvolioFM_300000989.config.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J10: 从登录界面注册 —— 被占用的用户名弹出推荐名, 新用户名注册并登录
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void takenNameShowsSuggestionsAndNewNameRegistersAndLogsIn() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();
		GarvolioFM_ReLogin login = LoginTest.openLogin(host, a);
		login.findViewById(R.id.register).performClick();

		LoginTest.fill(login, "demo@garvolio.cn", "abc123");
		login.findViewById(R.id.btn_register).performClick();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview) != null, 10000));
		ListView names = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		assertTrue(names.getAdapter().getCount() >= 2);
		assertTrue(((String) names.getAdapter().getItem(0)).endsWith("@garvolio.cn"));
		ShadowDialog.getLatestDialog().dismiss();

		String name = "new" + System.nanoTime() % 100000 + "@garvolio.cn";
		LoginTest.fill(login, name, "abc123");
		login.findViewById(R.id.btn_register).performClick();
		assertTrue(host.runUntil(() -> login.isDestroyed(), 10000));
		assertTrue(SystemConfig.isAutoLoginClient(a));
		assertEquals(name, SystemConfig.getLatestUsernamePasswd(a)[0]);
		assertTrue(Integer.parseInt(SystemConfig.getUid(a)) >= 6001);
	}
}
