/*
 * Tests resetting a forgotten password with an SMS code and then logging in. The code is read from
 * the server's sms_codes table once the request for it has arrived, then typed back with a new
 * password. The reset screen must finish and start the login screen. On that screen the old
 * password is refused and the new one signs the user in.
 */
package com.dorderex.travel;

import static com.dorderex.travel.Register_LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorderex.travel.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetPwdActivityTest extends ServerTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Types the fixed test number and the given password into the login form and presses login.
	 */
	private static void login(Activity activity, String password) {
		type(activity, R.id.register_login_content_down_input_etnum, "13800138000");
		type(activity, R.id.register_login_content_down_input_etpwd, password);
		activity.findViewById(R.id.register_login_content_down_imglogin).performClick();
	}

	@Test
	public void forgottenPasswordIsReplacedByTheNewOne() throws Exception {
		ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(activity, R.id.forgetpwd_content_down_input_etnum, "13800138000");
		activity.findViewById(R.id.forgetpwd_content_down_tvauthcode).performClick();
		// The code arrives through a request, so the test waits until the server has stored one
		// for this number before reading it.
		waitFor(() -> server.find("sms_codes", "mobile", "13800138000") != null);
		type(activity, R.id.forgetpwd_content_down_input_etauthcode,
				server.find("sms_codes", "mobile", "13800138000").getString("code"));
		type(activity, R.id.forgetpwd_content_down_input_etpwd, "newpass1");
		activity.findViewById(R.id.forgetpwd_content_down_loginandregister).performClick();
		waitFor(activity::isFinishing);
		assertEquals("密码已重置,请您登录吧!", ShadowToast.getTextOfLatestToast());

		// 登录页: 旧密码不行, 新密码可以
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Register_LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(Register_LoginActivity.class, next).setup().get();
		login(login, "123456");
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		login(login, "newpass1");
		waitFor(login::isFinishing);
		// Waiting for requests lets the work after login finish before the shared UserInfo
		// instance is checked.
		waitForRequests();
		assertTrue(UserInfo.getInstance().isHaslogin());
	}
}
