/*
 * Runs music playback as a bound Android service. Clients use the IMusicService stub to hand over
 * a song list, skip, pause, resume or stop, and the stub drives the shared Player, moves the
 * static list index, broadcasts the current song to player views and posts an ongoing
 * notification. Foreground state is set by reflection: startForeground/stopForeground where both
 * exist, otherwise setForeground plus a manually posted notification. A phone-state listener
 * pauses playback on ringing or off-hook and resumes it when the call ends. A Handler refreshes
 * stored play-track ids after a play report and fetches the next page of a radio's songs shortly
 * after a skip near the list's end.
 */
package com.garvolio.garvolioFM_300000989.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.garvolio.garvolioFM_300000989.GarvolioFM;
import com.garvolio.garvolioFM_300000989.R;
import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListInfo;
import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.config.SystemStru;
import com.garvolio.garvolioFM_300000989.db.SharedPreferencesHelper;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_ListModel;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_LogReportModel;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.util.Constants;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MediaService extends Service {
	private static String TAG = "MediaService";
	/**
	 * Shared playlist that playId indexes. play() replaces its contents, addMoreSong appends
	 * pages, and playStop or the end of a non-private list clears it.
	 */
	public static List<FMSongDetailInfo> songList = new ArrayList<FMSongDetailInfo>();
	public static int playId;
	private Player player;
	public static String radioID;
	public static String songID;
	public static long total_length;
	public static String zId;
	/**
	 * Play-track ids from SystemConfig. They are loaded on the first report, reloaded by
	 * SAVE_LAST_RADIOID, and sent with every play log report.
	 */
	private String RadioPlayIds = null;
	private boolean isFirstPlay = true;
	private static final int SAVE_LAST_RADIOID = 1;
	private static final int GET_NEXT_LIST = 2;

	public static boolean runing = false;
	private boolean playLast = false;
	/**
	 * Set only when a call paused audio that was playing, so the idle state resumes only playback
	 * this service paused.
	 */
	private boolean isPhoneClose = false;
	
	/**
	 * lockMp serializes whole playNext calls, and lockObj is taken inside it around the branches
	 * that may fetch more songs.
	 */
	private Object lockObj = new Object();
	private Object lockMp = new Object();
	
	@Override
	public void onCreate() {
		super.onCreate();
		runing = true;
		// Must be set before any foreground call, because the setForeground fallback and onDestroy
		// post or cancel notifications through it.
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		player = Player.instance(getBaseContext());
		registrePhoneListener();
		// If either startForeground or stopForeground is missing, both are nulled so the compat
		// methods consistently use setForeground. If setForeground is missing as well, the service
		// cannot go foreground at all and creation fails.
		try {
            mStartForeground = getClass().getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground",
                    mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
        	mStopForeground = null;
            mStartForeground = null;
            try {
                mSetForeground = getClass().getMethod("setForeground", mSetForegroundSignature);
            } catch (NoSuchMethodException e2) {
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		runing = false;
		// Drops a pending page fetch so it cannot run after the service has stopped.
		serviceHandler.removeMessages(GET_NEXT_LIST);
		stopForegroundCompat(1);
		player.stop();
		unRegistrePhoneListener();
		mNM.cancel(3);
	}

	private void unRegistrePhoneListener() {
		TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tmgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	private void registrePhoneListener() {
		TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tmgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: {
				try {
					// Playback resumes only if this listener paused it. The flag is cleared either
					// way, so a second idle event does nothing.
					if (isPhoneClose) {
						stub.restartPlay();
					}
					isPhoneClose = false;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			}
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK: {
				try {
					// Audio that is already paused leaves the flag false, so the end of the call
					// will not restart music the user stopped.
					if (stub.isPlaying()) {
						stub.pause();
						isPhoneClose = true;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			}
			}
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

	/**
	 * Logs the outgoing song, so callers run it before changing playId or the list. A report is
	 * sent only after at least 5 seconds of play, and only when songID still matches
	 * Player.currentSongID. For example, 7300 ms gives playedSeconds 7.3 and reports current as 7.
	 * At 4999 ms, 4.999 is below 5 and nothing is logged. Each report also schedules a reload of
	 * the play-track ids six seconds later.
	 */
	private void songReport(String zid) throws RemoteException {
		if (isFirstPlay) {
			RadioPlayIds = SystemConfig.getRadioPlayTrackIds(getBaseContext());
			isFirstPlay = false;
		}
		if (songList != null && (playId < songList.size()) && playId >= 0) {
			// The float keeps fractions for the 5-second test, while the integer divisions
			// truncate the values that are reported, e.g. a duration of 215400 ms becomes 215.
			float playedSeconds = (stub.getCurrentPosition() * 1.0f) / 1000;
			int current = stub.getCurrentPosition() / 1000;
			int durtion = stub.getDuration() / 1000;
			long prepareTime = stub.getPrepareTimeBeforeRealPlay() / 1000;
			int blockNum = stub.getPlayBlockNums();
			if (playedSeconds >= 5 && (songID.equals(Player.currentSongID))) {
				songID = songList.get(playId).getFMSongId();
				Message msg = serviceHandler.obtainMessage();
				msg.what = SAVE_LAST_RADIOID;
				serviceHandler.sendMessageDelayed(msg, 6000);
				GarvolioFM_LogReportModel.musicPlayLogReport(getBaseContext(), songID, songList.get(playId).getFMSongName(), songList.get(playId).getFMSongSinger(), null, RadioPlayIds, durtion, prepareTime, current, blockNum);
			}
		}
	}

	/**
	 * Plays the song at playId. For each stored path, the first slash is removed and the result is
	 * appended to the base "url" saved in preferences, so "/a/b.mp3" becomes base + "a/b.mp3".
	 * High quality is chosen on Wi-Fi, with the high-quality-only setting, or on the private
	 * radio. Otherwise the low-quality path is used when present, with high quality as the
	 * fallback.
	 */
	private void playURL(int id) {
		SharedPreferencesHelper sp = new SharedPreferencesHelper(getBaseContext(), Preferences.MODLES[Preferences.MUP]);
		String highUrl = songList.get(playId).getFMSongAuditionUrl();
		if (!DMUtil.isEmpty(highUrl))
			highUrl = songList.get(playId).getFMSongAuditionUrl().replaceFirst("/", "");
		String lowUrl = songList.get(playId).getFMSongLQAuditionUrl();
		if (!DMUtil.isEmpty(lowUrl))
			lowUrl = songList.get(playId).getFMSongLQAuditionUrl().replaceFirst("/", "");
		// With neither path available nothing is played, and PLAYER_PLAY_NEXT is broadcast so a
		// receiver can skip the song.
		if (DMUtil.isEmpty(highUrl) && DMUtil.isEmpty(lowUrl)) {
			Intent it = new Intent();
			it.setAction(Constants.PLAYER_PLAY_NEXT);
			getBaseContext().sendBroadcast(it);
		} else {
			String url;
			if (!DMUtil.isEmpty(highUrl)) {
				if (NetWork.isWifiNetConnect(getBaseContext()) || SystemConfig.isHighQualityOnly(getBaseContext()) || radioID.equals(SystemStru.PRIVATE_RADIOID)) {
					url = sp.getValue("url") + highUrl;
				} else if (!DMUtil.isEmpty(lowUrl)) {
					url = sp.getValue("url") + lowUrl;
				} else {
					url = sp.getValue("url") + highUrl;
				}
			} else {
				url = sp.getValue("url") + lowUrl;
			}
			player.playUrl(url);
		}
	}

	/**
	 * Null or empty pages are ignored, and playId is left unchanged, so the current song keeps
	 * playing.
	 */
	public static void addMoreSong(List<FMSongDetailInfo> list) {
		if (list != null && list.size() > 0) {
			songList.addAll(list);
		}
	}

	/**
	 * Tells player views the current song id and index. With an empty list the id is sent as an
	 * empty string, but playId is still included.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent(Constants.SERVICE_REFRESH_PLAYERVIEW);
		if (songList.size() > 0) {
			intent.putExtra("SONG_ID", songList.get(playId).getFMSongId());
		} else {
			intent.putExtra("SONG_ID", "");
		}
		intent.putExtra("PLAY_ID", playId);
		getBaseContext().sendBroadcast(intent);
	}

	private NotificationManager mNM;
	private Method mSetForeground;
	private Method mStartForeground;
	private Method mStopForeground;
	private Object[] mSetForegroundArgs = new Object[1];
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];
	private static final Class<?>[] mSetForegroundSignature = new Class[] { boolean.class };
	private static final Class<?>[] mStartForegroundSignature = new Class[] {
	    int.class, Notification.class};
	private static final Class<?>[] mStopForegroundSignature = new Class[] {
	    boolean.class};
	/**
	 * Reflection failures are only logged and never rethrown, so the service continues whether or
	 * not the foreground change took effect.
	 */
	void invokeMethod(Method method, Object[] args) {
	    try {
	        method.invoke(this, args);
	    }
		catch (InvocationTargetException e) {
	        Log.w("ApiDemos", "Unable to invoke method", e);
	    } catch (IllegalAccessException e) {
	        Log.w("ApiDemos", "Unable to invoke method", e);
	    }
	}
	
	/**
	 * On the older path the notification is posted manually under the same id, so
	 * stopForegroundCompat(id) can cancel it.
	 */
	void startForegroundCompat(int id, Notification notification) {
	    if (mStartForeground != null) {
	        mStartForegroundArgs[0] = Integer.valueOf(id);
	        mStartForegroundArgs[1] = notification;
	        invokeMethod(mStartForeground, mStartForegroundArgs);
	        return;
	    }
	    mSetForegroundArgs[0] = Boolean.TRUE;
	    invokeMethod(mSetForeground, mSetForegroundArgs);
	    mNM.notify(id, notification);
	}
	
	void stopForegroundCompat(int id) {
	    if (mStopForeground != null) {
	        // Passing true also removes the notification that startForeground attached.
	        mStopForegroundArgs[0] = Boolean.TRUE;
	        invokeMethod(mStopForeground, mStopForegroundArgs);
	    } else {
	        mNM.cancel(id);
	        mSetForegroundArgs[0] = Boolean.FALSE;
	        invokeMethod(mSetForeground, mSetForegroundArgs);
	    }
	}

	/**
	 * The notification is built only while playId is within the list. Tapping it brings GarvolioFM
	 * to the front with dwndm false. FLAG_CANCEL_CURRENT replaces the intent from the previous
	 * song. Id 1 matches the id used by stopForegroundCompat.
	 */
	private void showNotification() {
		if (songList != null && playId < songList.size()) {
			CharSequence firstLine;
			if (radioID.equals(SystemStru.PRIVATE_RADIOID)) {
				firstLine = new String(getString(R.string.app_name) + "-" + getString(R.string.private_radio));
			} else {
				firstLine = new String(getString(R.string.app_name));
			}
			CharSequence secondLine = new String(songList.get(playId).getFMSongName() + "-" + songList.get(playId).getFMSongSinger());
			Notification notification = new Notification(R.drawable.icon, secondLine, System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			Intent it = new Intent(this, GarvolioFM.class);
			it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			it.putExtra("dwndm", false);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 1, it, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.contentIntent = contentIntent;
			RemoteViews notifyContentview = new RemoteViews(getApplication().getPackageName(), R.layout.media_notification);
			notifyContentview.setTextViewText(R.id.media_notify_text_firstline, firstLine);
			notifyContentview.setTextViewText(R.id.media_notify_text_secondline, secondLine);
			notification.contentView = notifyContentview;
			startForegroundCompat(1, notification);
		}
	}

	IMusicService.Stub stub = new IMusicService.Stub() {
		@Override
		public boolean isPlaying() throws RemoteException {
			return Player.isPlaying();
		}

		@Override
		public void pause() throws RemoteException {
			player.pause();
		}

		@Override
		public void playNext() throws RemoteException {
			// The cases are tried in order. For a 30-song list: playId 20 (size minus 10) takes
			// the page-fetch branch, playId 5 simply advances, and playId 29 ends the list. A
			// one-song list has playId 0, which fails the first two tests, so it is caught by the
			// size check before the last-index check.
			synchronized (lockMp) {
				if (songList != null && songList.size() > 0) {
					// The private radio always just advances here. Other radios need a known total
					// count, and without one this skip does not move.
					if ((playId == (songList.size() - 10)) && (!playLast)) {
						if (radioID.equals(SystemStru.PRIVATE_RADIOID)) {
							playId++;
							playURL(playId);
							songID = songList.get(playId).getFMSongId();
							sendBroadcast();
							showNotification();
						} else {
							FMSongListInfo info = FMSongListContainer.instance().getfMSongListMap().get(radioID);
							if ((info != null) && (info.getFMSongTotalCount() != null)) {
								// More songs exist when the total count is at least the list size
								// and differs from it. For example, a total of "100" with 30
								// loaded schedules GET_NEXT_LIST for 2 seconds later, tagged with
								// the current radio. A total of "30" just advances.
								if (Integer.parseInt(info.getFMSongTotalCount()) != songList.size()
										&& songList.size() <= Integer.parseInt(info.getFMSongTotalCount())) {
									synchronized (lockObj) {
										songReport(null);
										Message msg = Message.obtain(serviceHandler);
										msg.what = GET_NEXT_LIST;
										msg.obj = radioID;
										serviceHandler.sendMessageDelayed(msg, 2000);
										songID = songList.get(playId).getFMSongId();
										playId++;
										playURL(playId);
										songID = songList.get(playId).getFMSongId();
										sendBroadcast();
										showNotification();
									}
								} else {
									synchronized (lockObj) {
										songReport(null);
										playId++;
										playURL(playId);
										songID = songList.get(playId).getFMSongId();
										sendBroadcast();
										showNotification();
									}
								}
							}
						}

					} else if ((playId < (songList.size() - 1)) && (playId >= 0)) {
						songReport(null);
						playId++;
						playURL(playId);
						songID = songList.get(playId).getFMSongId();
						sendBroadcast();
						showNotification();
					} else if ((songList.size() == 1)) {
						if (radioID.equals(SystemStru.PRIVATE_RADIOID)) {
							Intent its = new Intent();
							its.setAction(Constants.PRIVATE_LIST_PLAYDONE);
							getBaseContext().sendBroadcast(its);
						} else {
							player.stop();
							playLast = false;
							songList.clear();
							Intent it = new Intent();
							it.putExtra("zid", zId);
							it.putExtra("radioid", radioID);
							it.setAction(Constants.ALL_PLAY_DONE);
							getBaseContext().sendBroadcast(it);
						}

					} else if (playId == (songList.size() - 1)) {
						if (radioID.equals(SystemStru.PRIVATE_RADIOID)) {
							Intent it = new Intent();
							it.setAction(Constants.PRIVATE_LIST_PLAYDONE);
							getBaseContext().sendBroadcast(it);
						} else {
							songReport(null);
							player.stop();
							playLast = false;
							songList.clear();
							Intent it = new Intent();
							it.putExtra("zid", zId);
							it.putExtra("radioid", radioID);
							it.setAction(Constants.ALL_PLAY_DONE);
							getBaseContext().sendBroadcast(it);
						}
					}
				} else {
					// With an empty list the index resets to 0, so sendBroadcast takes its
					// empty-id path.
					playId = 0;
					player.stop();
					sendBroadcast();
				}
				DMUtil.checkAndNotifyInstallGarvolio();
			}
		}

		@Override
		public void play(List<FMSongDetailInfo> list, String radioId, String zid) throws RemoteException {
			// Cancels a fetch queued for the previous radio, then reports the outgoing song while
			// songList still holds it.
			serviceHandler.removeMessages(GET_NEXT_LIST);
			songReport(zid);
			songList.clear();
			songList.addAll(list);
			playId = 0;
			if (songList != null) {
				if (playId < songList.size()) {
					// radioID and zId change only when the new list has a song. Notification and
					// broadcast read them before playback starts.
					radioID = radioId;
					zId = zid;
					songID = songList.get(playId).getFMSongId();
					sendBroadcast();
					showNotification();
					playURL(playId);
				} else {
					playId = 0;
				}
			}
			DMUtil.checkAndNotifyInstallGarvolio();
		}

		@Override
		public void restartPlay() throws RemoteException {
			// With no MediaPlayer in place, the current song is rebuilt from its URL. Otherwise
			// the paused player is simply resumed.
			if (Player.mediaPlayer == null) {
				if (playId >= 0 && songList != null && playId < songList.size()) {
					playURL(playId);
					sendBroadcast();
					showNotification();
				}
			} else {
				player.play();
			}
			DMUtil.checkAndNotifyInstallGarvolio();
		}

		@Override
		public int getCurrentPosition() {
			return player.getCurrentPosition();
		}

		@Override
		public int getDuration() {
			return player.getDuration();
		}

		@Override
		public long getPrepareTimeBeforeRealPlay() {
			return player.getPrepareTimeBeforeRealPlay();
		}

		@Override
		public int getPlayBlockNums() {
			return player.getPlayBlockNums();
		}

		@Override
		public void playStop() throws RemoteException {
			player.stop();
			songList.clear();
			stopForegroundCompat(1);
		}

	};

	/**
	 * Messages run on the thread that created the service, so fetches and id reloads are ordered
	 * with the other work on that thread.
	 */
	private Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SAVE_LAST_RADIOID:
				RadioPlayIds = SystemConfig.getRadioPlayTrackIds(getBaseContext());
				break;
			case GET_NEXT_LIST:
				String LastRadio = (String) msg.obj;
				// The fetch is skipped if the radio changed after it was queued. Other queued
				// fetches are removed so that quick repeated skips lead to one request. The offset
				// passed is the list size minus one, with the last song id from the radio's stored
				// info parsed as an int.
				if (LastRadio.equals(radioID)) {
					serviceHandler.removeMessages(GET_NEXT_LIST);
					FMSongListInfo info = FMSongListContainer.instance().getfMSongListMap().get(radioID);
					GarvolioFM_ListModel.requestFMRadioInfoSongListNoThread(getBaseContext(), zId, radioID, (songList.size() - 1), Integer.parseInt(info.getFMLastSongIdOfSongList()), 30);
				}
				break;
			default:
				break;
			}
		}
	};
}
