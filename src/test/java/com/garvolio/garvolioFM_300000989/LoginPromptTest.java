package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 未登录时喜欢和不再播放: 提示登录的对话框, "登录"打开登录界面, "不再提示"之后只显示请先登录
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPromptTest {

	@Test
	public void likeAndDeleteAskToLogInUntilToldNotTo() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();

		a.findViewById(R.id.btn_playview_love).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GarvolioFM_ReLogin login = host.next();
		assertTrue(login.findViewById(R.id.btn_login).isShown());
		// Leaves the login screen without logging in.
		login.findViewById(R.id.btn_access).performClick();
		host.run(700);

		a.findViewById(R.id.btn_playview_love).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(700);
		a.findViewById(R.id.btn_playview_love).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_DELETE"));
		host.run(300);
		AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
		// Delete keeps its own prompt that the love choice doesn't silence. Declining it here
		// switches delete to the toast as well.
		assertTrue(delete != prompt && delete.isShowing());
		delete.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_DELETE"));
		host.run(300);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
