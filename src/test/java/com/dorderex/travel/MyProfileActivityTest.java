/*
 * Tests the profile screen and its editor. A row click starts SetUserInfoActivity, which is built
 * from that intent, saves to the stub server and finishes. The profile is then paused and resumed
 * so it reloads the user. The @Before method signs in and keeps the profile's controller in
 * profile, so later steps can drive its lifecycle.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MyProfileActivityTest extends ServerTest {

	/**
	 * Kept as a controller rather than an activity, because saveAndReturn needs to pause and
	 * resume it.
	 */
	private ActivityController<MyProfileActivity> profile;

	@Before
	public void open() {
		signIn();
		profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
		waitForRequests();
	}

	private String text(int id) {
		return ((TextView) profile.get().findViewById(id)).getText().toString();
	}

	/** 点资料的一行, 打开修改页 */
	private SetUserInfoActivity edit(int row, String title) {
		// Each row starts the editor for its own field, which the test identifies by the editor's
		// title.
		profile.get().findViewById(row).performClick();
		Intent intent = shadowOf(profile.get()).getNextStartedActivity();
		SetUserInfoActivity edit = Robolectric.buildActivity(SetUserInfoActivity.class, intent).setup().get();
		assertEquals(title, ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
		return edit;
	}

	/** 保存后回到资料页, 资料重新读取 */
	private void saveAndReturn(SetUserInfoActivity edit) {
		edit.findViewById(R.id.act_setinfo_save).performClick();
		// The editor finishes once the server has replied, so the toast is read only after that.
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The profile reloads on resume, which the checks on the new values depend on.
		profile.pause().resume();
		waitForRequests();
	}

	@Test
	public void profileShowsTheUserAndSavesANickname() throws Exception {
		assertEquals("游客8000", text(R.id.act_profile_tv_nike));
		assertEquals("男", text(R.id.act_profile_tv_sex));
		assertEquals("13800138000", text(R.id.act_profile_tv_phone));
		assertEquals("guest@example.com", text(R.id.act_profile_tv_email));
		assertEquals("走遍大兴", text(R.id.act_profile_tv_qianming));

		SetUserInfoActivity edit = edit(R.id.act_profile_lin_nike, "修改昵称");
		((EditText) edit.findViewById(R.id.act_setinfo_et_body)).setText("新昵称");
		saveAndReturn(edit);
		// Checks both the stored nickname and the text the reloaded profile shows.
		assertEquals("新昵称", server.find("users", "uid", "1").getString("nickname"));
		assertEquals("新昵称", text(R.id.act_profile_tv_nike));
	}

	@Test
	public void sexIsChosenThroughTheRadioGroup() throws Exception {
		SetUserInfoActivity edit = edit(R.id.act_profile_lin_sex, "修改性别");
		// For sex the text field is hidden and the radio group is used instead.
		assertEquals(View.GONE, edit.findViewById(R.id.act_setinfo_et_body).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.sex_radiogroup).getVisibility());
		// Saving with no radio button checked is refused with a toast.
		edit.findViewById(R.id.act_setinfo_save).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		// Checking radiobutton2 stores sex "2" on the server.
		edit.findViewById(R.id.radiobutton2).performClick();
		saveAndReturn(edit);
		assertEquals("2", server.find("users", "uid", "1").getString("sex"));
		assertEquals("女", text(R.id.act_profile_tv_sex));
	}
}
