/*
 * Tests the order list screen MyOrderActivity, opened with State "jingdian" or "yiqiwan" for sight
 * or play orders. The tests cover its status tabs, pull-up paging, the screen each row opens, and
 * how failed or empty replies leave the list. Each test signs in first through the @Before method.
 * The static helpers open, rows, clickRow and tab read the adapter wrapped inside the
 * pull-to-refresh list and are written so other tests can reuse them.
 */
package com.dorderex.travel;

import static com.dorderex.travel.PlaceOrderActivityTest.started;
import static com.dorderex.travel.Register_LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorderex.travel.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyOrderActivityTest extends ServerTest {

	@Before
	public void signInFirst() {
		signIn();
	}

	/**
	 * Builds and sets up the screen without waiting, so callers wait on a row count through
	 * waitFor.
	 */
	static MyOrderActivity open(String state) {
		return Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("State", state)).setup().get();
	}

	/** 下拉列表里的行(不算下拉头) */
	static ListAdapter rows(Activity activity, int list) {
		ListView lv = ((PullToRefreshListView) activity.findViewById(list)).getRefreshableView();
		// The ListView's adapter is a HeaderViewListAdapter because of the pull header; the
		// wrapped adapter counts only orders.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** 点第 i 行: 下拉头占第 0 个位置 */
	static void clickRow(Activity activity, int list, int i) {
		ListView lv = ((PullToRefreshListView) activity.findViewById(list)).getRefreshableView();
		// Adding 1 skips the pull header at position 0, so i is a zero-based order index.
		lv.performItemClick(null, i + 1, 0);
	}

	/** 切到一个状态标签, 等第一页回来 */
	static void tab(MyOrderActivity activity, int id, int count) {
		((RadioButton) activity.findViewById(id)).setChecked(true);
		// Checking the radio button switches tabs; the wait ends once the wrapped adapter holds
		// exactly count rows, which is 0 when the request fails.
		waitFor(() -> rows(activity, R.id.act_myorder_listview).getCount() == count);
	}

	private String rowText(MyOrderActivity activity, int i, int id) {
		ListAdapter rows = rows(activity, R.id.act_myorder_listview);
		// Builds a fresh row view with no convertView and no parent.
		return ((TextView) rows.getView(i, null, null).findViewById(id)).getText().toString();
	}

	@Test
	public void ordersByStatusTabWithPaging() throws Exception {
		// 用户 1 有 7 个景点订单, 再加 5 个已付款的凑成两页
		for (int i = 0; i < 5; i++) {
			// Clones order 3 with new ids and a fixed create_time: 7 orders plus 5 give 12, a page
			// of 10 and a page of 2.
			server.table("orders").put(new JSONObject(server.find("orders", "id", "3").toString())
					.put("id", server.newId()).put("create_time", "1700000000"));
		}
		MyOrderActivity activity = open("jingdian");
		waitFor(() -> rows(activity, R.id.act_myorder_listview).getCount() == 10);
		assertEquals("景点订单", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// 最新的在前: 种子里最后下的是待付款的龙熙温泉
		assertEquals("订单编号：20261212100005", rowText(activity, 0, R.id.item_order_tv_dingdannum));
		assertEquals("订单金额： ￥198.00元", rowText(activity, 0, R.id.item_order_tv_money));
		// The handler is called directly with a null view; the first call loads page 2 (12 rows),
		// and the second gets nothing back and shows the toast.
		activity.onPullUpToRefresh(null);
		waitFor(() -> rows(activity, R.id.act_myorder_listview).getCount() == 12);
		activity.onPullUpToRefresh(null);
		waitForToast("暂无更多数据!");
		tab(activity, R.id.rb_order_doing, 1);
		// This tab shows 9 rows here but 4 in the next test, so the 5 copies of order 3 land in
		// it.
		tab(activity, R.id.rb_order_doplay, 9);
		tab(activity, R.id.rb_order_evaluate, 1);
		tab(activity, R.id.rb_order_drawback, 1);
		MyOrderActivity play = open("yiqiwan");
		// A separate play-order screen for the same signed-in user, expecting 4 rows.
		waitFor(() -> rows(play, R.id.act_myorder_listview).getCount() == 4);
		assertEquals("一起玩订单", ((TextView) play.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void rowOpensItsDetailOrTheReview() {
		MyOrderActivity activity = open("jingdian");
		waitFor(() -> rows(activity, R.id.act_myorder_listview).getCount() == 7);
		clickRow(activity, R.id.act_myorder_listview, 0);
		assertEquals("4", started(activity, OrderDetailActivity.class).getStringExtra("oid"));
		// 全部里的积分订单也打开积分订单详情
		clickRow(activity, R.id.act_myorder_listview, 3);
		assertEquals("7", started(activity, JiOrderDetailActivity.class).getStringExtra("oid"));
		tab(activity, R.id.rb_order_evaluate, 1);
		clickRow(activity, R.id.act_myorder_listview, 0);
		// In the review tab a row opens the comment screen instead of a detail.
		assertEquals("2", started(activity, CommmentThisActivity.class).getStringExtra("oid"));
		// 已玩里的积分订单打开积分订单详情
		tab(activity, R.id.rb_order_doplay, 4);
		assertEquals("积分： 200", rowText(activity, 2, R.id.item_order_tv_money));
		clickRow(activity, R.id.act_myorder_listview, 2);
		assertEquals("7", started(activity, JiOrderDetailActivity.class).getStringExtra("oid"));
	}

	@Test
	public void failedRepliesStopTheSpinnerAndKeepThePage() throws Exception {
		MyOrderActivity activity = open("jingdian");
		waitFor(() -> rows(activity, R.id.act_myorder_listview).getCount() == 7);
		PullToRefreshListView list = activity.findViewById(R.id.act_myorder_listview);
		List<Integer> pages = new ArrayList<Integer>();
		// Records each requested page and then fails the request, so the list has to keep its
		// rows.
		server.route("Order/index", r -> {
			pages.add(r.page());
			throw new StubServer.Fail("服务器忙");
		});
		// Puts the list into its refreshing state without scrolling, so the test can check that
		// the failure clears it.
		list.setRefreshing(false);
		activity.onPullDownToRefresh(list);
		waitForRequests();
		assertFalse(list.isRefreshing());
		assertEquals(7, rows(activity, R.id.act_myorder_listview).getCount());
		// 上拉失败两次: 两次都要第 2 页
		for (int i = 0; i < 2; i++) {
			list.setRefreshing(false);
			activity.onPullUpToRefresh(list);
			waitForRequests();
			assertFalse(list.isRefreshing());
		}
		// Page 1 for the pull-down and then 2 for each pull-up: a failed page is not counted as
		// loaded, so a retry asks for the same page.
		assertEquals(Arrays.asList(1, 2, 2), pages);
		// 换标签失败: 不留着上一个标签的行
		tab(activity, R.id.rb_order_doing, 0);
	}

	@Test
	public void emptyFirstPageEmptiesTheList() {
		MyOrderActivity activity = open("jingdian");
		waitFor(() -> rows(activity, R.id.act_myorder_listview).getCount() == 7);
		// An empty array for page 1 must clear the 7 rows rather than keep them.
		server.route("Order/index", r -> new JSONArray());
		activity.onPullDownToRefresh(null);
		waitFor(() -> rows(activity, R.id.act_myorder_listview).getCount() == 0);
	}
}
