package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 播放页上音量键和音量条设置音乐音量
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

	@Test
	public void volumeKeysAndBarSetTheMusicVolume() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// This seek bar serves as the volume bar; its progress is asserted to track the music
		// stream volume.
		SeekBar bar = (SeekBar) a.findViewById(R.id.pb_playview_prgoress);
		// The starting volume must be at least two steps below the maximum, or the +2 checks
		// cannot pass.
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume + 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(volume + 2, bar.getProgress());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(volume + 1, bar.getProgress());

		// 拖动音量条到最右
		long t = SystemClock.uptimeMillis();
		// Drags from the middle to the right edge. Progress must reach getMax(), and the stream
		// volume must follow to its own maximum.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth(), 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth(), 5, 0));
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
