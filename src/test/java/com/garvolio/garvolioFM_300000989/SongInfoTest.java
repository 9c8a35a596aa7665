package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000989.media.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 歌曲信息 —— 歌手和专辑的名称、简介和图片, 切换页签, 点图片放大再缩小, 跟随换歌, 返回
 */
@RunWith(RobolectricTestRunner.class)
public class SongInfoTest {

	private static String text(GarvolioFMSongInfo a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void infoOfThePlayingSongTabsZoomAndFollow() throws Exception {
		RobolectricHost host = new RobolectricHost();
		GarvolioFM a = host.launchPlaying();
		// 从一首有扩展信息的歌开始
		while (MediaService.songList.get(MediaService.playId).getFMSongAlbumId().isEmpty()) {
			// Sends the widget's next broadcast until the playing song has an album id. The wait
			// result is ignored, so a timeout just lets the loop check again.
			String s = MediaService.songID;
			host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT"));
			host.runUntil(() -> !s.equals(MediaService.songID), 10000);
		}
		host.run(2000);
		FMSongDetailInfo song = MediaService.songList.get(MediaService.playId);
		a.findViewById(R.id.btn_playview_information).performClick();
		GarvolioFMSongInfo info = host.next();
		host.run(500);
		assertEquals(song.getFMSongSinger(), text(info, R.id.tv_singerinfo_name));
		assertEquals(song.getFMSongSinger() + ", 流行歌手", text(info, R.id.tv_singerinfo_description));
		assertTrue(host.runUntil(() -> info.findViewById(R.id.im_singerinfo_zoomin).isShown(), 10000));

		info.findViewById(R.id.songinfo_tab_title_album).performClick();
		assertTrue(info.findViewById(R.id.songinfo_album_page).isShown());
		assertEquals(song.getFMSongAlbumId(), text(info, R.id.tv_albuminfo_name));
		assertTrue(host.runUntil(() -> info.findViewById(R.id.im_songinfo_zoomin).isShown(), 10000));
		// Tapping the album picture enlarges it and hides the album name. A second tap restores
		// the name.
		info.findViewById(R.id.songinfo_album_img).performClick();
		host.run(1000);
		assertEquals(View.GONE, info.findViewById(R.id.tv_albuminfo_name).getVisibility());
		info.findViewById(R.id.songinfo_album_img).performClick();
		assertTrue(host.runUntil(() -> info.findViewById(R.id.tv_albuminfo_name).isShown(), 5000));

		// 换到一首没有扩展信息的歌, 界面跟随显示暂无信息
		while (!MediaService.songList.get(MediaService.playId).getFMSongAlbumId().isEmpty()) {
			// Moves on until the playing song has no album id. Each song must reach the info page
			// before the next one is requested.
			String s = MediaService.songID;
			host.app.sendBroadcast(new Intent("WIDGET_TO_PLAYVIEW_NEXT"));
			host.runUntil(() -> !s.equals(MediaService.songID), 10000);
			// 像用户一样, 等信息界面显示出这首歌再换下一首
			String album = MediaService.songList.get(MediaService.playId).getFMSongAlbumId();
			// An empty album id shows as "暂无信息".
			assertTrue(host.runUntil(() -> (album.isEmpty() ? "暂无信息" : album).equals(text(info, R.id.tv_albuminfo_name)), 10000));
		}
		info.findViewById(R.id.songinfo_tab_title_singer).performClick();
		// The singer tab follows the same song and shows the same placeholder.
		assertEquals("暂无信息", text(info, R.id.tv_singerinfo_name));

		info.findViewById(R.id.btn_playviewinfo_back).performClick();
		assertTrue(info.isFinishing());
	}
}
