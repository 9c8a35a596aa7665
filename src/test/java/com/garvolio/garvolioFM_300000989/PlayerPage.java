package com.garvolio.garvolioFM_300000989;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000989.media.Player;

/**
 * 播放页(及欢迎页)上用户看到的内容
 */
public class PlayerPage {

	private final Activity a;

	public PlayerPage(Activity a) {
		this.a = a;
	}

	/**
	 * Returns null when the view is missing, is not a TextView or is not shown, so callers test
	 * visibility and text in one call.
	 */
	public String text(int id) {
		View v = a.findViewById(id);
		return v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString().trim() : null;
	}

	public boolean shown(int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}

	public String radio() {
		return text(R.id.tv_playview_title);
	}

	public String song() {
		return text(R.id.tv_playview_singer);
	}

	public String time() {
		return text(R.id.tv_playview_time);
	}

	/** 播放按钮显示暂停图标, 即正在播放 */
	public boolean playButtonPlaying() {
		// Compares the resource the background was created from, as tracked by the Robolectric
		// shadow.
		return shadowOf(a.findViewById(R.id.btn_playview_play).getBackground()).getCreatedFromResId() == R.drawable.play_suspend;
	}

	/**
	 * Used in failure messages. The welcome page is assumed whenever R.id.vf is not shown.
	 */
	public String describe() {
		if (!shown(R.id.vf)) {
			return "欢迎页: " + (shown(R.id.welcome_progressbar) ? "加载中" : text(R.id.welcome_stateinfo))
					+ (shown(R.id.request_again_btn) ? " [重新请求]" : "");
		}
		// Shows the buffering text when the time is hidden, and flags a button that disagrees with
		// the player.
		return "播放页: " + radio() + " | " + song() + " | " + (time() != null ? time() : text(R.id.play_buffering))
				+ " | " + (playButtonPlaying() ? "播放中" : "暂停") + (Player.isPlaying() ? "" : " (播放器未播放)");
	}
}
