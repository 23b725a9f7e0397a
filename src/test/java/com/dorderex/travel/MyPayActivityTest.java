/*
 * Tests paying for seeded order 4 by WeChat. pay starts MyPayActivity and clicks the WeChat
 * button, then builds WXPayEntryActivity from the intent that click started and accepts its result
 * dialog. It then pauses and resumes the pay screen so that it starts PayStatusActivity. The tests
 * check that a failed payment cancels the order and its ticket, that a paid one leads to the order
 * detail, and that an order already paid is refused.
 */
package com.dorderex.travel;

import static com.dorderex.travel.PlaceOrderActivityTest.started;
import static com.dorderex.travel.PlaceOrderActivityTest.text;
import static com.dorderex.travel.Register_LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dorderex.travel.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyPayActivityTest extends ServerTest {

	/** 种子里用户 1 待付款的景点订单 */
	private JSONObject order;

	@Before
	public void signInFirst() {
		signIn();
		order = server.find("orders", "id", "4");
	}

	/** 在支付页点微信支付, 走完微信的回应, 回到支付页后打开支付结果页 */
	private PayStatusActivity pay(boolean paid) throws Exception {
		// Chooses whether the WeChat result reports success; it has to be set before the entry
		// activity is built and reads it.
		WXAPIFactory.setPaidForTest(paid);
		ActivityController<MyPayActivity> controller = Robolectric.buildActivity(MyPayActivity.class,
				new Intent().putExtra("oid", "4").putExtra("orderNumber", order.getString("ordernumber"))
						.putExtra("total_price", order.getString("total_price")).putExtra("type", "sight")).setup();
		MyPayActivity pay = controller.get();
		assertEquals("￥198.00", text(pay, R.id.act_pay_money));
		pay.findViewById(R.id.weixinpay).performClick();
		// The entry activity is built from the intent the pay screen started, as the platform
		// would do.
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class,
				started(pay, WXPayEntryActivity.class)).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(paid ? "支付结果：您已经付款成功。。。" : "支付结果：您支付失败。。。",
				shadowOf(dialog).getMessage().toString());
		if (paid) {
			// 付款成功的通知在它自己的线程里发给服务器
			waitFor(() -> order.optString("status").equals("2"));
		}
		// Confirming the dialog finishes the entry activity, and the wait makes sure of that
		// before the pay screen resumes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(wx::isFinishing);
		// Pausing and resuming the pay screen is what makes it start the result screen, whose
		// intent is returned built up.
		controller.pause().resume();
		return Robolectric.buildActivity(PayStatusActivity.class, started(pay, PayStatusActivity.class)).setup().get();
	}

	@Test
	public void unpaidPaymentEndsCancelled() throws Exception {
		PayStatusActivity status = pay(false);
		assertEquals("支付失败", text(status, R.id.tv_title));
		assertEquals(View.VISIBLE, status.findViewById(R.id.act_paystatus_flase).getVisibility());
		status.findViewById(R.id.act_pay_ivflase).performClick();
		waitFor(status::isFinishing);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		// Cancelling sets both the order and its ticket to status "0".
		assertEquals("0", order.getString("status"));
		assertEquals("0", server.find("tickets", "oid", "4").getString("status"));
	}

	@Test
	public void paidPaymentShowsSuccessThenTheOrder() throws Exception {
		PayStatusActivity status = pay(true);
		assertEquals("支付成功", text(status, R.id.tv_title));
		status.findViewById(R.id.act_pay_ivtrue).performClick();
		Intent detail = started(status, OrderDetailActivity.class);
		assertEquals("4", detail.getStringExtra("oid"));
		OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
		waitFor(() -> text(activity, R.id.act_orderdetail_num).equals(order.optString("ordernumber")));
		assertEquals("龙熙温泉温泉门票", text(activity, R.id.act_orderdetail_title));
		// After payment the ticket of order 4 has status "1".
		assertEquals("1", server.find("tickets", "oid", "4").getString("status"));
	}

	@Test
	public void aPaidOrderCannotBePaidAgain() throws Exception {
		// Status "2" is the value the paid flow sets, so the pay screen refuses the order and
		// stays open.
		order.put("status", "2");
		MyPayActivity pay = Robolectric.buildActivity(MyPayActivity.class,
				new Intent().putExtra("oid", "4").putExtra("total_price", "198.00")).setup().get();
		pay.findViewById(R.id.weixinpay).performClick();
		waitForToast("该订单不能支付");
		assertFalse(pay.isFinishing());
	}
}
