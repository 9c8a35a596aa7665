/*
 * Bottom-anchored popup menu holding three tappable items (settings, feedback, exit) laid out in
 * two rows whose sizes are derived from the screen width. A caller constructs it with a Context
 * that is an Activity, calls setFlag to build and size the rows and wire the listeners, then calls
 * show to attach the content and display it. A touch interceptor dismisses the popup when a press
 * strays outside the window or drifts away from the cell it started in. The exit item opens a
 * dialog that can send the app to the home screen, shut playback down and finish the Activity, or
 * return and refresh a shared volume-bar listener.
 */
package com.garvolio.garvolioFM_300000989.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garvolio.garvolioFM_300000989.GarvolioFM;
import com.garvolio.garvolioFM_300000989.GarvolioFMApplication;
import com.garvolio.garvolioFM_300000989.GarvolioFM_Feedback;
import com.garvolio.garvolioFM_300000989.GarvolioFM_Setting;
import com.garvolio.garvolioFM_300000989.R;
import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.config.FeatureConfig;
import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.config.SystemStru;
import com.garvolio.garvolioFM_300000989.config.customConfig;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

public class MusicMenu extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, View.OnTouchListener, View.OnLongClickListener{

	private RelativeLayout ll_mmenu_exit;
	private RelativeLayout ll_mmenu_feedback;
	private RelativeLayout ll_mmenu_setting;

	private View view;
	/**
	 * Only the (Context, int) constructor and setFlag change this; the value picks both the row
	 * layout and the touch-drift bounds, with 2 and 3 treated identically.
	 */
	private int flag = 2;  // 2:普通界面，1:播放界面，3:试听界面（样式同等于普通界面样式）

	/**
	 * Grid cell column and row of the last ACTION_DOWN, in cell units rather than pixels;
	 * ACTION_MOVE compares positions against them.
	 */
	private int down_x;
	private int down_y;

	private LinearLayout first_line = null;
	private LinearLayout second_line = null;
	
	private Context context;
	/**
	 * Static, so the radio id and the listener below are shared by every MusicMenu instance and
	 * outlive any single popup.
	 */
	private static String curRadioId = null;
	private static FMCustomInterface.OnRefreshVolumeBarListener refreshVolumeBarListener = null;

	public MusicMenu() {}

	public MusicMenu(int width, int height) { super(width, height); }

	public MusicMenu(View contentView) {
		super(contentView);
	}

	public MusicMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MusicMenu(Context context) {
		super(context);
	}
	
	/**
	 * The only constructor that stores context; every other method dereferences context and casts
	 * it to Activity, so menus built through the other constructors fail as soon as setFlag or
	 * show runs.
	 */
	public MusicMenu(Context context, int flag) {
		super(context);
		this.context = context;
		this.flag = flag;
		
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_2_2));
	}

	public MusicMenu(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public MusicMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MusicMenu(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public int getFlag() {
		return flag;
	}
	
	/**
	 * Inflates a fresh content view and three fresh item views on each call, so a repeated setFlag
	 * adds new items to new rows rather than to the old ones.
	 */
	private void InitMenuItemLayout () {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams LayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		view = inflater.inflate(R.layout.musicmenu, null);
		ll_mmenu_exit = (RelativeLayout)inflater.inflate(R.layout.menu_exit, null).findViewById(R.id.ll_mmenu_exit);
		ll_mmenu_exit.setLayoutParams(LayoutParams1);
		ll_mmenu_feedback = (RelativeLayout)inflater.inflate(R.layout.menu_feedback, null).findViewById(R.id.ll_mmenu_feedback);
		ll_mmenu_feedback.setLayoutParams(LayoutParams1);
		ll_mmenu_setting = (RelativeLayout)inflater.inflate(R.layout.menu_setting, null).findViewById(R.id.ll_mmenu_setting);
		ll_mmenu_setting.setLayoutParams(LayoutParams1);

		first_line = (LinearLayout)view.findViewById(R.id.menu_first_line);
		second_line = (LinearLayout)view.findViewById(R.id.menu_second_line);
		// Each row gets half the menu height; for a 480-pixel-wide screen that is 248 / 2 = 124
		// pixels.
		int height = getMenuHeight() / 2;
		ViewGroup.LayoutParams first_linelp = first_line.getLayoutParams();
		first_linelp.height = height; 

		ViewGroup.LayoutParams second_linelp = second_line.getLayoutParams();
		second_linelp.height = height;
	}
	/**
	 * Must run before show, because it creates the view that show installs. Item width is a third
	 * or a half of the screen width; for example, at 480 pixels wide with flag 2, each item is 160
	 * by 124.
	 */
	public void setFlag(int flag) {

		InitMenuItemLayout();
		int width  = getScreenWidth();
		int height = getMenuHeight() / 2;
		// final items
		final ViewGroup.LayoutParams setting = ll_mmenu_setting.getLayoutParams();
		final ViewGroup.LayoutParams feedback = ll_mmenu_feedback.getLayoutParams();
		final ViewGroup.LayoutParams exit = ll_mmenu_exit.getLayoutParams();

		// Layout for flags 2 and 3: setting alone on the first row, feedback and exit on the
		// second.
		if(flag == 2 || flag == 3) { // 普通界面 | 试听界面
			setting.width = width / 3;
			setting.height = height;

			feedback.width = width / 3;
			feedback.height = height;

			exit.width = width / 3;
			exit.height = height;

			first_line.addView(ll_mmenu_setting);
			second_line.addView(ll_mmenu_feedback);
			second_line.addView(ll_mmenu_exit);

			this.flag = flag;
		} // end if 
		else { // qq菜单为1/3宽度，其他为1/2宽度
			// For any other flag, the FeatureConfig switch chooses between thirds and halves of
			// the width, and setting and feedback share the first row with exit below.
			if(FeatureConfig.getQQ_menu()) {
				setting.width = width / 3;
				setting.height = height;

				feedback.width = width / 3;
				feedback.height = height;

				exit.width = width / 3;
				exit.height = height;
			}
			else {
				setting.width = width / 2;
				setting.height = height;

				feedback.width = width / 2;
				feedback.height = height;

				exit.width = width / 2;
				exit.height = height;
			}

			first_line.addView(ll_mmenu_setting);
			first_line.addView(ll_mmenu_feedback);
			second_line.addView(ll_mmenu_exit);

			this.flag = flag;
		} // end else
		// Listeners are attached only after the items exist, since init dereferences all three
		// item views.
		init();
	}

	/**
	 * Shows the popup across the full screen width at getMenuHeight tall, anchored to the bottom
	 * of parent and raised by diatY pixels.
	 */
	public void show(View parent, int diatY) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.setWindowLayoutMode(50, 50);
		
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		this.setContentView(view);

		setWidth(dm.widthPixels);
		setHeight(getMenuHeight());
		showAtLocation(parent, Gravity.BOTTOM, 0, diatY);
	}

	/**
	 * Known widths use fixed heights; any other width scales 248 by width / 480 with integer math,
	 * so 720 gives 248 * 720 / 480 = 372.
	 */
	private int getMenuHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int height = 0;
		
		switch(dm.widthPixels) {
		case 240:
			height = 130;
			break;
		case 320:
			height = 165;
			break;
		case 480:
			height = 248;
			break;
		case 640:
			height = 330;
			break;
		case 600:
			height = 310;
			break;
		default:
			height  = 248 * dm.widthPixels / 480;
		}
		
		return height;
	}

	/**
	 * Both click and long-click go to this class; because onLongClick returns false, the press is
	 * not consumed and releasing still reaches onClick, which clears the highlight.
	 */
	private void init() {
		ll_mmenu_exit.setOnClickListener(this);
		ll_mmenu_exit.setOnLongClickListener(this);
		ll_mmenu_feedback.setOnClickListener(this);
		ll_mmenu_feedback.setOnLongClickListener(this);
		ll_mmenu_setting.setOnClickListener(this);
		ll_mmenu_setting.setOnLongClickListener(this);
	
		// Returning true from the interceptor consumes the event after dismissing; returning false
		// lets the popup dispatch it to the items normally.
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A y coordinate above 0 or below the popup height means the touch landed outside
				// the menu, so it closes.
				if(event.getY() < 0 || event.getY() > MusicMenu.this.getHeight()) {
					MusicMenu.this.dismiss();
					clearBackGround();
					return true;
				}

				// Touches in the last 10 pixels of the right edge also close the menu.
				if(event.getX() > getWindowWidth() - 10) {
					MusicMenu.this.dismiss();
					clearBackGround();
					return true;
				}

				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(flag == 2 || flag == 3) { // 普通界面 | 试听界面
						// Integer division maps the press to a cell; with width 480 and flag 2, a
						// press at (200, 130) gives down_x = 200 / 160 = 1 and down_y = 130 / 124
						// = 1.
						down_x = (int)event.getX() / (getWindowWidth() / 3);
						down_y = (int)event.getY() / (getMenuHeight() / 2);
					} // end if
					else if(flag == 1){
						down_x = (int)event.getX() / (getWindowWidth() / 2);
						down_y = (int)event.getY() / (getMenuHeight() / 2);
					} // end else if
					break;
					
				case MotionEvent.ACTION_MOVE:
					if(flag == 2 || flag == 3) { // 普通界面 | 试听界面样式
						int width  = getScreenWidth();
						if(width == 480 || width == 320) { // 图片控件方式响应
							// Continuing the example, the menu closes once the finger leaves x 40
							// to 322 or y 25 to 223, that is (down_x - 1) * 160 + 40 to (down_x +
							// 1) * 160 + 2 and (down_y - 1) * 124 + 25 to (down_y + 1) * 124 - 25.
							if(event.getX() < (down_x - 1) * (getWindowWidth() / 3) + 40 || event.getY() < (down_y - 1) * (getMenuHeight() / 2) + 25 ||
									event.getX() > (down_x + 1) * (getWindowWidth() / 3) + 2 || event.getY() > (down_y + 1) * (getMenuHeight() / 2) - 25) {
								MusicMenu.this.dismiss();
								clearBackGround();
								return true;
							}
						} // end if
						else {
							// Screen widths other than 480, 320 and 240 get no drift check, so
							// moving never closes the menu there.
							if(width == 240) {
								if(event.getX() < (down_x - 1) * (getWindowWidth() / 3) + 15 || event.getY() < (down_y - 1) * (getMenuHeight() / 2) + 15 ||
									event.getX() > (down_x + 1) * (getWindowWidth() / 3) || event.getY() > (down_y + 1) * (getMenuHeight() / 2) - 15) {
									MusicMenu.this.dismiss();
									clearBackGround();
									return true;
								} // end if
								
							} // end if
						}
					} // end if
					else if(flag == 1){  // 播放样式
						// Flag 1 uses half-width cells, with its own margins trimmed from each
						// side of the allowed area.
						int wid = getScreenWidth();
						if(wid == 480 || wid == 320) {
							if(event.getX() < (down_x - 1) * (getWindowWidth() / 2) + 40 || event.getY() < (down_y - 1) * (getMenuHeight() / 2) + 25 ||
									event.getX() > (down_x + 1) * (getWindowWidth() / 2) - 35 || event.getY() > (down_y + 1) * (getMenuHeight() / 2) - 25) {
								MusicMenu.this.dismiss();
								clearBackGround();
								return true;
							}
						} // end if
						else {
							if(wid == 240) {
								if(event.getX() < (down_x - 1) * (getWindowWidth() / 2) + 24 || event.getY() < (down_y - 1) * (getMenuHeight() / 2) + 5 ||
									event.getX() > (down_x + 1) * (getWindowWidth() / 2) - 15 || event.getY() > (down_y + 1) * (getMenuHeight() / 2) - 5) {
								MusicMenu.this.dismiss();
								clearBackGround();
								return true;
							}
							} // end if
							
						}
					} // end else if
				} // end switch
				
				// Falls through for ACTION_UP and for moves inside the bounds, so item clicks
				// still fire.
				return false;
			} // end onTouch

		});
	} // end init

	/**
	 * Reads the current display metrics on every call rather than caching, so the value follows
	 * rotation.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private int getWindowWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Removes the press highlight from all three items, since the interceptor cannot tell which
	 * one was lit.
	 */
	private void clearBackGround() {			
		ll_mmenu_exit.setBackgroundDrawable(null);
		ll_mmenu_feedback.setBackgroundDrawable(null);
		ll_mmenu_setting.setBackgroundDrawable(null);
	}

	/**
	 * Each branch dismisses the popup first, then clears that item's highlight so a later show
	 * does not start with a lit item.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;

		switch(v.getId()) {
		case R.id.ll_mmenu_exit:
			MusicMenu.this.dismiss();
			ll_mmenu_exit.setBackgroundDrawable(null);
			showExitAppDialog();
			break;
			
		case R.id.ll_mmenu_feedback:
			MusicMenu.this.dismiss();
			ll_mmenu_feedback.setBackgroundDrawable(null);
			intent = new Intent();
			intent.setClass(context,GarvolioFM_Feedback.class);
			context.startActivity(intent);
			break;

		case R.id.ll_mmenu_setting:
			MusicMenu.this.dismiss();
			ll_mmenu_setting.setBackgroundDrawable(null);
			Intent in = new Intent();
			in.setClass(context, GarvolioFM_Setting.class);
			context.startActivity(in);
			break;
		}
	}

	@Override
	public void onDismiss() {
		MusicMenu.this.dismiss();
	} // end onDismiss

	
	/**
	 * Lights the touched item with radio_f and returns false so the touch still proceeds to click
	 * handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()) {
		case R.id.ll_mmenu_exit:
			ll_mmenu_exit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_f));
			break;
		case R.id.ll_mmenu_feedback:
			ll_mmenu_feedback.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_f));
			break;
		case R.id.ll_mmenu_setting:
			ll_mmenu_setting.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_f));
			break;
		}
		return false;
	}
	
	/**
	 * Shows the same highlight as onTouch; the highlight stays until a click or an interceptor
	 * dismissal clears it.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch(v.getId()) {
		case R.id.ll_mmenu_exit:
			ll_mmenu_exit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_f));
			break;
		case R.id.ll_mmenu_feedback:
			ll_mmenu_feedback.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_f));
			break;
		case R.id.ll_mmenu_setting:
			ll_mmenu_setting.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_f));
			break;
		}
		return false;
	}

	/**
	 * Returns the static id, so every instance sees the same value.
	 */
	public String getCurRadioId() {
		return curRadioId;
	}

	public void setCurRadioId(String curRadioId) {
		MusicMenu.curRadioId = curRadioId;
	}
	
	public void setRefreshVolumeBarListener(FMCustomInterface.OnRefreshVolumeBarListener refreshVolumeBarListener) {
		MusicMenu.refreshVolumeBarListener = refreshVolumeBarListener;
	}
	
	/**
	 * Builds a three-button dialog: the neutral button backgrounds the app, the positive button
	 * shuts it down, and the negative button or back-key cancel simply closes and refreshes the
	 * volume bar.
	 */
	public void showExitAppDialog() {
		
		// The fixed name inside R.string.isexit is swapped for the configured radio name so the
		// prompt matches the build.
		String fmName = context.getResources().getString(customConfig.getCustomRadioNameStringId());
		String str = context.getResources().getString(R.string.isexit);  // stringid to stringvalue
		str = str.replace("多米电台", fmName);

		new AlertDialog.Builder(this.context)
		.setTitle(context.getResources().getString(R.string.tip))
		.setMessage(str)
		.setNeutralButton(R.string.backlisten, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {							
				// 回到桌面，继续后台播放
				Intent i = new Intent(Intent.ACTION_MAIN);
				// Launching the HOME category only brings up the launcher and never stops
				// playback, and the normal-exit flag is still recorded.
				i.addCategory(Intent.CATEGORY_HOME);
				MusicMenu.this.context.startActivity(i);  
				dialog.dismiss();
				SystemConfig.setLastTimeExitNormalFlag(MusicMenu.this.context, true);
			}
		})
		.setPositiveButton(context.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// If playStop throws RemoteException, none of the steps after it run, so the
				// caches stay, the Activity stays open and applictionRuning is left unchanged.
				try {
					GarvolioFM.IService.playStop();
					SystemConfig.setLastTimeExitNormalFlag(MusicMenu.this.context, true);
				    
					FMSleepModeView.closeSleepMode();
				    // 退出应用时删除所有缓存图片
					DMUtil.clearDirFiles(Preferences.downLoadAlbumPath);
					// Clears the downloaded album and radio-list icon directories so cached images
					// do not carry over to the next launch.
					DMUtil.clearDirFiles(Preferences.radiolistIconPath);
					// 退出时清除自定义歌单
					if(FMSongListContainer.instance().getfMSongListMap().get(SystemStru.PRIVATE_RADIOID)!=null)
					{
						FMSongListContainer.instance().getfMSongListMap().remove(SystemStru.PRIVATE_RADIOID);
					}
					// Resets the static radio id shared by all menu instances.
					setCurRadioId(null);
					
					ActivityManager activityMgr = (ActivityManager) MusicMenu.this.context.getSystemService(Context.ACTIVITY_SERVICE);
					// Asks ActivityManager to restart this package; the remaining steps in this
					// handler still run after the call.
					activityMgr.restartPackage(MusicMenu.this.context.getPackageName());
					if(FMSongListContainer.instance().getfMSongListMap().get(SystemStru.PRIVATE_RADIOID)!=null)
					{
						FMSongListContainer.instance().getfMSongListMap().remove(SystemStru.PRIVATE_RADIOID);
					}

					// Marks the application as no longer running before the current Activity is
					// finished.
					GarvolioFMApplication.applictionRuning = false;
					
					((Activity) context).finish();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}			
		})
		.setNegativeButton(context.getResources().getString(R.string.feedback_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The negative button and cancel share this null check, since the static listener
				// may never have been set.
				if ( (MusicMenu.refreshVolumeBarListener != null) ) {
					refreshVolumeBarListener.refreshPlayViewVolumeBar();
				}
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Handles back-key or outside-tap dismissal the same way as the cancel button.
				if ( (MusicMenu.refreshVolumeBarListener != null) ) {
					refreshVolumeBarListener.refreshPlayViewVolumeBar();
				}
			}
		})
		.show();
	}

} // end class
