/*
 * A configurable Android dialog whose content layout is chosen in onCreate by the type given to
 * the constructor: type 0 shows two buttons, 4 shows three, 5 reuses the two-button layout with
 * both buttons hidden, and 1 sets no layout. Views are looked up only in onCreate, which Dialog
 * runs on the first show() or create(). So setContext, setButton and buttonSetListener must be
 * called after that, or the fields they use are still null. Callers address a button by passing
 * its layout ID, which is matched against the current type.
 */
package com.garvolio.garvolioFM_300000989.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000989.R;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

public class FMCustomDialog extends Dialog{
	private static final String TAG = "FMCustomDialog";
	private Button dialog_bt1, dialog_bt2;
	private Button dialog_bt3;
	private TextView dialog_context;
	private final int MAX = 100;
	/**
	 * Layout selector, fixed at construction; onCreate, buttonSetListener and setButton all branch
	 * on it, and type 1 or any value other than 0, 4 and 5 sets no content.
	 */
	private int type;
	private Context mContext;
	
	
	private TextView sina_count;
	private TextView sina_share_title;
	private Button sina_share_button;
	private Button sina_bt;
	private EditText sinaEditText,  sina_account, sina_passwd;

	public FMCustomDialog(Context context, int type) {
		super(context);
		this.type = type;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any setContentView call because requestWindowFeature must come before
		// content is added, otherwise Android throws.
		setFullScReen();
		switch(type){
		case 0:{
			initBothButton();
			break;
		}
		case 1:{
			initSingleButton();
			break;
		}
		case 4:{
			initThreeButton();
			break;
		}
		case 5:{
			initNoneButton();
			break;
		}		
		}
	}

	

	private void setFullScReen(){
		this.getWindow().setBackgroundDrawableResource(R.drawable.login_reg_edit_text);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	private void initBothButton(){
		setContentView(R.layout.both_button_dialog);
		dialog_bt1 = (Button)findViewById(R.id.both_dialog_button_1);
		dialog_bt2 = (Button)findViewById(R.id.both_dialog_button_2);
		dialog_context = (TextView)findViewById(R.id.both_dialog_context);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Each button gets at least a third of the screen width, e.g. a 1080 px wide screen gives
		// a 360 px minimum per button.
		int width = dm.widthPixels/3;
		dialog_bt1.setMinWidth(width);
		dialog_bt2.setMinWidth(width);
	}
	   private void initThreeButton(){
	          setContentView(R.layout.three_button_dialog);
	          dialog_bt1 = (Button)findViewById(R.id.three_dialog_button_1);
	          dialog_bt2 = (Button)findViewById(R.id.three_dialog_button_2);
	          dialog_bt3 = (Button)findViewById(R.id.three_dialog_button_3);
	          dialog_context = (TextView)findViewById(R.id.three_dialog_message);
	          DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
	          // A quarter of the screen width per button, so 1080 px gives 270 px each and the
	          // three buttons together take three quarters of the width.
	          int width = dm.widthPixels/4;
	          dialog_bt1.setMinWidth(width);
	          dialog_bt2.setMinWidth(width);
	          dialog_bt3.setMinWidth(width);
	   }
       private void initNoneButton(){
    	   setContentView(R.layout.both_button_dialog);
    	   dialog_bt1 = (Button)findViewById(R.id.both_dialog_button_1);
    	   dialog_bt2 = (Button)findViewById(R.id.both_dialog_button_2);
    	   dialog_context = (TextView)findViewById(R.id.both_dialog_context);
    	   // GONE removes both buttons from the layout, leaving only the message text.
    	   dialog_bt1.setVisibility(View.GONE);
    	   dialog_bt2.setVisibility(View.GONE);
       }
       private void initSingleButton(){
    	   
       }

      /**
       * Returns a two-element array with the trimmed account at index 0 and the trimmed password
       * at index 1.
       */
      public String[] getSinaAccountInfo(){
    	  String [] abc= new String[2];
    	  abc[0] = sina_account.getText().toString().trim();
    	  abc[1] = sina_passwd.getText().toString().trim();
    	  return abc;
      }
      /**
       * The account is trimmed before DMUtil.isEmpty checks it, so surrounding spaces are not
       * counted.
       */
      public boolean isAccountEmpty(){
    	  String account = sina_account.getText().toString().trim();
    	  return DMUtil.isEmpty(account);
      }
      public boolean isPasswdEmpty(){
    	  String passwd = sina_passwd.getText().toString().trim();
    	  return DMUtil.isEmpty(passwd);
      }
       /**
        * The two overloads take either a string resource ID or literal text for the message view,
        * which exists only after onCreate.
        */
       public void setContext(int StringID){
            dialog_context.setText(StringID);
       }
       public void setContext(CharSequence context){
             dialog_context.setText(context);
       }
      public void setShareTitle(String title){
    	  sina_share_title.setText(title);
      }
       /**
        * Attaches a listener without changing the button text; only type 0 is handled, and an ID
        * other than the two both-button IDs is ignored.
        */
       public void buttonSetListener(int ID, View.OnClickListener listener){
              switch(type){
              case 0:{
                    switch(ID){
                    case R.id.both_dialog_button_1:{
                             dialog_bt1.setOnClickListener(listener);
                             break;
                    }
                    case R.id.both_dialog_button_2:{
                             dialog_bt2.setOnClickListener(listener);
                             break;
                    }
                    }
                    break;
              }
              
              }
       }
       /**
        * Sets a button's label from a string resource and its click listener in one call; type 0
        * handles the both-button IDs, type 4 the three-button IDs, and types 1 and 5 change
        * nothing.
        */
       public void setButton(int ID, int StringId, View.OnClickListener listener){
                 switch(type){
                 case 0:{
                       switch(ID){
                       case R.id.both_dialog_button_1:{
                                dialog_bt1.setText(StringId);
                                dialog_bt1.setOnClickListener(listener);
                                break;
                       }
                       case R.id.both_dialog_button_2:{
                           dialog_bt2.setText(StringId);
                           dialog_bt2.setOnClickListener(listener);
                           break;
                  }
                       }
                 }
//                 扩充用
                 case 4:{
                	 switch(ID){
                     case R.id.three_dialog_button_1:{
                              dialog_bt1.setText(StringId);
                              dialog_bt1.setOnClickListener(listener);
                              break;
                     }
                     case R.id.three_dialog_button_2:{
                         dialog_bt2.setText(StringId);
                         dialog_bt2.setOnClickListener(listener);
                         break;
                }
                     case R.id.three_dialog_button_3:{
                    	  dialog_bt3.setText(StringId);
                    	  dialog_bt3.setOnClickListener(listener);
                    	  break;
                     }
                     }
                 }
                 }
       }
       /**
        * Returns the trimmed text of the share edit field.
        */
       public String getUserInput(){
    	  String userInput = sinaEditText.getText().toString().trim();
    	  return userInput;
       }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
		
	}
	
}
