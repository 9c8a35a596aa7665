/*
 * A settings Activity that shows and flips three stored boolean preferences through SystemConfig,
 * displays the sleep-mode timer, and shows either a login entry or the current account with a
 * switch-account entry. Toggling reads the stored value, writes its negation and then updates the
 * icon, so the stored preference and the icon agree after each tap. Switching account shows a
 * blocking dialog, waits 1500 ms through settingHandler, clears login and private-radio state in
 * changeAccount, then opens GarvolioFM_ReLogin. The feedback and login entries also start another
 * Activity and finish this one. A receiver registered in init finishes the screen on either quit
 * broadcast.
 */
package com.garvolio.garvolioFM_300000989;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListInfo;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.config.SystemStru;
import com.garvolio.garvolioFM_300000989.config.customConfig;
import com.garvolio.garvolioFM_300000989.db.UserData;
import com.garvolio.garvolioFM_300000989.util.Constants;
import com.garvolio.garvolioFM_300000989.util.DMUtil;
import com.garvolio.garvolioFM_300000989.view.FMSleepModeView;

import java.util.Map;

public class GarvolioFM_Setting extends Activity implements View.OnClickListener{
	
	private static final String TAG="GarvolioFM_Setting";
	
	private ImageView wifiOnlybtn = null;
	private ImageView highQualitybtn = null;
	private ImageView useCableSwitch=null;
	
	private View login_state_layout=null;
	private View mylike_item=null;

	private TextView sleepModeState = null;
	private FMSleepModeView sleepView;
	
	private RelativeLayout rl_wifi=null;
	private RelativeLayout rl_hightquen=null;
	private RelativeLayout r1_cableSwitch=null;
	private View sleepmode1;
	private TextView userinfo;
	private View switch_account;
	private View setting_login;
	
	public FMSleepModeView.OnSleepModeTimingListener sleepModeStatelistener = null;
	private BroadcastReceiver mSettingReceiverListener=null;
	
	/**
	 * Time of the latest ACTION_UP on the sleep-mode row; compared with lastClickTime to ignore
	 * taps that come less than 500 ms apart.
	 */
	private long  curClickTime=0;
	private long  lastClickTime=0;
	private View feedback_layout=null;
	private View app_version=null;
	private TextView app_version_tag=null;
	private TextView app_version_no=null;
	/**
	 * Holds this Activity. It is used as the Context for the switch-account dialog and for the
	 * SystemConfig writes in changeAccount.
	 */
	private Context mContext = this;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Assigned in registerBroadcastReceiver at the end of init; the null check skips
		// unregistering if that never ran.
		if(mSettingReceiverListener!=null)
			unregisterReceiver(mSettingReceiverListener);
	}

	private void init(){
		
		rl_hightquen=(RelativeLayout)findViewById(R.id.rl_hightquenti);
		rl_hightquen.setOnClickListener(this);		
		rl_wifi=(RelativeLayout)findViewById(R.id.rl_wifi);
		rl_wifi.setOnClickListener(this);		
				
		wifiOnlybtn = (ImageView)  findViewById(R.id.wifiOnly_toggleBtn);
		// The icon starts from the stored preference, so onClick can flip both together.
		if(SystemConfig.isWifiOnly(this)){
			wifiOnlybtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_on));
		}else
			wifiOnlybtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_off));
		wifiOnlybtn.setOnClickListener(this);
		
		highQualitybtn = (ImageView)  findViewById(R.id.highQualityonly_toggleBtn);
		if(SystemConfig.isHighQualityOnly(this)){
			highQualitybtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_on));
		}else
			highQualitybtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_off));
		highQualitybtn.setOnClickListener(this);

		useCableSwitch = (ImageView)  findViewById(R.id.cableswitch_toggleBtn);
		if(SystemConfig.isUseCableSwitch(this)){
			useCableSwitch.setImageDrawable(getResources().getDrawable(R.drawable.radio_on));
		}else{
			useCableSwitch.setImageDrawable(getResources().getDrawable(R.drawable.radio_off));
		}
		useCableSwitch.setOnClickListener(this);
		
		r1_cableSwitch=(RelativeLayout)findViewById(R.id.rl_usecableswitch);
		r1_cableSwitch.setOnClickListener(this);
		
        
		sleepView = new FMSleepModeView();
		sleepmode1 = findViewById(R.id.set_sleepmode_item);
		sleepmode1.setOnTouchListener(new View.OnTouchListener() {	
			
			// lastClickTime starts at 0, so the first tap always opens the dialog. After that,
			// with last=1000 and cur=1300, the gap is 300, which is not >500, so the dialog is
			// skipped. lastClickTime is still updated, so a run of fast taps keeps being ignored.
			// Returning true consumes every touch event on the row.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					curClickTime=System.currentTimeMillis();
					if (curClickTime-lastClickTime>500)
						sleepView.showSleepModeDialog(GarvolioFM_Setting.this);
					lastClickTime=curClickTime;
				}
				return true;
			}
		});
        
        
		sleepModeState = (TextView)findViewById(R.id.sleepmode_state);	
		// If sleep mode is marked enabled but no timing string is available, the label shows
		// "closed" and sleep mode is also closed, so the stored state matches what is displayed.
		if(SystemConfig.isSleepmodeEnabled(this)){
			String state_string=FMSleepModeView.getSleepmodeTimmingString(this);
				if(state_string!=null)
					sleepModeState.setText(state_string);
				else{
					sleepModeState.setText(getResources().getString(R.string.state_closed));
					FMSleepModeView.closeSleepMode();
				}
		}else
			sleepModeState.setText(getResources().getString(R.string.state_closed));

		// Registered on FMSleepModeView so that timer ticks rewrite the label with the remaining
		// time and closing resets it to the closed text.
		sleepModeStatelistener=new FMSleepModeView.OnSleepModeTimingListener() {
			
			@Override
			public void sleepmodeTimmingUpdate(String timeString) {
				sleepModeState.setText(timeString);
				sleepModeState.invalidate();
			}

			@Override
			public void sleepmodeClosed() {
				sleepModeState.setText(getResources().getString(R.string.state_closed));
			}
		};		
		FMSleepModeView.setSleepModeStateListener(sleepModeStatelistener);
		
        
        switch_account=findViewById(R.id.set_switch_account_item);
        switch_account.setOnClickListener(this);
        setting_login=findViewById(R.id.set_login_item);
        setting_login.setOnClickListener(this);
		
        userinfo=(TextView)findViewById(R.id.account_info);
		login_state_layout=findViewById(R.id.set_login_state_item);
		mylike_item=findViewById(R.id.set_mylike_item);
		mylike_item.setOnClickListener(this);
		
		feedback_layout=findViewById(R.id.set_feedback_item);
		app_version=findViewById(R.id.set_app_version_item);
		app_version_tag=(TextView)findViewById(R.id.set_app_version_tag);
		app_version_no=(TextView)findViewById(R.id.set_app_version_no);
		
		feedback_layout.setVisibility(View.VISIBLE);
		app_version.setVisibility(View.VISIBLE);
		feedback_layout.setOnClickListener(this);
		
		app_version_tag.setText(customConfig.getCustomRadioNameStringId());		
		// Fallback shown if the package lookup throws NameNotFoundException.
		String appversion="V1.0.0";
		try {
			appversion=DMUtil.getApplicationVersion(getBaseContext());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		app_version_no.setText(appversion);
		
		
		// In auto-login mode, the login entry is hidden and the account row is shown. The name
		// comes from UserData first, then from element 0 of the stored latest username/password
		// pair, and a placeholder string is used when both are empty.
		if(SystemConfig.isAutoLoginClient(this)){
			setting_login.setVisibility(View.GONE);
			login_state_layout.setVisibility(View.VISIBLE);
			switch_account.setVisibility(View.VISIBLE);
			String username = UserData.instance().getLoginName();
			if(DMUtil.isEmpty(username))
				username=SystemConfig.getLatestUsernamePasswd(this)[0];
			if(DMUtil.isEmpty(username)){
				userinfo.setText(getResources().getString(R.string.account_empty));
			}else
				userinfo.setText(username);
		}else{
			login_state_layout.setVisibility(View.GONE);
			switch_account.setVisibility(View.GONE);
			setting_login.setVisibility(View.VISIBLE);
		}
		registerBroadcastReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_wifi:
		case R.id.wifiOnly_toggleBtn:{
			// Each toggle pair (row and icon share one case) writes the negation of the stored
			// value and then sets the icon from that new value: stored true gives false, which
			// gives radio_off.
			boolean enanbleWifiOnly=false;
			if(!SystemConfig.isWifiOnly(this))
				enanbleWifiOnly=true;
			SystemConfig.setWifiOnly(this, enanbleWifiOnly);
			if(enanbleWifiOnly)
				wifiOnlybtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_on));
			else
				wifiOnlybtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_off));
		}
			break;
		case R.id.rl_usecableswitch:
		case R.id.cableswitch_toggleBtn:{
			boolean enanbleUseWiredSwitch=false;
			if(!SystemConfig.isUseCableSwitch(this))
				enanbleUseWiredSwitch=true;
			SystemConfig.setUseCableSwitch(this, enanbleUseWiredSwitch);
			if(enanbleUseWiredSwitch)
				useCableSwitch.setImageDrawable(getResources().getDrawable(R.drawable.radio_on));
			else
				useCableSwitch.setImageDrawable(getResources().getDrawable(R.drawable.radio_off));
		}
			break;
		case R.id.rl_hightquenti:
		case R.id.highQualityonly_toggleBtn:{
			boolean enanbleHighQualityOnly=false;
			if(!SystemConfig.isHighQualityOnly(this))
				enanbleHighQualityOnly=true;
			SystemConfig.setHighQualityOnly(this, enanbleHighQualityOnly);
			if(enanbleHighQualityOnly)
				highQualitybtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_on));
			else
				highQualitybtn.setImageDrawable(getResources().getDrawable(R.drawable.radio_off));
		}	
			break;

		case R.id.set_mylike_item:
			entryGarvolioAppForLike();
			break;
		case R.id.set_switch_account_item:
			// The dialog appears at once; message 0 arrives 1500 ms later and performs the actual
			// switch in settingHandler.
			showDialog(0);
			settingHandler.sendEmptyMessageDelayed(0, 1500);
			break;
		case R.id.set_feedback_item:
			Intent in=new Intent();
			in.setClass(this, GarvolioFM_Feedback.class);
			startActivity(in);
			// This screen is finished after launching feedback, so backing out of feedback does
			// not return here.
			finish();
			break;	
		case R.id.set_login_item:
			Intent intent=new Intent();
			intent.setClass(this, GarvolioFM_ReLogin.class);
			// The "select"="login" extra is also sent by the switch-account flow in
			// settingHandler.
			intent.putExtra("select", "login");
			startActivity(intent);
			finish();
			break;
		}
		
	}
	private void registerBroadcastReceiver(){
		// A new receiver is created on each call; onDestroy unregisters whichever instance was
		// stored last.
		mSettingReceiverListener=new BroadcastReceiver() {		
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();	
				if(action.equals(Constants.DUOMIFM_QUIT_APP)||action.equals(Constants.DUOMIFM_QUIT_ACTIVITY)){
					finish();
				}
			}
		}; 
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.DUOMIFM_QUIT_APP);
		filter.addAction(Constants.DUOMIFM_QUIT_ACTIVITY);
		registerReceiver(mSettingReceiverListener, filter);
	}
	
	/**
	 * Dialog id 0 is the switch-account wait message; setCancelable(false) keeps the back key from
	 * dismissing it before the delayed message runs.
	 */
	protected Dialog onCreateDialog(int id) {
        Dialog dialog;   
        switch(id) {
        case 0:
        {
        	ProgressDialog pd = new ProgressDialog(mContext);
	        pd.setMessage(getResources().getString(R.string.changeaccount_wait));
	        pd.setCancelable(false);
	        dialog = pd;
        }
            break;
    
        default:   
            dialog = super.onCreateDialog(id);
            break;
        }   
    
        return dialog;
    }
	
	private Handler settingHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only message 0 is handled. It removes the dialog, resets the account state, opens
			// the login screen and finishes this one, in that order.
			if(msg.what == 0){
				removeDialog(0);
				changeAccount();
				Intent intent=new Intent();
				intent.setClass(GarvolioFM_Setting.this, GarvolioFM_ReLogin.class);
				intent.putExtra("select", "login");
				startActivity(intent);
				finish();
			}
		}
	};
	
	/**
	 * Turns off auto login, clears stored login info by passing nulls, and sets both prompt flags
	 * back to "y". It then removes the private radio from the shared song-list map, and clears the
	 * menu's current radio id and GarvolioFM.curPlayRadioId so nothing points at the removed
	 * radio.
	 */
	private void changeAccount(){
		SystemConfig.setAutoLoginClient(mContext, false);
		SystemConfig.setUserLoginInfo(mContext,null, null, null);
		SystemConfig.setLovePrompt(mContext, "y");
		SystemConfig.setDeletePrompt(mContext, "y");
		Map<String, FMSongListInfo> m=FMSongListContainer.instance().getfMSongListMap();
		FMSongListInfo mPackageRadioInfo=null;
		// drop the private radio of the account being switched away from
		if(m!=null)
			mPackageRadioInfo=m.get(SystemStru.PRIVATE_RADIOID);
		// The entry is removed only when the map exists and holds a value for the private radio
		// id; otherwise the map is left alone.
		if(mPackageRadioInfo!=null)
			FMSongListContainer.instance().getfMSongListMap().remove(SystemStru.PRIVATE_RADIOID);
		if(GarvolioFM.mmenu1 != null){
			GarvolioFM.mmenu1.setCurRadioId(null);
		}
		GarvolioFM.curPlayRadioId = null;
	}
	
	private void entryGarvolioAppForLike(){
		// The returned code selects the action: 3 shows a download dialog, 2 starts an install, 1
		// launches the app, and 4 shows a toast. Any other value does nothing.
		int mduomistate=DMUtil.checkGarvolioAppExist(Constants.mainContext);
		
		if(mduomistate==3){
			DMUtil.showDownloadDialogForMyLike(this,0);
		}else if(mduomistate==2)
			DMUtil.startInstallGarvolio(this);
		else if(mduomistate==1){
			String packageName="com.garvolio.android";
			String tempPackageName="";
			
			// The launch happens only when isInstallByread reports a positive result for the fixed
			// package name.
			if(DMUtil.isInstallByread(this, packageName, 0)>0) {
				tempPackageName=packageName;
				Intent intent=getPackageManager().getLaunchIntentForPackage(tempPackageName);
				startActivity(intent);
			}
			
		}else if(mduomistate==4){
			String tip=getResources().getString(R.string.downloading_garvolio_app);
			// Inserts the app-specific text into the common message by replacing its "XXX"
			// placeholder.
			String garvolio_tip=getResources().getString(R.string.downloading_common_tips).replace("XXX", tip);
			Toast.makeText(getBaseContext(), garvolio_tip,Toast.LENGTH_SHORT).show();						
		}
	}
}
