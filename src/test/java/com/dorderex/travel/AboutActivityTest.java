/*
 * Opens the about screen and checks the version text. It then clicks the phone row and confirms
 * the dialog, expecting a dial intent whose tel: URI carries exactly the number shown in the
 * about_banben1 view.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** 关于我们: 版本号, 拨打客服电话 */
public class AboutActivityTest extends ServerTest {

	@Test
	public void versionAndServicePhoneDialled() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_banben)).getText().toString());
		about.findViewById(R.id.about_rlPhone).performClick();
		// This is the dialog the phone-row click just opened, and its enter button starts the
		// dial.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.dialog_enter).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ((TextView) about.findViewById(R.id.about_banben1)).getText(), dial.getDataString());
	}
}
