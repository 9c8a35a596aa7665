package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.garvolio.garvolioFM_300000989.db.LoveListResolver;
import com.garvolio.garvolioFM_300000989.media.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 登录后 WIDGET_TO_PLAYVIEW_DELETE —— 第一次确认, 服务器记录不再播放, 歌曲离开喜欢列表, 播放下一首
 */
@RunWith(RobolectricTestRunner.class)
public class NeverPlayTest {

	@Test
	public void deleteConfirmsOnceThenServerRecordsAndNextSongPlays() throws Exception {
		RobolectricHost host = new RobolectricHost();
		// Logs in first, since the server records the delete against the user's uid.
		GarvolioFM a = LikeTest.loggedIn(host);
		PlayerPage page = new PlayerPage(a);
		String song = MediaService.songID;
		// Likes the song first, so the test can see the delete take it off the love list.
		a.findViewById(R.id.btn_playview_love).performClick();
		host.run(700);
		assertTrue(LoveListResolver.existSong(a, "5001", song));

		host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_DELETE"));
		host.run(300);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("选择不再播放后, 这首歌将不会再出现在电台中",
				((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		// In this dialog the negative button is the one that goes ahead with the delete.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(host.runUntil(() -> !song.equals(MediaService.songID) && page.playButtonPlaying(), 15000));
		assertFalse(RobolectricHost.records("favor uid=5001 w=" + song + " type=unlike").isEmpty());
		assertFalse(LoveListResolver.existSong(a, "5001", song));

		String second = MediaService.songID;
		// Lets the second song settle before the next delete.
		host.run(1000);
		host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_DELETE"));
		assertTrue(host.runUntil(() -> !second.equals(MediaService.songID), 15000));
		// No second dialog: the newest dialog is still the first one, so the confirmation is asked
		// only once.
		assertTrue(ShadowDialog.getLatestDialog() == confirm);
		assertFalse(RobolectricHost.records("favor uid=5001 w=" + second).isEmpty());
	}
}
