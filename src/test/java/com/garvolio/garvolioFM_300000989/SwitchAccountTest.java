package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 设置 -> 切换账号: 退出登录, 丢弃该账号的喜欢列表, 打开登录界面
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

	@Test
	public void switchAccountLogsOutAndOpensLogin() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = LikeTest.loggedIn(host);
		// The logged-in account has a list under key "100000000"; switching account must drop it.
		assertTrue(FMSongListContainer.instance().getfMSongListMap().get("100000000") != null);

		a.findViewById(R.id.btn_playview_setting).performClick();
		GarvolioFM_Setting setting = host.next();
		assertEquals("demo@garvolio.cn", ((TextView) setting.findViewById(R.id.account_info)).getText().toString());
		// When logged in, the login row is hidden.
		assertEquals(View.GONE, setting.findViewById(R.id.set_login_item).getVisibility());
		setting.findViewById(R.id.set_switch_account_item).performClick();
		// Gives the logout 2 s to finish before checking that the settings screen is gone and auto
		// login is off.
		host.run(2000);
		assertTrue(setting.isDestroyed());
		assertFalse(SystemConfig.isAutoLoginClient(a));
		assertNull(FMSongListContainer.instance().getfMSongListMap().get("100000000"));
		// Switching account leaves the relogin screen as the next activity.
		GarvolioFM_ReLogin next = host.next();
		assertTrue(next.findViewById(R.id.btn_login).isShown());
	}
}
