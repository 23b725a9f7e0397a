/*
 * Tests the sign-in and register page against the stub server. getCode switches to the register
 * tab, requests an SMS code and returns the code the server recorded. login fills the mobile and
 * password fields and taps the login button. Success is judged by the activity finishing,
 * UserInfo's login flag and token, and saved preferences. Failure is judged by toast text and by
 * the server having no new user.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Register_LoginActivityTest extends ServerTest {

	private static final String NEW_MOBILE = "13900139000";

	private Register_LoginActivity activity;
	private TextView tvAuthCode;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Register_LoginActivity.class).setup().get();
		tvAuthCode = activity.findViewById(R.id.register_content_down_tvauthcode);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	static void waitForToast(String text) {
		// Only the latest toast counts, so a matching toast followed by another one does not
		// satisfy the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 在注册页取验证码, 返回服务器记下的验证码 */
	private String getCode(String mobile) throws Exception {
		click(R.id.reg_login_content_reg);
		type(R.id.register_content_down_input_etnum, mobile);
		click(R.id.register_content_down_tvauthcode);
		waitForToast("验证码已发送");
		// The code is read from the server's sms_codes table, not from the screen.
		return server.find("sms_codes", "mobile", mobile).getString("code");
	}

	private void login(String mobile, String password) {
		type(R.id.register_login_content_down_input_etnum, mobile);
		type(R.id.register_login_content_down_input_etpwd, password);
		click(R.id.register_login_content_down_imglogin);
	}

	@Test
	public void registerWithSmsCodeSignsTheNewUserIn() throws Exception {
		String code = getCode(NEW_MOBILE);
		// After sending, the button is disabled and shows a countdown such as "60秒后重新获取".
		waitFor(() -> !tvAuthCode.isEnabled());
		assertTrue(tvAuthCode.getText().toString().matches("\\d+秒后重新获取"));
		type(R.id.register_content_down_input_etauthcode, code);
		type(R.id.register_content_down_input_etpwd, "abc123");
		click(R.id.register_content_down_loginandregister);
		waitFor(activity::isFinishing);
		// Requests still in flight when the page finishes are drained before the toast and
		// UserInfo are checked.
		waitForRequests();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", server.find("users", "mobile", NEW_MOBILE).getString("password"));
		assertTrue(UserInfo.getInstance().isHaslogin());
		assertFalse(UserInfo.getInstance().getToken().isEmpty());
	}

	@Test
	public void registerRejectsShortPasswordAndWrongCode() throws Exception {
		String code = getCode(NEW_MOBILE);
		type(R.id.register_content_down_input_etauthcode, code);
		type(R.id.register_content_down_input_etpwd, "abc");
		click(R.id.register_content_down_loginandregister);
		// "abc" has 3 characters, outside 6-18, and is rejected on the page, so the toast is
		// checked at once without waiting.
		assertEquals("您的密码应在6-18位", ShadowToast.getTextOfLatestToast());
		// Appending a digit makes the code wrong while the password is now valid.
		type(R.id.register_content_down_input_etauthcode, code + "1");
		type(R.id.register_content_down_input_etpwd, "abc123");
		click(R.id.register_content_down_loginandregister);
		waitForToast("验证码错误");
		assertFalse(activity.isFinishing());
		// find gives null for no matching row, so no user was created.
		assertNull(server.find("users", "mobile", NEW_MOBILE));
	}

	@Test
	public void loginWithMobileAndPassword() {
		login("13800138000", "123456");
		waitFor(activity::isFinishing);
		waitForRequests();
		assertTrue(UserInfo.getInstance().isHaslogin());
		assertFalse(UserInfo.getInstance().getToken().isEmpty());
		// The "UserInfo" preferences keep the mobile as tel but must not hold a pwd key.
		assertEquals("13800138000",
				activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("tel", ""));
		assertFalse(activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).contains("pwd"));
	}

	@Test
	public void loginWithBadMobileOrWrongPasswordStays() {
		// A ten-digit mobile is rejected on the page, so the toast is checked at once.
		login("1380013800", "123456");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		login("13800138000", "654321");
		waitForToast("密码错误");
		assertFalse(activity.isFinishing());
		assertFalse(UserInfo.getInstance().isHaslogin());
		// 登录失败后仍能在注册页取验证码
		assertTrue(tvAuthCode.isEnabled());
		// After the failed login the button still has its initial text, not a countdown.
		assertEquals("获取验证码", tvAuthCode.getText().toString());
	}
}
