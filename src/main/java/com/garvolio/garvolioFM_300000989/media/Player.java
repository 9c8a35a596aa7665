/*
 * Streams one song over HTTP into a temporary file in the app's files directory while a shared
 * MediaPlayer plays that same file as it grows. A background PlayThread downloads with Range
 * requests and posts numbered messages to playHandler. The handler opens the partial file at a
 * saved position, polls progress every second, broadcasts state to the UI and sends listening
 * reports. Static fields such as total_read, video_length, current, prepared, LastLength and flag
 * are shared by the singleton, the thread and the handler. Callers get the object through
 * instance(Context) and start a song with playUrl; stop tears down the player and thread and
 * deletes the file.
 */
package com.garvolio.garvolioFM_300000989.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_ListModel;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_LogReportModel;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_UpdataModel;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.util.Constants;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;

/**
 * Uses the three MediaPlayer callbacks to seek to the saved offset once prepared, to start after
 * the seek, and, on completion, to decide whether the song really ended or only ran out of
 * downloaded data.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnSeekCompleteListener {

	/**
	 * Replaced by setPath and playUrl on restarts and set to null by stop, which is why most
	 * methods check it for null first.
	 */
	public static MediaPlayer mediaPlayer = null;

	private static Player pl = null;

	private static String TAG = "Player";

	private static PlayThread pt = null;

	private static boolean flag = false;

	/**
	 * Millisecond position to seek to when the temporary file is next prepared; 0 means from the
	 * start. It also chooses which branch setPath takes.
	 */
	private static int current = 0;

	/**
	 * Radio id last reported, so the recent-radio sync and listen log are sent once per radio
	 * change.
	 */
	private static String curRadioId = null;

	/**
	 * Song id last sent to the cloud update, so that update goes out once per song.
	 */
	public static String cursongID = null;
	
	public static String currentSongID = "";

	private static Context mContext = null;

	public static boolean isStart = false;

	private static boolean isPause = false;

	private static Intent intent = null;

	private static long startPlayTime = 0;// 点播播放歌曲的开始时间

	private static long endPreparePlayTime = 0;// 点播播放歌曲播放准备结束的时间

	private static boolean isFirstPlay = false;// 是否是播放歌曲的初始点播播放

	private static int blockNums = 0;// 缓冲次数

	/**
	 * Bytes written to the temporary file so far. It is also the start offset of each Range
	 * request and, against video_length, the share of the song that can be played.
	 */
	private static int total_read = 0;

	/**
	 * Result of the last stream read. playUrl and stop set it to -1, and the download loop ends
	 * once a read returns -1.
	 */
	private static int readLength = 0;

	private static int oldLength = 0;

	/**
	 * True from playUrl until more than 64 KB have arrived and the file is first handed to the
	 * player. While true, the loop sleeps 100 ms instead of 500 ms.
	 */
	private static boolean isOnline = false;

	private static File download_file;// 下载的临时文件，用来保存下载的视频文件

	private static int video_length = 0;// 要下载文件的总长度

	/**
	 * Set by the progress poll once the play position lies within the downloaded share; cleared
	 * when playback stalls for lack of data.
	 */
	private static boolean prepared = false;

	/**
	 * Value of total_read when the current stall began; message 2 waits for 64 KB beyond it before
	 * resuming.
	 */
	private static int LastLength = 0;

	// 移动网络超就要 换成低做下载码率64，高做128
	private int hight = 128;

	private int low = 64;

	/**
	 * Sets the stream type and registers this object for the prepared, completion and seek
	 * callbacks; any exception is ignored.
	 */
	private Player() {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a new instance, and with it a new player and handler, when either the instance or the
	 * static player is null. The context is replaced on every call and is used for all broadcasts.
	 */
	public static Player instance(Context context) {
		if (null == pl || null == mediaPlayer) {
			pl = new Player();
			mContext = context;
		} else {
			mContext = context;
		}
		return pl;
	}

	/**
	 * One Intent is shared by the handler and the callbacks. Each use overwrites its action, but
	 * extras put on it by message 1 remain for later broadcasts.
	 */
	private Intent instance() {
		if (null == intent) {
			intent = new Intent();
		}
		return intent;
	}

	/**
	 * Points the player at the temporary file and prepares it asynchronously; onPrepared then
	 * seeks to current. With current 0 the existing player is reset and reused; otherwise it is
	 * released and a new one is built. Errors are swallowed, so a failed open just leaves nothing
	 * playing.
	 */
	protected void setPath(String path) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		if (current == 0) {
			try {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
				// Passes the file descriptor rather than the path, and closes the stream right
				// after setDataSource.
				FileInputStream in = new FileInputStream(path);
				mediaPlayer.setDataSource(in.getFD());
				in.close();
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
			}
		} else {
			try {
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
				FileInputStream in = new FileInputStream(path);
				mediaPlayer.setDataSource(in.getFD());
				in.close();
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * When the player reports playing, start is called and the pause flag cleared. Otherwise, if
	 * there is no network, or only mobile data is up while Wi-Fi-only is set, an interrupt is
	 * broadcast. Else message 2 resumes from the current position once enough data is buffered.
	 */
	public void play() {
		if (mediaPlayer != null) {
			if (isPlaying()) {
				mediaPlayer.start();
				isPause = false;
			} else {
				if (!NetWork.isNetworkerConnect(mContext)) {
					intent = instance();
					intent.setAction(Constants.NETWORK_CONNECTION_INTERRUPT);
					mContext.sendBroadcast(intent);
				} else if (NetWork.isNetworkerConnect(mContext)
						&& !NetWork.isWifiNetConnect(mContext)
						&& SystemConfig.isWifiOnly(mContext)) {
					intent = instance();
					intent.setAction(Constants.NETWORK_CONNECTION_INTERRUPT);
					mContext.sendBroadcast(intent);
				} else {
					isPause = false;
					playHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * 播放一个网路文件
	 * 
	 * @param videoUrl
	 */
	public synchronized void playUrl(String videoUrl) {
		// Resets the per-song counters. flag set to true lets the new thread's loop run, and
		// startPlayTime begins the prepare-time measurement.
		readLength = -1;
		isPause = false;
		prepared = false;
		blockNums = 0;
		startPlayTime = System.currentTimeMillis();
		endPreparePlayTime = 0;
		isFirstPlay = true;
		total_read = 0;
		LastLength = 0;
		flag = true;
		isOnline = true;
		// Message 6 broadcasts pre-play after a second. Pending messages 0 to 3 from the previous
		// song are dropped so they cannot act on the new file.
		playHandler.sendEmptyMessageDelayed(6, 1000);
		playHandler.removeMessages(0);
		playHandler.removeMessages(1);
		playHandler.removeMessages(2);
		playHandler.removeMessages(3);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// mediaPlayer is already null here, so stop only sets readLength to -1 and leaves flag
		// true for the new thread.
		stop();

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// Interrupting the old thread ends it no later than its next sleep. Both branches then
		// start a fresh PlayThread for the URL.
		if (pt != null) {
			pt.interrupt();
			pt = null;
			pt = new PlayThread(videoUrl);
			pt.start();
		} else {
			pt = null;
			pt = new PlayThread(videoUrl);
			pt.start();
		}
	}

	/**
	 * isPause is set even when nothing is playing, so a pending message 2 or onSeekComplete will
	 * not start playback until play clears it.
	 */
	public void pause() {
		if (mediaPlayer != null) {
			if (isPlaying()) {
				mediaPlayer.pause();
				isPause = true;
			} else {
				isPause = true;
			}
		}
	}

	/**
	 * Teardown runs only when both a player and a download thread exist. Clearing flag ends the
	 * download loop, and the temporary file is deleted.
	 */
	public void stop() {
		readLength = -1;
		if (mediaPlayer != null && pt != null) {
			LastLength = 0;
			current = 0;
			prepared = false;
			isPause = false;
			isStart = false;
			flag = false;
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			pt.interrupt();
			pt = null;
			if (download_file != null)
				download_file.delete();
		}
	}

	public static boolean isPlaying() {
		if (null == mediaPlayer) {
			return false;
		} else {
			isStart = mediaPlayer.isPlaying();
			return isStart;
		}
	}

	public static boolean isPausing() {
		return isPause;
	}

	/**
	 * Adds 1 ms, so with no player it returns 1, and callers can divide by the position plus one
	 * without hitting zero.
	 */
	public synchronized int getCurrentPosition() {
		if (null == mediaPlayer) {
			return 1;
		} else {
			return mediaPlayer.getCurrentPosition() + 1;
		}
	}

	public int getDuration() {
		if (null == mediaPlayer) {
			return 1;
		} else {
			return mediaPlayer.getDuration() + 1;
		}
	}

	/**
	 * The condition means mp is not null. Playback starts in onSeekComplete; on devices whose
	 * Build.DEVICE contains "lephone", that callback is invoked directly after the seek.
	 */
	public void onPrepared(MediaPlayer mp) {
		if (mp == null == false) {
			mediaPlayer.seekTo(current);
			if (Build.DEVICE.indexOf("lephone") != -1) {
				onSeekComplete(mp);
			}
		}
	}

	/**
	 * 快进结束
	 */
	public void onSeekComplete(MediaPlayer mp) {
		// Only the first seek after playUrl records endPreparePlayTime, so the prepare time covers
		// just the initial start.
		if (isFirstPlay) {
			endPreparePlayTime = System.currentTimeMillis();

			isFirstPlay = false;
		}
		if (!isPause) {
			mp.start();
		}
		playHandler.removeMessages(1);
		playHandler.sendEmptyMessageDelayed(1, 300);
	}

	/**
	 * Downloads within 2000 bytes of the total count as complete; e.g. 3,999,000 of 4,000,000
	 * bytes. If playback then stopped more than 2 s from both ends, the file is reopened at that
	 * position; otherwise play-next is broadcast. With data still missing, a block is counted and
	 * the code either times out on network loss or broadcasts buffering and waits through message
	 * 2. The final branch is reached only when mp is null.
	 */
	public void onCompletion(MediaPlayer mp) {
		// 缓冲已结束时，播放完成时做出响应
		if (mp != null && total_read >= video_length || mp != null
				&& (video_length - total_read) < 2000) {
			int currentPosition = getCurrentPosition();
			int duration = getDuration();
			if (currentPosition > 2000 && (duration - currentPosition > 2000)) {
				current = getCurrentPosition();
				setPath(download_file.getAbsolutePath());
			} else {
				intent = instance();
				intent.setAction(Constants.PLAYER_PLAY_NEXT);
				mContext.sendBroadcast(intent);
			}
		} else if (mp != null && total_read < video_length) {// 播放完成的时候暂未缓冲加载完成
			blockNums++;
			if (!NetWork.isNetworkerConnect(mContext)) {
				intent = instance();
				intent.setAction(Constants.NETWORK_CONNECTION_INTERRUPT);
				mContext.sendBroadcast(intent);
				playHandler.sendEmptyMessage(3);
			} else if (NetWork.isNetworkerConnect(mContext)
					&& !NetWork.isWifiNetConnect(mContext)
					&& SystemConfig.isWifiOnly(mContext)) {
				intent = instance();
				intent.setAction(Constants.NETWORK_CONNECTION_INTERRUPT);
				mContext.sendBroadcast(intent);
				playHandler.sendEmptyMessage(3);
			} else {
				intent = instance();
				intent.setAction(Constants.PLAYER_BUFFERING);
				mContext.sendBroadcast(intent);
				if (prepared) {
					// The mark is taken only while prepared, so a second stall before recovery
					// keeps the earlier mark.
					LastLength = total_read;
				}
				prepared = false;
				playHandler.removeMessages(2);
				playHandler.sendEmptyMessageDelayed(2, 300);
			}

		} else {
			intent = instance();
			intent.setAction(Constants.NETWORK_CONNECTION_TIME_OUT);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Bound to the Looper of the thread that builds the Player. The download thread posts here, so
	 * player calls made by the messages run on that thread.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 从头播放已缓冲的临时文件
				current = 0;
				setPath((String) msg.obj);

				break;
			case 1:
				// 刷新播放进度，并上报收听记录
				if (!prepared) {
					// Until prepared, checks whether playback is ahead of the download. For
					// example, a position of 120,000 ms of 200,000 is 0.6, above 2,000,000 of
					// 4,000,000 bytes at 0.5. In that case prepared stays false and no progress is
					// broadcast this round; the poll is still re-posted below while a thread
					// exists.
					int currentPosition = getCurrentPosition();
					int duration = getDuration();
					if ((currentPosition > 1000 && current == 0)
							|| (duration > 0 && video_length > 0 && (float) currentPosition
									/ duration > (float) total_read / video_length)) {
						playHandler.removeMessages(1);
					} else {
						prepared = true;
					}
				}
				if (prepared && isPlaying()) {
					if (pt != null && mediaPlayer != null) {
						int length = getCurrentPosition();
						intent = instance();
						intent.setAction(Constants.SERVICE_REFRESH_CURRENTPOSITION);
						intent.putExtra(Constants.SERVICE_REFRESH_CURRENTPOSITION,
								length);
						intent.putExtra(Constants.SERVICE_REFRESH_DURATION,
								getDuration());
						intent.putExtra(Constants.PLAYER_BUFFERING_OK, true);
						mContext.sendBroadcast(intent);
					}
					int mDuration = getDuration();
					// Prefers the song-list duration, given in seconds; "240" gives 240,000 ms.
					// Reports fire once more than half is played: 240,000/120,001 is 1, below 2,
					// while 240,000/100,001 is still 2.
					String sDuration = MediaService.songList
							.get(MediaService.playId).getFMSongDurationTime();
					if (!DMUtil.isEmpty(sDuration)) {
						mDuration = Integer.parseInt(sDuration) * 1000;
					}
					if (((curRadioId != null && !curRadioId
							.equals(MediaService.radioID)) || curRadioId == null)
							&& (mDuration / (getCurrentPosition() + 1) < 2)) {
						curRadioId = MediaService.radioID;
						if (SystemConfig.isAutoLoginClient(mContext)) {
							// 同步最近收听电台
							GarvolioFM_ListModel.requestSyncRecentListenRadio(
									mContext, MediaService.zId,
									MediaService.radioID);
						}
						String roadsId = SystemConfig
								.getRadioPlayTrackIds(mContext);
						// Strips "." plus the radio id from the stored track ids before logging.
						if (roadsId != null) {
							GarvolioFM_LogReportModel.radioListenLogReport(
									mContext, MediaService.radioID, roadsId
											.replace("."
													+ MediaService.radioID, ""),
									SystemConfig
											.getPlayRadioStartTime(mContext));
						}
					}
					if (((cursongID != null && !cursongID
							.equals(MediaService.songID)) || cursongID == null)
							&& (getDuration() / (getCurrentPosition() + 1) < 2)) {
						cursongID = MediaService.songID;

						if (SystemConfig.isAutoLoginClient(mContext)) {
							// 更新云端服务器上的用户播放的歌曲与电台
							GarvolioFM_UpdataModel.requestUpdataSongs(mContext,
									cursongID, MediaService.zId,
									MediaService.radioID);
						}
					}
				}
				if (pt != null) {
					playHandler.removeMessages(1);
					playHandler.sendEmptyMessageDelayed(1, 1000);
				}
				break;

			case 2:
				// 缓冲足够后从当前位置继续播放
				if (!isPause) {
					if (!NetWork.isNetworkerConnect(mContext)) {
						intent = instance();
						intent.setAction(Constants.NETWORK_CONNECTION_INTERRUPT);
						mContext.sendBroadcast(intent);
						playHandler.sendEmptyMessage(3);
					} else if (NetWork.isNetworkerConnect(mContext)
							&& !NetWork.isWifiNetConnect(mContext)
							&& SystemConfig.isWifiOnly(mContext)) {
						intent = instance();
						intent.setAction(Constants.NETWORK_CONNECTION_INTERRUPT);
						mContext.sendBroadcast(intent);
						playHandler.sendEmptyMessage(3);
					} else {
						// Waits until 64 KB beyond LastLength has arrived or the file is complete.
						// For example, with LastLength 1,000,000 and total_read 1,050,000, 50,000
						// is below 65,536, so it checks again in 1 s. It then resumes at the
						// current position, or from 0 if that position is past the downloaded
						// share.
						if (total_read - LastLength < 64 * 1024
								&& total_read < video_length) {
							playHandler.removeMessages(2);
							playHandler.sendEmptyMessageDelayed(2, 1000);
						} else {
							int duration = getDuration();
							int currentPosition = getCurrentPosition();
							if (duration > 0 && video_length > 0) {
								if ((float) currentPosition
										/ duration > (float) total_read
										/ video_length) {
									current = 0;
								} else {
									current = getCurrentPosition();
								}
								setPath(download_file.getAbsolutePath());
							} else {
								playHandler.removeMessages(2);
								playHandler.sendEmptyMessageDelayed(2, 1000);
							}
						}

					}
				}
				break;

			case 3:
				// 停止播放并通知网络超时
				if (pt != null && mediaPlayer != null) {
					intent = instance();
					intent.setAction(Constants.SERVICE_REFRESH_CURRENTPOSITION);
					intent.putExtra(Constants.SERVICE_REFRESH_CURRENTPOSITION, 0);
					intent.putExtra(Constants.SERVICE_REFRESH_DURATION, 0);
					mContext.sendBroadcast(intent);
				}
				stop();
				intent = instance();
				intent.setAction(Constants.NETWORK_CONNECTION_TIME_OUT);
				mContext.sendBroadcast(intent);
				break;

			case 4:
				// 暂停并通知界面正在缓冲
				pause();
				intent = instance();
				intent.setAction(Constants.PLAYER_BUFFERING);
				mContext.sendBroadcast(intent);
				break;

			case 5:
				// 通知界面缓冲完成
				intent = instance();
				intent.setAction(Constants.PLAYER_BUFFERING_OK);
				mContext.sendBroadcast(intent);
				break;
			case 6:
				// 通知界面准备播放
				intent = instance();
				intent.setAction(Constants.PLAYER_PRE_PLAY);
				mContext.sendBroadcast(intent);
				break;

			}
		};
	};

	/**
	 * 播放线程
	 * 
	 */
	private class PlayThread extends Thread {

		private String murl1;

		public PlayThread(String url) {
			this.murl1 = url;
		}

		public void run() {

			// Deletes any old fm.dat, then requests from total_read, which playUrl reset to 0. The
			// file is preallocated to the larger of MediaService.total_length and the
			// Content-Length after a free-space check; if space is short, DEVICES_NOSPACE is
			// broadcast and the thread exits.
			startPlayTime = System.currentTimeMillis();
			HttpURLConnection httpConnection = null;
			RandomAccessFile ranOut = null;

			try {
				httpConnection = NetWork.getConnection(murl1, mContext);
				download_file = new File(mContext.getFilesDir()
						.getAbsoluteFile() + "/fm.dat");
				if (download_file != null) {
					if (download_file.exists()) {
						download_file.delete();
					}
				}
				ranOut = new RandomAccessFile(download_file, "rw");
				httpConnection.setRequestProperty("User-Agent", "NetFox");
				httpConnection.setRequestProperty("X-SentTime", DMUtil.getSystemFormatData());
				String sProperty = "bytes=" + total_read + "-";
				httpConnection.setRequestProperty("RANGE", sProperty);
				InputStream is = httpConnection.getInputStream();
				video_length = httpConnection.getContentLength();// 得到歌曲的总长度
				// 预分配临时文件大小
				if (MediaService.total_length > video_length) {

					// 判断空间是否足够
					if (DMUtil.getAvailableInnerSpace() < MediaService.total_length) {
						Intent it = new Intent();
						it.setAction(Constants.DEVICES_NOSPACE);
						mContext.sendBroadcast(it);
						return;
					}
					ranOut.setLength(MediaService.total_length);

				} else {
					// 判断空间是否足够
					if (DMUtil.getAvailableInnerSpace() < video_length) {
						Intent it = new Intent();
						it.setAction(Constants.DEVICES_NOSPACE);
						mContext.sendBroadcast(it); // 本地文件存储空间不足，通知前端显示设备存储空间不足
						return;
					}
					ranOut.setLength(video_length);
				}

				int buffer;
				if (is != null) {

					// Reads 128 KB per pass on Wi-Fi or with the high-quality setting, otherwise
					// 64 KB.
					if (SystemConfig.isHighQualityOnly(mContext)
							|| NetWork.isWifiNetConnect(mContext)) {
						buffer = hight * 1024;
					} else {
						buffer = low * 1024;
					}

					byte[] buf = new byte[buffer];
					readLength = 0;
					oldLength = 0;
					while (readLength != -1 && flag) {
						if (!flag) {
							break;
						}
						// When the network is unusable, message 4 pauses playback and shows
						// buffering. The loop then polls once a second; on the 60th failed check
						// it closes up, clears flag and posts a timeout. On recovery it reconnects
						// with a Range from total_read, so the download resumes where it stopped,
						// then posts message 5.
						if (!NetWork.isNetworkerConnect(mContext)
								|| (NetWork.isNetworkerConnect(mContext)
										&& !NetWork.isWifiNetConnect(mContext)
										&& SystemConfig.isWifiOnly(mContext))) {
							playHandler.sendEmptyMessage(4);
							int i = 0;
							while (!NetWork.isNetworkerConnect(mContext)
									|| (NetWork.isNetworkerConnect(mContext)
											&& !NetWork.isWifiNetConnect(mContext)
											&& SystemConfig.isWifiOnly(mContext))) {

								i++;
								if (i < 60) {
									sleep(1000);
								} else {
									ranOut.close();
									is.close();
									flag = false;
									playHandler.sendEmptyMessage(3);
									return;
								}
							}
							httpConnection.disconnect();
							httpConnection = NetWork.getConnection(murl1, mContext);
							httpConnection.setRequestProperty("User-Agent",
									"NetFox");
							httpConnection.setRequestProperty("X-SentTime", DMUtil.getSystemFormatData());
							String sProperty1 = "bytes=" + total_read + "-";
							httpConnection.setRequestProperty("RANGE",
									sProperty1);
							is = httpConnection.getInputStream();
							playHandler.sendEmptyMessage(5);
						}

						// Each read is written at the file pointer, which matches total_read, then
						// total_read advances. A -1 read posts message 3 and ends the loop.
						readLength = is.read(buf);

						if (readLength > 0) {
							ranOut.write(buf, 0, readLength);
							total_read = total_read + readLength;
						} else if (readLength == -1) {
							playHandler.sendEmptyMessage(3);
						}

						// The first time more than 64 KB have arrived, buffering-ok is broadcast,
						// the song id is recorded and message 0 plays the file from the start.
						// isOnline then turns false, so this happens once per playUrl.
						if (isOnline && (total_read - oldLength) > 64 * 1024) {
							oldLength = total_read;

							isOnline = false;
							Intent intent = new Intent();
							intent.setAction(Constants.PLAYER_BUFFERING_OK);
							currentSongID = MediaService.songID;
							mContext.sendBroadcast(intent);
							Message msg = Message.obtain(playHandler);
							msg.what = 0;
							msg.obj = download_file.getAbsolutePath();
							playHandler.sendMessage(msg);

						}
						// Once the whole Content-Length is written, the file and stream are closed
						// and flag is cleared, ending the loop.
						if (total_read == video_length) {
							ranOut.close();
							is.close();
							flag = false;
						}
						if (!isOnline) {
							sleep(500);

						} else {
							sleep(100);
						}

					}
				}

			} catch (SocketException e) {
				// Socket failures and other I/O errors post a timeout. An I/O message containing
				// "No space left on device" reports no space, a file that cannot be opened moves
				// on to the next song, and an interrupt from playUrl or stop ends the thread
				// silently.
				playHandler.sendEmptyMessage(3);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Intent it = new Intent();
				it.setAction(Constants.PLAYER_PLAY_NEXT);
				mContext.sendBroadcast(it);
			} catch (IOException e) {
				e.printStackTrace();
				if (e.getMessage() != null
						&& e.getMessage().indexOf("No space left on device") != -1) {
					Intent it = new Intent();
					it.setAction(Constants.DEVICES_NOSPACE);
					mContext.sendBroadcast(it);
				} else {
					playHandler.sendEmptyMessage(3);
				}
			} catch (InterruptedException e) {
			} finally {
				// 无论怎样结束, 都关闭临时文件和连接
				try {
					if (ranOut != null)
						ranOut.close();
				} catch (IOException e) {
				}
				if (httpConnection != null)
					httpConnection.disconnect();
			}

		}

	}

	/**
	 * 点播播放表的播放准备缓冲的时间
	 * 
	 * @return
	 */
	public long getPrepareTimeBeforeRealPlay() {
		// Milliseconds from the start of the download to the first seek completion, or 0 if
		// playback has not begun. For example, 12,500 minus 10,000 gives 2,500.
		long playTime = (endPreparePlayTime > startPlayTime) ? (endPreparePlayTime - startPlayTime)
				: 0;
		return playTime;
	}

	/**
	 * 点播播放歌曲的播放中缓冲次数
	 * 
	 * @return
	 */
	public int getPlayBlockNums() {
		// Counts completions that hit an unfinished download; playUrl resets it to 0.
		return blockNums;
	}

}
