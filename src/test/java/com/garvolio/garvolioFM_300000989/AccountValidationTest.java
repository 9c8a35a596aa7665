package com.garvolio.garvolioFM_300000989;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 登录和注册表单的输入检查: 不合法的输入设置该输入框的错误, 不发送请求
 */
@RunWith(RobolectricTestRunner.class)
public class AccountValidationTest {

	/**
	 * Fills both fields, presses the button, and returns the error text set on the given field, or
	 * null if none is set.
	 */
	private static String error(Activity a, int button, String name, String pwd, int field) {
		LoginTest.fill(a, name, pwd);
		a.findViewById(button).performClick();
		CharSequence e = ((EditText) a.findViewById(field)).getError();
		return e == null ? null : e.toString();
	}

	@Test
	public void rejectedInputsSetTheFieldErrorAndSendNothing() {
		Activity l = Robolectric.buildActivity(GarvolioFM_ReLogin.class, new Intent().putExtra("select", "login"))
				.setup().get();
		assertEquals("用户名不能为空", error(l, R.id.btn_login, "", "abcd", R.id.et_username));
		assertEquals("用户名长度应为4到40个字符", error(l, R.id.btn_login, "abc", "abcd", R.id.et_username));
		assertEquals("用户名不能包含中文", error(l, R.id.btn_login, "张三abc", "abcd", R.id.et_username));
		assertEquals("密码只能包含字母和数字", error(l, R.id.btn_login, "demo@garvolio.cn", "ab#12", R.id.et_userpwd));
		assertEquals("密码不能包含中文", error(l, R.id.btn_login, "demo@garvolio.cn", "ab密码12", R.id.et_userpwd));

		// Switches to register mode, where the username must be an email and the password must be
		// 6 to 20 characters.
		l.findViewById(R.id.register).performClick();
		assertEquals("用户名须为邮箱地址", error(l, R.id.btn_register, "abcdef", "abc123", R.id.et_username));
		assertEquals("密码长度应为6到20个字符", error(l, R.id.btn_register, "abc@garvolio.cn", "abc", R.id.et_userpwd));
		// No dialog of any kind appeared during all of these rejected attempts.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
