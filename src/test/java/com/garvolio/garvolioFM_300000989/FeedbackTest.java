package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 意见反馈 —— 空内容或空联系方式提示, 填好后服务器保存, 成功提示并关闭; 服务器出错时提示失败
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	private static void fill(Activity f, String contact, String content) {
		((EditText) f.findViewById(R.id.et_feedback_conn)).setText(contact);
		((EditText) f.findViewById(R.id.et_feedback_content)).setText(content);
		f.findViewById(R.id.btn_feekback_submit).performClick();
	}

	@Test
	public void emptyContentOrContactOnlyShowsAToast() {
		Activity f = Robolectric.buildActivity(GarvolioFM_Feedback.class).setup().get();
		// Content made only of whitespace counts as empty.
		fill(f, "qq 12345", " ");
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		fill(f, "", "很好听");
		assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
	}

	@Test
	public void filledFeedbackReachesTheServerFromTheMenu() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		GarvolioFM.mmenu1.getContentView().findViewById(R.id.ll_mmenu_feedback).performClick();
		GarvolioFM_Feedback f = host.next();

		// 60 repeats of a 12-character phrase give 720 characters. The server refuses this, so a
		// failure toast appears and the activity stays open.
		StringBuilder tooLong = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			tooLong.append("歌曲很好听但是有时候会卡");
		}
		fill(f, "qq 12345", tooLong.toString());
		assertTrue(host.runUntil(() -> "反馈提交失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(f.isFinishing());

		fill(f, "qq 12345", "希望多一些老歌 & <经典>");
		assertTrue(host.runUntil(() -> f.isFinishing(), 10000));
		assertEquals("反馈提交成功, 谢谢!", ShadowToast.getTextOfLatestToast());
		// The stored record joins contact and content with '|'. The '&' and '<>' arrive unchanged
		// after the round trip through encoding.
		assertFalse(RobolectricHost.records("t=dum text=qq 12345|希望多一些老歌 & <经典>").isEmpty());
	}
}
