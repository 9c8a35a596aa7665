/*
 * A sleep timer for the FM player: a dialog lets the user pick 5 to 90 minutes and choose between
 * stopping playback and quitting the app, then a delayed handler message carries out that action
 * when the time is up. A one-second Timer posts refresh messages to the same handler, which shows
 * the remaining time in the dialog and reports it to an OnSleepModeTimingListener. The enabled
 * flag and mode type are persisted through SystemConfig, while the start time, delay, views and
 * listeners live in static fields shared by the dialog, the handler and the static helpers. Both
 * listeners must be registered before sleep mode is enabled, as the handler calls them directly.
 */
package com.garvolio.garvolioFM_300000989.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolio.garvolioFM_300000989.GarvolioFM;
import com.garvolio.garvolioFM_300000989.R;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.util.Constants;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FMSleepModeView {

	private Dialog dialog = null;
	/**
	 * Static so the handler and the static helpers can reach it; set by showSleepModeDialog and
	 * getSleepmodeTimmingString, and closeSleepMode does nothing while it is null.
	 */
	private static Activity context = null;
	private static LinearLayout sleepmodeLayout;
	private static FMNumberPicker sleepmodePicker;
	
	/**
	 * Wall-clock start time and length of the timer in ms; remaining seconds are always computed
	 * as (delayMillis - (now - startMillis)) / 1000.
	 */
	private static long startMillis = 0;
	private static long delayMillis = 0;
	private static Animation animationIn = null;
	private static Animation animationOut = null;
	
	/**
	 * Shared refresh timer, created lazily by runSleepModeTimer and cancelled and cleared by
	 * closeSleepMode.
	 */
	private static  Timer time_fresh = null;
	private static OnSleepModeTimingListener sleepmodeStateListener = null;
	private static OnResetPlayStateListener resetPlaystateListener = null;

	private static TextView prompt_time = null;
	private static RelativeLayout prompt_time_layout = null;
	private static Button sleepEnableBtn = null;
	private static Button sleepCancelBtn = null;
	private static RadioButton type_stop_play = null;
	private static RadioButton type_quit_app = null;

	public void showSleepModeDialog(Activity gContext) {

		dialog = null;
		dialog = new Dialog(gContext);
		context = gContext;

		animationIn = AnimationUtils.loadAnimation(gContext, R.anim.common_fade_in);
		animationOut = AnimationUtils.loadAnimation(gContext, R.anim.common_fade_out);

		sleepmodeLayout = (LinearLayout) gContext.getLayoutInflater().inflate(R.layout.popup_setting, null);

		//定时时长选择器
		sleepmodePicker = (FMNumberPicker) sleepmodeLayout.findViewById(R.id.sleepmode_picker);
		sleepmodePicker.setOnChangeListener(new FMNumberPicker.OnChangedListener() {

			@Override
			public void onChanged(FMNumberPicker spinner, int oldVal, int newVal) {
			}
		});
		sleepmodePicker.setEnabled(true);
		//定时范围为5分钟到90分钟
		sleepmodePicker.setRange(5, 90);
	
		// With step 5 the picker moves in five-minute increments within 5 to 90, starting at 30.
		sleepmodePicker.setCurrent(30);
		sleepmodePicker.setStep(5);
		sleepmodePicker.setUnitString(gContext.getResources().getString(R.string.tv_min));

		type_stop_play = (RadioButton) sleepmodeLayout.findViewById(R.id.radio_type_stop_play);
		type_quit_app = (RadioButton) sleepmodeLayout.findViewById(R.id.radio_type_quit_app);

		prompt_time = (TextView) sleepmodeLayout.findViewById(R.id.sleepmode_timing_prompt);
		prompt_time_layout = (RelativeLayout) sleepmodeLayout.findViewById(R.id.sleepmode_prompt_layout);

		//处理 定时开启和关闭
		sleepEnableBtn = (Button) sleepmodeLayout.findViewById(R.id.sleepmode_switch_btn);
		sleepEnableBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean sleepNewState;

				// Neither mode is chosen: a toast asks the user to pick one, and nothing is
				// scheduled or saved.
				if (!type_quit_app.isChecked() && !type_stop_play.isChecked()) {
					Toast.makeText(context, "请选择定时模式", Toast.LENGTH_SHORT).show();
				} else {

					// Converts picker minutes to ms, e.g. 30 becomes 30 * 60 * 1000 = 1,800,000;
					// the maximum of 90 gives 5,400,000, well inside int range.
					delayMillis = sleepmodePicker.getCurrent() * 60 * 1000;
					startMillis = System.currentTimeMillis();

					// Pending stop or quit messages from an earlier run are removed so that only
					// one action stays scheduled.
					if (myHandler.hasMessages(20)) {
						myHandler.removeMessages(20);
					}
					if (myHandler.hasMessages(21)) {
						myHandler.removeMessages(21);
					}

					if (type_quit_app.isChecked()) {
						SystemConfig.setSleepmodeType(context, 2);
						myHandler.sendEmptyMessageDelayed(21, delayMillis);
					} else if (type_stop_play.isChecked()) {
						SystemConfig.setSleepmodeType(context, 1);
						myHandler.sendEmptyMessageDelayed(20, delayMillis);
					}

					// The button toggles: if sleep mode was already enabled, the closing branch
					// runs, and closeSleepMode removes the message just posted and zeroes the
					// delay; otherwise the new schedule is kept and the enabled flag is persisted.
					sleepNewState = (SystemConfig.isSleepmodeEnabled(context)) ? false : true;
					if (!sleepNewState) {
			
						sleepEnableBtn.setText(context.getResources().getString(R.string.sleepmode_enable));
						closeSleepMode();
						sleepmodeStateListener.sleepmodeClosed();
						dialog.dismiss();
						prompt_time.setVisibility(View.GONE);
						prompt_time_layout.setVisibility(View.GONE);
						sleepmodePicker.setCurrent(30);
					} else {
							sleepEnableBtn.setText(context.getResources().getString(R.string.sleepmode_disable));
							SystemConfig.setSleepmodeState(context, true);
							dialog.dismiss();
					}
				}
				
			}
		});

		sleepCancelBtn = (Button) sleepmodeLayout.findViewById(R.id.sleepmode_cancel_btn);
		sleepCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Starts the one-second refresh each time the dialog opens; the ticks post messages only
		// while a mode type of 1 or 2 is saved.
		runSleepModeTimer();

		// Restores the saved mode: 2 checks quit-app, any other value except -1 checks stop-play,
		// and -1 leaves both unchecked.
		int flag = SystemConfig.getSleepmodeType(context);
		if (flag != -1) {
			if (flag == 2) {
				type_quit_app.setChecked(true);
			} else {
				type_stop_play.setChecked(true);
			}
		}

		if (SystemConfig.isSleepmodeEnabled(context)) {
			sleepEnableBtn.setText(context.getResources().getString(R.string.sleepmode_disable));
		} else {
			sleepmodePicker.setCurrent(30);
			sleepEnableBtn.setText(context.getResources().getString(R.string.sleepmode_enable));
		}

		if (!dialog.isShowing()) {
			dialog.setTitle(context.getResources().getString(R.string.sleepmode_title));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(sleepmodeLayout);
			dialog.show();
		}
	}

	/**
	 * Creates the timer if needed and schedules a task that, after 1 s and then every second,
	 * posts 22 in stop-play mode or 23 in quit mode. The task runs on the timer's thread and only
	 * posts messages, so all view changes happen in the handler. Each call adds another repeating
	 * task to the shared timer until closeSleepMode cancels it.
	 */
	public static void runSleepModeTimer() {

		if (null == time_fresh) {
			time_fresh = new Timer();
		}

		if (null != time_fresh) {
			time_fresh.schedule(new TimerTask() {

				@Override
				public void run() {
					int type = SystemConfig.getSleepmodeType(context);
					if (type == 1) {
						myHandler.sendEmptyMessage(22);
					} else if (type == 2) {
						myHandler.sendEmptyMessage(23);
					}
				}
			}, 1000, 1000);
		}
	}

	/**
	 * The listener is used by both the dialog and the handler, for remaining-time updates and for
	 * close notices.
	 */
	public static void setSleepModeStateListener(OnSleepModeTimingListener l) {
		sleepmodeStateListener = l;
	}

	public static void setResetPlayStateListener(OnResetPlayStateListener l) {
		resetPlaystateListener = l;
	}

	public interface OnSleepModeTimingListener {
		
		public void sleepmodeClosed();

		public void sleepmodeTimmingUpdate(String timeString);
	}

	public interface OnResetPlayStateListener {
		public void resetPlayState();
	}

	// 20: 停止播放, 21: 退出程序, 22/23: 每秒刷新剩余时间提示
	static Handler myHandler = new Handler() {
		// Every message first computes the remaining seconds and a label: e.g. 1705 s left gives
		// 28 min 25 s (1705 / 60 and 1705 % 60), 120 s gives just 2 min because the remainder is
		// 0, and 45 s gives only seconds because 45 / 60 is 0.
		@Override
		public void handleMessage(Message msg) {
			//剩余时间
			long remain_time = (delayMillis - (new Date().getTime() - startMillis)) / 1000;
			
			StringBuffer time_todo = new StringBuffer();
			time_todo.append("剩余");

			if (remain_time % 60 == 0) {
				time_todo.append(String.valueOf(remain_time / 60)).append("分");
			} else {

				if (remain_time / 60 <= 0) {
					time_todo.append(String.valueOf(remain_time % 60)).append("秒");
				}else{
					time_todo.append(String.valueOf(remain_time / 60)).append("分").append(String.valueOf(remain_time % 60))
					.append("秒");	
				}
			}

			switch (msg.what) {
				// Stop-play deadline: notify the listener, tear down the timer and saved state,
				// pause the playback service through its remote interface, then let the listener
				// reset the play controls.
				case 20:
					try {
						sleepmodeStateListener.sleepmodeClosed();
						closeSleepMode();
						GarvolioFM.IService.pause();
						resetPlaystateListener.resetPlayState();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				// Quit deadline: stop playback, broadcast Constants.DUOMIFM_QUIT_APP and finish
				// the stored activity.
				case 21:
					sleepmodeStateListener.sleepmodeClosed();
					closeSleepMode();
					try {
						GarvolioFM.IService.playStop();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					context.sendBroadcast(new Intent(Constants.DUOMIFM_QUIT_APP));
					context.finish();
					break;
				// Refresh tick for stop-play mode: while time remains, the prompt fades in once
				// and its text is updated. At zero or below, the prompt fades out and the dialog
				// controls and saved flag return to the disabled state.
				case 22:
					if (remain_time > 0) {
						if (prompt_time_layout.getVisibility() != View.VISIBLE) {
							prompt_time_layout.startAnimation(animationIn);
							prompt_time_layout.setVisibility(View.VISIBLE);
						
							prompt_time.startAnimation(animationIn);
							prompt_time.setVisibility(View.VISIBLE);
						}
						time_todo.append("停止播放");
						prompt_time.setText(time_todo.toString());
						sleepmodeStateListener.sleepmodeTimmingUpdate(time_todo.toString());
					} else {
						prompt_time.startAnimation(animationOut);
						prompt_time.setVisibility(View.GONE);
						prompt_time_layout.startAnimation(animationOut);
						prompt_time_layout.setVisibility(View.GONE);

						SystemConfig.setSleepmodeState(context, false);
						sleepmodePicker.setCurrent(30);
						sleepEnableBtn.setText(context.getResources().getString(R.string.sleepmode_enable));
						sleepmodeStateListener.sleepmodeClosed();
					}
					break;
				// Same as 22, but the label ends with the quit-app wording.
				case 23:
					if (remain_time > 0) {
						if (prompt_time_layout.getVisibility() != View.VISIBLE) {
							prompt_time_layout.startAnimation(animationIn);
							prompt_time_layout.setVisibility(View.VISIBLE);
						
							prompt_time.startAnimation(animationIn);
							prompt_time.setVisibility(View.VISIBLE);
						}
						time_todo.append("退出程序");
						prompt_time.setText(time_todo.toString());
						sleepmodeStateListener.sleepmodeTimmingUpdate(time_todo.toString());
					} else {
						prompt_time.startAnimation(animationOut);
						prompt_time.setVisibility(View.GONE);
						prompt_time_layout.startAnimation(animationOut);
						prompt_time_layout.setVisibility(View.GONE);
						
						SystemConfig.setSleepmodeState(context, false);
						sleepmodePicker.setCurrent(30);
						sleepEnableBtn.setText(context.getResources().getString(R.string.sleepmode_enable));
						sleepmodeStateListener.sleepmodeClosed();
					}
					break;
			}
		}
	};

	/**
	 * Builds the remaining-time text for display outside the dialog, e.g. 125 s left in stop-play
	 * mode gives 2 min 5 s plus the stop wording. If sleep mode is disabled or the time has run
	 * out, it resets the saved state to disabled with type -1 and returns the closed-state string;
	 * a null activity returns null. It also stores the activity for the other static members.
	 */
	public static String getSleepmodeTimmingString(Activity gContext) {
		context = gContext;
		String sleepString = null;
		long remain_time;
		int flag;
		if (null != gContext) {

			boolean enabled = SystemConfig.isSleepmodeEnabled(gContext);
			if (enabled) {
				StringBuffer sleepRemainTimeBf = new StringBuffer();
				sleepRemainTimeBf.append("剩余");

				remain_time = (delayMillis - (new Date().getTime() - startMillis)) / 1000;
				if (remain_time > 0) {

					if (remain_time % 60 == 0) {
						sleepRemainTimeBf.append(String.valueOf(remain_time / 60)).append("分");
					} else {

						if (remain_time / 60 <= 0) {
							sleepRemainTimeBf.append(String.valueOf(remain_time % 60)).append("秒");
						}else{
							sleepRemainTimeBf.append(String.valueOf(remain_time / 60)).append("分").append(String.valueOf(remain_time % 60))
							.append("秒");
						}
					}

					flag = SystemConfig.getSleepmodeType(gContext);
					if (flag == 1) {
						sleepRemainTimeBf.append("停止播放");
					} else if (flag == 2) {
						sleepRemainTimeBf.append("退出程序");
					}

					sleepString = sleepRemainTimeBf.toString();
				} else {
					SystemConfig.setSleepmodeState(gContext, false);
					SystemConfig.setSleepmodeType(gContext, -1);
					sleepString = gContext.getResources().getString(R.string.state_closed);
				}

			} else {
				SystemConfig.setSleepmodeState(gContext, false);
				SystemConfig.setSleepmodeType(gContext, -1);
				sleepString = gContext.getResources().getString(R.string.state_closed);
			}
		}
		return sleepString;
	}

	/**
	 * Zeroing delayMillis makes any later remaining-time calculation zero or negative, so refresh
	 * ticks and getSleepmodeTimmingString treat the timer as expired.
	 */
	public static void closeSleepMode() {

		if (context != null) {
			delayMillis = 0;
			// Cancelling and nulling the timer lets the next runSleepModeTimer create a fresh one,
			// since a cancelled Timer cannot schedule again.
			if (time_fresh != null) {
				time_fresh.cancel();
				time_fresh.purge();
				time_fresh = null;
			}

			if (myHandler != null) {
				if (myHandler.hasMessages(20)) {
					myHandler.removeMessages(20);
				}
				if (myHandler.hasMessages(21)) {
					myHandler.removeMessages(21);
				}
			}

			SystemConfig.setSleepmodeState(context, false);
			SystemConfig.setSleepmodeType(context, -1);
		}
	}

}
