package com.garvolio.garvolioFM_300000989;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.garvolio.garvolioFM_300000989.download.DownloadService;
import com.garvolio.garvolioFM_300000989.media.MediaService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 宿主: 在 Robolectric 上做 Android 系统做而 Robolectric 不做的事 —— 授予清单里申请的权限,
 * 把 Robolectric 创建的 MediaService 的 binder 交给应用的 bindService, 运行应用 startService 启动的服务,
 * 给 MediaPlayer 一个媒体设备, 给 StatFs 设备存储, 并在应用线程访问服务器时让主线程 looper 随时钟运转.
 * 同时负责启动和停止 stubs/ 里的替代服务器.
 */
public class RobolectricHost {

	/** 每首歌在媒体设备上的长度 */
	public static final int MEDIA_LENGTH_MS = 30000;

	/**
	 * One server process serves every test in the JVM. serverLines is never cleared, so records()
	 * also sees lines from earlier tests.
	 */
	private static Process server;
	private static final List<String> serverLines = new ArrayList<String>();

	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	/**
	 * Tracks services already destroyed, so each is destroyed only once.
	 */
	private final List<ServiceController<? extends Service>> destroyed = new ArrayList<ServiceController<? extends Service>>();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	public final MediaService media;

	/**
	 * Grants every permission the manifest requests. Every media source reports 30,000 ms, so
	 * tests can jump to a song's end.
	 */
	public RobolectricHost() throws Exception {
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH_MS, 0));
		// 没有数据源的播放器也像设备那样回答时长
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("idle")));
		// 1 << 20 blocks in total, with 1 << 19 free and 1 << 19 available: half the storage is
		// free.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// The binder is registered so the app's bindService gets this same instance, which tests
		// inspect through media.
		media = Robolectric.buildService(MediaService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
				media.onBind(new Intent(app, MediaService.class)));
	}

	/** 像用户点图标那样启动 GarvolioFM */
	public ActivityController<GarvolioFM> launch() {
		// setup runs create, start and resume, as a launcher tap would.
		ActivityController<GarvolioFM> c = Robolectric.buildActivity(GarvolioFM.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		activities.add(c);
		return c.setup();
	}

	/** 系统杀掉应用进程: 界面销毁, 新进程里的静态变量回到初始值 */
	public void kill(Activity a) {
		// Only the given activity is destroyed. Only applictionRuning is reset; other statics keep
		// their values.
		for (ActivityController<? extends Activity> c : activities) {
			if (c.get() == a) {
				c.pause().stop().destroy();
			}
		}
		GarvolioFMApplication.applictionRuning = false;
	}

	/** 启动替代服务器和 GarvolioFM, 等到播放页开始播放 */
	public GarvolioFM launchPlaying() throws Exception {
		startServer();
		GarvolioFM a = launch().get();
		PlayerPage page = new PlayerPage(a);
		if (!runUntil(() -> page.playButtonPlaying(), 30000)) {
			throw new AssertionError(page.describe());
		}
		return a;
	}

	/** 打开应用用 startActivity 启动的下一个界面 */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T next() throws Exception {
		// Runs the looper for 100 ms so a start posted by a click gets recorded. If no activity
		// was started, intent is null and this throws.
		runUntil(() -> false, 100);
		Intent intent = shadowOf(app).getNextStartedActivity();
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(c, intent);
		activities.add(controller);
		T a = controller.setup().get();
		// Marks whatever view holds focus after setup as the current focus.
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		return a;
	}

	/** 主线程 looper 随时钟运转 ms 毫秒 */
	public void run(long ms) {
		runUntil(() -> false, ms);
	}

	/** 用户点一下输入框: 它得到焦点(Robolectric 的 getCurrentFocus 不跟随焦点, 这里告诉它) */
	public static void focus(Activity a, android.view.View v) {
		v.requestFocus();
		shadowOf(a).setCurrentFocus(v);
	}

	/** 切换设备的网络(null 为断网), 并像系统那样广播网络变化 */
	public void network(Integer type) {
		// The new state is set before the broadcast, so receivers read the new network.
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** 时钟直接前进 ms 毫秒(不等待) */
	public void advance(long ms) {
		// Unlike runUntil, this does not start services or destroy finished activities.
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** 运转直到条件成立, 超时返回 false */
	public boolean runUntil(BooleanSupplier done, long timeoutMs) {
		// The timeout is wall-clock time. Each pass advances the looper 50 ms and sleeps 50 ms, so
		// the looper never runs ahead of real time: run(1500) moves it at most 1,500 ms.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			startServices();
			for (ActivityController<? extends Activity> c : activities) {
				// Destroys activities that called finish, as the system would.
				if (c.get().isFinishing() && !c.get().isDestroyed()) {
					c.pause().stop().destroy();
				}
			}
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		// One last check after the timeout.
		return done.getAsBoolean();
	}

	// 运行应用 startService 启动的服务
	private void startServices() {
		Intent intent;
		// Drains every started-service intent but builds only DownloadService. startIds begin at 1
		// and rise with each service.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class, intent);
				services.add(c.create().startCommand(0, services.size() + 1));
			}
		}
		// 调用了 stopSelf 的服务被销毁
		for (ServiceController<? extends Service> c : services) {
			// Destroys services that called stopSelf.
			if (shadowOf(c.get()).isStoppedBySelf() && !destroyed.contains(c)) {
				destroyed.add(c);
				c.destroy();
			}
		}
	}

	// ---------- 替代服务器 ----------

	public static synchronized void startServer() throws Exception {
		// Reuses a server that is still alive.
		if (server != null && server.isAlive()) {
			return;
		}
		// The script path is relative to the working directory.
		server = new ProcessBuilder("java", "stubs/GarvolioServer.java").redirectErrorStream(true).start();
		final BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		Thread reader = new Thread(() -> {
			try {
				// The reader ends at end of stream and swallows errors; the daemon flag keeps it
				// from holding the JVM open.
				for (String line; (line = in.readLine()) != null;) {
					synchronized (serverLines) {
						serverLines.add(line);
					}
				}
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Each start adds a hook; once server is null, later stopServer calls do nothing.
		Runtime.getRuntime().addShutdownHook(new Thread(RobolectricHost::stopServer));
		// Ready when port 80 on localhost accepts a connection. After 30 s it throws with the
		// output so far.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		throw new IllegalStateException("server did not start: " + serverLines);
	}

	public static synchronized void stopServer() {
		if (server != null) {
			server.destroy();
			try {
				server.waitFor();
			} catch (InterruptedException e) {
			}
			server = null;
		}
	}

	/** 服务器记录的行("RECORD ..."), 含有给定文字的 */
	public static List<String> records(String contains) {
		// Only lines starting with "RECORD " count.
		List<String> result = new ArrayList<String>();
		synchronized (serverLines) {
			for (String line : serverLines) {
				if (line.startsWith("RECORD ") && line.contains(contains)) {
					result.add(line);
				}
			}
		}
		return result;
	}
}
