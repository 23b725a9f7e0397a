/*
 * Drives the order page under Robolectric with a signed-in user, then checks the rows the stub
 * server stores. Each test builds the launch intent through open, which mimics the extras a detail
 * page sends. It then changes the quantity with the plus and minus buttons, fills traveller rows
 * and taps next. nextOpensPay waits for the payment page intent and looks the new order up by its
 * oid, so later checks read the server's row rather than the screen. started and text are static
 * so other test classes can reuse them.
 */
package com.dorderex.travel;

import static com.dorderex.travel.Register_LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.server.StubServer;
import com.dorderex.travel.wxapi.WXPayEntryActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PlaceOrderActivityTest extends ServerTest {

	private PlaceOrderActivity activity;

	/** 等到页面启动下一个页面, 并检查它是哪一个 */
	static Intent started(Activity activity, Class<?> next) {
		// Polls until some page has been started, since submitting can finish after the click
		// returns; peek leaves the intent queued for the next line.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent, so a later call sees the start after this
		// one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Before
	public void signInFirst() {
		signIn();
	}

	/**
	 * 按景点详情或一起玩详情放进来的附加数据打开下单页: g_type, list_id, list_price, list_name, list_type,
	 * 再跟成对的 key, value; 最后单独一个数为 order_limit
	 */
	private void open(String... extras) {
		// from is 1 for "sight" and 2 for anything else. list_content is built from the name, e.g.
		// "成人票" gives "成人票，当日有效", the same value ScenicSpotDetailTest expects the detail page to
		// send.
		Intent intent = new Intent().putExtra("from", extras[0].equals("sight") ? 1 : 2).putExtra("g_type", extras[0])
				.putExtra("list_id", extras[1]).putExtra("list_price", extras[2]).putExtra("list_name", extras[3])
				.putExtra("list_type", extras[4]).putExtra("list_content", extras[3] + "，当日有效");
		// Key/value pairs begin at index 5, and i + 1 < length stops before an unpaired last
		// value. For ("play","20","68","家庭票","1","2") the length is 6, so the loop body never
		// runs.
		for (int i = 5; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Five fixed values plus pairs give an odd length, so an even length means one extra last
		// value, which becomes order_limit: 2 in the example above. A non-numeric last value
		// throws NumberFormatException.
		if (extras.length % 2 == 0) {
			intent.putExtra("order_limit", Integer.parseInt(extras[extras.length - 1]));
		}
		// setup() runs the lifecycle through resume, so the page has read its extras before any
		// view is touched.
		activity = Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** 填第 i 个游客的姓名和电话 */
	private void traveller(int i, String name, String tel) {
		ListView lv = activity.findViewById(R.id.ji_act_placeolder_lvtolpay);
		// Gets row i from the adapter with no recycled view, so the row need not be on screen.
		View row = lv.getAdapter().getView(i, null, lv);
		((EditText) row.findViewById(R.id.ji_act_placeolder_ediname)).setText(name);
		((EditText) row.findViewById(R.id.ji_act_placeolder_editel)).setText(tel);
	}

	private int travellers() {
		return ((ListView) activity.findViewById(R.id.ji_act_placeolder_lvtolpay)).getAdapter().getCount();
	}

	/** 下单后打开支付页, 返回新订单 */
	private JSONObject nextOpensPay() throws Exception {
		Intent pay = started(activity, MyPayActivity.class);
		// The oid extra locates the order; the two asserts then prove the payment page got the
		// server's own number and total.
		JSONObject order = server.find("orders", "id", pay.getStringExtra("oid"));
		assertEquals(order.getString("ordernumber"), pay.getStringExtra("orderNumber"));
		assertEquals(order.getString("total_price"), pay.getStringExtra("total_price"));
		return order;
	}

	@Test
	public void sightOrderOpensPayWithItsNumberAndTotal() throws Exception {
		open("sight", "1", "300", "成人票", "1", "if_address", "0");
		// The quantity starts at 1, so two clicks give 3, and 300*3 = 900, shown as 900.0 on the
		// page and stored as 900.00.
		click(R.id.act_placeolder_jia);
		click(R.id.act_placeolder_jia);
		assertEquals("3", text(activity, R.id.act_placeolder_num));
		assertEquals("￥300*3", text(activity, R.id.act_placeolder_dan_num));
		assertEquals("订单金额：￥900.0", text(activity, R.id.act_placeolder_money));
		click(R.id.act_placeorder_next);
		JSONObject order = nextOpensPay();
		assertEquals("900.00", order.getString("total_price"));
		assertEquals("1", order.getString("uid"));
		assertEquals("1", order.getString("status"));
		List<JSONObject> tickets = server.where("tickets", "oid", order.getString("id"));
		// Three distinct codes means one ticket per unit, each with its own code.
		assertEquals(3, tickets.stream().map(t -> t.optString("code")).distinct().count());
		// Taking three units must leave the goods row's stock at 97.
		assertEquals("97", server.find("goods", "id", "1").getString("stock"));
	}

	@Test
	public void playOrderHasATravellerRowPerTicket() throws Exception {
		// 一起玩详情的商品行不给 order_limit
		open("play", "19", "68", "单人票", "1");
		click(R.id.act_placeolder_jia);
		click(R.id.act_placeolder_jia);
		// One traveller row per ticket: two plus clicks from 1 give three rows, and one minus
		// gives two.
		assertEquals(3, travellers());
		click(R.id.act_placeolder_jian);
		assertEquals(2, travellers());
		traveller(0, "张三", "13900000001");
		traveller(1, "李四", "13900000002");
		click(R.id.act_placeorder_next);
		JSONObject order = nextOpensPay();
		assertEquals("2", order.getString("amount"));
		// Travellers are stored in row order, so index 1 is the second row filled.
		assertEquals("李四", order.getJSONArray("users").getJSONObject(1).getString("name"));
		assertEquals(2, server.where("tickets", "oid", order.getString("id")).size());
	}

	@Test
	public void travellerNeedsANameAndAGoodPhone() throws Exception {
		open("play", "19", "68", "单人票", "1");
		// The count taken here lets the last assert prove that neither rejected submit created an
		// order.
		int orders = server.table("orders").length();
		traveller(0, "", "13900000001");
		click(R.id.act_placeorder_next);
		waitForToast("请输入姓名");
		traveller(0, "张三", "12345");
		click(R.id.act_placeorder_next);
		waitForToast("请输入正确的电话号码");
		assertEquals(orders, server.table("orders").length());
	}

	@Test
	public void quantityStopsAtTheLimit() {
		// 一起玩详情的预定按钮给 order_limit
		open("play", "20", "68", "家庭票", "1", "2");
		// With a limit of 2, the first click reaches 2 and the second is refused with a toast,
		// leaving 2 and two rows.
		click(R.id.act_placeolder_jia);
		click(R.id.act_placeolder_jia);
		waitForToast("最多能预定2张");
		assertEquals("2", text(activity, R.id.act_placeolder_num));
		assertEquals(2, travellers());
		// 减回 1 张后加号又能用
		click(R.id.act_placeolder_jian);
		click(R.id.act_placeolder_jia);
		assertEquals("2", text(activity, R.id.act_placeolder_num));
		assertEquals(2, travellers());
	}

	@Test
	public void refusedOrderKeepsTheSignIn() {
		// The token is saved before the failing order so it can be compared after the error reply.
		String token = UserInfo.getInstance().getToken();
		// 不带 token 的失败回复
		server.route("Buy/newsbuygoods", r -> {
			throw new StubServer.Fail("库存不足");
		});
		open("sight", "1", "300", "成人票", "1", "if_address", "0");
		click(R.id.act_placeorder_next);
		waitForToast("库存不足");
		assertEquals(token, UserInfo.getInstance().getToken());
	}

	@Test
	public void addressGoodsSendTheBuyerForm() throws Exception {
		open("sight", "7", "99", "温泉礼盒(邮寄)", "1", "if_address", "1");
		// if_address "1" shows the buyer form.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.act_placeolder_layout).getVisibility());
		((EditText) activity.findViewById(R.id.act_placeolder_buyer_name)).setText("王五");
		((EditText) activity.findViewById(R.id.act_placeolder_buyer_phone)).setText("13900000003");
		click(R.id.act_placeorder_next);
		// Name and phone are filled but the address is empty, so submit stops at this toast.
		waitForToast("请输入收货地址");
		((EditText) activity.findViewById(R.id.act_placeolder_buyer_address)).setText("大兴区黄村");
		click(R.id.act_placeorder_next);
		JSONObject order = nextOpensPay();
		assertEquals("大兴区黄村", order.getString("address"));
		// The buyer phone is stored as the first traveller's tel.
		assertEquals("13900000003", order.getJSONArray("users").getJSONObject(0).getString("tel"));
	}

	@Test
	public void pointsGoodsShowTheUsersPoints() {
		open("sight", "3", "300", "积分抵扣成人票", "0", "score_price", "200", "list_score", "200", "if_address", "0");
		// The points text arrives after a request, so the test polls for it rather than reading it
		// once.
		waitFor(() -> text(activity, R.id.act_placeolder_overtv).equals("100 积分"));
		assertEquals("200 积分", text(activity, R.id.act_placeolder_canexchangetv));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.act_placeolder_integralrel).getVisibility());
	}

	@Test
	public void pointsGoodsAreOrderedUnpaidAndPaidThroughWeChat() throws Exception {
		open("sight", "3", "300", "积分抵扣成人票", "0", "score_price", "200", "list_score", "200", "if_address", "0");
		click(R.id.act_placeorder_next);
		Intent pay = started(activity, MyPayActivity.class);
		JSONObject order = server.find("orders", "id", pay.getStringExtra("oid"));
		// Status, type and total are joined into one string so a single assert checks all three.
		assertEquals("1 1 300.00", order.getString("status") + " " + order.getString("type") + " "
				+ order.getString("total_price"));
		assertEquals("100", server.find("users", "uid", "1").getString("score"));
		// The payment page is built from the exact intent the order page sent, so its extras come
		// from this order.
		MyPayActivity payActivity = Robolectric.buildActivity(MyPayActivity.class, pay).setup().get();
		payActivity.findViewById(R.id.weixinpay).performClick();
		started(payActivity, WXPayEntryActivity.class);
	}
}
