package com.garvolio.garvolioFM_300000989.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListInfo;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.db.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * 协议层: 各种服务器返回报文经KXMLparser解析后的结果
 */
@RunWith(RobolectricTestRunner.class)
public class ParseProtocolTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Builds the reply envelope with the status in c/srsh/sc, the same shape the server returns.
	 */
	private static String reply(String sc, String body) {
		return "<c><srsh><sc>" + sc + "</sc></srsh>" + body + "</c>";
	}

	@Test
	public void serviceInfoSavesModuleAddresses() {
		String xml = reply("OK", "<mus><md><mn>GarvolioRADIO</mn><url>http://h/radio</url><ver>1</ver></md>"
				+ "<md><mn>MUP</mn><url>http://h/mup/</url><ver>2</ver></md></mus>");
		// Each md stores its url under the preference name given in mn. The result is 1 on an OK
		// reply and -1 on an error status or on text that is not XML.
		assertEquals(1, ParseProtocol.getService(ctx, xml));
		assertEquals("http://h/radio", new SharedPreferencesHelper(ctx, "GarvolioRADIO").getValue("url"));
		assertEquals("http://h/mup/", new SharedPreferencesHelper(ctx, "MUP").getValue("url"));
		assertEquals(-1, ParseProtocol.getService(ctx, reply("ERR:001 down", "")));
		assertEquals(-1, ParseProtocol.getService(ctx, "not xml"));
	}

	@Test
	public void loginSavesSessionAndUidAndErrorsMapToUserErrText() {
		String ok = reply("OK", "<sid>S1</sid><uid>77</uid><name>tom@a.cn</name>");
		// On success the result is "ok", and the session id and uid are saved.
		assertEquals("ok", ParseProtocol.loginParse(ctx, ok, "tom@a.cn"));
		assertEquals("S1", SystemConfig.getSessionId(ctx));
		assertEquals("77", SystemConfig.getUid(ctx));
		String[] errs = ctx.getResources().getStringArray(com.garvolio.garvolioFM_300000989.R.array.user_err);
		// ERR:020 maps to user_err[2], and ERR:021 maps to "用户密码错误".
		assertEquals(errs[2], ParseProtocol.loginParse(ctx, reply("ERR:020 no user", ""), "x"));
		assertEquals("用户密码错误", ParseProtocol.loginParse(ctx, reply("ERR:021 bad pwd", ""), "x"));
		// A taken name returns the suggested names. An OK reply returns null and saves the uid
		// from user/uid.
		ArrayList<String> names = ParseProtocol.regParse(ctx,
				reply("ERR:010 taken", "<sname><un>a1@a.cn</un><un>a2@a.cn</un></sname>"));
		assertEquals(2, names.size());
		assertNull(ParseProtocol.regParse(ctx, reply("OK", "<sid>S2</sid><user><uid>78</uid></user>")));
		assertEquals("78", SystemConfig.getUid(ctx));
	}

	@Test
	public void songListFillsContainerAndPagesAppend() {
		// Page one holds two songs. The l1 value becomes the total count, and the last w becomes
		// the last song id.
		String page1 = reply("OK", "<v><rw>300000989</rw><rn>r</rn><rm><k1>0</k1><l1>3</l1>"
				+ "<rmv><w>1</w><x>A</x><o>S</o><n2>/a/1</n2><n3>/a/1l</n3><lo>30</lo></rmv>"
				+ "<rmv><w>2</w><x>B</x><o>S</o><n2>/a/2</n2><n3>/a/2l</n3><lo>31</lo></rmv></rm></v><pid>p</pid>");
		assertTrue(ParseProtocol.parseFMRadioInfoSongList(ctx, page1));
		FMSongListInfo info = FMSongListContainer.instance().getfMSongListMap().get("300000989");
		assertEquals("3", info.getFMSongTotalCount());
		assertEquals("2", info.getFMLastSongIdOfSongList());
		assertEquals("/a/2l", info.getFMSongList().get(1).getFMSongLQAuditionUrl());
		// A page without k1 appends to the same radio.
		String page2 = reply("OK", "<v><rw>300000989</rw><rm><l1>3</l1>"
				+ "<rmv><w>3</w><x>C</x><o>S</o></rmv></rm></v>");
		assertTrue(ParseProtocol.parseFMRadioInfoSongList(ctx, page2));
		// The info object read after page one sees page two, so the container updates that
		// FMSongListInfo instead of replacing it.
		assertEquals(3, info.getFMSongList().size());
		assertEquals("3", info.getFMLastSongIdOfSongList());
		// 没有状态节点的回复是失败; 没有电台节点的回复只记下播放源, 电台id为0
		assertFalse(ParseProtocol.parseFMRadioInfoSongList(ctx, "<c><v/></c>"));
		assertTrue(ParseProtocol.parseFMRadioInfoSongList(ctx, reply("OK", "<pid>p9</pid>")));
		assertEquals("p9", FMSongListContainer.instance().getfMSongListMap().get("0").getFMSourceId());
	}

	@Test
	public void syncReplyLinesBecomeSongs() {
		String sc2 = "0\nSong1\nAlbum\nSinger\n0\n/h/1\n/l/1\n200\n11\n0\n0\n"
				+ "0\nSong2\n&lt;未知&gt;\nSinger2\n0\n/h/2\n/l/2\nx\n12\n0\n0\n";
		String xml = reply("OK", "<lis><ver>5</ver><ln><an>0</an><dn>0</dn></ln><sn><an>2</an><dn>1</dn></sn>"
				+ "<li><id>1</id><ver>3</ver><sc2>" + sc2 + "</sc2></li></lis>");
		ArrayList<FMSongDetailInfo> songs = ParseProtocol.syncMusicBack(ctx, xml, 0, null);
		assertEquals(2, songs.size());
		assertEquals("Song1", songs.get(0).getFMSongName());
		assertEquals("/l/1", songs.get(0).getFMSongLQAuditionUrl());
		assertEquals("200", songs.get(0).getFMSongDurationTime());
		assertEquals("11", songs.get(0).getFMSongId());
		// The escaped &lt;未知&gt; comes back as 未知, and the non-numeric duration x comes back as
		// null.
		assertEquals("未知", songs.get(1).getFMSongAlbumId());
		assertNull(songs.get(1).getFMSongDurationTime());
		// The version in lis/ver is saved as the user's main version.
		assertEquals("5", SystemConfig.getMainVersion(ctx, SystemConfig.getUserId(ctx)));
	}
}
