/*
 * Checks the Mine tab while signed in, and the sign-out from it. Before each test the user is
 * signed in through ServerTest, MainActivity is built, and its requests are awaited. The Mine tab
 * is then opened and its own requests are awaited, so every test starts from a loaded header.
 */
package com.dorderex.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.MainActivity;
import com.dorderex.travel.R;
import com.dorderex.travel.Register_LoginActivity;
import com.dorderex.travel.ServerTest;
import com.dorderex.travel.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的: 登录后的头部(昵称和头像), 退出登录 */
public class FragmentMineTest extends ServerTest {

	private MainActivity main;

	/** 登录后打开我的标签 */
	@Before
	public void openSignedIn() {
		signIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForRequests();
		// Opening the tab sends the user requests, hence the second wait.
		main.findViewById(R.id.activity_main_rb_my).performClick();
		waitForRequests();
	}

	private String name() {
		return ((TextView) main.findViewById(R.id.frg_mine_name)).getText().toString();
	}

	@Test
	public void headerShowsTheNicknameAndPicture() {
		assertEquals("游客8000", name());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_exit).getVisibility());
		// 头像是服务器的图(占位图 64x48), 不再是默认的 ico(64x64)
		ImageView img = (ImageView) main.findViewById(R.id.frg_mine_img);
		// The picture loads asynchronously, so waitFor polls until the bitmap height matches
		// rather than asserting once.
		waitFor(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight() == 48);
	}

	@Test
	public void logOutReturnsToSignedOutAndEntriesAskToSignIn() {
		// 头像显示出来以后再退出, 它不会在退出后才到
		ImageView img = (ImageView) main.findViewById(R.id.frg_mine_img);
		waitFor(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight() == 48);
		main.findViewById(R.id.bt_exit).performClick();
		waitForRequests();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("亲！您还没有登录", name());
		// getCreatedFromResId shows that the avatar was reset from R.drawable.ico itself.
		assertEquals(R.drawable.ico, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, main.findViewById(R.id.bt_exit).getVisibility());
		// After sign-out the token is the empty string, not null.
		assertEquals("", UserInfo.getInstance().getToken());
		// Signing out also opens the sign-in screen.
		assertEquals(Register_LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.frg_mine_jifen).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否火速登录~", ((TextView) dialog.findViewById(R.id.body)).getText().toString());
	}
}
