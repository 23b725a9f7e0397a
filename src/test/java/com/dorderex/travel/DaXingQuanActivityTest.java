/*
 * Tests redeeming a points card by number and password as the signed-in user. A valid card is
 * marked used on the server, its points are taken from the user, and a row for it appears first in
 * the points history. A wrong password or a used card shows the server's message and leaves the
 * screen open. The second test also shows that a card redeemed once is refused again from a new
 * screen.
 */
package com.dorderex.travel;

import static com.dorderex.travel.IntegralActivityTest.rows;
import static com.dorderex.travel.IntegralActivityTest.text;
import static com.dorderex.travel.Register_LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 大兴券: 卡号和密码花掉卡的积分, 只能一次 */
public class DaXingQuanActivityTest extends ServerTest {

	private DaXingQuanActivity activity;

	@Before
	public void open() {
		signIn();
		activity = Robolectric.buildActivity(DaXingQuanActivity.class).setup().get();
	}

	private void redeem(String number, String password) {
		((EditText) activity.findViewById(R.id.et_ticketnum)).setText(number);
		((EditText) activity.findViewById(R.id.et_ticketpwd)).setText(password);
		activity.findViewById(R.id.tv_confirm).performClick();
	}

	@Test
	public void cardSpendsItsPointsAndShowsUnderSpent() throws Exception {
		redeem("DX202612001", "861234");
		waitFor(activity::isFinishing);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.find("pointcards", "number", "DX202612001").getString("used"));
		// The remaining 20 and the -80 history row below together imply a balance of 100 before
		// this card was redeemed.
		assertEquals("20", server.find("users", "uid", "1").getString("score"));

		// The argument is the score text the points screen is expected to show; clicking the
		// second icon then switches to the list where this card appears.
		IntegralActivity points = IntegralActivityTest.open("20");
		points.findViewById(R.id.act_colleciton_iv2).performClick();
		waitForRequests();
		ListView lv = ((PullToRefreshListView) points.findViewById(R.id.act_integral_listview)).getRefreshableView();
		assertEquals(4, rows(lv));
		assertEquals("大兴券DX202612001", text(lv, 0, R.id.item_myscore_tvname1));
		assertEquals("-80", text(lv, 0, R.id.item_myscore_tvscore1));
	}

	@Test
	public void wrongPasswordOrUsedCardShowsTheMessage() throws Exception {
		redeem("DX202612003", "000000");
		waitForToast("卡号或密码错误");
		redeem("DX202612002", "862345");
		waitForToast("该券已使用");
		redeem("DX202612003", "863456");
		waitFor(activity::isFinishing);
		// A new screen is built because the first one finished after the success, so the repeat
		// has to be refused by the server rather than by screen state.
		activity = Robolectric.buildActivity(DaXingQuanActivity.class).setup().get();
		redeem("DX202612003", "863456");
		waitForToast("该券已使用");
		assertFalse(activity.isFinishing());
		// Exactly one history row for this card shows that the refused repeat wrote nothing.
		assertEquals(1, server.where("scores", "gname", "大兴券DX202612003").size());
	}
}
