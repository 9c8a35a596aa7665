package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvolio.garvolioFM_300000989.media.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动并播放
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndPlayTest {

	@Test
	public void launchPlaysASongOfTheRadioFromTheServer() throws Exception {
		// The server is started before the host so the launch can reach it.
		RobolectricHost.startServer();
		RobolectricHost host = new RobolectricHost();
		PlayerPage page = new PlayerPage(host.launch().get());
		// A time of 00:01 to 00:09 shows that playback has really advanced. It may take up to 30
		// s.
		assertTrue(page.describe(), host.runUntil(() -> page.time() != null && page.time().matches("00:0[1-9].*")
				&& page.playButtonPlaying(), 30000));
		System.out.println(page.describe());
		assertEquals("佳沃电台", page.radio());
		String id = MediaService.songList.get(MediaService.playId).getFMSongId();
		assertTrue(page.song().contains(MediaService.songList.get(MediaService.playId).getFMSongName()));
		// With default settings the audio is fetched from the /mup/l/ path.
		assertFalse(RobolectricHost.records("audio /mup/l/" + id + ".wav").isEmpty());
	}
}
