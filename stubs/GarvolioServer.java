/*
 * 厂商服务器的替代品(stand-in): 厂商的服务器无法获得, 这个小程序用 JDK 自带的 HTTP 服务器
 * 在 127.0.0.1:80 上回答客户端发出的每个命令, 数据来自同目录的 catalog.txt.
 * 登录注册只是简单的替身(密码用厂商的 RSA 密钥加密, 这里无法解密, 只认用户名);
 * 其余命令(歌曲列表, 扩展信息, 音频, 图片, 同步, 不再播放, 日志, 反馈)按收到的数据真实处理.
 * 收到的记录(不再播放, 最近收听, 歌曲更新, 反馈, 日志)各打印一行 "RECORD ..." 到标准输出.
 *
 * 启动: java stubs/GarvolioServer.java [端口]    (默认 80, 先打印 READY)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class GarvolioServer {

	static final String HOST = "http://login.example";
	static final String APK_NAME = "GarvolioMusic2.6.0.apk";
	static final String[] MODULES = { "GarvolioUSER", "GarvolioRADIO", "GarvolioMUSIC", "GarvolioSYNC",
			"GarvolioCOLLECT", "GarvolioREPORT", "GarvolioRTL" };

	static String[] radio;
	static final Map<String, String[]> songs = new LinkedHashMap<>();
	static final Map<String, String> users = new HashMap<>(); // 用户名 -> uid
	static final Map<String, List<String>> loves = new HashMap<>(); // uid -> 喜欢的歌曲
	static final Map<String, Integer> loveVersions = new HashMap<>();
	static final Map<String, Set<String>> unliked = new HashMap<>(); // uid -> 不再播放
	static int nextUid = 6001;
	static int nextRandom = 100000;

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(Path.of("stubs", "catalog.txt"))) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("radio")) {
				radio = f;
			} else if (f[0].equals("user")) {
				users.put(f[1], f[2]);
				loves.put(f[2], new ArrayList<>(List.of(f[3].split(","))));
				loveVersions.put(f[2], 1);
			} else if (f[0].equals("song")) {
				songs.put(f[1], f);
			}
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", GarvolioServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("READY " + port);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/mup/")) {
				record("audio " + path);
				sendBytes(ex, wav(path), "audio/x-wav");
			} else if (path.startsWith("/ipx")) {
				sendBytes(ex, png(ex.getRequestURI().getRawQuery()), "image/png");
			} else if (path.startsWith("/apk/")) {
				sendBytes(ex, apk(), "application/vnd.android.package-archive");
			} else if (path.startsWith("/garvoliortl")) {
				String q = ex.getRequestURI().getRawQuery();
				record("log " + URLDecoder.decode(q == null ? "" : q.replace("+", "%2B"), StandardCharsets.UTF_8));
				sendXml(ex, reply("OK", ""));
			} else {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				sendXml(ex, command(body));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	static synchronized String command(String body) {
		String k = tag(body, "k");
		String uid = tag(tag(body, "srqh"), "uid");
		switch (k == null ? "" : k) {
		case "serviceinfo":
			return serviceInfo(tag(body, "cv"));
		case "":
		case "preregister":
			return reply("OK", "<t>" + System.currentTimeMillis() + "</t><r>" + (nextRandom++) + "</r>");
		case "addpreregister":
			return reply("OK", "<user><uid>" + (nextUid++) + "</uid></user>");
		case "addregister":
			return register(tag(body, "em").toLowerCase());
		case "userlogin":
			String name = tag(body, "un");
			if (!users.containsKey(name)) {
				return reply("ERR:020 用户不存在", "");
			}
			return reply("OK", "<sid>S" + users.get(name) + "-" + System.nanoTime() + "</sid><uid>" + users.get(name)
					+ "</uid><name>" + name + "</name>");
		case "rdetail":
			return radioSongs(uid, tag(body, "v1"), tag(body, "mid"), Integer.parseInt(tag(body, "g")));
		case "mext":
			return songInfo(tag(body, "w"));
		case "syncmusic":
			return sync(uid, body);
		case "favor":
			unliked.computeIfAbsent(uid, u -> new HashSet<>()).add(tag(body, "w"));
			record("favor uid=" + uid + " w=" + tag(body, "w") + " type=" + tag(body, "type"));
			return reply("OK", "");
		case "pdgj":
			record("pdgj uid=" + uid + " rw=" + tag(body, "rw"));
			return reply("OK", "");
		case "gqgj":
			record("gqgj uid=" + uid + " songid=" + tag(body, "songid"));
			return reply("OK", "");
		case "report":
			String text = URLDecoder.decode(tag(body, "z"), StandardCharsets.UTF_8);
			if (text.length() > 500) {
				return reply("ERR:001 反馈内容过长", "");
			}
			record("report uid=" + uid + " t=" + tag(body, "t") + " text=" + text);
			return reply("OK", "");
		default:
			return reply("ERR:001 unknown command", "");
		}
	}

	static String serviceInfo(String cv) {
		StringBuilder sb = new StringBuilder();
		if ("DMFM_TO_DM_ANDROID".equals(cv)) {
			sb.append("<upd><url>").append(HOST).append("/apk/").append(APK_NAME).append("</url><ver>")
					.append(APK_NAME).append("</ver></upd>");
		}
		sb.append("<mus>");
		for (String m : MODULES) {
			sb.append(md(m, HOST + "/" + m.toLowerCase()));
		}
		sb.append(md("MUP", HOST + "/mup/")).append(md("IPX", HOST + "/ipx?p="));
		return reply("OK", sb.append("</mus>").toString());
	}

	static String md(String name, String url) {
		return "<md><mn>" + name + "</mn><url>" + url + "</url><ver>1</ver></md>";
	}

	static String register(String name) {
		if (users.containsKey(name)) {
			StringBuilder sb = new StringBuilder("<sname>");
			String base = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
			String domain = name.contains("@") ? name.substring(name.indexOf('@')) : "";
			for (int i = 1, found = 0; found < 3; i++) {
				if (!users.containsKey(base + i + domain)) {
					sb.append("<un>").append(base).append(i).append(domain).append("</un>");
					found++;
				}
			}
			return reply("ERR:010 用户名已存在", sb.append("</sname>").toString());
		}
		String uid = String.valueOf(nextUid++);
		users.put(name, uid);
		return reply("OK", "<sid>S" + uid + "</sid><user><uid>" + uid + "</uid></user>");
	}

	// 电台歌曲: 跳过该用户不再播放的歌曲, 从歌曲mid之后开始取g首
	static String radioSongs(String uid, String radioId, String mid, int count) {
		if (!radio[1].equals(radioId)) {
			return reply("ERR:010 电台不存在", "");
		}
		List<String[]> list = new ArrayList<>();
		for (String[] s : songs.values()) {
			if (!unliked.getOrDefault(uid, Set.of()).contains(s[1])) {
				list.add(s);
			}
		}
		int start = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i)[1].equals(mid)) {
				start = i + 1;
			}
		}
		StringBuilder sb = new StringBuilder("<v><rw>").append(radio[1]).append("</rw><rn>").append(radio[2])
				.append("</rn><rd>").append(radio[3]).append("</rd><rc>0</rc><n1></n1><rm><k1>").append(start)
				.append("</k1><l1>").append(list.size()).append("</l1>");
		for (int i = start; i < Math.min(list.size(), start + count); i++) {
			String[] s = list.get(i);
			sb.append("<rmv><w>").append(s[1]).append("</w><x>").append(s[2]).append("</x><o>").append(s[3])
					.append("</o><n2>/h/").append(s[1]).append(".wav</n2><n3>/l/").append(s[1])
					.append(".wav</n3><lo>").append(s[5]).append("</lo><zz>").append(s[4]).append("</zz><gs>")
					.append(s[3]).append("</gs></rmv>");
		}
		return reply("OK", sb.append("</rm></v><pid>").append(radio[1]).append("</pid>").toString());
	}

	static String songInfo(String id) {
		String[] s = songs.get(id);
		if (s == null) {
			return reply("ERR:001 歌曲不存在", "");
		}
		boolean has = !s[4].isEmpty();
		return reply("OK", "<va><s>" + s[4] + "</s><sd>" + s[6] + "</sd><n>" + (has ? "/pic/album/" + id : "")
				+ "</n></va><vp><s>" + (has ? s[3] : "") + "</s><sd>" + s[7] + "</sd><n>"
				+ (has ? "/pic/singer/" + id : "") + "</n></vp>");
	}

	// 同步喜欢的歌曲: ver为0且没有歌曲时返回服务器保存的列表, 否则以上传的歌曲为准
	static String sync(String uid, String body) {
		String li = tag(body, "li");
		List<String> sent = new ArrayList<>();
		Matcher m = Pattern.compile("<s><id>(.*?)</id></s>").matcher(li);
		while (m.find()) {
			sent.add(m.group(1));
		}
		List<String> old = loves.getOrDefault(uid, List.of());
		int added = 0, deleted = 0;
		if (!("0".equals(tag(body, "ver")) && sent.isEmpty())) {
			for (String s : sent) {
				added += old.contains(s) ? 0 : 1;
			}
			for (String s : old) {
				deleted += sent.contains(s) ? 0 : 1;
			}
			loves.put(uid, sent);
			loveVersions.merge(uid, 1, Integer::sum);
		}
		int ver = loveVersions.getOrDefault(uid, 0);
		record("syncmusic uid=" + uid + " list=" + String.join(",", loves.getOrDefault(uid, List.of())));
		StringBuilder sc2 = new StringBuilder();
		for (String id : loves.getOrDefault(uid, List.of())) {
			String[] s = songs.get(id);
			if (s != null) {
				sc2.append("0\n").append(s[2]).append('\n').append(s[4]).append('\n').append(s[3]).append("\n0\n/h/")
						.append(id).append(".wav\n/l/").append(id).append(".wav\n").append(s[5]).append('\n').append(id)
						.append("\n0\n0\n");
			}
		}
		return reply("OK", "<lis><ver>" + ver + "</ver><ln><an>0</an><dn>0</dn></ln><sn><an>" + added + "</an><dn>"
				+ deleted + "</dn></sn><li><id>1</id><ver>" + ver + "</ver><sc2>" + sc2 + "</sc2></li></lis>");
	}

	static String reply(String sc, String body) {
		return "<c><srsh><sc>" + sc + "</sc></srsh>" + body + "</c>";
	}

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml == null ? "" : xml);
		return m.find() ? m.group(1) : null;
	}

	static void record(String line) {
		System.out.println("RECORD " + line);
		System.out.flush();
	}

	static void sendXml(HttpExchange ex, String xml) throws IOException {
		byte[] data = xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, data.length);
		ex.getResponseBody().write(data);
	}

	// 支持 RANGE: bytes=起点-[终点]
	static void sendBytes(HttpExchange ex, byte[] data, String type) throws IOException {
		int from = 0, to = data.length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.startsWith("bytes=");
		if (partial) {
			String[] r = range.substring(6).split("-", -1);
			from = Math.min(Integer.parseInt(r[0].trim()), data.length);
			if (r.length > 1 && !r[1].trim().isEmpty()) {
				to = Math.min(Integer.parseInt(r[1].trim()), data.length - 1);
			}
		}
		int len = Math.max(0, to - from + 1);
		ex.getResponseHeaders().set("Content-Type", type);
		if (partial) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		ex.sendResponseHeaders(partial ? 206 : 200, len == 0 ? -1 : len);
		if (len > 0 && !"HEAD".equals(ex.getRequestMethod())) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data, from, len);
			}
		}
	}

	// 歌曲时长那么长的 8kHz 8位单声道 WAV
	static byte[] wav(String path) throws IOException {
		String id = path.substring(path.lastIndexOf('/') + 1).replace(".wav", "");
		String[] s = songs.get(id);
		if (s == null) {
			throw new IOException("no song " + id);
		}
		int n = Integer.parseInt(s[5]) * 8000;
		ByteArrayOutputStream out = new ByteArrayOutputStream(n + 44);
		out.write("RIFF".getBytes());
		le(out, 36 + n, 4);
		out.write("WAVEfmt ".getBytes());
		le(out, 16, 4);
		le(out, 1, 2);
		le(out, 1, 2);
		le(out, 8000, 4);
		le(out, 8000, 4);
		le(out, 1, 2);
		le(out, 8, 2);
		out.write("data".getBytes());
		le(out, n, 4);
		for (int i = 0; i < n; i++) {
			out.write(128 + (int) (40 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
		}
		return out.toByteArray();
	}

	static void le(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((v >> (8 * i)) & 0xff);
		}
	}

	// 按请求的宽高(w, h)生成一张灰色 PNG
	static byte[] png(String query) throws IOException {
		Matcher mw = Pattern.compile("[?&]w=(\\d+)").matcher("&" + query);
		Matcher mh = Pattern.compile("[?&]h=(\\d+)").matcher("&" + query);
		int w = mw.find() ? Math.min(Integer.parseInt(mw.group(1)), 1000) : 64;
		int h = mh.find() ? Math.min(Integer.parseInt(mh.group(1)), 1000) : w;
		byte[] raw = new byte[h * (w * 3 + 1)];
		for (int i = 0; i < raw.length; i++) {
			raw[i] = (byte) (i % (w * 3 + 1) == 0 ? 0 : 0x99);
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			idat.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		ihdr.write(int4(w));
		ihdr.write(int4(h));
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static byte[] int4(long v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes();
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4(crc.getValue()));
	}

	// 多米音乐安装包的内容(这里只是固定的字节)
	static byte[] apk() {
		byte[] data = new byte[150 * 1024];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 31);
		}
		return data;
	}
}
