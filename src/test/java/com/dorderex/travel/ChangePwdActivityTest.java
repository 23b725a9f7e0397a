/*
 * Tests changing the signed-in user's password from the change-password screen. Each test signs in
 * before opening the screen. save fills the old password, the new one and the repeated new one,
 * then clicks save. The server's users table is read directly, so a refused change is shown to
 * leave the stored password untouched.
 */
package com.dorderex.travel;

import static com.dorderex.travel.Register_LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePwdActivityTest extends ServerTest {

	private ChangePwdActivity activity;

	@Before
	public void open() {
		signIn();
		activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
	}

	private void save(String oldPwd, String pwd, String newPwd) {
		((EditText) activity.findViewById(R.id.act_change_oldpwd)).setText(oldPwd);
		((EditText) activity.findViewById(R.id.act_change_pwd)).setText(pwd);
		((EditText) activity.findViewById(R.id.act_change_newpwd)).setText(newPwd);
		activity.findViewById(R.id.act_changepwd_save).performClick();
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		// A wrong old password keeps the screen open; the retry with 123456 succeeds, matching
		// user 1's stored password checked in the other test.
		save("111111", "654321", "654321");
		waitForToast("原密码错误");
		assertFalse(activity.isFinishing());
		save("123456", "654321", "654321");
		waitFor(activity::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", server.find("users", "uid", "1").getString("password"));
		// After a successful change no pwd entry remains in the UserInfo preferences, so the old
		// password is not kept on the device.
		assertFalse(activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).contains("pwd"));
	}

	@Test
	public void mismatchedNewPasswordsAreRefused() throws Exception {
		// The mismatch toast is read right after the click without waiting, which shows it is
		// raised before any request is sent.
		save("123456", "654321", "654320");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("123456", server.find("users", "uid", "1").getString("password"));
	}
}
