package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000989.media.Player;
import com.garvolio.garvolioFM_300000989.view.FMNumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 睡眠定时 —— 选时长, 没选模式时提示, 停止播放和退出程序, 剩余时间, 取消
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

	/**
	 * Sends a press and a release at (5, 5), 50 ms apart, rather than performClick, then returns
	 * whichever dialog was shown last.
	 */
	static Dialog openSleepDialog(GarvolioFM_Setting s) {
		View item = s.findViewById(R.id.set_sleepmode_item);
		long t = SystemClock.uptimeMillis();
		item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		return ShadowDialog.getLatestDialog();
	}

	private static String state(GarvolioFM_Setting s) {
		return ((TextView) s.findViewById(R.id.sleepmode_state)).getText().toString();
	}

	@Test
	public void pickerRunsFrom5To90InStepsOf5() {
		GarvolioFM_Setting s = Robolectric.buildActivity(GarvolioFM_Setting.class).setup().get();
		Dialog d = openSleepDialog(s);
		FMNumberPicker picker = (FMNumberPicker) d.findViewById(R.id.sleepmode_picker);
		// The picker opens on 30; one step up gives 35.
		assertEquals(30, picker.getCurrent());
		assertEquals("分钟", ((TextView) d.findViewById(R.id.picker_unit)).getText().toString());
		d.findViewById(R.id.increment_btn).performClick();
		assertEquals("35", ((TextView) d.findViewById(R.id.picker_input)).getText().toString());
		// Six steps down from 35: 35 - 6 * 5 = 5, the lowest value.
		for (int i = 0; i < 6; i++) {
			d.findViewById(R.id.decrement_btn).performClick();
		}
		assertEquals(5, picker.getCurrent());
		// Below 5 wraps to 90, and above 90 wraps back to 5.
		d.findViewById(R.id.decrement_btn).performClick();
		assertEquals(90, picker.getCurrent());
		d.findViewById(R.id.increment_btn).performClick();
		assertEquals(5, picker.getCurrent());
	}

	@Test
	public void stopPlayingAndQuitAtTheEndAndCancel() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();
		PlayerPage page = new PlayerPage(a);
		a.findViewById(R.id.btn_playview_setting).performClick();
		GarvolioFM_Setting s = host.next();
		// The item reads "已关闭" while no timer is set.
		assertEquals("已关闭", state(s));

		Dialog d = openSleepDialog(s);
		// Switching on before a mode is picked only shows a toast.
		d.findViewById(R.id.sleepmode_switch_btn).performClick();
		assertEquals("请选择定时模式", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.radio_type_stop_play).performClick();
		d.findViewById(R.id.sleepmode_switch_btn).performClick();
		assertFalse(d.isShowing());
		// With the default 30 minutes the label reads 29 minutes once any time has passed, and it
		// ends with the stop-play mode.
		assertTrue(host.runUntil(() -> state(s).startsWith("剩余29分") && state(s).endsWith("停止播放"), 5000));
		// Moving the clock past the 30 minutes fires the timer: playback stops and the label goes
		// back to "已关闭".
		host.advance(30 * 60 * 1000);
		host.run(1500);
		assertFalse(Player.isPlaying());
		assertFalse(page.playButtonPlaying());
		assertEquals("已关闭", state(s));

		// 开启后再关闭: 取消定时
		host.run(600);
		d = openSleepDialog(s);
		d.findViewById(R.id.radio_type_quit_app).performClick();
		d.findViewById(R.id.sleepmode_switch_btn).performClick();
		host.run(600);
		// Pressing the switch on a running timer turns it off, so 31 minutes later the app is
		// still open.
		d = openSleepDialog(s);
		d.findViewById(R.id.sleepmode_switch_btn).performClick();
		host.advance(31 * 60 * 1000);
		host.run(500);
		assertFalse(a.isFinishing());

		// 退出程序
		host.run(600);
		d = openSleepDialog(s);
		d.findViewById(R.id.radio_type_quit_app).performClick();
		// One step down from 30 gives 25 minutes, matching the advance below.
		d.findViewById(R.id.decrement_btn).performClick();
		d.findViewById(R.id.sleepmode_switch_btn).performClick();
		host.advance(25 * 60 * 1000);
		assertTrue(host.runUntil(() -> a.isFinishing() && s.isFinishing(), 5000));
		// Quitting by timer also clears applictionRuning.
		assertFalse(GarvolioFMApplication.applictionRuning);
	}
}
