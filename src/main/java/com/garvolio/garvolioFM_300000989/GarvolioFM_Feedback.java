/*
 * An Activity that collects a contact string and a feedback message, checks that both are
 * non-blank and that the network is up, then hands the encoded "contact|content" text to
 * GarvolioFM_UserModel.requestReport. While the request runs, a non-cancelable progress dialog (id
 * 3) is shown. The outcome arrives later as a broadcast: the receiver registered during init turns
 * each action into a message for mFeedBackRefreshHandler, which shows toasts, dismisses the dialog
 * and finishes the screen on success or on a quit broadcast. The receiver is unregistered in
 * onDestroy.
 */
package com.garvolio.garvolioFM_300000989;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolio.garvolioFM_300000989.config.customConfig;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_UserModel;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.util.Constants;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

public class GarvolioFM_Feedback extends Activity implements View.OnClickListener{

	/**
	 * Contact field; its text becomes the part before the "|" separator in the submitted payload.
	 */
	private EditText et_feedback_conn=null;
	/**
	 * Feedback body; its text becomes the part after the "|" separator in the submitted payload.
	 */
	private EditText et_feedback_content=null;
	private Button btn_feedback_submit=null;
	private Button btn_feedback_cancel=null;
	
	/**
	 * Created lazily in registerStatusBroadcastReceiver and kept so onDestroy can unregister the
	 * same instance.
	 */
	private BroadcastReceiver mStatusReceiverListener=null;
	private TextView title_summary=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feekback);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is assigned only in registerStatusBroadcastReceiver, so the null check skips
		// unregistering when that method never ran.
		if(mStatusReceiverListener!=null)
			unregisterReceiver(mStatusReceiverListener);
	}
	
	private void init(){		
		et_feedback_conn=(EditText)findViewById(R.id.et_feedback_conn);
		et_feedback_content=(EditText)findViewById(R.id.et_feedback_content);		
		btn_feedback_submit=(Button)findViewById(R.id.btn_feekback_submit);
		btn_feedback_cancel=(Button)findViewById(R.id.btn_feekback_cancel);
		title_summary=(TextView)findViewById(R.id.feedback_title_summary);
		
		String title=getResources().getString(R.string.feedback_info);
		// Swaps a fixed radio name inside the summary string for the name chosen by customConfig;
		// if the string lacks that text, it is shown unchanged.
		title=title.replace("多米电台", getResources().getString(customConfig.getCustomRadioNameStringId()));
		title_summary.setText(title);
		
		btn_feedback_cancel.setOnClickListener(this);
		btn_feedback_submit.setOnClickListener(this);
		// Registration comes last, so the buttons and title are wired before any status broadcast
		// can reach the handler.
		registerStatusBroadcastReceiver();				
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feekback_submit:
			submitFeedBack();
			break;

		case R.id.btn_feekback_cancel:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Validates the content first and the contact second, showing one toast and returning at the
	 * first blank field. For example, contact "abc" with content "   " trims to empty, so only the
	 * content-empty toast appears and nothing is sent.
	 */
	private void submitFeedBack(){
		if(et_feedback_content.getText()==null||et_feedback_content.getText().toString().trim().equals("")){
			Toast.makeText(this,getResources().getString(R.string.feedback_content_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(et_feedback_conn.getText()==null||et_feedback_conn.getText().toString().trim().equals("")){
			Toast.makeText(this, getResources().getString(R.string.feedback_contacts_empty), Toast.LENGTH_SHORT).show();
			return;
		}	
		
		// Offline, nothing is sent; DMUtil shows its network-settings prompt instead and no
		// progress dialog appears.
		if(NetWork.isNetworkerConnect(this)){
			// The dialog goes up before the request and is taken down only by handler case 15, so
			// the screen stays blocked until a success or error broadcast arrives.
			showDialog(3);
			// The blank checks used trimmed text, but the raw text is sent: contact "abc" and
			// content "hello" become "abc|hello" before DMUtil.encode.
			GarvolioFM_UserModel.requestReport("dum", DMUtil.encode(et_feedback_conn.getText().toString()+"|"+et_feedback_content.getText().toString()), this);
		}else{
			DMUtil.PopUpCheckNetWorkSettingDialog(this);
		}
		
	}
	
	/**
	 * Builds the dialog for id 3 only; any other id falls through to the Activity default.
	 */
	protected Dialog onCreateDialog(int id) {   
        Dialog dialog;   
        switch(id) {
        case 3:   
        	{
	        	ProgressDialog m_pDialog=new ProgressDialog(this);   
	            m_pDialog.setTitle(getResources().getString(R.string.tip));   
	            m_pDialog.setMessage(getResources().getString(R.string.feedback_submitting));   
	            //设置进度条是否可以按退回键取消   
	            m_pDialog.setCancelable(false);   
	            dialog = m_pDialog;   
        	}
            break;   
    
        default:   
            dialog = super.onCreateDialog(id);   
            break;   
        }   
    
        return dialog;   
    }  
	
	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the Activity,
	 * normally the main thread. That lets the receiver's posts safely touch views and dialogs.
	 * Message codes: 1 is a network problem, 15 is a submit result, 24 is a quit request.
	 */
	private Handler mFeedBackRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 1 only shows a toast. The submitting dialog is left up, because only case
				// 15 removes it.
				if (msg.obj.equals(Constants.NETWORK_CONNECTION_TIME_OUT)) {
					Toast.makeText(GarvolioFM_Feedback.this,getResources().getString(R.string.app_net_connect_timeout),
							Toast.LENGTH_SHORT).show();

				} else if (msg.obj.equals(Constants.NETWORK_CONNECTION_INTERRUPT)) {
					Toast.makeText(GarvolioFM_Feedback.this,getResources().getString(R.string.app_net_interrupt),
							Toast.LENGTH_SHORT).show();

				} else if (msg.obj.equals(Constants.NETWORK_NONE_CONNECTION)) {
					Toast.makeText(GarvolioFM_Feedback.this,getResources().getString(R.string.app_net_error),
							Toast.LENGTH_SHORT).show();
				}				
			break;
			case 15:
				// The dialog is dismissed before either outcome is reported, so a failed submit
				// leaves the form editable again.
				removeDialog(3);
			
				if(msg.obj.equals(Constants.FEEDBACK_SUBMIT_SUCCESS)){
					Toast.makeText(GarvolioFM_Feedback.this, getResources().getString(R.string.feedback_submit_ok), Toast.LENGTH_SHORT).show();
					finish();
					return;
				}				
				// Filled by the receiver from the intent's "errorReason" extra; when it is absent,
				// the generic failure string is shown.
				String error_reason=msg.getData().getString("errorReason");
				if(error_reason!=null){
					Toast.makeText(GarvolioFM_Feedback.this, error_reason, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(GarvolioFM_Feedback.this, getResources().getString(R.string.feedback_submit_fail), Toast.LENGTH_SHORT).show();
				}
			break;			
			case 24:
				// Quit broadcasts close this screen.
				finish();
			break;
			}

		}

	};
	
	
	/**
	 * Builds the receiver once and registers it for seven actions. The receiver does no UI work
	 * itself. It copies each action, plus the error reason when present, into a handler message,
	 * so all screen updates run in handleMessage.
	 */
	private void registerStatusBroadcastReceiver() {
		if (mStatusReceiverListener == null) {
			mStatusReceiverListener = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals(Constants.NETWORK_CONNECTION_TIME_OUT)) {
						android.os.Message mes = new android.os.Message();
						mes.what = 1;
						mes.obj = Constants.NETWORK_CONNECTION_TIME_OUT;
						mFeedBackRefreshHandler.sendMessage(mes);

					} else if (action.equals(Constants.NETWORK_CONNECTION_INTERRUPT)) {
						android.os.Message mes = new android.os.Message();
						mes.what = 1;
						mes.obj = Constants.NETWORK_CONNECTION_INTERRUPT;
						mFeedBackRefreshHandler.sendMessage(mes);

					} else if (action.equals(Constants.NETWORK_NONE_CONNECTION)) {
						android.os.Message mes = new android.os.Message();
						mes.what = 1;
						mes.obj = Constants.NETWORK_NONE_CONNECTION;
						mFeedBackRefreshHandler.sendMessage(mes);

					}else if(action.equals(Constants.FEEDBACK_SUBMIT_SUCCESS)){
						android.os.Message mes = new android.os.Message();						
						mes.what = 15;
						mes.obj = Constants.FEEDBACK_SUBMIT_SUCCESS;
						mFeedBackRefreshHandler.sendMessage(mes);
						
					}else if(action.equals(Constants.FEEDBACK_SUBMIT_ERROR)){
						android.os.Message mes = new android.os.Message();						
						mes.what = 15;
						mes.obj = Constants.FEEDBACK_SUBMIT_ERROR;
						Bundle b=new Bundle();
						// May be null when the sender added no extra; the handler treats null as
						// "use the generic failure message".
						String error_reason=intent.getStringExtra("errorReason");
						b.putString("errorReason", error_reason);
						mes.setData(b);
						mFeedBackRefreshHandler.sendMessage(mes);															
						
					}else if(action.equals(Constants.DUOMIFM_QUIT_APP)||action.equals(Constants.DUOMIFM_QUIT_ACTIVITY)){						
						// Both quit actions map to the same code 24, with no payload.
						mFeedBackRefreshHandler.sendEmptyMessage(24);
					}
				}
			};
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.NETWORK_CONNECTION_TIME_OUT);
		filter.addAction(Constants.NETWORK_CONNECTION_INTERRUPT);
		filter.addAction(Constants.NETWORK_NONE_CONNECTION);
		filter.addAction(Constants.FEEDBACK_SUBMIT_SUCCESS);
		filter.addAction(Constants.FEEDBACK_SUBMIT_ERROR);
		filter.addAction(Constants.DUOMIFM_QUIT_APP);
		filter.addAction(Constants.DUOMIFM_QUIT_ACTIVITY);
		registerReceiver(mStatusReceiverListener, filter);
	}
}
