/*
 * Tests submitting a review for order 2 as the signed-in user. rate sets one of the four rating
 * bars, and submit types the text and clicks send. The first test reads the new comments row back
 * from the server, then opens the order list and checks the evaluate tab. The second test checks
 * that empty text or a missing score adds no row.
 */
package com.dorderex.travel;

import static com.dorderex.travel.MyOrderActivityTest.rows;
import static com.dorderex.travel.MyOrderActivityTest.tab;
import static com.dorderex.travel.Register_LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommmentThisActivityTest extends ServerTest {

	private CommmentThisActivity activity;

	@Before
	public void open() {
		signIn();
		// 种子里用户 1 待评价的订单: 中华文化园(景点 5)
		activity = Robolectric.buildActivity(CommmentThisActivity.class, new Intent().putExtra("oid", "2")).setup()
				.get();
	}

	private void rate(int id, int stars) {
		((RatingBar) activity.findViewById(id)).setRating(stars);
	}

	private void submit(String content) {
		((EditText) activity.findViewById(R.id.conmment_this_up_etconmment)).setText(content);
		activity.findViewById(R.id.conmment_this_up_pictj).performClick();
	}

	@Test
	public void reviewIsStoredAndLeavesToReview() throws Exception {
		// The count before submitting is also the index of the new comment, since
		// getJSONObject(comments) reads the appended row below.
		int comments = server.table("comments").length();
		rate(R.id.conmment_this_up_rbar, 4);
		rate(R.id.conmment_this_up_ettraffic, 3);
		rate(R.id.conmment_this_up_etservice, 5);
		rate(R.id.conmment_this_up_etluan, 2);
		submit("剪纸很有意思");
		waitFor(activity::isFinishing);
		assertEquals(comments + 1, server.table("comments").length());
		JSONObject c = server.table("comments").getJSONObject(comments);
		// Joining the fields with spaces checks them in one assertion: type sight, sight id 5,
		// user 1, the four ratings in the order they were set, the text and the order number.
		assertEquals("sight 5 1 4 3 5 2 剪纸很有意思 20261201100003", String.join(" ", c.getString("g_type"),
				c.getString("tid"), c.getString("uid"), c.getString("score"), c.getString("traffic"),
				c.getString("service"), c.getString("fes_etc"), c.getString("content"), c.getString("ordernumber")));
		assertEquals("游客8000", c.getJSONObject("user").getString("nickname"));
		MyOrderActivity orders = MyOrderActivityTest.open("jingdian");
		// Waiting for seven rows makes sure the order list has loaded before switching to the
		// evaluate tab, which is checked against 0.
		waitFor(() -> rows(orders, R.id.act_myorder_listview).getCount() == 7);
		tab(orders, R.id.rb_order_evaluate, 0);
	}

	@Test
	public void reviewNeedsTextAndAScore() {
		int comments = server.table("comments").length();
		// Empty text is refused straight away, so its toast is read without waiting; with text but
		// no rating, the score message is awaited instead.
		submit("");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		submit("还不错");
		waitForToast("请给出评分");
		assertEquals(comments, server.table("comments").length());
	}
}
