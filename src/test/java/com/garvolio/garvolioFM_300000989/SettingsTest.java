package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.media.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 设置 —— 仅WIFI, 只播高品质, 耳机线控开关切换、保存并生效; 版本号; 未登录时显示登录项
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * A switch counts as on only when its drawable was created from R.drawable.radio_on; any other
	 * drawable reads as off.
	 */
	private static boolean on(GarvolioFM_Setting s, int id) {
		return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.radio_on;
	}

	/**
	 * Reads the most recently shown dialog, so call it right after the click that should have
	 * opened one.
	 */
	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void switchesTogglePersistAndTakeEffect() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();

		a.findViewById(R.id.btn_playview_setting).performClick();
		GarvolioFM_Setting s = host.next();
		// A fresh launch is not logged in, so the login row shows and the switch-account row stays
		// hidden.
		assertEquals("1.9.0", ((TextView) s.findViewById(R.id.set_app_version_no)).getText().toString());
		assertTrue(s.findViewById(R.id.set_login_item).isShown());
		assertFalse(s.findViewById(R.id.set_switch_account_item).isShown());
		// Defaults: Wi-Fi only and high quality off, cable control on.
		assertFalse(on(s, R.id.wifiOnly_toggleBtn) || on(s, R.id.highQualityonly_toggleBtn));
		assertTrue(on(s, R.id.cableswitch_toggleBtn));
		// Wi-Fi only and high quality flip through their rows; the cable control flips through its
		// own button.
		s.findViewById(R.id.rl_wifi).performClick();
		s.findViewById(R.id.rl_hightquenti).performClick();
		s.findViewById(R.id.cableswitch_toggleBtn).performClick();
		assertTrue(on(s, R.id.wifiOnly_toggleBtn) && on(s, R.id.highQualityonly_toggleBtn));
		assertFalse(on(s, R.id.cableswitch_toggleBtn));
		// The screen is closed and reopened so the checks below prove the values were saved, not
		// just drawn.
		s.finish();
		host.run(600);
		a.findViewById(R.id.btn_playview_setting).performClick();
		GarvolioFM_Setting again = host.next();
		assertTrue(on(again, R.id.wifiOnly_toggleBtn) && on(again, R.id.highQualityonly_toggleBtn));
		assertFalse(on(again, R.id.cableswitch_toggleBtn));
		again.finish();
		host.run(600);

		// 移动网络下只允许WIFI: 播放和下一首都弹出提示
		a.findViewById(R.id.btn_playview_play).performClick();
		host.run(600);
		// The prompt is checked after the second click; the first acts on the song launchPlaying
		// left playing.
		a.findViewById(R.id.btn_playview_play).performClick();
		assertEquals("已设置仅在WIFI下播放, 当前不是WIFI网络", dialogMessage());
		ShadowDialog.getLatestDialog().dismiss();
		host.run(600);
		a.findViewById(R.id.btn_playview_next).performClick();
		assertEquals("已设置仅在WIFI下播放, 当前不是WIFI网络", dialogMessage());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// 只播高品质: 下一首取高品质地址
		SystemConfig.setWifiOnly(a, false);
		host.run(600);
		// Wi-Fi only was just turned off so next is allowed, while high quality is still on from
		// above.
		String before = MediaService.songID;
		a.findViewById(R.id.btn_playview_next).performClick();
		// With high quality on, the new song must be fetched under /mup/h/; StartAndPlayTest
		// expects /mup/l/ by default.
		assertTrue(host.runUntil(() -> !before.equals(MediaService.songID)
				&& !RobolectricHost.records("audio /mup/h/" + MediaService.songID + ".wav").isEmpty(), 10000));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_playview_play).getVisibility());
	}
}
