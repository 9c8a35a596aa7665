package com.garvolio.garvolioFM_300000989.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtil {

	/**
	 * 在view上播放一次渐隐动画
	 */
	public static void alphaAnimation(Context context, View view, Animation.AnimationListener listener) {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		animation.setAnimationListener(listener);
		// The view is made visible so the fade can run. Without fillAfter it is drawn fully opaque
		// again once the 300 ms fade ends.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}
