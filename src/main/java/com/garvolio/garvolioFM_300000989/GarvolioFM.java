/*
 * Runs a single-instance radio player screen: it binds and starts MediaService, registers
 * broadcast receivers, and asks the server for service info. A chain of broadcasts drives startup,
 * and each one becomes a message on MainRefreshHandler. Service-info success leads to a song-list
 * request for the configured radio. Song-list success reaches playList, which shuffles the list,
 * shows the player and hands the songs to the service through IService. The static fields
 * IService, musicPlayView, vf, page, curPlayRadioId and mmenu1 are shared with other classes, and
 * the handlers read them. Headset-button and widget broadcasts go through their own handlers to
 * the same MusicPlayView, and onDestroy tears everything down before killing the process.
 */
package com.garvolio.garvolioFM_300000989;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListInfo;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.config.SystemStru;
import com.garvolio.garvolioFM_300000989.config.customConfig;
import com.garvolio.garvolioFM_300000989.db.LoveListResolver;
import com.garvolio.garvolioFM_300000989.db.LoveListenRadioStru;
import com.garvolio.garvolioFM_300000989.download.DownloadService;
import com.garvolio.garvolioFM_300000989.media.IMusicService;
import com.garvolio.garvolioFM_300000989.media.MediaService;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_ListModel;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_LogReportModel;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_SyncModel;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_UserModel;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.protocol.ParseProtocol;
import com.garvolio.garvolioFM_300000989.util.Constants;
import com.garvolio.garvolioFM_300000989.util.DMUtil;
import com.garvolio.garvolioFM_300000989.view.FMCustomInterface;
import com.garvolio.garvolioFM_300000989.view.FMSleepModeView;
import com.garvolio.garvolioFM_300000989.view.MusicMenu;
import com.garvolio.garvolioFM_300000989.view.MusicPlayView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Hosts one MusicPlayView inside the ViewFlipper vf and routes network, login, playback and
 * download events to it. onCreate must run its init chain before any other code here touches the
 * views or the handler.
 */
public class GarvolioFM extends Activity {

	private static String TAG = "GarvolioFM";

	/**
	 * Proxy to MediaService, set in onServiceConnected and cleared in onServiceDisconnected. It is
	 * static so other classes can call the service, and it stays null until the asynchronous bind
	 * completes.
	 */
	public static IMusicService IService;

	/**
	 * Main options menu. onKeyDown treats a null value as not ready and consumes every key until
	 * initView assigns it.
	 */
	public static MusicMenu mmenu1 = null;
	private MusicMenu mmenu2 = null;
	private MusicMenu mmenu3 = null;

	private Context mContext = GarvolioFM.this;

	private View mWelcomeTipsLayout = null;
	private ProgressBar mWelcomeProgressBar;
	private TextView mWelcomeStateText;
	private Button mWelcomeTryAgainBtn = null;

	private ViewFlipper mMainPage_layout = null;

	/**
	 * Single player view, static so receivers, handlers and other classes can refresh it. It is
	 * created in initMainPage.
	 */
	public static MusicPlayView musicPlayView;

	private MainRefreshHandler mMainRefreshHandler = null;

	private BroadcastReceiver mStatusReceiverListener;

	/**
	 * Static so that the static changetToPlayer can switch pages; it holds musicPlayView as child
	 * 0.
	 */
	private static ViewFlipper vf;

	/**
	 * Is -1 until playList or changetToPlayer sets it to 0, the player page. The menu key does
	 * nothing at -1, and the volume keys only adjust volume here when it is 0.
	 */
	public static int page = -1;

	/**
	 * Radio id last handed to the service by playList; reset to null when that radio's list turns
	 * out empty.
	 */
	public static String curPlayRadioId = null;

	/**
	 * Non-null while the activity is bound to MediaService; onDestroy uses it to decide whether to
	 * unbind and stop the service.
	 */
	ServiceConnection mConnection = null;

	/**
	 * Welcome retry state: 0 at start, 2 after a service-info failure (handler case 2), 8 after a
	 * song-list failure (case 8). The retry button repeats only the request that matches this
	 * value.
	 */
	private int mWelcomeProcessState = 0;

	/**
	 * Shared song-list container, first assigned in playList; handler case 19 reads it.
	 */
	private FMSongListContainer fMSongListContainer;

	private DMFMMediaReceiver mMediaReceiver = null;

	private IntentFilter mMediaFilter = null;

	private DM_Widget_Receiver mWidgetReceiver = null;

	private IntentFilter mWidFilter = null;

	/**
	 * Needs vf, so it only works after onCreate has run initMainPage.
	 */
	public static void changetToPlayer() {
		page = 0;
		vf.setDisplayedChild(page);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Constants.mainActivity = this;
		Constants.mainContext = this;
		// Guard so that only one instance initialises: if the flag is already set, this instance
		// closes at once. Handler case 24 clears the flag before a normal exit, and onDestroy
		// kills the process, which resets it as well.
		if (GarvolioFMApplication.applictionRuning) {
			finish();
		} else {
			GarvolioFMApplication.applictionRuning = true;

			// The layout must be set before init, because initView looks up views in it.
			setContentView(R.layout.main);

			initSysconfigData();

			init();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding alone would leave the service running, because initData also started it, so it
		// is stopped here as well.
		if (mConnection != null) {
			unbindService(mConnection);
			mConnection = null;
			Intent i = new Intent(this, MediaService.class);
			stopService(i);
		}
		// The status receiver is registered once in initData, and this pairs with that
		// registration.
		if (mStatusReceiverListener != null) {
			unregisterReceiver(mStatusReceiverListener);
		}
		// 退出时要关闭睡眠
		SystemConfig.setSleepmodeState(mContext, false);
		SystemConfig.setSleepmodeType(mContext, -1);

		// 退出时注销耳机按钮及Widget接收机
		if (mMediaReceiver != null) {
			unregisterReceiver(mMediaReceiver);
			mMediaReceiver = null;
			mMediaFilter = null;
		}
		if (mWidgetReceiver != null) {
			unregisterReceiver(mWidgetReceiver);
			mWidgetReceiver = null;
			mWidFilter = null;
		}

		// 退出时要清除掉可能存在的多米音乐的下载成功通知
		DMUtil.clearDwnGarvolioNotification(this);

		try {
			// Killing the process drops all static state, such as IService, page and the running
			// flag, so the next launch starts from a fresh process rather than reusing stale
			// values.
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 切回播放页面时检查VolumeBar是否需要更新
		if (page == 0 && musicPlayView != null) {
			musicPlayView.refreshVolumeBar();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// The extra "dwndm" asks about the companion app through DMUtil. State 3 requests its
			// download URL, and the reply comes back as the GET_GARVOLIO_MUSIC_URL_SUCCESS
			// broadcast, which starts DownloadService. State 2 offers installation. Any other
			// state is ignored.
			boolean isdwndm = intent.getBooleanExtra("dwndm", false);
			if (isdwndm) {
				int state = DMUtil.checkGarvolioAppExist(this);
				if (state == 3) {
					// 下载多米音乐Apk
					GarvolioFM_UserModel.requestGarvolioApkDownloadUrl(this);
				} else if (state == 2) {
					// 询问去安装多米音乐
					DMUtil.startInstallGarvolio(this);
				}
			}
		}
	}

	private void initView() {
		mMainPage_layout = (ViewFlipper) findViewById(R.id.mainPage_layout);
		mWelcomeTipsLayout = findViewById(R.id.welcome_tips_layout);
		mWelcomeStateText = (TextView) mWelcomeTipsLayout.findViewById(R.id.welcome_stateinfo);
		mWelcomeTryAgainBtn = (Button) mWelcomeTipsLayout.findViewById(R.id.request_again_btn);
		// Retry state starts at 0, so clicks before any failure do nothing.
		this.mWelcomeProcessState = 0;
		// Each retry branch reissues the same request as the first attempt and swaps the tips
		// layout back to the spinner until the next success or error broadcast arrives. For state
		// 8 this is the configured radio with arguments 0, 0 and 30.
		mWelcomeTryAgainBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mWelcomeProcessState == 2) { // 服务器信息出问题
					GarvolioFM_UserModel.requestServiceInfo(GarvolioFM.this.mContext);
					mWelcomeProgressBar.setVisibility(View.VISIBLE);
					mWelcomeTipsLayout.setVisibility(View.GONE);
				} else if (mWelcomeProcessState == 8) { // 要播放的Radio的列表出问题
					GarvolioFM_ListModel.requestFMRadioInfoSongList(mContext, null,
							customConfig.getCustomRadioID(), 0, 0, 30);
					mWelcomeProgressBar.setVisibility(View.VISIBLE);
					mWelcomeTipsLayout.setVisibility(View.GONE);
				}
			}
		});

		mWelcomeProgressBar = (ProgressBar) findViewById(R.id.welcome_progressbar);
		// Startup shows only the spinner; the failure branches of handler cases 2 and 8 swap it
		// for the tips layout.
		mWelcomeProgressBar.setVisibility(View.VISIBLE);
		mWelcomeTipsLayout.setVisibility(View.GONE);

		mmenu1 = new MusicMenu(this, 1);
		mmenu1.setFlag(1);
		// The volume bar is only refreshed while the player page is shown and the view exists;
		// other pages ignore the callback.
		mmenu1.setRefreshVolumeBarListener(new FMCustomInterface.OnRefreshVolumeBarListener() {
			@Override
			public void refreshPlayViewVolumeBar() {
				if (page == 0 && musicPlayView != null) {
					musicPlayView.refreshVolumeBar();
				}
			}
		});

		initMainPage();
	}

	private void init() {

		// Channel settings are initialised before the views and the server requests that follow.
		SystemConfig.initChannleAndLC(mContext);

		initView();

		initData();

		// This starts the startup chain. It must come after initData so that the status receiver
		// is already registered when the SERVICE_INFO_SUCCESS or SERVICE_INFO_ERROR broadcast
		// arrives.
		GarvolioFM_UserModel.requestServiceInfo(mContext);
	}

	private void initMainPage() {

		// init must be called on the new view before it is added, and it becomes child 0, the
		// index that page 0 selects.
		musicPlayView = new MusicPlayView(this);
		musicPlayView.init();
		vf = (ViewFlipper) findViewById(R.id.vf);
		vf.addView(musicPlayView);
		vf.setDisplayedChild(0);
	}

	private void initSysconfigData() {
		// 睡眠状态 和 睡眠类型在退出多米FM的时打开为false状态, 所以肯定也初始化为false状态
		SystemConfig.setSleepmodeState(mContext, false);
		SystemConfig.setSleepmodeType(mContext, -1);

		if (SystemConfig.getUid(mContext).equals("0")) {// 如果是第一次进应用,那么就要重置InstallCode
			SystemConfig.setInstallCode(mContext);
		}
	}

	private void initData() {

		// The handler is bound to the main looper, so every message the receivers send is handled
		// on the UI thread, where views may be changed.
		mMainRefreshHandler = new MainRefreshHandler(getMainLooper(), null);

		// 注册多种广播接收机
		registerStatusBroadcastReceiver();

		// 注册耳机按钮接收机
		mMediaReceiver = new DMFMMediaReceiver();
		mMediaFilter = new IntentFilter();
		// MEDIA_BUTTON is an ordered broadcast, so the highest priority lets this receiver see it
		// first. The abortBroadcast call in control_play then keeps lower-priority receivers from
		// acting on the same key.
		mMediaFilter.setPriority(Integer.MAX_VALUE);
		mMediaFilter.addAction("android.intent.action.MEDIA_BUTTON");
		registerAppReceiver(mMediaReceiver, mMediaFilter);

		// 注册Widget接收机
		mWidgetReceiver = new DM_Widget_Receiver();
		mWidFilter = new IntentFilter();
		// These are plain action strings. On API 33 and later registerAppReceiver registers the
		// receiver as not exported, so only broadcasts sent from inside this app reach it.
		mWidFilter.addAction("WIDGET_TO_PLAYVIEW_DELETE");
		mWidFilter.addAction("WIDGET_TO_PLAYVIEW_LIKE");
		mWidFilter.addAction("WIDGET_TO_PLAYVIEW_PLAY");
		mWidFilter.addAction("WIDGET_TO_PLAYVIEW_NEXT");
		registerAppReceiver(mWidgetReceiver, mWidFilter);

		// 播放服务
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				// Wraps the binder in the AIDL proxy that playList, the handler and the receivers
				// call through the static IService.
				IService = IMusicService.Stub.asInterface(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName className) {
				IService = null;
			}
		};

		// 绑定播放服务
		bindService(new Intent(getApplicationContext(), MediaService.class), mConnection, Context.BIND_AUTO_CREATE);
		Intent i = new Intent(this, MediaService.class);
		startService(i);
	}

	/**
	 * Builds the receiver only once, then registers it with a filter listing every action it
	 * handles. Most actions become handler messages whose what code groups related actions and
	 * whose obj carries the action string, so one case can tell success from error. A few actions,
	 * such as play-next, auto-login error and download URL, are handled directly here.
	 */
	private void registerStatusBroadcastReceiver() {
		if (mStatusReceiverListener == null) {
			mStatusReceiverListener = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals(Constants.NETWORK_CONNECTION_TIME_OUT)) {

						Message msg = new Message();
						msg.what = 1; // 处理多种错误信号的Flag
						msg.obj = Constants.NETWORK_CONNECTION_TIME_OUT;
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.NETWORK_CONNECTION_INTERRUPT)) {

						Message msg = new Message();
						msg.what = 1; // 处理多种错误信号的Flag
						msg.obj = Constants.NETWORK_CONNECTION_INTERRUPT;
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.NETWORK_NONE_CONNECTION)) {

						Message msg = new Message();
						msg.what = 1; // 处理多种错误信号的Flag
						msg.obj = Constants.NETWORK_NONE_CONNECTION;
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.SERVICE_INFO_SUCCESS)) {

						Message msg = new Message();
						msg.what = 2; // 处理服务器信息相关错误处理的Flag
						msg.obj = Constants.SERVICE_INFO_SUCCESS;
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.SERVICE_INFO_ERROR)) {

						Message msg = new Message();
						msg.what = 2; // 处理服务器信息相关错误处理的Flag
						msg.obj = Constants.SERVICE_INFO_ERROR;
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.WELCOME_FINISH_USAGE_STATISTICS)) {

						Message msg = new Message();
						msg.what = 3; // 处理统计成功的Flag
						// The "result" extra is a boolean, true when the statistics call
						// succeeded.
						msg.obj = intent.getBooleanExtra("result", false); // 标识此次统计的结果,true为统计成功,false为统计没有成功
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.RADIO_SEARCH_SUCCESS)) {

						Message msg = new Message();
						msg.what = 10; // 处理电台搜索的Flag
						msg.setData(intent.getBundleExtra("search"));
						msg.obj = Constants.RADIO_SEARCH_SUCCESS;
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.RADIO_SEARCH_ERROR)) {

						Message msg = new Message();
						msg.what = 10; // 处理电台搜索的Flag
						msg.obj = Constants.RADIO_SEARCH_ERROR;
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.RADIO_SONG_LIST_SUCCESS)) {

						Message msg = new Message();
						msg.what = 8; // 处理Radio的列表的Flag
						msg.obj = Constants.RADIO_SONG_LIST_SUCCESS;
						Bundle data = new Bundle();
						// The array holds the zone id at index 0 and the radio id at index 1;
						// handler case 9 unpacks it in that order.
						data.putStringArray("zIdAndRadioId", intent.getStringArrayExtra("zIdAndRadioId"));
						msg.setData(data);
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.RADIO_SONG_LIST_ERROR)) {

						Message msg = new Message();
						msg.what = 8; // 处理Radio的列表的Flag
						msg.obj = Constants.RADIO_SONG_LIST_ERROR;
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.COMMON_JUMPTO_MYPRIVATEPAGE)) {

						mMainRefreshHandler.sendEmptyMessage(13); // 跳到我的个人界面

					} else if (action.equals(Constants.RECENT_LISTEN_RADIO_SYNC_SUCCESS)) {

						Message msg = new Message();
						msg.what = 14;
						msg.obj = Constants.RECENT_LISTEN_RADIO_SYNC_SUCCESS;
						Bundle data = new Bundle();
						data.putString("radioId", intent.getStringExtra("radioId"));
						msg.setData(data);
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.RECENT_LISTEN_RADIO_SYNC_ERROR)) {

						Message msg = new Message();
						msg.what = 14;
						msg.obj = Constants.RECENT_LISTEN_RADIO_SYNC_ERROR;
						Bundle data = new Bundle();
						data.putString("radioId", intent.getStringExtra("radioId"));
						msg.setData(data);
						mMainRefreshHandler.sendMessage(msg);

					}
					/**
					 * 广播从服务端向主界面请求更新播放界面信息
					 */
					else if (action.equals(Constants.SERVICE_REFRESH_PLAYERVIEW)) {
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putString("SONG_ID", intent.getStringExtra("SONG_ID"));
						data.putInt("PLAY_ID", intent.getIntExtra("PLAY_ID", 0));

						msg.setData(data);
						msg.what = 16;
						mMainRefreshHandler.sendMessage(msg);

					} else if (action.equals(Constants.SERVICE_REFRESH_CURRENTPOSITION)) {
						if (intent != null) {
							// obtain(handler) only sets the target, and sendMessage still queues
							// the message on the same handler.
							Message msg = Message.obtain(mMainRefreshHandler);
							Bundle data = new Bundle();

							data.putInt(Constants.SERVICE_REFRESH_CURRENTPOSITION, intent.getIntExtra(Constants.SERVICE_REFRESH_CURRENTPOSITION, 0));
							data.putInt(Constants.SERVICE_REFRESH_DURATION, intent.getIntExtra(Constants.SERVICE_REFRESH_DURATION, 0));

							msg.setData(data);
							msg.what = 29;
							mMainRefreshHandler.sendMessage(msg);
						}
					} else if (action.equals(Constants.PLAYER_PLAY_NEXT)) {
						// Play-next is checked here instead of in the handler. With no network,
						// the settings dialog opens. On a mobile connection with the wifi-only
						// setting on, the wifi-only dialog opens. Only otherwise is the service
						// asked to skip. For example, on cellular data with wifi-only enabled, the
						// dialog shows and the track does not change.
						try {
							if (!NetWork.isNetworkerConnect(context)) {
								DMUtil.PopUpCheckNetWorkSettingDialog(context);

							} else {
								if (NetWork.isNetworkerConnect(context) && !NetWork.isWifiNetConnect(context)
										&& SystemConfig.isWifiOnly(context)) {
									DMUtil.PopUpCheckWifiOnlyLimitNetUseDialog(context);
								} else {
									IService.playNext();
								}
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else if (action.trim().equals(Constants.LONGIN_CANCEL)) {
						mMainRefreshHandler.sendEmptyMessage(17);
					} else if (action.trim().equals(Constants.LONGIN_SUCCESSED)) {
						mMainRefreshHandler.sendEmptyMessage(18);
					} else if (action.equals(Constants.SERVICE_REQUEST_MORE_SONGS)) {

						Message msg = Message.obtain();
						msg.what = 19;
						msg.obj = intent.getStringArrayExtra("radioMoreInfo"); // 请求更多的电台歌曲列表标志
						mMainRefreshHandler.sendMessage(msg);
					} else if (action.equals(Constants.DUOMIFM_QUIT_APP)) {
						mMainRefreshHandler.sendEmptyMessage(24); // 退出多米FM
					} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						// Only a broadcast that reports a live connection acts here. It closes any
						// no-network dialog still open, then removes a pending 26 before sending a
						// new one, so a burst of connectivity broadcasts leaves at most one
						// network-type toast queued.
						if (NetWork.isNetworkerConnect(mContext)) {
							// 网络断开时,提示网络对话框显示了,则要隐藏掉
							DMUtil.checkAndDismissNetDialog(mContext);

							// 网络重新连接上了,弹出Toast,网络类型
							mMainRefreshHandler.removeMessages(26);
							mMainRefreshHandler.sendEmptyMessage(26);
						}

					} else if (action.trim().equals(Constants.REFRESH_LOGIN_LOVE_BUTTON)) {

						mMainRefreshHandler.sendEmptyMessage(27); // 电台播放页面喜欢收藏情况刷新
					} else if (action.equals(Constants.AUTO_LOGIN_ERROR)) {

						Toast.makeText(mContext, getResources().getString(R.string.auto_login_error), Toast.LENGTH_SHORT).show();
						// Auto-login is switched off so that the next service-info success does
						// not retry it with the same stored credentials.
						SystemConfig.setAutoLoginClient(mContext, false);

					} else if (action.equals(Constants.ALL_PLAY_DONE)) {
						// When the service reports that a radio list is finished, the same radio
						// is replayed through playList, which reshuffles it first.
						String zid = intent.getStringExtra("zid");
						String radioid = intent.getStringExtra("radioid");
						playList(zid, radioid);
					} else if (action.equals(Constants.PRIVATE_LIST_PLAYDONE)) {
						mMainRefreshHandler.sendEmptyMessage(30);
					} else if (action.equals(Constants.DEVICES_NOSPACE)) {
						Toast.makeText(mContext, R.string.no_space_ondrives, Toast.LENGTH_SHORT).show();
					} else if (action.equals(Constants.PLAYER_BUFFERING)) {
						musicPlayView.setPlayBufferStatus(true);
					} else if (action.equals(Constants.PLAYER_BUFFERING_OK)) {
						// 缓冲完成在此不做处理
					} else if (action.equals(Constants.PLAYER_PRE_PLAY)) {
						musicPlayView.setPrePlay();
					} else if (action.equals(Constants.DUOMIFM_CHANGED_ACCOUNT)) {
						// Removing before sending keeps at most one account-change message
						// pending.
						mMainRefreshHandler.removeMessages(31);
						mMainRefreshHandler.sendEmptyMessage(31);
					} else if (action.equals(Constants.GET_GARVOLIO_MUSIC_URL_SUCCESS)) {
						// The URL and file name are read from SystemConfig rather than from the
						// intent; startDownloading does nothing if either is empty.
						startDownloading(SystemConfig.getUrlForDownloadGarvolioMusicApp(mContext), SystemConfig.getGarvolioMusicApkName(mContext), getResources()
								.getString(R.string.downloading_garvolio_app));
					} else if (action.equals(Constants.GET_GARVOLIO_MUSIC_URL_ERROR)) {
						Toast.makeText(mContext, getResources().getString(R.string.get_garvolio_music_url_error), Toast.LENGTH_LONG).show();
					}
				}
			};
		}

		// Only actions added to this filter are delivered, so a new branch in onReceive also needs
		// its action listed here.
		IntentFilter filter = new IntentFilter();

		filter.addAction(Constants.NETWORK_CONNECTION_TIME_OUT);
		filter.addAction(Constants.NETWORK_CONNECTION_INTERRUPT);
		filter.addAction(Constants.NETWORK_NONE_CONNECTION);

		filter.addAction(Constants.SERVICE_INFO_SUCCESS);
		filter.addAction(Constants.SERVICE_INFO_ERROR);

		filter.addAction(Constants.WELCOME_FINISH_USAGE_STATISTICS);

		filter.addAction(Constants.RADIO_SEARCH_SUCCESS);
		filter.addAction(Constants.RADIO_SEARCH_ERROR);

		filter.addAction(Constants.RADIO_SONG_LIST_SUCCESS);
		filter.addAction(Constants.RADIO_SONG_LIST_ERROR);

		filter.addAction(Constants.RADIO_SEARCH_BACKPLAYER);

		filter.addAction(Constants.COMMON_JUMPTO_MYPRIVATEPAGE);

		filter.addAction(Constants.RECENT_LISTEN_RADIO_SYNC_SUCCESS);
		filter.addAction(Constants.RECENT_LISTEN_RADIO_SYNC_ERROR);

		filter.addAction(Constants.SERVICE_REFRESH_PLAYERVIEW);

		filter.addAction(Constants.SERVICE_REFRESH_CURRENTPOSITION);

		filter.addAction(Constants.PLAYER_PLAY_NEXT);

		filter.addAction(Constants.LONGIN_CANCEL);

		filter.addAction(Constants.LONGIN_SUCCESSED);

		filter.addAction(Constants.SERVICE_REQUEST_MORE_SONGS);
		filter.addAction(Constants.DUOMIFM_QUIT_APP);

		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		filter.addAction(Constants.REFRESH_LOGIN_LOVE_BUTTON);

		filter.addAction(Constants.AUTO_LOGIN_ERROR);

		filter.addAction(Constants.ALL_PLAY_DONE);
		filter.addAction(Constants.PRIVATE_LIST_PLAYDONE);
		filter.addAction(Constants.DEVICES_NOSPACE);

		filter.addAction(Constants.PLAYER_BUFFERING);
		filter.addAction(Constants.PLAYER_BUFFERING_OK);
		filter.addAction(Constants.PLAYER_PRE_PLAY);

		filter.addAction(Constants.DUOMIFM_CHANGED_ACCOUNT);

		filter.addAction(Constants.GET_GARVOLIO_MUSIC_URL_ERROR);
		filter.addAction(Constants.GET_GARVOLIO_MUSIC_URL_SUCCESS);

		registerAppReceiver(mStatusReceiverListener, filter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the flag marks the receiver as not exported: broadcasts from other apps are
		// not delivered, but system broadcasts such as CONNECTIVITY_ACTION still arrive. Older
		// versions use the plain registration, which has no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Starts a radio. It shuffles the stored list in place, leaves the welcome state for the
	 * player page, records the start time, refreshes the private list from the database when the
	 * private radio id is given, then passes the songs to the service. Because the shuffle runs
	 * before the private entry is replaced, the private radio plays in database order.
	 */
	public void playList(String zid, String radioId) {

		disorderingRadioSonglist(radioId);

		mWelcomeProgressBar.setVisibility(View.GONE);
		mWelcomeTipsLayout.setVisibility(View.GONE);
		// Child 1 of the outer flipper is shown, and the inner flipper returns to the player,
		// which also sets page to 0 for the key handling.
		mMainPage_layout.setDisplayedChild(1);
		page = 0;
		vf.setDisplayedChild(page);
		// Closes managed dialog 0, the song-list loading dialog, if it is showing.
		removeDialog(0);

		// 获取播放时间
		SimpleDateFormat monthfmat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		String timeString = monthfmat.format(new Date());
		SystemConfig.setPlayRadioStartTime(mContext, timeString);

		fMSongListContainer = FMSongListContainer.instance();

		if (radioId.trim().equals(SystemStru.PRIVATE_RADIOID)) {
			FMSongListInfo songlist = new FMSongListInfo();
			// The private radio is rebuilt from the local liked-songs table for the current user
			// and stored in the shared map, so the lookups below find it.
			songlist.setFMSongList(LoveListResolver.querySongInfoBySid(mContext, SystemConfig.getUserId(mContext)));
			FMSongListContainer.instance().getfMSongListMap().put(SystemStru.PRIVATE_RADIOID, songlist);
		}

		// 播本电台Radio
		if (fMSongListContainer.getfMSongListMap().get(radioId) != null) {

			musicPlayView.setRadioName(getResources().getString(customConfig.getCustomRadioNameStringId()));
			musicPlayView.setCurRadioId(radioId);
			musicPlayView.refreshSongInfoData(fMSongListContainer.getfMSongListMap().get(radioId).getFMSongList());

			mmenu1.setCurRadioId(radioId);
			curPlayRadioId = radioId;
			List<FMSongDetailInfo> list = fMSongListContainer.getfMSongListMap().get(radioId).getFMSongList();
			try {
				// The refresh flag is set before play so that the player view knows a new list is
				// starting.
				musicPlayView.setRefeshFlag(true);
				if (list != null && list.size() > 0)
					IService.play(list, radioId, zid);
				else {
					Toast.makeText(mContext, R.string.musicchannel_get_songlist_error, Toast.LENGTH_SHORT).show();
					if (musicPlayView != null)
						musicPlayView.setPbGone();
					IService.playStop();
					musicPlayView.setDefaultInfo();
					if (mmenu1 != null) {
						mmenu1.setCurRadioId(null);
					}
					curPlayRadioId = null;

				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else
			Toast.makeText(mContext, R.string.musicchannel_get_songlist_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs on a background thread started by handler case 2, and only for auto-login users whose
	 * private list is not yet in memory. It makes sure the map has a private entry. If the local
	 * table holds liked song ids, they are sent with mode 0 and the table is replaced with the
	 * server's answer. If the table is empty, the server is asked with mode 1 and an empty id
	 * list, and whatever comes back is stored.
	 */
	private void syncLoveInfo() {
		if (SystemConfig.isAutoLoginClient(this)) {
			if (FMSongListContainer.instance().getfMSongListMap() == null
					|| FMSongListContainer.instance().getfMSongListMap().get(SystemStru.PRIVATE_RADIOID) == null) {

				Cursor cursor = getContentResolver().query(Uri.parse("content://com.garvolio.garvolioFM_300000989.db/love_song_radio"), null, "userid=? ",
						new String[] { SystemConfig.getUserId(mContext) }, null);
				Vector<String> syncsongs = new Vector<String>();
				// An empty private entry is added first, so the updates below always have an entry
				// to fill.
				if (FMSongListContainer.instance().getfMSongListMap().get(SystemStru.PRIVATE_RADIOID) == null) {
					FMSongListInfo songinfo = new FMSongListInfo();
					songinfo.setFMSongList(new ArrayList<FMSongDetailInfo>());
					Map<String, FMSongListInfo> maps = FMSongListContainer.instance().getfMSongListMap();
					maps.put(SystemStru.PRIVATE_RADIOID, songinfo);
					FMSongListContainer.instance().setfMSongListMap(maps);
				}
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor != null && cursor.moveToNext()) {
						// Collects the song id column of each liked row for the current user into
						// the list that is sent to the server.
						String id = cursor.getString(LoveListenRadioStru.IDX_KEY_SONG_ID);
						syncsongs.add(id);
					}
					cursor.close();
					String syncresult = GarvolioFM_SyncModel.syncMusic(GarvolioFM.this, null, syncsongs, 0, null);
					ArrayList<FMSongDetailInfo> songs = null;
					if (syncresult != null) {
						songs = ParseProtocol.syncMusicBack(GarvolioFM.this, syncresult, 0, null);
					}

					if (songs != null) {
						// An empty server answer means the account has no liked songs, so the
						// in-memory list and the user's rows are both cleared.
						if (songs.size() == 0) {
							FMSongListInfo info = FMSongListContainer.instance().getfMSongListMap().get(SystemStru.PRIVATE_RADIOID);

							if (info != null) {
								info.setFMSongList(new ArrayList<FMSongDetailInfo>());
								mContext.getContentResolver().delete(Uri.parse("content://com.garvolio.garvolioFM_300000989.db/love_song_radio"), "userid=? ",
										new String[] { SystemConfig.getUserId(mContext) });
							}

						} else {
							// Old rows are deleted before SYNC_DB writes the server's songs, and
							// the in-memory list is then reloaded from the table so both hold the
							// same songs.
							getContentResolver().delete(Uri.parse("content://com.garvolio.garvolioFM_300000989.db/love_song_radio"), "userid=? ",
									new String[] { SystemConfig.getUserId(mContext) });
							LoveListResolver.SYNC_DB(GarvolioFM.this, songs);
							FMSongListContainer.instance().getfMSongListMap().get(SystemStru.PRIVATE_RADIOID).setFMSongList(LoveListResolver
									.querySongInfoBySid(mContext, SystemConfig.getUserId(mContext)));

						}
					}
				} else {
					if (cursor != null)
						cursor.close();
					// With nothing stored locally, mode 1 and an empty id list are sent. Only a
					// non-empty answer is written and reloaded into the private entry.
					String xmlData1 = GarvolioFM_SyncModel.syncMusic(GarvolioFM.this, null, new Vector<String>(), 1, null);
					ArrayList<FMSongDetailInfo> songsdetail = ParseProtocol.syncMusicBack(GarvolioFM.this, xmlData1, 1, null);
					if (songsdetail != null && songsdetail.size() > 0) {
						LoveListResolver.SYNC_DB(GarvolioFM.this, songsdetail);
						FMSongListContainer c = FMSongListContainer.instance();
						Map<String, FMSongListInfo> map = c.getfMSongListMap();
						FMSongListInfo li = map.get(SystemStru.PRIVATE_RADIOID);
						if (c != null && map != null && li != null) {
							li.setFMSongList(LoveListResolver.querySongInfoBySid(mContext, SystemConfig.getUserId(mContext)));
						}
					}
				}

			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 长按产生的重复按键事件直接消费掉
		if (event.getRepeatCount() > 0) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Keys are consumed until initView has created the main menu.
		if (mmenu1 == null) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key first closes whichever menu is open; if none is, it opens the main menu
			// anchored on the rvf view. It does nothing before the player page is first shown.
			if (page != -1) {
				if (mmenu1 != null && mmenu1.isShowing()) {
					mmenu1.dismiss();
				} else if (mmenu2 != null && mmenu2.isShowing()) {
					mmenu2.dismiss();
				} else if (mmenu3 != null && mmenu3.isShowing()) {
					mmenu3.dismiss();
				} else {
					mmenu1.show(findViewById(R.id.rvf), 0);
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && page == 0) {
			// On the player page, volume keys move the player's sb_playview_process bar by one and
			// set the music stream one step from its current level. Flag 0 suppresses the system
			// volume panel; for example, level 7 becomes 6 on volume down.
			musicPlayView.sb_playview_process.setProgress(musicPlayView.sb_playview_process.getProgress() - 1);
			((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC,
					((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) - 1, 0);
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && page == 0) {
			musicPlayView.sb_playview_process.setProgress(musicPlayView.sb_playview_process.getProgress() + 1);
			((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC,
					((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) + 1, 0);
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && page != 0) {

			// Returning false leaves volume keys on other pages to the default handling.
			return false;

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && page != 0) {

			return false;

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open menu first; otherwise it shows the exit dialog instead of
			// finishing the activity, and it is consumed in every case.
			if (mmenu1 != null && mmenu1.isShowing()) {
				mmenu1.dismiss();
				return true;
			} else if (mmenu2 != null && mmenu2.isShowing()) {
				mmenu2.dismiss();
			} else if (mmenu3 != null && mmenu3.isShowing()) {
				mmenu3.dismiss();
			} else {
				if (mmenu1 != null) {
					mmenu1.showExitAppDialog();
				}

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs shown by id: 0 while a song list loads, 1 while a search runs, 2 while
		// recent radios sync. None can be cancelled, so each stays until removeDialog is called
		// with its id.
		switch (id) {
		case 0:
			ProgressDialog progress;
			progress = new ProgressDialog(mContext);
			progress.setMessage(getResources().getString(R.string.musicchannel_get_songlist_tips));
			progress.setCancelable(false);
			return progress;
		case 1:
			progress = new ProgressDialog(mContext);
			progress.setMessage(getResources().getString(R.string.music_search_waiting));
			progress.setCancelable(false);
			return progress;
		case 2:
			progress = new ProgressDialog(mContext);
			progress.setMessage(getResources().getString(R.string.recent_listen_radiolist_sync_tips));
			progress.setCancelable(false);
			return progress;

		default:
			return super.onCreateDialog(id);
		}
	}

	private void gotoMyPrivatePage() {

	}

	private void disorderingRadioSonglist(String RadioId) {
		// Shuffles the stored list for the radio in place, so the container entry itself is
		// reordered. Each index i swaps with a random index j in 0 to size-1. For example, with
		// three songs, i=0 and j=2 exchange the first and third songs.
		FMSongListInfo Radiosonlist = FMSongListContainer.instance().getfMSongListMap().get(RadioId);
		// 乱序
		if (Radiosonlist != null) {
			ArrayList<FMSongDetailInfo> sourceData = Radiosonlist.getFMSongList();
			if (sourceData != null && sourceData.size() > 0) {
				Random r = new Random();
				int sourceSize = sourceData.size();
				for (int i = 0; i < sourceSize; i++) {
					FMSongDetailInfo temp;
					int j = r.nextInt(sourceSize);
					temp = sourceData.get(j);
					sourceData.set(j, sourceData.get(i));
					sourceData.set(i, temp);
				}
			}
		}
	}

	/**
	 * Same swap loop on a given list. Handler case 19 passes a subList view, so only that range of
	 * the backing radio list is reordered.
	 */
	private void disorderingTheGivenPartSonglist(List<FMSongDetailInfo> sourceData) {
		if (sourceData != null && sourceData.size() > 0) {
			Random r = new Random();
			int sourceSize = sourceData.size();
			for (int i = 0; i < sourceSize; i++) {
				FMSongDetailInfo temp;
				int j = r.nextInt(sourceSize);
				temp = sourceData.get(j);
				sourceData.set(j, sourceData.get(i));
				sourceData.set(i, temp);
			}
		}
	}

	/**
	 * Runs on the main looper and handles every code the status receiver sends, plus codes it
	 * sends to itself: 8 forwards to 9, and 18 forwards to 27.
	 */
	class MainRefreshHandler extends Handler {
		public MainRefreshHandler(Looper looper, Callback callback) {
			super(looper, callback);
		}

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: // 处理各种服务器连接错误
				// A timeout clears the buffering indicator and shows a toast. For interrupt or
				// no-connection, the network is checked again to pick a dialog, and nothing is
				// shown if the network is up and wifi-only does not block it.
				if (msg.obj.equals(Constants.NETWORK_CONNECTION_TIME_OUT)) {
					musicPlayView.setPlayBufferStatus(false);
					Toast.makeText(mContext, getResources().getString(R.string.app_net_connect_timeout), Toast.LENGTH_SHORT).show();
				} else {
					if (!NetWork.isNetworkerConnect(mContext)) {

						DMUtil.PopUpCheckNetWorkSettingDialog(mContext);
					} else {
						if (NetWork.isNetworkerConnect(mContext) && !NetWork.isWifiNetConnect(mContext) && SystemConfig.isWifiOnly(mContext)) {

							DMUtil.PopUpCheckWifiOnlyLimitNetUseDialog(mContext);
						}
					}
				}
				break;
			case 2: // 处理服务器信息相关的服务器连接错误

				// On failure the welcome screen shows the service-info error and sets retry state
				// 2, so the retry button repeats requestServiceInfo.
				if (msg.obj.equals(Constants.SERVICE_INFO_ERROR)) {

					mWelcomeProgressBar.setVisibility(View.GONE);
					mWelcomeTipsLayout.setVisibility(View.VISIBLE);
					mWelcomeStateText.setText(getResources().getString(R.string.welcome_state_get_serviceinfo_error));
					mWelcomeProcessState = 2;

				} else {

					// 如果是第一次进应用,那么就要先注册一下.得到服务器端返回的UserId等数据
					if (SystemConfig.getUid(mContext).equals("0")) {
						GarvolioFM_UserModel.requestPreRegister(mContext);
					}

					// The flag is set to false at each start and to true only by case 24. If the
					// last run ended any other way, the flag is still false here, and the exit
					// report is sent. This check is skipped for auto-login users.
					if (!SystemConfig.isAutoLoginClient(mContext)) {
						if (!SystemConfig.isLastTimeExitNormal(mContext)) {
							GarvolioFM_LogReportModel.exitAbnormalLogReport(mContext);
						}
						SystemConfig.setLastTimeExitNormalFlag(mContext, false);
					}

					if (SystemConfig.isAutoLoginClient(mContext)) {
						String[] uNamePass = SystemConfig.getLatestUsernamePasswd(mContext);
						// Both stored username and password must be non-blank after trimming;
						// otherwise auto-login is switched off and an error toast is shown.
						if (uNamePass[0].trim().length() > 0 && uNamePass[1].trim().length() > 0) {
							GarvolioFM_UserModel.requestAutoLogin(mContext, uNamePass[0].trim(), uNamePass[1].trim());
						} else {
							Toast.makeText(mContext, getResources().getString(R.string.auto_login_error), Toast.LENGTH_SHORT).show();
							SystemConfig.setAutoLoginClient(mContext, false);
						}
					}

					// 同步当前账号的喜欢列表数据(联网, 不在主线程)
					new Thread() {
						public void run() {
							syncLoveInfo();
						}
					}.start();

					// 默认请求第一个radio列表
					GarvolioFM_ListModel.requestFMRadioInfoSongList(mContext, null, customConfig.getCustomRadioID(), 0, 0, 30);

					// 记录电台播放跟踪标识
					String radioTrack = new StringBuffer().append(SystemStru.SYSTEM_PREFERENCES_RADIO_TRACK_SRC_ID_SPECIFICITY).append(".")
							.append(SystemStru.SYSTEM_PREFERENCES_RADIO_TRACK_ZONE_ID_SPECIFICITY).append(".").append(customConfig.getCustomRadioID()).toString();
					SystemConfig.setRadioPlayTrackIds(mContext, radioTrack);
				}

				break;
			case 3:
				// 如果是第一次进应用,那么就要先注册一下.得到服务器端返回的UserId等数据
				if (SystemConfig.getUid(mContext).equals("0")) {
					GarvolioFM_UserModel.requestNew_PreRegister(mContext);
				}

				break;
			case 8: // 处理Radio的列表
				// 正确时
				if (msg.obj.toString().equals(Constants.RADIO_SONG_LIST_SUCCESS)) {
					Message msg2 = new Message();
					msg2.what = 9;
					msg2.obj = msg.getData().getStringArray("zIdAndRadioId");
					mMainRefreshHandler.sendMessage(msg2);
				}
				// 错误时
				else {
					mWelcomeProgressBar.setVisibility(View.GONE);
					mWelcomeTipsLayout.setVisibility(View.VISIBLE);
					mWelcomeStateText.setText(getResources().getString(R.string.welcome_state_get_songlist_error));
					mWelcomeProcessState = 8;
				}

				break;
			case 9: // Radio的列表"正确"的后续处理

				// A success broadcast without the array closes the loading dialog and shows the
				// error toast instead of playing.
				if (msg.obj == null) {
					removeDialog(0);
					Toast.makeText(mContext, R.string.musicchannel_get_songlist_error, Toast.LENGTH_SHORT).show();
					break;
				}
				String zid = ((String[]) msg.obj)[0];
				String radioId = ((String[]) msg.obj)[1];
				playList(zid, radioId);
				break;
			case 13: // 跳到我的FM个人界面
				gotoMyPrivatePage();
				break;
			case 16:
				musicPlayView.setSongId(msg.getData().getString("SONG_ID"));
				musicPlayView.setIndex(msg.getData().getInt("PLAY_ID"));
				musicPlayView.refresh();
				break;
			case 17:
				gotoMyPrivatePage();
				break;
			case 18:// 登录
				mMainRefreshHandler.sendEmptyMessage(27);
				break;
			case 19: // 请求更多的电台歌曲
				// The array holds the radio id at index 1 and the start index as decimal text at
				// index 2. For a 30-song list and start "20", songs 20 to 29 are shuffled in place
				// and appended to the service queue. A start of 30 or more adds nothing.
				if (msg.obj != null && fMSongListContainer.getfMSongListMap().get(((String[]) msg.obj)[1]) != null) {
					List<FMSongDetailInfo> radioSonglist = fMSongListContainer.getfMSongListMap().get(((String[]) msg.obj)[1])
							.getFMSongList();
					int moreStartIndex = Integer.parseInt(((String[]) msg.obj)[2]);
					if (moreStartIndex < radioSonglist.size()) {
						List<FMSongDetailInfo> morelist = radioSonglist.subList(moreStartIndex, radioSonglist.size());
						disorderingTheGivenPartSonglist(morelist);
						MediaService.addMoreSong(morelist);
					}
				}
				break;
			case 24:// 退出多米FM
				// 此时退出正常
				SystemConfig.setLastTimeExitNormalFlag(mContext, true);
				// 关闭正在运行的睡眠模式
				FMSleepModeView.closeSleepMode();

				GarvolioFMApplication.applictionRuning = false;
				GarvolioFM.this.finish();
				break;
			case 26:
				// The connection is checked again when the message runs, then a toast names either
				// wifi or the operator network.
				if (NetWork.isNetworkerConnect(mContext)) {
					if (NetWork.isWifiNetConnect(mContext)) {
						Toast.makeText(mContext, getResources().getString(R.string.network_current_use_wifi), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, getResources().getString(R.string.network_current_use_operators), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 27:

				// The like button is refreshed only once the service has a song list loaded.
				if (MediaService.songList != null) {
					musicPlayView.refreshSave();
				}
				break;
			case 29:
				if (musicPlayView != null) {

					// Position and duration come from the bundle the status receiver built from
					// SERVICE_REFRESH_CURRENTPOSITION.
					if (msg.getData().getBoolean(Constants.PLAYER_BUFFERING_OK)) {
						musicPlayView.setPlayBufferStatus(false);
					}

					musicPlayView.setCurrentPosition(msg.getData().getInt(Constants.SERVICE_REFRESH_CURRENTPOSITION),
							msg.getData().getInt(Constants.SERVICE_REFRESH_DURATION));
				}
				break;
			case 30: // 我喜欢的列表播放完，无限循环播放
				// When the liked list finishes, it is reloaded from the database and played again
				// under the private radio and zone ids, which makes it loop. If the list is empty,
				// a toast is shown instead.
				ArrayList<FMSongDetailInfo> list = LoveListResolver.querySongInfoBySid(mContext, SystemConfig.getUserId(mContext));
				if (list != null && list.size() > 0) {
					try {
						musicPlayView.setRefeshFlag(true);
						IService.play(list, SystemStru.PRIVATE_RADIOID, SystemStru.SYSTEM_PREFERENCES_RADIO_TRACK_ZONE_ID_PRIVATE);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, R.string.yetsongs, Toast.LENGTH_SHORT).show();
				}
				break;

			}

		}
	}

	/**
	 * 耳机按钮广播Receiver
	 */
	class DMFMMediaReceiver extends BroadcastReceiver {
		private static final String MMTAG = "DMFMMediaReceiver";
		/**
		 * Event time of the first down of the current headset press; 0 when no press is in
		 * progress, and reset on every up.
		 */
		private long mLastClickTime = 0;
		/**
		 * True between down and up, so repeated down events during a hold do not reset the start
		 * time.
		 */
		private boolean mDown = false;
		private boolean mLaunched = false;

		public static final String CMDPREVIOUS = "cmdprevious";
		public static final String CMDNEXT = "cmdnext";
		public static final String CMDPLAY = "cmdplay";
		public static final String CMDPAUSE = "cmdpause";

		/**
		 * Created in the field initializer with the no-argument Handler, so it uses the looper of
		 * the thread that builds the receiver, which is the main thread in initData. Code 1 runs
		 * the command from the bundle, and code 2 always skips to the next song; obj carries the
		 * context.
		 */
		private Handler mMediaButtonHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				Context context = (Context) msg.obj;
				String command = msg.getData().getString("cmd");
				switch (msg.what) {
				case 1:
					startMusicService(context, command);
					removeMessages(1);
					break;
				case 2:
					startMusicService(context, CMDNEXT);
					removeMessages(2);
					break;
				}
			}

			private void startMusicService(Context context, String command) {

				// Play and pause both toggle through the same play button call; the false argument
				// marks the call as coming from the headset, while the widget handler passes true.
				if (!DMUtil.isEmpty(command)) {
					if (CMDNEXT.equals(command)) {
						if (musicPlayView != null) {
							musicPlayView.playNextButtonOnClick(false);
						}
					} else if (CMDPLAY.equals(command)) {
						musicPlayView.playButtonOnClick(false);
					} else if (CMDPAUSE.equals(command)) {
						musicPlayView.playButtonOnClick(false);
					}
				}
			}
		};

		@Override
		public void onReceive(Context context, Intent intent) {
			// Media-button events are acted on only when the cable-switch setting is on.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON) && SystemConfig.isUseCableSwitch(context)) {
				control_play(context, intent);
			}
		}

		private void control_play(Context context, Intent intent) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// During a ringing or active call the keys are ignored and the broadcast is not
			// aborted, so other receivers can still handle them.
			if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
				KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				if (event != null) {
					int keycode = event.getKeyCode();
					int action = event.getAction();
					long eventtime = event.getEventTime();
					String command = null;
					// Hook and play/pause map to play, previous and next map to their own
					// commands, and any other key leaves command null and is ignored.
					switch (keycode) {
					case KeyEvent.KEYCODE_HEADSETHOOK:
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						command = CMDPLAY;
						break;
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						command = CMDPREVIOUS;
						break;
					case KeyEvent.KEYCODE_MEDIA_NEXT:
						command = CMDNEXT;
						break;
					}
					if (command != null) {
						if (action == KeyEvent.ACTION_DOWN) {
							if (!mDown) {
								// 记录按下的起始时间,用于判断长按
								if (mLastClickTime == 0) {
									mLastClickTime = eventtime;
								}
								mLaunched = false;
								mDown = true;
							}
						} else {
							if (action == KeyEvent.ACTION_UP) {
								if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
									// For the headset hook, the hold time decides the action.
									// Releasing within 1500 ms toggles play. A longer hold skips
									// to the next song: for example, down at 10000 and up at 11800
									// gives 1800 and so goes to next.
									if (eventtime - mLastClickTime < 1500) {
										Message msg = mMediaButtonHandler.obtainMessage(1, context);
										Bundle bun = new Bundle();
										bun.putString("cmd", command);
										msg.setData(bun);
										// A 1 ms delay queues the command on the handler instead
										// of running it inside the broadcast.
										mMediaButtonHandler.sendMessageDelayed(msg, 1);
									} else {
										// 长按耳机键切到下一首
										Message msg = mMediaButtonHandler.obtainMessage(2, context);
										Bundle bun = new Bundle();
										bun.putString("cmd", command);
										msg.setData(bun);
										mMediaButtonHandler.sendMessageDelayed(msg, 1);
									}
								} else {
									Message msg = mMediaButtonHandler.obtainMessage(1, context);
									Bundle bun = new Bundle();
									bun.putString("cmd", command);
									msg.setData(bun);
									mMediaButtonHandler.sendMessageDelayed(msg, 1);
								}
								mLastClickTime = 0;
							}
							mDown = false;
						}
						// Every recognised key event, down or up, stops this ordered broadcast
						// from reaching lower-priority receivers.
						abortBroadcast();
					}
				}
			}
		}
	}

	/**
	 * 启动下载服务
	 * 
	 * @param url
	 * @param downloadFileName
	 * @param downloadTitle
	 */
	private void startDownloading(String url, String downloadFileName, String downloadTitle) {
		// Nothing starts without both a URL and a file name; a missing title is still passed on.
		if (DMUtil.isEmpty(url) || DMUtil.isEmpty(downloadFileName))
			return;

		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("fileName", downloadFileName);
		intent.putExtra("downloadTitle", downloadTitle);

		startService(intent);
	}

	/**
	 * Widget内发来的广播处理
	 * 
	 */
	class DM_Widget_Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each widget action becomes a widgetHandler code: play is 0, delete is 1, like is 2
			// and next is 3. Any other action is ignored.
			String action = intent.getAction();
			if ("WIDGET_TO_PLAYVIEW_DELETE".equals(action)) {
				widgetHandler.sendEmptyMessage(1);
			} else if ("WIDGET_TO_PLAYVIEW_LIKE".equals(action)) {
				widgetHandler.sendEmptyMessage(2);
			} else if ("WIDGET_TO_PLAYVIEW_PLAY".equals(action)) {
				widgetHandler.sendEmptyMessage(0);
			} else if ("WIDGET_TO_PLAYVIEW_NEXT".equals(action)) {
				widgetHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Runs widget commands on the main thread. Each call passes true, while the headset path
	 * passes false for the same player actions.
	 */
	private Handler widgetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				musicPlayView.playButtonOnClick(true);
				break;
			case 1:
				musicPlayView.deleteKeyClick(true);
				break;
			case 2:
				musicPlayView.likesong(true);
				break;
			case 3:
				musicPlayView.playNextButtonOnClick(true);
				break;
			}
		}
	};

}
