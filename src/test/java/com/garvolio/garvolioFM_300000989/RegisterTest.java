package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.garvolio.garvolioFM_300000989.config.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 从登录界面注册 —— 被占用的用户名弹出推荐名, 选中的推荐名注册并登录
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void takenNameShowsSuggestionsAndTappedSuggestionRegistersAndLogsIn() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();
		GarvolioFM_ReLogin login = LoginTest.openLogin(host, a);
		login.findViewById(R.id.register).performClick();

		// Reuses the existing demo name, so the server reports it as taken.
		LoginTest.fill(login, "demo@garvolio.cn", "abc123");
		login.findViewById(R.id.btn_register).performClick();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview) != null, 10000));
		ListView names = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		// At least two suggestions are needed, because the second one is picked.
		assertTrue(names.getAdapter().getCount() >= 2);
		assertTrue(((String) names.getAdapter().getItem(0)).endsWith("@garvolio.cn"));
		// 点第二个推荐名: 用户名框里正是它
		String name = (String) names.getAdapter().getItem(1);
		// Tapping a suggestion must copy it into the name field and close the dialog.
		names.performItemClick(names.getAdapter().getView(1, null, names), 1, 1);
		assertEquals(name, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Registers again, now with the suggested name.
		login.findViewById(R.id.btn_register).performClick();
		assertTrue(host.runUntil(() -> login.isDestroyed(), 10000));
		assertTrue(SystemConfig.isAutoLoginClient(a));
		assertEquals(name, SystemConfig.getLatestUsernamePasswd(a)[0]);
		// The uid must parse as an integer, so a non-numeric uid fails here.
		assertTrue(Integer.parseInt(SystemConfig.getUid(a)) >= 6001);
	}
}
