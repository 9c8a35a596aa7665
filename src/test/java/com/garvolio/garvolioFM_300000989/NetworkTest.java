package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 没有网络时播放和下一首弹出无网络对话框; 网络恢复时对话框关闭, 提示当前网络类型
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Test
	public void noNetworkDialogThenNetworkBackToast() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();
		// Pauses first, so the later click is a resume, which needs the network.
		a.findViewById(R.id.btn_playview_play).performClick();
		host.run(600);

		host.network(null);
		// Lets the connectivity broadcast reach the app before the click.
		host.run(200);
		a.findViewById(R.id.btn_playview_play).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("网络未连接, 请检查网络设置",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(200);
		// The positive button must open the system wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
		host.run(600);
		a.findViewById(R.id.btn_playview_next).performClick();
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// Next must raise a new dialog instance, not reshow the old one.
		assertTrue(again != dialog && again.isShowing());

		host.network(ConnectivityManager.TYPE_WIFI);
		assertTrue(host.runUntil(() -> "当前使用WIFI网络".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Restoring the network must also close the open dialog.
		assertFalse(again.isShowing());
		host.network(ConnectivityManager.TYPE_MOBILE);
		assertTrue(host.runUntil(() -> "当前使用运营商网络".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
