/*
 * Tests the order detail screens for seeded orders. They cover an unpaid order that can be paid or
 * cancelled, a paid one whose tickets can be refunded, a promotion ticket that refuses a refund, a
 * ticket with a blank date, and a points order whose refund gives the points back. open builds a
 * detail screen for an oid and waits until the shown order number matches the server row, which
 * marks the detail as loaded. ticket, background and refund then read rows of the ticket list or
 * act on them.
 */
package com.dorderex.travel;

import static com.dorderex.travel.PlaceOrderActivityTest.started;
import static com.dorderex.travel.PlaceOrderActivityTest.text;
import static com.dorderex.travel.Register_LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailActivityTest extends ServerTest {

	@Before
	public void signInFirst() {
		signIn();
	}

	/** 打开种子里的一个订单, 等详情回来 */
	private <T extends Activity> T open(Class<T> screen, String oid) {
		// The same "sight" type extra is passed to both OrderDetailActivity and
		// JiOrderDetailActivity.
		T activity = Robolectric.buildActivity(screen, new Intent().putExtra("oid", oid).putExtra("type", "sight"))
				.setup().get();
		// Read once before waiting, so the wait compares against the seeded number.
		String number = server.find("orders", "id", oid).optString("ordernumber");
		waitFor(() -> text(activity, R.id.act_orderdetail_num).equals(number));
		return activity;
	}

	/** 第 i 张票的状态文字 */
	private static String ticket(Activity activity, int i) {
		ListView lv = activity.findViewById(R.id.act_orderdetail_lv);
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.itme_orderdetail_status)).getText()
				.toString();
	}

	/** 一行票状态的底色, 没有底色为透明 */
	private static int background(View row) {
		Drawable bg = row.findViewById(R.id.itme_orderdetail_status).getBackground();
		// A row with no background counts as transparent; any other background must be a
		// ColorDrawable or the cast fails.
		return bg == null ? Color.TRANSPARENT : ((ColorDrawable) bg).getColor();
	}

	/** 点第 i 张票, 在确认框里点确定, 等退票回来 */
	private static void refund(Activity activity, int i) {
		ListView lv = activity.findViewById(R.id.act_orderdetail_lv);
		// Positions start at 0 here, since this plain ListView has no pull header.
		lv.performItemClick(null, i, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.body)).getText().toString().startsWith("确定退票吗"));
		dialog.findViewById(R.id.dialog_enter).performClick();
		// The toast shows that the server answered the refund request.
		waitForToast("退票成功");
	}

	@Test
	public void unpaidOrderCanBePaidOn() {
		OrderDetailActivity activity = open(OrderDetailActivity.class, "4");
		// getCreatedFromResId shows the button's background came from select_topay, the state that
		// offers payment.
		assertEquals(R.drawable.select_topay, shadowOf(activity.findViewById(R.id.act_orderddetail_next)
				.getBackground()).getCreatedFromResId());
		activity.findViewById(R.id.act_orderddetail_next).performClick();
		Intent pay = started(activity, MyPayActivity.class);
		assertEquals("4", pay.getStringExtra("oid"));
		assertEquals("20261212100005", pay.getStringExtra("orderNumber"));
		assertEquals("198.00", pay.getStringExtra("total_price"));
	}

	@Test
	public void unpaidOrderCanBeCancelled() throws Exception {
		OrderDetailActivity activity = open(OrderDetailActivity.class, "4");
		activity.findViewById(R.id.act_orderddetail_close).performClick();
		waitFor(activity::isFinishing);
		assertEquals("0", server.find("orders", "id", "4").getString("status"));
	}

	@Test
	public void refundableTicketIsRefundedAfterTheDialog() throws Exception {
		OrderDetailActivity activity = open(OrderDetailActivity.class, "3");
		assertEquals("点击退票", ticket(activity, 0));
		ListView lv = activity.findViewById(R.id.act_orderdetail_lv);
		// Before the refund, row 0 carries the texts_color background.
		assertEquals(activity.getColor(R.color.texts_color), background(lv.getChildAt(0)));
		refund(activity, 0);
		waitFor(() -> ticket(activity, 0).equals("退票成功"));
		assertEquals("点击退票", ticket(activity, 1));
		// 退掉的票重用了促销票的那一行, 不再带它的底色
		waitFor(() -> ((TextView) lv.getChildAt(0).findViewById(R.id.itme_orderdetail_status)).getText().toString()
				.equals("退票成功"));
		// A reused row must clear its background, or the color left by the previous ticket fails
		// this check.
		assertEquals(Color.TRANSPARENT, background(lv.getChildAt(0)));
		// On the server the refunded ticket ends with status "5" and order 3 with status "2".
		assertEquals("5", server.find("tickets", "code", "1010000401").getString("status"));
		assertEquals("2", server.find("orders", "id", "3").getString("status"));
	}

	@Test
	public void ticketWithoutDatesStillShowsTheOrder() throws Exception {
		// 日期不是数字的票: 详情照样显示, 不闪退
		server.find("tickets", "oid", "4").put("s_time", "");
		// The order number still matches; waitForRequests lets the remaining replies arrive before
		// the title is checked.
		OrderDetailActivity activity = open(OrderDetailActivity.class, "4");
		waitForRequests();
		assertEquals("龙熙温泉温泉门票", text(activity, R.id.act_orderdetail_title));
	}

	@Test
	public void promotionTicketWithoutRefundIsRefused() throws Exception {
		OrderDetailActivity activity = open(OrderDetailActivity.class, "5");
		ListView lv = activity.findViewById(R.id.act_orderdetail_lv);
		// Order 5's ticket is a promotion, so the click gives a toast instead of a dialog and the
		// ticket keeps status "1".
		lv.performItemClick(null, 0, 0);
		assertEquals("促销商品不能退票！", ShadowToast.getTextOfLatestToast());
		// 没有退票确认框: 最后一个对话框是已关掉的加载框
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("1", server.find("tickets", "oid", "5").getString("status"));
	}

	@Test
	public void pointsOrderRefundGivesThePointsBack() throws Exception {
		JiOrderDetailActivity activity = open(JiOrderDetailActivity.class, "7");
		// A points order shows its price in points, 200 here.
		assertEquals("200", text(activity, R.id.act_orderdetail_total_price));
		refund(activity, 0);
		waitFor(() -> ticket(activity, 0).equals("退票成功"));
		// Refunding order 7 gives its 200 points back to user 1, bringing the score to 300, and
		// sets the order to status "4".
		assertEquals("300", server.find("users", "uid", "1").getString("score"));
		assertEquals("4", server.find("orders", "id", "7").getString("status"));
	}
}
