/*
 * Builds and drives the radio player screen inside a FrameLayout: it sizes each section from the
 * visible window frame, then wires the play/pause, next, love, settings and info buttons, a volume
 * seek bar on the music stream, and a swipe gesture on the album art. It reads playback state from
 * the static MediaService.songList and Player fields, picks the current track with the static
 * index, and sends commands through GarvolioFM.IService or as broadcasts. Worker threads
 * (DeleteSong, UpdateThread and the sync threads) do database and network work and report back
 * through the handler, which updates the widgets. Call init before anything else, because it
 * inflates the layout and looks up every widget the other methods use. The love state lives in the
 * love button's tag ("1" loved, "0" not) together with the static removeSong, and likesong,
 * refreshSave and the handler all share it.
 */
package com.garvolio.garvolioFM_300000989.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolio.advertisement.AdvertisementList;
import com.garvolio.garvolioFM_300000989.GarvolioFM;
import com.garvolio.garvolioFM_300000989.GarvolioFMSongInfo;
import com.garvolio.garvolioFM_300000989.GarvolioFM_ReLogin;
import com.garvolio.garvolioFM_300000989.GarvolioFM_Setting;
import com.garvolio.garvolioFM_300000989.R;
import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000989.bean.FMSongExpandContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongExpandInfo;
import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListInfo;
import com.garvolio.garvolioFM_300000989.config.FeatureConfig;
import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.config.SystemStru;
import com.garvolio.garvolioFM_300000989.config.customConfig;
import com.garvolio.garvolioFM_300000989.db.ListDataResolver;
import com.garvolio.garvolioFM_300000989.db.LoveListResolver;
import com.garvolio.garvolioFM_300000989.media.MediaService;
import com.garvolio.garvolioFM_300000989.media.Player;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_ExpandInfo;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_SyncModel;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.protocol.ParseProtocol;
import com.garvolio.garvolioFM_300000989.util.AnimationUtil;
import com.garvolio.garvolioFM_300000989.util.Constants;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 播放界面
 */
public class MusicPlayView extends FrameLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private static String TAG = "MusicPlayView";
	/**
	 * Message codes for the handler. They are public, but in this class only saveSong posts the
	 * success code, and the handler is the only place that reacts to either code.
	 */
	public static final int DELETE_LOVESONG_SUCCESS = 0X1A;
	public static final int DELETE_LOVESONG_LOSE = 0X1B;
	/**
	 * Private handler codes. UpdateThread posts UPDATECONTROL or NOIMAGE with a song id, and DOOK
	 * and DOLOSE carry "save" or "delete" in msg.obj to report the result of a love or delete
	 * action.
	 */
	private static final int UPDATECONTROL = 0X00;
	private static final int DOOK = 0X01;
	private static final int DOLOSE = 0X02;
	private static final int NOIMAGE = 0X03;
	/**
	 * REFRESH_DEFAULT_INFO broadcasts ALL_PLAY_DONE. RESET_BUTON and RESET_DELETE first lock the
	 * controls behind the shadow animation, then skip to the next track or start the server
	 * delete.
	 */
	private static final int REFRESH_DEFAULT_INFO = 0X1C;
	private static final int RESET_BUTON = 0X1D;
	private static final int RESET_DELETE = 0X1E;
	private Context context;
	private ProgressBar pb;
	private ImageView iv_playview_album;
	private ImageView album_shadow;
	/**
	 * Static, so every instance shares the last label found by initLayout, and other classes can
	 * reach it without a reference to the view.
	 */
	public static TextView tv_playview_buffering;
	private Button btn_playview_play;
	/**
	 * Static. Besides its drawable, its tag records whether the current song is in the love list,
	 * and likesong reads that tag to choose between removing and adding.
	 */
	private static Button btn_playview_love;
	private Button btn_playview_next;
	private Button btn_playview_setting;
	private Button btn_playview_info;
	public SeekBar sb_playview_process;
	private static TextView tv_playview_singer;
	private TextView tv_playview_title;
	private TextView tv_playview_time;
	/**
	 * Id of the song whose album art should be shown. The handler compares it with the id inside
	 * UPDATECONTROL and NOIMAGE messages, so a late result for another song is dropped.
	 */
	private String songid = "";
	/**
	 * Written by UpdateThread just before it posts UPDATECONTROL, and read on the handler thread
	 * when that message is handled.
	 */
	private Bitmap bitmap_album;
	/**
	 * The last song likesong removed from the love list. A following like re-inserts this object
	 * instead of the song at index. refresh, playNextButtonOnClick and the re-insert clear it.
	 */
	private static FMSongDetailInfo removeSong = null;
	/**
	 * Position of the current track in MediaService.songList. It is static and shared, and most
	 * methods check it against the list size before calling get.
	 */
	public static int index = 0;
	/**
	 * True when no track is loaded. playButtonOnClick then shows a toast instead of pausing or
	 * resuming. init and setDefaultInfo set it, and refresh clears it.
	 */
	public static boolean nonePlay = true;
	private AudioManager amanager;
	private static String curRadioId = null;
	/**
	 * Time of the last accepted click, used by the 500 ms guard in onClick. It is static, so a
	 * click on any instance counts.
	 */
	private static long clickTime = 0L;
	private DeleteSong deletT;
	private ImageView iv_button_shadow = null;
	/**
	 * The four layout metrics below are filled by initLayout: the pixel width of the album block,
	 * the display density, and the visible window size.
	 */
	private int mCenterWidth;
	private float mScale;
	private int mScreenWidth;
	private int mScreenHeight;
	// 服务器刷新标识(删除不想听,取消不想听)
	private boolean playerneedRefresh = false;
	/**
	 * Extra song details loaded by UpdateThread from FMSongExpandContainer. onClick passes them to
	 * the song info screen, and setDefaultInfo clears them.
	 */
	private FMSongExpandInfo expandinfo = null;
	/**
	 * deleteSong starts a server delete only while this is true.
	 */
	private boolean keyEnabled = true;
	/**
	 * The album-art loader currently running. getSongInfo interrupts the previous one before it
	 * starts a new one.
	 */
	private UpdateThread updataT = null;
	/**
	 * Registered with FMSleepModeView in init so the sleep timer can reset the play button here.
	 */
	private FMSleepModeView.OnResetPlayStateListener resetPlayStateListener = null;

	/**
	 * All three constructors only keep the context. No widget exists until init runs, so calls
	 * that touch widgets before then hit null fields.
	 */
	public MusicPlayView(Context context) {
		super(context);
		this.context = context;
	}

	public MusicPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public MusicPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	public void setPbGone() {
		// pb is null until initLayout has run, so this call is allowed at any time.
		if (pb != null)
			pb.setVisibility(View.GONE);
	}

	/**
	 * Changes only the drawable. Callers that also change the loved state set btn_playview_love's
	 * tag to match.
	 */
	private void setLoveButtonStatus(boolean love) {
		if (love)
			btn_playview_love
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.radio_favorites_f));
		else
			btn_playview_love.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.radio_favorites));
	}

	/**
	 * true shows the play icon, meaning playback is stopped or paused, and false shows the pause
	 * icon. playButtonOnClick passes true after pause and false after restartPlay.
	 */
	private void setplayButtonStatus(boolean play) {
		if (play)
			btn_playview_play.setBackgroundResource(R.drawable.playview_play);
		else
			btn_playview_play.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_suspend));
	}

	public void init() {
		// Marked as not playing until refresh loads a track.
		nonePlay = true;
		initLayout();
		btn_playview_setting.setVisibility(View.VISIBLE);
		// Cross-sell builds give the info button a different icon, and onClick opens the
		// advertisement list for them.
		if (FeatureConfig.isCrossSellVersion())
			btn_playview_info.setBackgroundResource(R.drawable.playview_sellcross);
		else
			btn_playview_info.setBackgroundResource(R.drawable.playview_info);
		if (sb_playview_process != null) {
			// The bar runs from 0 to the music stream's maximum volume, so one step of progress is
			// one volume step. For example, a maximum of 15 gives 16 positions.
			amanager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			sb_playview_process
					.setMax(amanager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			sb_playview_process
					.setProgress(amanager
							.getStreamVolume(AudioManager.STREAM_MUSIC));
			// Only onStopTrackingTouch acts on the bar, so the volume changes once, when the drag
			// ends.
			sb_playview_process.setOnSeekBarChangeListener(this);
		}
		btn_playview_info.setOnClickListener(this);
		btn_playview_love.setOnClickListener(this);
		btn_playview_next.setOnClickListener(this);
		btn_playview_play.setOnClickListener(this);
		btn_playview_setting.setOnClickListener(this);

		// 定时功能接口方法
		resetPlayStateListener = new FMSleepModeView.OnResetPlayStateListener() {

			@Override
			public void resetPlayState() {
				if (btn_playview_play != null) {
					// Shows the play icon because the timer has stopped playback.
					setplayButtonStatus(true);
				}
			}
		};
		FMSleepModeView.setResetPlayStateListener(resetPlayStateListener);

		// A press and release more than 20 px apart horizontally counts as a swipe and skips to
		// the next track. For example, down at x=100 and up at x=130 gives 30 > 20, so it skips.
		// Up at x=110 gives 10, which is a tap and checks the app install state instead.
		iv_playview_album.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The press position is kept in a field, because ACTION_UP arrives in a later
					// call.
					touch_album_first_x = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					touch_album_last_x = event.getX();
					if (Math.abs(touch_album_first_x - touch_album_last_x) > 20) {
						// 滑动切到下一首
						playNextButtonOnClick(false);
					} else {
						// 3: 未安装, 2: 已安装旧版本
						int state = DMUtil.checkGarvolioAppExist(context);
						// Any other state does nothing on a tap.
						if (state == 3) {
							DMUtil.showDownloadDialogForMyLike(context, 1);
						} else if (state == 2) {
							DMUtil.startInstallGarvolio(context);
						}
					}
				default:
					break;
				}

				// Returning true claims the whole gesture, which is needed for ACTION_UP to reach
				// this listener after ACTION_DOWN.
				return true;
			}
		});

	}

	/**
	 * Returns the pixel width of the album block. Four known screen sizes get fixed values; for
	 * example, 480×800 gives 460 and 320×480 gives 288. Other sizes end in the last branch, 55% of
	 * the height, so 720×1184 gives (int)651.2 = 651.
	 */
	private int getPlayCenterZoneWidth(int w, int h) {
		int temph;
		if (w == 480 && h == 800) // 480*800
			temph = w - 20;
		else if (w == 320 && h == 480)// 320*480
			temph = h * 3 / 5;
		else if (w == 240 && h == 320)// 240 × 320
			temph = 180;
		else if (w == 640 && h == 960)// 640 × 960
			temph = 540;
		else if ((mScreenWidth / mScreenHeight) < 0) {
			temph = w - 16;
		} else {
			temph = (int) (h * 0.55);
		}
		return temph;
	}

	private void initLayout() {

		// Density turns the dp-style constants below into pixels. For example, 8 * mScale at
		// density 1.5 is a 12 px margin.
		mScale = getResources().getDisplayMetrics().density;
		Rect displyRect = new Rect();
		// Sizes come from the visible window frame, so the height excludes the screen area the
		// window cannot use.
		this.getWindowVisibleDisplayFrame(displyRect);
		mScreenWidth = displyRect.width();
		mScreenHeight = displyRect.height();
		mCenterWidth = getPlayCenterZoneWidth(mScreenWidth, mScreenHeight);
		// The block is 10 dp shorter than it is wide, and the rest of the height is split as title
		// 5/20, controls 8.5/20 and volume 6.5/20. For example, at 480×800 and density 1.5, the
		// width is 460 and the height 445, which leaves 355 px: 88 for the title, 150 for the
		// controls and 115 for the volume.
		int mCenterHeight = (int) (mCenterWidth - 10 * mScale);
		int mResidueHeight = mScreenHeight - mCenterHeight;
		// 播放界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as root, the layout is attached here and inflate returns this view, so
		// every later findViewById searches this view's own children.
		mPlayPageLayout = inflater.inflate(R.layout.playview_custom, this);
		// title
		RelativeLayout mTitleLayout = (RelativeLayout) mPlayPageLayout
				.findViewById(R.id.player_title_layout);
		RelativeLayout.LayoutParams mTitleLayoutpms = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, mResidueHeight * 5 / 20);
		mTitleLayoutpms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mTitleLayout.setLayoutParams(mTitleLayoutpms);
		mTitleLayout.setPadding((int) (8 * mScale), 0, (int) (5 * mScale), 0);
		tv_playview_title = (TextView) mTitleLayout
				.findViewById(R.id.tv_playview_title);
		btn_playview_setting = (Button) mTitleLayout
				.findViewById(R.id.btn_playview_setting);
		btn_playview_info = (Button) mTitleLayout
				.findViewById(R.id.btn_playview_information);
		// Each button is sized to the pixel size of its decoded artwork, so the buttons match
		// their images at any density.
		Bitmap settingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.radio_leftsetting);
		RelativeLayout.LayoutParams settingBtnpms = new RelativeLayout.LayoutParams(
				settingBitmap.getWidth(), settingBitmap.getHeight());
		settingBtnpms.addRule(RelativeLayout.CENTER_VERTICAL);
		settingBtnpms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		settingBtnpms.setMargins(0, 0, (int) (5 * mScale), 0);
		btn_playview_setting.setLayoutParams(settingBtnpms);

		Bitmap infoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.radio_commend);
		RelativeLayout.LayoutParams infoBtnpms = new RelativeLayout.LayoutParams(
				infoBitmap.getWidth(), infoBitmap.getHeight());
		infoBtnpms.addRule(RelativeLayout.CENTER_VERTICAL);
		infoBtnpms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		infoBtnpms.setMargins((int) (5 * mScale), 0, 0, 0);
		btn_playview_info.setLayoutParams(infoBtnpms);

		RelativeLayout.LayoutParams titleNamepms = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleNamepms.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleNamepms.setMargins((int) (5 * mScale), 0, (int) (5 * mScale), 0);
		tv_playview_title.setLayoutParams(titleNamepms);
		tv_playview_title.setFocusable(false);
		// center
		RelativeLayout mplayCenterLayout = (RelativeLayout) mPlayPageLayout
				.findViewById(R.id.playview_album_layout);
		RelativeLayout.LayoutParams mPlayCenterLayoutpms = new RelativeLayout.LayoutParams(
				mCenterWidth, mCenterHeight);
		// 14 dp of padding on each side of the album block. The song-name and time heights below
		// take away twice this value.
		int mplayCenterPadding = (int) (14 * mScale);
		mPlayCenterLayoutpms.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Places the album block under the title bar, using the title's id from the layout.
		mPlayCenterLayoutpms.addRule(RelativeLayout.BELOW, mTitleLayout.getId());
		mPlayCenterLayoutpms.setMargins((int) (8 * mScale), 0,
				(int) (8 * mScale), 0);
		mplayCenterLayout.setLayoutParams(mPlayCenterLayoutpms);

		mplayCenterLayout.setPadding(mplayCenterPadding, mplayCenterPadding,
				mplayCenterPadding, mplayCenterPadding);

		tv_playview_singer = (TextView) mplayCenterLayout
				.findViewById(R.id.tv_playview_singer);
		iv_playview_album = (ImageView) mplayCenterLayout
				.findViewById(R.id.iv_playview_album);
		pb = (ProgressBar) mplayCenterLayout.findViewById(R.id.pb_playview_wait);
		album_shadow = (ImageView) mplayCenterLayout
				.findViewById(R.id.album_shadow);
		tv_playview_time = (TextView) mplayCenterLayout
				.findViewById(R.id.tv_playview_time);
		tv_playview_buffering = (TextView) mplayCenterLayout
				.findViewById(R.id.play_buffering);
		// 跑马灯区域
		RelativeLayout mplaySongNameLayout = (RelativeLayout) mplayCenterLayout
				.findViewById(R.id.singer_area);
		// After padding and the square album (2/3 of the block width), the leftover height goes
		// 55% to the song name and 45% to the time. Continuing the example, 445 − 42 − 306 = 97,
		// which gives 53 px and 43 px.
		RelativeLayout.LayoutParams mSongNameLayoutpms = new RelativeLayout.LayoutParams(
				mCenterWidth * 2 / 3,
				(int) ((mCenterHeight - 2 * mplayCenterPadding - mCenterWidth * 2 / 3) * 0.55));
		mSongNameLayoutpms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mSongNameLayoutpms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mplaySongNameLayout.setLayoutParams(mSongNameLayoutpms);
		// 图片区域
		RelativeLayout mplayAlbumZoneLayout = (RelativeLayout) mplayCenterLayout
				.findViewById(R.id.playview_album_zone);
		// A square album area, 2/3 of the block width on each side.
		RelativeLayout.LayoutParams mplayAlbumZonelpms = new RelativeLayout.LayoutParams(
				mCenterWidth * 2 / 3, mCenterWidth * 2 / 3);
		mplayAlbumZonelpms.addRule(RelativeLayout.CENTER_IN_PARENT);
		mplayAlbumZonelpms.addRule(RelativeLayout.BELOW,
				mplaySongNameLayout.getId());
		mplayAlbumZoneLayout.setLayoutParams(mplayAlbumZonelpms);

		RelativeLayout mplayTimeZoneLayout = (RelativeLayout) mplayCenterLayout
				.findViewById(R.id.playview_time_area);
		RelativeLayout.LayoutParams mplayTimeZonelpms = new RelativeLayout.LayoutParams(
				mCenterWidth * 2 / 3,
				(int) ((mCenterHeight - 2 * mplayCenterPadding - mCenterWidth * 2 / 3) * 0.45));
		mplayTimeZonelpms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mplayTimeZonelpms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mplayTimeZonelpms.addRule(RelativeLayout.BELOW,
				mplayAlbumZoneLayout.getId());
		// The time row uses the album area's left and right edges, so it has the same width.
		mplayTimeZonelpms
				.addRule(RelativeLayout.ALIGN_LEFT, mplayAlbumZoneLayout.getId());

		mplayTimeZonelpms.addRule(RelativeLayout.ALIGN_RIGHT,
				mplayAlbumZoneLayout.getId());
		mplayTimeZonelpms.setMargins(0, (int) (1 * mScale), 0, 0);
		mplayTimeZoneLayout.setLayoutParams(mplayTimeZonelpms);

		// 播放按钮
		RelativeLayout mPlayControlLayout = (RelativeLayout) mPlayPageLayout
				.findViewById(R.id.playview_button_layout);
		RelativeLayout.LayoutParams mPlayControlLayoutpms = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (mResidueHeight * 8.5 / 20));
		mPlayControlLayoutpms.addRule(RelativeLayout.BELOW,
				mplayCenterLayout.getId());
		mPlayControlLayout.setLayoutParams(mPlayControlLayoutpms);
		btn_playview_play = (Button) mPlayPageLayout
				.findViewById(R.id.btn_playview_play);
		btn_playview_love = (Button) mPlayPageLayout
				.findViewById(R.id.btn_playview_love);
		btn_playview_next = (Button) mPlayPageLayout
				.findViewById(R.id.btn_playview_next);
		iv_button_shadow = (ImageView) mPlayPageLayout
				.findViewById(R.id.iv_button_shadow);

		// The button group takes the size of the control bar bitmap, and the play, love and next
		// buttons are placed inside it.
		View play_btn_group = (View) mPlayPageLayout
				.findViewById(R.id.ll_button_group);
		Bitmap playControlBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.radio_controlbar);
		RelativeLayout.LayoutParams playgrouppms = new RelativeLayout.LayoutParams(
				playControlBitmap.getWidth(), playControlBitmap.getHeight());
		playgrouppms.addRule(RelativeLayout.CENTER_IN_PARENT);
		play_btn_group.setLayoutParams(playgrouppms);

		Bitmap playshadowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.radio_button_shadow_custom);
		RelativeLayout.LayoutParams playshadowpms = new RelativeLayout.LayoutParams(
				playshadowBitmap.getWidth(), playshadowBitmap.getHeight());
		playshadowpms.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_button_shadow.setLayoutParams(playshadowpms);

		Bitmap playBtnBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.radio_play);
		RelativeLayout.LayoutParams playbtnpms = new RelativeLayout.LayoutParams(
				playBtnBitmap.getWidth(), playBtnBitmap.getHeight());
		playbtnpms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		playbtnpms.addRule(RelativeLayout.CENTER_VERTICAL);
		playbtnpms.setMargins((int) (4 * mScale), 0, 0, 0);
		btn_playview_play.setLayoutParams(playbtnpms);

		Bitmap loveBtnBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.radio_favorites);
		RelativeLayout.LayoutParams lovebtnpms = new RelativeLayout.LayoutParams(
				loveBtnBitmap.getWidth(), loveBtnBitmap.getHeight());
		lovebtnpms.addRule(RelativeLayout.CENTER_IN_PARENT);
		btn_playview_love.setLayoutParams(lovebtnpms);

		Bitmap nextBtnBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.radio_next);
		RelativeLayout.LayoutParams nextbtnpms = new RelativeLayout.LayoutParams(
				nextBtnBitmap.getWidth(), nextBtnBitmap.getHeight());
		nextbtnpms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nextbtnpms.addRule(RelativeLayout.CENTER_VERTICAL);
		nextbtnpms.setMargins(0, 0, (int) (5 * mScale), 0);
		btn_playview_next.setLayoutParams(nextbtnpms);

		// 调整音量
		RelativeLayout mVolumnControlLayout = (RelativeLayout) mPlayPageLayout
				.findViewById(R.id.playview_volume_layout);
		RelativeLayout.LayoutParams mVolumnControlLayoutpms = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (mResidueHeight * 6.5 / 20));
		mVolumnControlLayoutpms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mVolumnControlLayoutpms.addRule(RelativeLayout.BELOW,
				mPlayControlLayout.getId());
		mVolumnControlLayoutpms.setMargins((int) (8 * mScale), 0,
				(int) (8 * mScale), 0);
		mVolumnControlLayout.setLayoutParams(mVolumnControlLayoutpms);

		sb_playview_process = (SeekBar) mVolumnControlLayout
				.findViewById(R.id.pb_playview_prgoress);

		// A 640 px wide frame gets its own progress drawable for the volume bar.
		if (mScreenWidth == 640) {
			if (sb_playview_process != null)
				sb_playview_process.setProgressDrawable(getResources()
						.getDrawable(R.drawable.progress_drawable_640));
		}

	}

	/**
	 * Ignores clicks within 500 ms of the last accepted one. For example, clicks at t=1000 and
	 * t=1300 leave only the first, and one at t=1600 passes (600 ≥ 500). A dropped click does not
	 * move clickTime forward.
	 */
	@Override
	public void onClick(View v) {
		long time = System.currentTimeMillis();
		if (time - clickTime < 500)
			;
		else {
			clickTime = time;
			switch (v.getId()) {
			case R.id.btn_playview_information:
				// Cross-sell builds open AdvertisementList with the save path, user, session,
				// version, channel and product codes in a bundle.
				if (FeatureConfig.isCrossSellVersion()) {
					Intent it = new Intent();// creating intent.
					it.setClass(context, AdvertisementList.class);
					Bundle bundle = new Bundle();// key-value
					bundle.putString("localdir", Preferences.defaultSavePath);
					bundle.putString("uid", SystemConfig.getUserId(context));
					bundle.putString("sessionid",
							SystemConfig.getSessionId(context));
					bundle.putString("clientversion",
							SystemConfig.getClientVersion());
					bundle.putString("channelcode",
							SystemConfig.getChannelCode());
					bundle.putString("productCode",
							SystemConfig.getProductCode());
					it.putExtras(bundle);
					context.startActivity(it);
				} else {
					// The song info screen opens only when a song list exists. The extra info is
					// added only once UpdateThread has loaded it, so the screen can receive an
					// empty bundle.
					if (MediaService.songList != null) {
						Intent intent = new Intent();
						intent.setClass(context, GarvolioFMSongInfo.class);
						Bundle bundle = new Bundle();
						if (expandinfo != null)
							bundle.putSerializable("info", expandinfo);
						// The bundle is nested under the "expandinfo" extra, and the details
						// inside it sit under "info".
						intent.putExtra("expandinfo", bundle);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, R.string.yetsongs,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.btn_playview_setting:
				Intent intent = new Intent();
				intent.setClass(context, GarvolioFM_Setting.class);
				context.startActivity(intent);
				break;
			case R.id.btn_playview_play:
				// Buttons on this view pass false. The widget flag only changes what happens
				// before a dialog is shown.
				playButtonOnClick(false);
				break;
			case R.id.btn_playview_love:
				likesong(false);
				break;
			case R.id.btn_playview_next:
				playNextButtonOnClick(false);
				break;
			default:
				break;
			}
		}

	}

	public void setRadioName(String name) {
		tv_playview_title.setText(name);
	}

	public void setCurRadioId(String radioId) {
		// Stored in a static field, so all instances and DeleteSong see the same radio id.
		curRadioId = radioId;
	}

	public String getCurRadioId() {
		return curRadioId;
	}

	/**
	 * Toggles the current song in the user's love list. The checks run in this order: offline
	 * shows the network dialog, an empty list shows a toast, a logged-in user toggles, and anyone
	 * else gets a login prompt. When widget is true, the player activity is brought forward before
	 * a dialog is shown.
	 */
	public void likesong(boolean widget) {
		if (!NetWork.isNetworkerConnect(context)) {
			if (widget) {
				context.sendBroadcast(new Intent(Constants.DUOMIFM_QUIT_ACTIVITY));
				GarvolioFM.changetToPlayer();
			}
			DMUtil.PopUpCheckNetWorkSettingDialog(context);
		} else if (MediaService.songList == null
				|| MediaService.songList.size() == 0) {
			Toast.makeText(context, R.string.yetsongs, Toast.LENGTH_SHORT)
					.show();
		} else if (SystemConfig.isAutoLoginClient(context)) {
			if (MediaService.songList != null
					&& MediaService.songList.size() != 0) {
				// A one-time hint for each user: outside the private radio, when the setting keyed
				// by userId+"love" reads "y", a toast is shown and the setting becomes "n".
				if (curRadioId != null
						&& !curRadioId.trim().equals(SystemStru.PRIVATE_RADIOID)
						&& SystemConfig
								.getLoveLoginPrompt(
										context,
										SystemConfig.getUserId(context)
												.trim() + "love")
								.trim().equals("y")) {
					Toast.makeText(context, R.string.loveloginprompt,
							Toast.LENGTH_SHORT).show();
					SystemConfig.setLoveLoginPrompt(
							context,
							SystemConfig.getUserId(context).trim()
									+ "love", "n");
				}
				// Goes ahead when index is valid, or when the love list is empty and an earlier
				// removal is waiting to be undone.
				if ((MediaService.songList != null
						&& MediaService.songList.size() > 0 && index < MediaService.songList
							.size())
						|| (MediaService.songList != null
								&& LoveListResolver.getCount(context,
										SystemConfig.getUserId(context)) == 0 && removeSong != null)) {
					// 重新从数据库刷一次
					FMSongListInfo tmp = new FMSongListInfo();
					// Reloads the love list from the database into the shared container under
					// PRIVATE_RADIOID before comparing, so the toggle works from what is stored
					// now.
					tmp.setFMSongList(LoveListResolver.querySongInfoByUid(
							context, SystemConfig.getUserId(context)));
					FMSongListContainer.instance().getfMSongListMap()
							.put(SystemStru.PRIVATE_RADIOID, tmp);
					// 刷新完毕
					ArrayList<FMSongDetailInfo> songs = new ArrayList<FMSongDetailInfo>();
					songs.clear();
					songs.addAll(FMSongListContainer.instance()
							.getfMSongListMap().get(SystemStru.PRIVATE_RADIOID)
							.getFMSongList());
					// A tag of "1" means the current song is loved. Its matching entry, compared
					// by trimmed id, is deleted from the database and kept in removeSong so that
					// the next like can restore it.
					if (btn_playview_love.getTag() != null
							&& btn_playview_love.getTag().toString().trim()
									.equals("1")) {
						for (int i = 0; i < songs.size(); i++) {
							if (MediaService.songList.get(index).getFMSongId()
									.trim()
									.equals(songs.get(i).getFMSongId().trim())) {
								LoveListResolver.deleteSong(context,
										SystemConfig.getUserId(context),
										MediaService.songList.get(index)
												.getFMSongId());
								removeSong = songs.get(i);
								// When that was the last loved song, a background thread syncs
								// with the server so the network call stays off the calling
								// thread.
								if (LoveListResolver.getCount(context,
										SystemConfig.getUserId(context)) == 0)
									new Thread() {
										public void run() {
											String syncresult = GarvolioFM_SyncModel
													.syncMusic(context, null,
															new Vector<>(),
															0, null);
											ParseProtocol.syncMusicBack(
													context, syncresult, 0,
													null);
										}
									}.start();
								// Posts DELETE_LOVESONG_SUCCESS, and the handler then sets the tag
								// to "0".
								saveSong("", 0);
								break;
							}
						}
						// The icon turns unloved even when no stored id matched the current song.
						setLoveButtonStatus(false);
					} else if (LoveListResolver.getCount(context,
							SystemConfig.getUserId(context)) >= 0
							&& removeSong == null) {
						String uid = SystemConfig.getUserId(context);
						// Not loved and nothing pending, so the current song is inserted. saveSong
						// then posts DOOK "save", which sets the tag to "1".
						LoveListResolver.insert(context,
								MediaService.songList.get(index), uid);
						setLoveButtonStatus(true);
						saveSong("", 1);
					} else if (LoveListResolver.getCount(context,
							SystemConfig.getUserId(context)) >= 0
							&& removeSong != null) {
						String uid = SystemConfig.getUserId(context);
						// Re-inserts the song removed earlier rather than the one at index, then
						// clears the pending removal.
						LoveListResolver.insert(context, removeSong, uid);
						setLoveButtonStatus(true);
						saveSong("", 1);
						removeSong = null;
					}
				}
			} else {
				Toast.makeText(context, R.string.yetsongs, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// For guests, a dialog offers login until the user picks "no prompt", which stores
			// "n". After that only a toast appears.
			if (SystemConfig.getLovePrompt(context).trim()
					.equals("y")) {
				LayoutInflater factory = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View tmp_view = factory.inflate(R.layout.prompt, null);
				TextView tv_tmp = (TextView) tmp_view
						.findViewById(R.id.tv_prompt);

				// Replaces a fixed radio name in the prompt text with the radio name that
				// customConfig supplies.
				String text = getResources().getString(R.string.loveprompt)
						.replace(
								"多米电台",
								getResources().getString(
										customConfig
												.getCustomRadioNameStringId()));
				tv_tmp.setText(text);
				if (widget) {
					context.sendBroadcast(new Intent(
							Constants.DUOMIFM_QUIT_ACTIVITY));
					GarvolioFM.changetToPlayer();
				}

				new AlertDialog.Builder(context)
						.setTitle(R.string.tip)
						.setView(tmp_view)
						.setPositiveButton(R.string.reglg_login,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setClass(context,
												GarvolioFM_ReLogin.class);
										intent.putExtra("select", "login");
										context.startActivity(intent);
									}
								})
						.setNegativeButton(R.string.noprompt,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										SystemConfig.setLovePrompt(context, "n");
									}
								}).create().show();
			} else {
				Toast.makeText(context, R.string.yetlogin, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Marks the current song as one not to play again. It uses the same network and login checks
	 * as likesong, and starts the work by posting RESET_DELETE, which runs deleteSong once the
	 * controls are locked.
	 */
	public void deleteKeyClick(boolean widget) {
		if (!NetWork.isNetworkerConnect(context)) {
			if (widget) {
				context.sendBroadcast(new Intent(Constants.DUOMIFM_QUIT_ACTIVITY));
				GarvolioFM.changetToPlayer();
			}
			DMUtil.PopUpCheckNetWorkSettingDialog(context);
		} else if (SystemConfig.isAutoLoginClient(context)) {
			if ((MediaService.songList != null
					&& MediaService.songList.size() > 0 && index < MediaService.songList
						.size())
					|| ((MediaService.songList != null
							&& MediaService.songList.size() != 0 && LoveListResolver
								.getCount(context, SystemConfig.getUserId(context)) == 0) && removeSong != null)) {
				// The first time for each user, keyed by userId+"delete", a dialog explains the
				// action. Its negative button carries out the delete and its positive button
				// cancels.
				if (SystemConfig.getDeleteLoginPrompt(
						context,
						SystemConfig.getUserId(context).trim()
								+ "delete").trim().equals("y")) {
					if (widget) {
						context.sendBroadcast(new Intent(
								Constants.DUOMIFM_QUIT_ACTIVITY));
						GarvolioFM.changetToPlayer();
					}
					new AlertDialog.Builder(context)
							.setTitle(R.string.tip)
							.setMessage(R.string.deleteloginprompt)
							.setPositiveButton(R.string.canceldelete,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									})
							.setNegativeButton(R.string.neverplay,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// A non-empty list goes on to the delete. An empty
											// list on the private radio shows a toast instead.
											if (MediaService.songList.size() != 0)
												handler.sendEmptyMessage(RESET_DELETE);
											else if (MediaService.songList
													.size() == 0
													&& curRadioId
															.trim()
															.equals(SystemStru.PRIVATE_RADIOID))
												Toast.makeText(context,
														R.string.yetsave,
														Toast.LENGTH_SHORT)
														.show();
										}
									}).create().show();
					// The prompt flag is stored as "n" as soon as the dialog is shown, whatever
					// the user picks, so the dialog appears only once per user.
					SystemConfig.setDeleteLoginPrompt(
							context,
							SystemConfig.getUserId(context).trim()
									+ "delete", "n");
				} else {
					// Without the prompt, this runs the same steps as the dialog's delete button.
					if (MediaService.songList.size() != 0)
						handler.sendEmptyMessage(RESET_DELETE);
					else if (MediaService.songList.size() == 0
							&& curRadioId.trim()
									.equals(SystemStru.PRIVATE_RADIOID))
						Toast.makeText(context, R.string.yetsave,
								Toast.LENGTH_SHORT).show();
				}
			} else {
				// 歌单没有歌曲
				Toast.makeText(context, R.string.yetsongs, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// For guests, the same login dialog as in likesong is shown while the delete prompt
			// setting is "y".
			if (SystemConfig.getDeletePrompt(context).trim()
					.equals("y")) {
				LayoutInflater factory = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View tmp_view = factory.inflate(R.layout.prompt, null);
				if (widget) {
					context.sendBroadcast(new Intent(
							Constants.DUOMIFM_QUIT_ACTIVITY));
					GarvolioFM.changetToPlayer();
				}
				new AlertDialog.Builder(context)
						.setTitle(R.string.tip)
						.setView(tmp_view)
						.setPositiveButton(R.string.reglg_login,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent();
										intent.setClass(context,
												GarvolioFM_ReLogin.class);
										intent.putExtra("select", "login");
										context.startActivity(intent);
									}
								})
						.setNegativeButton(R.string.noprompt,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										SystemConfig.setDeletePrompt(context,
												"n");
									}
								}).create().show();
			} else {
				Toast.makeText(context, R.string.yetlogin, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Resets the album art to the default with a spinner, updates the love button from the
	 * database, starts loading the album art, and fills the song line from the track at index.
	 * Without a valid track it falls back to setDefaultInfo.
	 */
	public void refresh() {
		// 默认显示
		iv_playview_album.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.radio_album1_2));
		album_shadow.setImageBitmap(DMUtil.createReflectedImage(BitmapFactory
				.decodeResource(getResources(), R.drawable.radio_album1_2),
				album_shadow.getHeight()));
		pb.setVisibility(View.VISIBLE);
		refreshSave();
		// A fresh track cancels any removal waiting to be undone.
		removeSong = null;
		if (MediaService.songList != null && MediaService.songList.size() > 0
				&& index < MediaService.songList.size()) {
			getSongInfo();
			String singer = MediaService.songList.get(index).getFMSongSinger();
			// Covers the common CJK ideograph range. Text with no such character is padded with
			// full-width spaces on both sides.
			String uniChineseRegex = "[\u4e00-\u9fa5]+";
			if (singer != null && singer.trim().length() > 0) {
				String text = MediaService.songList.get(index).getFMSongName()
						+ "-" + singer.trim();
				if (!Pattern.compile(uniChineseRegex).matcher(text).find()) {
					tv_playview_singer.setText("　" + text + "　");
				} else {
					tv_playview_singer.setText(text);
				}
			} else {
				String text = MediaService.songList.get(index).getFMSongName();
				if (!Pattern.compile(uniChineseRegex).matcher(text).find()) {
					tv_playview_singer.setText("　" + text + "　");
				} else {
					tv_playview_singer.setText(text);
				}
			}
			// The singer line sits in the marquee area, and focus is requested so its scrolling
			// can run.
			tv_playview_singer.requestFocus();
		} else {
			// No playable track, so the default info is shown, which also stops playback and
			// empties the song list.
			setDefaultInfo();
		}
		playerneedRefresh = false;
		nonePlay = false;
	}

	public void setPlayBufferStatus(boolean buffering) {
		if (buffering) {
			tv_playview_time.setVisibility(View.GONE);
			tv_playview_buffering.setVisibility(View.VISIBLE);
		} else {
			tv_playview_time.setVisibility(View.VISIBLE);
			tv_playview_buffering.setVisibility(View.GONE);
		}
		if (!Player.isPausing() && Player.mediaPlayer != null)
			setplayButtonStatus(false);
		else
			setplayButtonStatus(true);
	}

	/**
	 * Returns the screen to its idle state: default title, text and art, time shown as
	 * "00:00/00:00", love icon off, song list emptied and playback stopped through the service.
	 */
	public void setDefaultInfo() {
		pb.setVisibility(View.GONE);
		nonePlay = true;
		// On the private radio with an empty love list, it syncs with the server on a background
		// thread so the list can be filled again.
		if (curRadioId != null && curRadioId.trim().equals(SystemStru.PRIVATE_RADIOID)
				&& LoveListResolver.getCount(context, SystemConfig.getUserId(context)) == 0) {
			// 当我喜欢电台歌单没有歌，需要手动刷一下(联网, 不在主线程)
			new Thread() {
				public void run() {
					String syncresult = GarvolioFM_SyncModel.syncMusic(context, null,
							new Vector<>(), 0, null);
					ParseProtocol.syncMusicBack(context, syncresult, 0, null);
				}
			}.start();
		}
		setplayButtonStatus(true);
		tv_playview_title.setText(getResources().getString(R.string.playview));
		tv_playview_singer.setText(getResources().getString(
				R.string.playview_title));
		iv_playview_album.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.radio_album1_2));
		album_shadow.setImageBitmap(DMUtil.createReflectedImage(BitmapFactory
				.decodeResource(getResources(), R.drawable.radio_album1_2),
				album_shadow.getHeight()));
		tv_playview_buffering.setVisibility(View.GONE);
		tv_playview_time.setVisibility(View.VISIBLE);
		tv_playview_time.setText("00:00/00:00");
		setLoveButtonStatus(false);
		btn_playview_love.setTag("0");
		// Empties MediaService's shared list in place, so anything that holds the same list object
		// sees it empty.
		if (MediaService.songList != null) {
			MediaService.songList.clear();
		}
		// A failed remote call is only logged, and the screen stays reset.
		try {
			GarvolioFM.IService.playStop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		expandinfo = null;
	}

	/**
	 * Left empty because the volume is applied only when the drag ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (sb_playview_process != null) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					sb_playview_process.getProgress(), 0);
		}

	}

	public void refreshSongInfoData(ArrayList<FMSongDetailInfo> fmSongList) {
		// Shows the spinner and default art while new song data loads. UpdateThread replaces the
		// art later.
		pb.setVisibility(View.VISIBLE);
		iv_playview_album.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.radio_album1_2));
		album_shadow.setImageBitmap(DMUtil.createReflectedImage(BitmapFactory
				.decodeResource(getResources(), R.drawable.radio_album1_2),
				album_shadow.getHeight()));
	}

	public void setSongId(String songid) {
		// Set by other code to the song whose art is wanted. Handler messages carrying other ids
		// are ignored.
		this.songid = songid;

	}

	private String getSongId() {
		return this.songid;
	}

	/**
	 * 删除不想听的歌曲
	 */

	public void deleteSong() {
		// Sends the "not play anymore" request for the song at index on a new thread. The callers
		// here check first that the list is not empty.
		if (keyEnabled) {
			deletT = new DeleteSong(MediaService.songList.get(index)
					.getFMSongId());
			deletT.start();
		}
	}

	public void playLast() {
		// Broadcasts PLAYER_PLAY_NEXT, and whoever receives it moves playback on.
		Intent it = new Intent();
		it.setAction(Constants.PLAYER_PLAY_NEXT);
		context.sendBroadcast(it);
	}

	public void setIndex(int ind) {
		// Writes the static index shared by every instance.
		index = ind;
	}

	public void setRefeshFlag(boolean flag) {
		this.playerneedRefresh = flag;
	}

	/**
	 * 播放前重置时间显示
	 */
	public void setPrePlay() {
		// Shows "00:00/duration" using the catalog duration in seconds; for example, "245" gives
		// "00:00/04:05". An empty duration leaves "00:00/". When there are songs, the buffering
		// label then replaces the time until setCurrentPosition or setPlayBufferStatus switches
		// back.
		String sDuration;
		StringBuilder builder;
		if (MediaService.songList != null && index < MediaService.songList.size()) {
			builder = new StringBuilder();
			builder.append(format(0));
			builder.append("/");

			sDuration = MediaService.songList.get(index).getFMSongDurationTime();
			if (index < MediaService.songList.size() && !DMUtil.isEmpty(sDuration)) {
				// The duration string goes through Integer.parseInt, so it has to be whole seconds
				// as digits.
				builder.append(format(Integer.parseInt(sDuration)));
			}

			tv_playview_time.setText(builder.toString().trim());
			if (!Player.isPausing() && Player.mediaPlayer != null)
				setplayButtonStatus(false);
			else
				setplayButtonStatus(true);
		} else {
			tv_playview_time.setText("00:00/00:00");
		}
		if (MediaService.songList != null && MediaService.songList.size() > 0) {
			tv_playview_time.setVisibility(View.GONE);
			tv_playview_buffering.setVisibility(View.VISIBLE);
		} else {
			tv_playview_time.setVisibility(View.VISIBLE);
			tv_playview_buffering.setVisibility(View.GONE);
		}
	}

	/**
	 * curent and duration are in milliseconds. The catalog duration is shown unless the player
	 * reports a longer one. For example, 65300/180000 with catalog "200" gives "01:05/03:20", and
	 * with "170" it gives "01:05/03:00".
	 */
	public void setCurrentPosition(int curent, int duration) {
		setPlayBufferStatus(false);
		if (curent >= 0 && MediaService.songList != null && index < MediaService.songList.size()) {
			StringBuilder builder = new StringBuilder();
			builder.append(format(curent / 1000));
			builder.append("/");
			String sDuration = MediaService.songList.get(index)
					.getFMSongDurationTime();

			if (index < MediaService.songList.size())
				if (!DMUtil.isEmpty(sDuration)
						&& (duration / 1000 <= Integer.parseInt(sDuration)))
					builder.append(format(Integer
							.parseInt(MediaService.songList.get(index)
									.getFMSongDurationTime())));
				else {
					builder.append(format(duration / 1000));
				}

			tv_playview_time.setText(builder.toString().trim());

			if (!Player.isPausing() && Player.mediaPlayer != null)
				setplayButtonStatus(false);
			else
				setplayButtonStatus(true);

		} else {
			// A negative position or no valid track falls back to the player's own values for both
			// parts.
			String s = format(curent / 1000);
			String s1 = format(duration / 1000);
			tv_playview_time.setText((s + "/" + s1).trim());
			if (!Player.isPausing() && Player.mediaPlayer != null)
				setplayButtonStatus(false);
			else
				setplayButtonStatus(true);

		}
	}

	/**
	 * Turns seconds into mm:ss and pads each part to two digits. Minutes are not capped, so 3725
	 * gives "62:05".
	 */
	private String format(int time) {
		String minute = String.valueOf(time / 60);
		String second = String.valueOf(time % 60);
		if (minute.length() == 1) {
			minute = "0" + minute;
		}
		if (second.length() == 1) {
			second = "0" + second;
		}
		return minute + ":" + second;
	}

	/**
	 * 保存或删除我喜欢电台歌曲后通知界面
	 */

	private boolean saveSong(String songid, int flag) {
		// flag 1 posts DOOK "save", flag 0 posts DELETE_LOVESONG_SUCCESS, and other values post
		// nothing. It returns false in every case, and the songid argument is not read.
		Message msg = new Message();
		if (flag == 1) {
			msg.obj = "save";
			msg.what = DOOK;
			handler.sendMessage(msg);
		} else if (flag == 0) {
			handler.sendEmptyMessage(DELETE_LOVESONG_SUCCESS);
		}
		return false;
	}

	// 取当前播放歌曲的专辑图片
	private void getSongInfo() {
		// Without an id for the current track, NOIMAGE is posted at once. Otherwise the previous
		// loader is interrupted and a new one is started for this id.
		String songId = null;
		if (MediaService.songList != null
				&& index < MediaService.songList.size())
			songId = MediaService.songList.get(index).getFMSongId();
		if (DMUtil.isEmpty(songId)) {
			Message mmsg = new Message();
			mmsg.obj = songId;
			mmsg.what = NOIMAGE;
			handler.sendMessage(mmsg);
		} else {
			if (updataT != null)
				updataT.interrupt();
			updataT = null;
			updataT = new UpdateThread(songId);
			updataT.start();
		}
	}

	/**
	 * 刷新"喜欢"按钮状态
	 */
	public void refreshSave() {
		// Reloads the love list from the database into the shared container, then sets the love
		// icon and the tag "1" or "0" according to whether the current song's trimmed id is in it.
		// Guests always get "0".
		if (SystemConfig.isAutoLoginClient(context)) {
			FMSongListInfo info = new FMSongListInfo();
			info.setFMSongList(LoveListResolver.querySongInfoByUid(context,
					SystemConfig.getUserId(context)));
			FMSongListContainer.instance().getfMSongListMap()
					.put(SystemStru.PRIVATE_RADIOID, info);
			FMSongListInfo radioSongListInfo = FMSongListContainer.instance()
					.getfMSongListMap().get(SystemStru.PRIVATE_RADIOID);
			if (radioSongListInfo != null) {
				ArrayList<FMSongDetailInfo> songs = radioSongListInfo
						.getFMSongList();
				int flag = 0;
				if (songs != null && songs.size() > 0
						&& MediaService.songList != null
						&& index < MediaService.songList.size()) {
					for (int i = 0; i < songs.size(); i++) {
						if (MediaService.songList.get(index).getFMSongId()
								.trim()
								.equals(songs.get(i).getFMSongId().trim())) {
							setLoveButtonStatus(true);
							btn_playview_love.setTag("1");
							flag = 1;
							break;
						}
					}
				}
				if (flag != 1) {
					setLoveButtonStatus(false);
					btn_playview_love.setTag("0");
				}
			}
		} else {
			setLoveButtonStatus(false);
			btn_playview_love.setTag("0");
		}
	}

	public static TextView getPlayViewTitle() {
		// Returns the static song/singer line, not the radio title view.
		return tv_playview_singer;
	}

	/**
	 * Asks the server not to play songId again. A null response or a false parse result posts
	 * DOLOSE "delete". On success, it deletes the song from the love list, sets the refresh flag
	 * and posts DOOK "delete".
	 */
	private class DeleteSong extends Thread {
		String songId;

		public DeleteSong(String songid) {
			this.songId = songid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			String xmlData = GarvolioFM_SyncModel.requestSongNotPlayAnymore(
					context, songId);
			if (xmlData == null) {
				msg.obj = "delete";
				msg.what = DOLOSE;
				handler.sendMessage(msg);
			} else {
				Boolean result = ParseProtocol.parseSongNotPlayAnymore(context,
						xmlData);
				if (result) {
					LoveListResolver.deleteSong(context,
							SystemConfig.getUserId(context), songId);
					playerneedRefresh = true;
					msg.obj = "delete";
					msg.what = DOOK;
					handler.sendMessage(msg);
					// If that emptied the love list while on the private radio, the handler
					// broadcasts ALL_PLAY_DONE. Otherwise playback skips to the next track.
					if (LoveListResolver.getCount(context,
							SystemConfig.getUserId(context)) == 0
							&& curRadioId.trim()
									.equals(SystemStru.PRIVATE_RADIOID)) {
						handler.sendEmptyMessage(REFRESH_DEFAULT_INFO);
					} else {
						Intent intent = new Intent();
						intent.setAction(Constants.PLAYER_PLAY_NEXT);
						context.sendBroadcast(intent);
					}
				} else {
					msg.obj = "delete";
					msg.what = DOLOSE;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Built when the view is constructed and bound to that thread's Looper. Worker threads post
	 * here so that widgets are changed only on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOOK:
				// Only a "save" result marks the song as loved through the tag. Both results mark
				// the current radio's cached list with the deleted-songs flag.
				if (!msg.obj.toString().trim().equals("delete")) {
					btn_playview_love.setTag("1");
				}
				String rId = getCurRadioId();
				if (!DMUtil.isEmpty(rId)) {
					FMSongListInfo fmRadioSongList = FMSongListContainer
							.instance().getfMSongListMap().get(rId);
					if (fmRadioSongList != null) {
						fmRadioSongList.setIsDeletedSomeSongsFlag(true);
					}
				}
				break;
			case DOLOSE:
				// A failed delete only shows a toast. A failed save shows a different toast and
				// turns the love icon off again.
				if (msg.obj.toString().trim().equals("delete"))
					Toast.makeText(context,
							context.getString(R.string.dolose),
							Toast.LENGTH_SHORT).show();
				else {
					Toast.makeText(context,
							context.getString(R.string.dolose1),
							Toast.LENGTH_SHORT).show();
					setLoveButtonStatus(false);
				}

				break;
			case UPDATECONTROL:
				// The spinner is hidden even when the message is then ignored.
				pb.setVisibility(View.GONE);

				if (DMUtil.isEmpty(songid) || DMUtil.isEmpty((String) msg.obj))
					break;

				// Only art for the song that is still wanted is applied, with a fade-in on both
				// the album and its reflection.
				if (songid.equalsIgnoreCase((String) msg.obj)) {
					iv_playview_album.startAnimation(AnimationUtils
							.loadAnimation(context, R.anim.alpha_in));

					iv_playview_album.setImageBitmap(bitmap_album);

					album_shadow.startAnimation(AnimationUtils.loadAnimation(
							context, R.anim.alpha_in));
					album_shadow.setImageBitmap(DMUtil.createReflectedImage(
							bitmap_album, album_shadow.getHeight()));
				}
				break;
			case NOIMAGE:
				// Falls back to the default art when either id is empty or the ids match. The art
				// of a newer song is left alone.
				if (DMUtil.isEmpty(songid) || DMUtil.isEmpty((String) msg.obj)) {
					iv_playview_album
							.setImageBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.radio_album1_2));
					album_shadow.setImageBitmap(DMUtil
							.createReflectedImage(BitmapFactory
									.decodeResource(getResources(),
											R.drawable.radio_album1_2),
									album_shadow.getHeight()));
				} else if (songid.equalsIgnoreCase((String) msg.obj)) {
					iv_playview_album
							.setImageBitmap(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.radio_album1_2));
					album_shadow.setImageBitmap(DMUtil
							.createReflectedImage(BitmapFactory
									.decodeResource(getResources(),
											R.drawable.radio_album1_2),
									album_shadow.getHeight()));
				}
				pb.setVisibility(View.GONE);
				break;
			case DELETE_LOVESONG_SUCCESS:
				btn_playview_love.setTag("0");
				break;
			case DELETE_LOVESONG_LOSE:
				setLoveButtonStatus(true);
				Toast.makeText(context, R.string.cancelsavelose,
						Toast.LENGTH_SHORT).show();
				break;
			case REFRESH_DEFAULT_INFO:
				context.sendBroadcast(new Intent(Constants.ALL_PLAY_DONE));
				break;
			// Locks the controls for the length of the shadow animation, whose end enables them
			// again, then skips to the next track.
			case RESET_BUTON:
				setButtonEnable(0);
				setAnimationButton();
				playLast();
				break;
			case RESET_DELETE:
				setButtonEnable(0);
				setAnimationButton();
				// Checks that the list is not empty before deleteSong calls get on it.
				if (MediaService.songList != null
						&& MediaService.songList.size() > 0) {
					deleteSong();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Press and release x positions used by the album swipe check in init.
	 */
	private float touch_album_first_x = 0;
	private float touch_album_last_x = 0;
	private View mPlayPageLayout = null;

	/**
	 * Loads album art for one song id. It reads the expand info from the shared cache, calls
	 * parseSongExpandInfo when the id is missing, and reads the cache again. The image comes from
	 * a local cache file when that exists and from the network otherwise, and each outcome posts
	 * UPDATECONTROL or NOIMAGE with this thread's id.
	 */
	private class UpdateThread extends Thread {
		private String curSongId = null;

		public UpdateThread(String songid) {
			curSongId = songid;
		}

		@Override
		public synchronized void run() {
			Message umsg = new Message();
			if(DMUtil.isEmpty(curSongId)) {
				umsg.obj = curSongId;
				umsg.what = NOIMAGE;
				handler.sendMessage(umsg);
			} else {
				expandinfo = FMSongExpandContainer.instance()
						.getfMSongExpandInfoMap().get(curSongId);
				if (expandinfo == null) {
					GarvolioFM_ExpandInfo.parseSongExpandInfo(context, curSongId);
					expandinfo = FMSongExpandContainer.instance()
							.getfMSongExpandInfoMap().get(curSongId);
				}
				if (expandinfo != null) {
					String imgUrl = expandinfo.getAlbumimg();
					if (!DMUtil.isEmpty(imgUrl)) {
						// The image URL is built for the current window width, so the cached file
						// depends on that width.
						String splicedIconUrl = ListDataResolver.instance(
								context).getPlayerViewIconUrl(context,
								imgUrl.trim(),
								DMUtil.getWindowswidth(context));
						// Cached files are named by the MD5 of the full URL, so each width variant
						// has its own file.
						String path = Preferences.downLoadAlbumPath + "/" + DMUtil.getMd5(splicedIconUrl.trim());
						File file = new File(path);
						if (!file.exists()) {
							try {
								bitmap_album = NetWork.getRemoteBitMap(
										splicedIconUrl, context, true,
										splicedIconUrl);
								if (bitmap_album != null) {
									umsg.obj = curSongId;
									umsg.what = UPDATECONTROL;
									handler.sendMessage(umsg);
								} else {
									umsg.obj = curSongId;
									umsg.what = NOIMAGE;
									handler.sendMessage(umsg);
								}
							} catch (IOException e) {
								e.printStackTrace();
								umsg.obj = curSongId;
								umsg.what = NOIMAGE;
								handler.sendMessage(umsg);
							}
						} else {
							// A cached file is decoded on this worker thread instead of the
							// handler thread.
							bitmap_album = BitmapFactory
									.decodeFile(path);
							umsg.obj = curSongId;
							umsg.what = UPDATECONTROL;
							handler.sendMessage(umsg);
						}
					} else {
						umsg.obj = curSongId;
						umsg.what = NOIMAGE;
						handler.sendMessage(umsg);
					}
				} else {
					umsg.obj = curSongId;
					umsg.what = NOIMAGE;
					handler.sendMessage(umsg);
				}
				// The thread sets its own interrupt flag, so the loop condition is false at once
				// and run returns.
				Thread.currentThread().interrupt();
				while (!Thread.currentThread().isInterrupted()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
					}
				}
			}
		}
	}

	private void setButtonEnable(int type) {
		// 1 enables next, love, play and the album image, and any other value disables all four.
		if (type == 1) {
			btn_playview_next.setEnabled(true);
			btn_playview_love.setEnabled(true);
			btn_playview_play.setEnabled(true);
			iv_playview_album.setEnabled(true);
		} else {
			btn_playview_next.setEnabled(false);
			btn_playview_love.setEnabled(false);
			btn_playview_play.setEnabled(false);
			iv_playview_album.setEnabled(false);
		}
	}

	private void setAnimationButton() {
		// The shadow shows while the alpha animation runs. When it ends, the shadow is hidden and
		// the controls locked by RESET_BUTON or RESET_DELETE are enabled again.
		AnimationUtil.alphaAnimation(context, iv_button_shadow,
				new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						iv_button_shadow.setVisibility(View.VISIBLE);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						iv_button_shadow.setVisibility(View.GONE);
						setButtonEnable(1);
					}
				});
	}

	public void refreshVolumeBar() {
		// amanager is set in init only when the seek bar exists, which is the same condition
		// checked here.
		if (sb_playview_process != null)
			sb_playview_process.setProgress(amanager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	// 提取对播放按钮的相应
	public void playButtonOnClick(boolean widget) {
		try {
			// Network and wifi-only checks apply only when starting playback, so pausing a playing
			// track works offline.
			if (!Player.isPlaying()) {
				if (!NetWork.isNetworkerConnect(context)) {
					if (widget) {
						context.sendBroadcast(new Intent(
								Constants.DUOMIFM_QUIT_ACTIVITY));
						GarvolioFM.changetToPlayer();
					}
					DMUtil.PopUpCheckNetWorkSettingDialog(context);
					return;
				}
				if (NetWork.isNetworkerConnect(context)
						&& !NetWork.isWifiNetConnect(context)
						&& SystemConfig.isWifiOnly(context)) {
					if (widget) {
						context.sendBroadcast(new Intent(
								Constants.DUOMIFM_QUIT_ACTIVITY));
						GarvolioFM.changetToPlayer();
					}
					DMUtil.PopUpCheckWifiOnlyLimitNetUseDialog(context);
					return;
				}
			}
			// Pauses when a player exists and is not paused. Otherwise it asks the service to
			// restart playback, and the icon changes to match.
			if (nonePlay)
				Toast.makeText(context, R.string.yetsongs, Toast.LENGTH_SHORT)
						.show();
			else if (Player.mediaPlayer != null && !Player.isPausing()) {
				GarvolioFM.IService.pause();
				setplayButtonStatus(true);
			} else {
				GarvolioFM.IService.restartPlay();
				setplayButtonStatus(false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void playNextButtonOnClick(boolean widget) {
		// Offline shows the network dialog. On mobile data with wifi-only set, it shows the
		// wifi-only dialog. Otherwise, with songs loaded, it clears the pending removal and posts
		// RESET_BUTON, which locks the controls and then skips.
		if (!NetWork.isNetworkerConnect(context)) {
			DMUtil.PopUpCheckNetWorkSettingDialog(context);
		} else if (NetWork.isNetworkerConnect(context)
				&& !NetWork.isWifiNetConnect(context)
				&& SystemConfig.isWifiOnly(context)) {
			if (widget) {
				context.sendBroadcast(new Intent(Constants.DUOMIFM_QUIT_ACTIVITY));
				GarvolioFM.changetToPlayer();
			}
			DMUtil.PopUpCheckWifiOnlyLimitNetUseDialog(context);
		} else {
			if (MediaService.songList != null
					&& MediaService.songList.size() > 0) {
				removeSong = null;
				handler.sendEmptyMessage(RESET_BUTON);
			} else {
				Toast.makeText(context, R.string.yetsongs, Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

}
