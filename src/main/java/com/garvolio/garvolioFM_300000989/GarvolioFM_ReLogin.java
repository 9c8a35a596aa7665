/*
 * Shows a login or a registration form, picked by the "select" extra of the starting intent, and
 * runs the whole sign-in flow for it. A button click checks the fields locally. If they pass and
 * the network is up, changeAccount clears the previous account's state, progress dialog 4 (login)
 * or 5 (register) is shown, and GarvolioFM_UserModel sends the request. Results come back only as
 * broadcasts to the receiver that init registers. The receiver closes the dialog, sets the
 * auto-login flag, and then either broadcasts LONGIN_SUCCESSED and finishes or shows the error.
 * The back key and the access button broadcast LONGIN_CANCEL instead.
 */
package com.garvolio.garvolioFM_300000989;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListInfo;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.config.SystemStru;
import com.garvolio.garvolioFM_300000989.db.UserData;
import com.garvolio.garvolioFM_300000989.db.UserDataResolver;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_UserModel;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.util.Constants;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One activity serves both forms; the register link swaps the layout in place rather than starting
 * a second activity.
 */
public class GarvolioFM_ReLogin extends Activity implements View.OnClickListener {
	
	private String TAG = GarvolioFM_ReLogin.class.getSimpleName();
	/**
	 * The activity itself, used as the Context for toasts, dialogs, inflaters and system services.
	 */
	private Context mContext = GarvolioFM_ReLogin.this;

	private TextView gotoregister;
	private EditText etusername;
	private EditText etpwd;
	private Button btnregister;
	private Button btnaccess;
	private Button btnlogin;
	private TextView tv_findpassword;

	private TextView tvhaveaccount;

	/**
	 * Set by onCreate: true for the login layout, false for the register layout; init reads it to
	 * decide whether to prefill the last saved username; being static, it holds the mode of the
	 * most recently created instance.
	 */
	public static boolean login = true; // 登录

	/**
	 * Dialog object for recommended usernames; created once and reused, with fresh content
	 * inflated on every popup.
	 */
	private Dialog recomendUserNamesDailog = null;
	private ListView recomendUserNamesList = null;
	private LinearLayout recomendUserNamesLayout = null;
	/**
	 * Names shown by MyRecUserNameAdapter and read back by its item click listener; replaced on
	 * each popupRecomendUserNames call.
	 */
	private ArrayList<String> namesArrayList = null;
	/**
	 * Created once in registerStatusBroadcastReceiver and unregistered in onDestroy.
	 */
	private BroadcastReceiver mStatusReceiverListener = null;
	// 用户下拉列表按钮
	private ImageView nameMore = null;
	private LinearLayout nameMoreListLayout = null;
	private ListView nameMoreList = null;
	private Dialog loginUserNamesDialog = null;
	/**
	 * Saved accounts loaded from UserDataResolver each time the dropdown opens;
	 * MyLoginUserNameAdapter and the click listener index into it.
	 */
	private ArrayList<UserData> loginNamesArrayList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply the "select" extra; the value "login" selects the login layout,
		// and any other value selects the register layout.
		if (getIntent().getStringExtra("select").equals("login")) {
			setContentView(R.layout.login);
			GarvolioFM_ReLogin.login = true;
		} else {
			setContentView(R.layout.register);
			GarvolioFM_ReLogin.login = false;
		}
		// init must run after setContentView because every findViewById lookup depends on the
		// layout just set.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mStatusReceiverListener != null) {
			this.unregisterReceiver(mStatusReceiverListener);
		}
	}

	/**
	 * Binds views from whichever layout is current; the null checks exist because a view may be
	 * absent from one of the two layouts; onClick calls this again after switching to the register
	 * layout.
	 */
	private void init() {
		gotoregister = (TextView) findViewById(R.id.register);

		if (tvhaveaccount != null) {
			tvhaveaccount.setText(Html.fromHtml("<u>" + getResources().getString(R.string.reg_haveaccount) + "</u>"));
		}

		if (gotoregister != null) {
			gotoregister.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_noaccount) + "</u>"));
		}

		etusername = (EditText) findViewById(R.id.et_username);
		if (etusername != null) {
			etusername.requestFocus();
			// Element 0 of the saved pair is the username; it is prefilled only in login mode,
			// with the cursor placed after its last character.
			String username = SystemConfig.getLatestUsernamePasswd(mContext)[0];
			if (!DMUtil.isEmpty(username) && GarvolioFM_ReLogin.login) {
				etusername.setText(username);
				etusername.setSelection(username.length()); // edittext 开启后焦点在username的末尾
			}

		}

		etpwd = (EditText) findViewById(R.id.et_userpwd);
		btnregister = (Button) findViewById(R.id.btn_register);
		btnaccess = (Button) findViewById(R.id.btn_access);
		btnlogin = (Button) findViewById(R.id.btn_login);
		tv_findpassword = (TextView) findViewById(R.id.tv_findpwd);
		nameMore = (ImageView) findViewById(R.id.login_name_more);
		if (nameMore != null) {
			nameMore.setOnClickListener(this);
			// The dropdown arrow is shown only when at least one saved user exists, e.g. a count
			// of 0 hides it.
			int lguc = UserDataResolver.instance(mContext).getUserTotalCount();
			if (lguc > 0) {
				nameMore.setVisibility(View.VISIBLE);
			} else {
				nameMore.setVisibility(View.GONE);
			}
		}

		if (tv_findpassword != null) {
			tv_findpassword.setText(Html.fromHtml("<u>" + getResources().getString(R.string.tv_findpwd) + "</u>"));
			tv_findpassword.setOnClickListener(this);
		}

		if (btnregister != null)
			btnregister.setOnClickListener(this);
		
		if (tvhaveaccount != null)
			tvhaveaccount.setOnClickListener(this);

		if (btnaccess != null)
			btnaccess.setOnClickListener(this);

		if (gotoregister != null)
			gotoregister.setOnClickListener(this);

		if (btnlogin != null)
			btnlogin.setOnClickListener(this);

		// et_username and et_userpwd are used without null checks here, so both layouts must
		// contain them.
		etusername.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit clears the error bubble set by the validators, so a stale message does
				// not linger while the user corrects the field.
				etusername.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				etpwd.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etpwd.setError(null);
			}
		});

		// The receiver object is built only on the first call, but each call to init passes it to
		// registerReceiver with the same filter.
		registerStatusBroadcastReceiver();
	}
	
	/**
	 * Resets the current account before a new login or registration. It turns auto-login off,
	 * clears the stored login info and sets both prompts to "y". It also drops the PRIVATE_RADIOID
	 * entry from the song list map and clears the current radio id in the menu and in GarvolioFM.
	 */
	private void changeAccount() {
		SystemConfig.setAutoLoginClient(mContext, false);
		// 清除用户登录信息
		SystemConfig.setUserLoginInfo(mContext, null, null, null);

		SystemConfig.setLovePrompt(mContext, "y");
		SystemConfig.setDeletePrompt(mContext, "y");
		
		Map<String, FMSongListInfo> map = FMSongListContainer.instance().getfMSongListMap();
		FMSongListInfo privateRadio = null;
		if (map != null) {
			privateRadio = map.get(SystemStru.PRIVATE_RADIOID);
		}
		// Removal happens only when the map exists and actually holds that id, so an empty or
		// missing map is left alone.
		if (privateRadio != null) {
			FMSongListContainer.instance().getfMSongListMap().remove(SystemStru.PRIVATE_RADIOID);
		}
		if (GarvolioFM.mmenu1 != null) {
			GarvolioFM.mmenu1.setCurRadioId(null);
		}
		GarvolioFM.curPlayRadioId = null;
	}

	/**
	 * Routes every click registered in init by view id; the ids of unregistered or absent views
	 * fall to default.
	 */
	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
		// Hides the keyboard, swaps to the register layout, and rebinds through init. Because init
		// runs with whatever login flag is current, it may prefill the name and show the dropdown,
		// so both are cleared afterwards.
		case R.id.register:
			if (getCurrentFocus() != null) {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			setContentView(R.layout.register);
			init();
			if (nameMore != null) {
				nameMore.setVisibility(View.GONE);
			}
			if (etusername != null) {
				etusername.setText(null);
			}
			
			break;
		// Hides the keyboard before the saved-account list opens over the form.
		case R.id.login_name_more:
			imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			popupLoginUserNameListDialog();
			break;
		// The && short-circuits: if the name fails, the password is neither checked nor
		// lowercased, so only the name error is shown.
		case R.id.btn_login:
			if (isValidNameForLogin(etusername.getText().toString().trim())
					&& isValidPwdForLogin(etpwd.getText().toString().trim())) {
				Selection.setSelection(this.etusername.getEditableText(), this.etusername.getEditableText().length());
				Selection.setSelection(this.etpwd.getEditableText(), this.etpwd.getEditableText().length());
				etusername.setError(null);
				etpwd.setError(null);
				imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// changeAccount runs only once the request is about to be sent, so a form error or
				// a missing network leaves the old account state untouched.
				if (NetWork.isNetworkerConnect(this)) {
					changeAccount();
					showDialog(4);// 启动登录进度对话框
					// The texts are read again after validation; isValidPwdForLogin has written
					// the lowercased password back into the field, so the lowercase value is what
					// gets sent.
					GarvolioFM_UserModel.requestLogin(this, etusername.getText().toString().trim(), etpwd.getText().toString().trim());
				} else {
					DMUtil.PopUpCheckNetWorkSettingDialog(this);
				}
			}
			break;
		// Same result as the back key: listeners get LONGIN_CANCEL and this screen closes.
		case R.id.btn_access:
			Intent intent = new Intent();
			intent.setAction(Constants.LONGIN_CANCEL);
			sendBroadcast(intent);
			finish();

			break;
		case R.id.tv_findpwd:
			// Opens the password-recovery web page through an ACTION_VIEW intent when a network is
			// available, otherwise shows the network settings prompt.
			if (NetWork.isNetworkerConnect(this)) {
				Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("http://www.musicfm.example/findpwd.php"));
				startActivity(intent2);
			} else {
				DMUtil.PopUpCheckNetWorkSettingDialog(this);
			}
			break;
		// Register flow mirrors login but uses the stricter register checks and progress dialog 5;
		// the result arrives as one of the REGISTER broadcasts.
		case R.id.btn_register:
			if (isValidNameForRegister(etusername.getText().toString().trim())
					&& isValidPwdForRegister(etpwd.getText().toString().trim())) {
				Selection.setSelection(this.etusername.getEditableText(), this.etusername.getEditableText().length());
				Selection.setSelection(this.etpwd.getEditableText(), this.etpwd.getEditableText().length());
				etusername.setError(null);
				etpwd.setError(null);
				imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				if (NetWork.isNetworkerConnect(this)) {
					changeAccount();
					showDialog(5);
					GarvolioFM_UserModel.requestRegister(this, etusername.getText().toString().trim(), etpwd.getText().toString().trim());
				} else {
					DMUtil.PopUpCheckNetWorkSettingDialog(this);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back sends LONGIN_CANCEL and finishes, returning true to consume the key; all other keys
	 * return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setAction(Constants.LONGIN_CANCEL);
			sendBroadcast(intent);
			finish();
			ret = true;
		}
		return ret;
	}

	/** 注册用户名检测 */
	private boolean isValidNameForRegister(String name) {
		String uniChineseRegex = "[\u4e00-\u9fa5]+";
		// The email shape is allowed characters, then "@", then a domain holding at least one dot.
		// Both sides accept letters, digits, dots and the listed symbols only, so "tom@mailcn"
		// fails.
		String checkMail = "^[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]+@[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*\\.[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*$";
		boolean checkFlag = true;

		String username = name.replaceAll("＠", "@");
		etusername.setText(username.toLowerCase());

		if (etusername.getText() == null || DMUtil.isEmpty(username)) {
			checkFlag = false;
			etusername.setError(getResources().getString(R.string.loginreg_check_username_empty));

			etusername.requestFocus();
			Selection.setSelection(this.etusername.getEditableText(), this.etusername.getEditableText().length());
		} else {
			if (username.length() < 4 || username.length() > 40) {
				checkFlag = false;
				etusername.setError(getResources().getString(R.string.loginreg_check_username_len_outside));

				etusername.requestFocus();
				Selection.setSelection(this.etusername.getEditableText(), this.etusername.getEditableText().length());
			} else {
				// When the text is not an email, the error shown depends on the content: any
				// Chinese character gives the Chinese-character message, and anything else gives
				// the invalid-mail message.
				if (!Pattern.compile(checkMail).matcher(username).matches()) {
					// 非邮箱形式的用户名：包含中文时提示中文错误，否则提示邮箱格式错误
					checkFlag = false;
					etusername.requestFocus();

					Pattern inPat = Pattern.compile(uniChineseRegex);
					if (inPat.matcher(username).find()) {
						etusername.setError(getResources().getString(R.string.loginreg_check_username_contain_Chinese));
					} else {
						etusername.setError(getResources().getString(R.string.loginreg_check_username_invalid_mail));
					}
					Selection.setSelection(this.etusername.getEditableText(),
							this.etusername.getEditableText().length());
				}
			}
		}

		return checkFlag;
	}

	/**
	 * Lowercases the password and writes it back into the field, then checks empty, length 6 to 20
	 * and letters/digits only. "Abc12" becomes "abc12", which has 5 characters, so the length
	 * error is shown.
	 */
	private boolean isValidPwdForRegister(String pwd) {
		String uniChineseRegex = "[\u4e00-\u9fa5]+";// 校验汉字
		String validCharacterRegex = "^([a-zA-Z0-9]+)$";// 不能包含字母，数字之外的非法字符
		boolean checkFlag = true;

		etpwd.setText(pwd.toLowerCase()); // 不能输入大写字母，因而在EditText中设定
		if (etpwd.getText() == null || DMUtil.isEmpty(pwd)) {
			checkFlag = false;
			etpwd.requestFocus();
			etpwd.setError(getResources().getString(R.string.loginreg_check_passwd_empty));

			Selection.setSelection(this.etpwd.getEditableText(), this.etpwd.getEditableText().length());
		} else {
			// The length is measured on the field text after lowercasing, while the character
			// check below uses the original argument; both have the same length.
			if (etpwd.getText().length() < 6 || etpwd.getText().length() > 20) {
				checkFlag = false;
				etpwd.setError(getResources().getString(R.string.loginreg_check_passwd_len_outside));

				etpwd.requestFocus();
				Selection.setSelection(this.etpwd.getEditableText(), this.etpwd.getEditableText().length());
			} else {
				if (!Pattern.compile(validCharacterRegex).matcher(pwd).matches()) {
					checkFlag = false;
					etpwd.requestFocus();

					Pattern inPat = Pattern.compile(uniChineseRegex);
					if (inPat.matcher(pwd).find()) {
						etpwd.setError(getResources().getString(R.string.loginreg_check_passwd_contain_Chinese));
					} else {
						etpwd.setError(getResources().getString(R.string.loginreg_check_passwd_invalid_symbol));
					}

					Selection.setSelection(this.etpwd.getEditableText(), this.etpwd.getEditableText().length());
				}
			}
		}

		return checkFlag;
	}

	/**
	 * 用户登录合法化检测
	 */
	private Boolean isValidNameForLogin(String name) {
		Boolean checkFlag = true;

		String username = this.etusername.getText().toString().trim();

		if (DMUtil.isEmpty(username) || username.equalsIgnoreCase(mContext.getResources().getString(R.string.lg_username_default))) {
			checkFlag = false;
			etusername.setError(getResources().getString(R.string.loginreg_check_username_empty));
			this.etusername.requestFocus();
		} else {
			if (username.length() < 4 || username.length() > 40) {
				checkFlag = false;
				etusername.setError(getResources().getString(R.string.loginreg_check_username_len_outside));
				this.etusername.requestFocus();
				Selection.setSelection(this.etusername.getEditableText(), this.etusername.getEditableText().length());
			} else {
				// find() succeeds as soon as one character in the Chinese range appears anywhere,
				// since the surrounding groups may match nothing; "ab中cd" is rejected.
				Pattern inPat = Pattern.compile("[.@\\w]*[\u4e00-\u9fa5]+[.@\\w]*");
				if (inPat.matcher(username).find()) {
					checkFlag = false;
					etusername.setError(getResources().getString(R.string.loginreg_check_username_contain_Chinese));
					this.etusername.requestFocus();
					Selection.setSelection(this.etusername.getEditableText(), this.etusername.getEditableText().length());
				}
			}
		}

		return checkFlag;
	}

	/**
	 * 密码登录合法化检测
	 */
	private boolean isValidPwdForLogin(String pwd) {
		String uniChineseRegex = "[\u4e00-\u9fa5]+";// 校验汉字
		String validCharacterRegex = "^([a-zA-Z0-9]+)$";// 不能包含字母，数字之外的非法字符
		boolean checkFlag = true;

		etpwd.setText(pwd.toLowerCase()); // 不能输入大写字母，因而在EditText中设定
		if (etpwd.getText() == null || DMUtil.isEmpty(pwd)) {
			checkFlag = false;
			etpwd.requestFocus();
			etpwd.setError(getResources().getString(R.string.loginreg_check_passwd_empty));

			Selection.setSelection(this.etpwd.getEditableText(), this.etpwd.getEditableText().length());
		} else {
			if (etpwd.getText().length() < 4 || etpwd.getText().length() > 20) {
				checkFlag = false;
				etpwd.setError(getResources().getString(R.string.login_check_passwd_len_outside));

				etpwd.requestFocus();
				Selection.setSelection(this.etpwd.getEditableText(), this.etpwd.getEditableText().length());
			} else {
				if (!Pattern.compile(validCharacterRegex).matcher(pwd).matches()) {
					checkFlag = false;
					etpwd.requestFocus();

					Pattern inPat = Pattern.compile(uniChineseRegex);
					if (inPat.matcher(pwd).find()) {
						etpwd.setError(getResources().getString(R.string.loginreg_check_passwd_contain_Chinese));
					} else {
						etpwd.setError(getResources().getString(R.string.loginreg_check_passwd_invalid_symbol));
					}

					Selection.setSelection(this.etpwd.getEditableText(), this.etpwd.getEditableText().length());
				}
			}
		}

		return checkFlag;
	}

	/**
	 * Places the cursor after the last character of the given field.
	 */
	public void setCursorToEditTextEnd(EditText et) {
		if (et.getText().toString() == null) {
			return;
		}
		et.setSelection(et.getText().toString().length());
	}

	/**
	 * One receiver handles every login and registration outcome; each branch closes the matching
	 * progress dialog, 4 for login or 5 for register.
	 */
	private void registerStatusBroadcastReceiver() {
		if (mStatusReceiverListener == null) {
			mStatusReceiverListener = new BroadcastReceiver() {

				public void onReceive(final Context context, Intent intent) {
					String action = intent.getAction();

					// Pre-register failure: auto-login is turned off, and the toast shows the
					// reason extra, or the default network-error text when it is empty.
					if (action.equals(Constants.PRE_REGISTER_ERROR)) {
						removeDialog(5);
						SystemConfig.setAutoLoginClient(context, false);
						String reasons = intent.getStringExtra("preregister error reason");
						if (DMUtil.isEmpty(reasons)) {
							Toast.makeText(mContext, getResources().getString(R.string.reglg_regist_error_net),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, reasons, Toast.LENGTH_SHORT).show();
						}
					} else if (action.equals(Constants.REGISTER_SUCCESS)) {
						removeDialog(5);
						SystemConfig.setAutoLoginClient(context, true);
						Intent intent3 = new Intent();
						intent3.setAction(Constants.LONGIN_SUCCESSED);
						sendBroadcast(intent3);
						finish();
					} else if (action.equals(Constants.REGISTER_ERROR)) {
						removeDialog(5);
						SystemConfig.setAutoLoginClient(context, false);
						// A list of more than one reason is taken as suggested usernames and shown
						// in a pick list, e.g. three entries produce a three-row dialog. A single
						// reason is shown as a long toast, and a null or empty list gives the
						// default register error.
						ArrayList<String> reasons = intent.getStringArrayListExtra("register error reason");
						if (null != reasons && reasons.size() > 0) {
							if (reasons.size() > 1) {
								popupRecomendUserNames(reasons);
							} else {
								Toast.makeText(mContext, reasons.get(0), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(mContext, getResources().getString(R.string.reglg_regist_error),
									Toast.LENGTH_SHORT).show();
						}
					} else if (action.equals(Constants.PRE_LOGIN_ERROR)) {
						removeDialog(4);
						SystemConfig.setAutoLoginClient(context, false);
						String reasons = intent.getStringExtra("prelogin error reason");
						if (DMUtil.isEmpty(reasons)) {
							Toast.makeText(mContext, getResources().getString(R.string.reglg_login_error_net),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, reasons, Toast.LENGTH_SHORT).show();
						}
					} else if (action.equals(Constants.LOGIN_SUCCESS)) {
						SystemConfig.setAutoLoginClient(context, true);
						Intent intent3 = new Intent();
						intent3.setAction(Constants.LONGIN_SUCCESSED);
						sendBroadcast(intent3);
						finish();
						removeDialog(4);
					} else if (action.equals(Constants.LOGIN_ERROR)) {
						removeDialog(4);
						SystemConfig.setAutoLoginClient(context, false);
						String reasons = intent.getStringExtra("login error reason");
						if (DMUtil.isEmpty(reasons)) {
							Toast.makeText(mContext, getResources().getString(R.string.reglg_login_error),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, reasons, Toast.LENGTH_SHORT).show();
							// When the reason equals this fixed password-error message, focus
							// moves to the password field.
							if ("用户密码错误".equals(reasons)) {
								etpwd.requestFocus();
							}
						}
					} else if (action.equals(Constants.DUOMIFM_QUIT_APP) || action.equals(Constants.DUOMIFM_QUIT_ACTIVITY)) {
						finish();
					}
				}

			};
		}

		// The filter also includes PRE_LOGIN_SUCCESS and PRE_REGISTER_SUCCESS; onReceive has no
		// branch for them, so they arrive and are ignored.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.PRE_LOGIN_SUCCESS);
		filter.addAction(Constants.PRE_LOGIN_ERROR);
		filter.addAction(Constants.LOGIN_SUCCESS);
		filter.addAction(Constants.LOGIN_ERROR);

		filter.addAction(Constants.PRE_REGISTER_SUCCESS);
		filter.addAction(Constants.PRE_REGISTER_ERROR);
		filter.addAction(Constants.REGISTER_SUCCESS);
		filter.addAction(Constants.REGISTER_ERROR);
		
		filter.addAction(Constants.DUOMIFM_QUIT_APP);
		filter.addAction(Constants.DUOMIFM_QUIT_ACTIVITY);
		
		registerReceiver(mStatusReceiverListener, filter);
	}

	/**
	 * Reuses the dialog object but inflates a new list layout on each call; the names are stored
	 * in namesArrayList so the adapter and the click listener read the same list.
	 */
	private void popupRecomendUserNames(ArrayList<String> names) {
		if (null == recomendUserNamesDailog) {
			recomendUserNamesDailog = new Dialog(mContext);
		}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		recomendUserNamesLayout = (LinearLayout) inflater.inflate(R.layout.dialog_listview_layout, null);
		recomendUserNamesList = (ListView) recomendUserNamesLayout.findViewById(R.id.dialog_listview);

		namesArrayList = names;
		recomendUserNamesList.setAdapter(new MyRecUserNameAdapter());

		recomendUserNamesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Picking a suggestion copies it into the username field, puts the cursor after
				// its last character and closes the dialog.
				etusername.setText(namesArrayList.get(arg2));
				etusername.requestFocus();
				etusername.setSelection(etusername.getText().toString().length()); // edittext
																					// 开启后焦点在username的末尾
				recomendUserNamesDailog.dismiss();
			}
		});

		Window mWindow = recomendUserNamesDailog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;

		recomendUserNamesDailog.setCanceledOnTouchOutside(true);
		recomendUserNamesDailog.setTitle(getResources().getString(R.string.reglg_regist_recommend_title));
		recomendUserNamesDailog.setContentView(recomendUserNamesLayout);
		recomendUserNamesLayout.setFocusable(true);
		recomendUserNamesLayout.requestFocus();
		recomendUserNamesDailog.show();
	}

	/**
	 * Opens a list of saved accounts; tapping one fills the username field with its login name and
	 * closes the dialog.
	 */
	private void popupLoginUserNameListDialog() {
		if (loginUserNamesDialog == null) {
			loginUserNamesDialog = new Dialog(mContext);
		}
		nameMoreListLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_listview_layout, null);
		nameMoreList = (ListView) nameMoreListLayout.findViewById(R.id.dialog_listview);
		nameMoreList.setAdapter(new MyLoginUserNameAdapter());
		nameMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				etusername.setText(loginNamesArrayList.get(arg2).getLoginName());
				etusername.requestFocus();
				etusername.setSelection(etusername.getText().toString().length()); // edittext
																					// 开启后焦点在username的末尾
				loginUserNamesDialog.dismiss();
			}
		});
		// The saved accounts are reloaded from UserDataResolver on every opening, so the list
		// reflects the store at that moment.
		loginNamesArrayList = UserDataResolver.instance(mContext).getUserInfoList();
		Window mWindow = loginUserNamesDialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		loginUserNamesDialog.setTitle(mContext.getResources().getString(R.string.login_user_more_title));
		loginUserNamesDialog.setCancelable(true);
		loginUserNamesDialog.setCanceledOnTouchOutside(true);
		loginUserNamesDialog.setContentView(nameMoreListLayout);
		loginUserNamesDialog.show();
	}

	/**
	 * Builds the non-cancelable progress dialogs that showDialog(4) and showDialog(5) request; the
	 * Activity keeps each one until the receiver calls removeDialog with the same id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 4: {
			ProgressDialog pgd = new ProgressDialog(this);
			pgd.setTitle(getResources().getString(R.string.reglg_login));
			pgd.setMessage(getResources().getString(R.string.reglg_login_tips));
			pgd.setCancelable(false);
			dialog = pgd;
			break;
		}
		case 5: {
			ProgressDialog pgd = new ProgressDialog(this);
			pgd.setTitle(getResources().getString(R.string.reglg_register));
			pgd.setMessage(getResources().getString(R.string.reglg_register_tips));
			pgd.setCancelable(false);
			dialog = pgd;
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
		}
		}
		return dialog;
	}

	/**
	 * Feeds namesArrayList into the suggestion list and returns an empty count when it is null;
	 * every row reports id 0.
	 */
	private class MyRecUserNameAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return namesArrayList != null ? namesArrayList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return namesArrayList != null ? namesArrayList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their TextView in the tag, so findViewById runs only when a row
			// is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.dialog_listview_row, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.dialog_list_row_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(namesArrayList.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView title;
		}

	}

	/**
	 * Feeds the saved UserData entries into the dropdown, showing each login name; the row id is
	 * the row's position.
	 */
	private class MyLoginUserNameAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loginNamesArrayList != null ? loginNamesArrayList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return loginNamesArrayList != null ? loginNamesArrayList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same view-holder reuse as the suggestion adapter: a recycled row takes its TextView
			// from the tag instead of looking it up again.
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.dialog_listview_row, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.dialog_list_row_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(loginNamesArrayList.get(position).getLoginName());
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}

	}

}
