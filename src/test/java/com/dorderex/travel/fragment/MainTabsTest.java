/*
 * Drives the promotions, nearby and signed-out Mine tabs of MainActivity against the stub server.
 * openTab builds the activity, waits for its requests, clicks a tab button and waits again. Tests
 * therefore seed server tables or the device location before openTab, because the tab's first page
 * is requested on that click. The row helpers read views through the adapter, offset past the
 * header views, so row numbers start at the first data row.
 */
package com.dorderex.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.travel.AboutActivity;
import com.dorderex.travel.MainActivity;
import com.dorderex.travel.R;
import com.dorderex.travel.Register_LoginActivity;
import com.dorderex.travel.ScenicSpotDetail;
import com.dorderex.travel.ServerTest;
import com.dorderex.travel.ToPlayDetailActivity;
import com.dorderex.travel.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 促销、附近、我的 三个标签 */
public class MainTabsTest extends ServerTest {

	private MainActivity main;

	private void openTab(int tab) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForRequests();
		main.findViewById(tab).performClick();
		waitForRequests();
	}

	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private ListView list(int id) {
		return ((PullToRefreshListView) main.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 列表第 row 行(从 0 起)显示的文字 */
	private static String text(ListView lv, int row, int id) {
		// A null convertView makes the adapter build a fresh row view. The header count is added
		// because the adapter positions include the headers.
		View view = lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 各行显示的距离(米)由近到远 */
	private static void assertByDistance(ListView lv) {
		// Starting at -1 lets a first row of "0.00m" pass. Shown text such as "1.20km" becomes
		// 1200 metres and "850.00m" becomes 850, and each row must be no nearer than the one
		// before it.
		double last = -1;
		for (int i = 0; i < rows(lv); i++) {
			String d = text(lv, i, R.id.item_nears_tvdis);
			double m = d.endsWith("km") ? Double.parseDouble(d.replace("km", "")) * 1000
					: Double.parseDouble(d.replace("m", ""));
			assertTrue(d, m >= last);
			last = m;
		}
	}

	@Test
	public void promotionsPageAndARowOpensItsSight() throws Exception {
		// 13 个促销: 种子的 5 个再各复制一份, 再加前 3 个
		JSONArray promotions = server.table("promotions");
		// The copies take seeds 0..4 and then 0..2, so 5 + 8 = 13 promotions: 10 on the first page
		// and 3 on the second.
		for (int i = 0; i < 8; i++) {
			promotions.put(new JSONObject(promotions.getJSONObject(i % 5).toString()));
		}
		openTab(R.id.activity_main_rb_discover);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.fragment_homechild_lv);
		ListView lv = list.getRefreshableView();
		assertEquals(10, rows(lv));
		assertEquals("龙熙温泉限时特惠", text(lv, 1, R.id.cu_item_tvname));
		// 第 2 页的 3 个接在第 1 页后面
		pullUp(list);
		waitForRequests();
		assertEquals(13, rows(lv));
		// Row 1 is unchanged after paging, so the new rows were appended rather than put in front.
		assertEquals("龙熙温泉限时特惠", text(lv, 1, R.id.cu_item_tvname));
		pullUp(list);
		waitForRequests();
		// The third pull gets an empty page, which shows this toast and leaves 13 rows.
		assertEquals("数据加载完毕！", ShadowToast.getTextOfLatestToast());
		assertEquals(13, rows(lv));
		assertFalse(list.isRefreshing());
		// 取页失败也结束上拉
		failedPullUpEnds("Promotion/getList", list);
		lv.performItemClick(null, 2, 0);
		assertEquals("3", next(ScenicSpotDetail.class).getStringExtra("id"));
	}

	@Test
	public void nearbySightsAndPlaysByDistanceOpenTheirDetails() throws Exception {
		// 手机在中华文化园(景点 5, 活动 5 也在那里); 活动 5 没有开始时间
		setLocation(116.3450, 39.7330);
		server.find("plays", "id", "5").put("s_time", JSONObject.NULL);
		openTab(R.id.activity_main_rb_personal);
		ListView sights = list(R.id.fragment_homechild_lvSight);
		assertEquals(10, rows(sights));
		assertEquals("中华文化园", text(sights, 0, R.id.item_nears_tvname));
		// The device sits at sight 5, so the nearest row shows a distance of zero.
		assertEquals("0.00m", text(sights, 0, R.id.item_nears_tvdis));
		pullUp((PullToRefreshListView) main.findViewById(R.id.fragment_homechild_lvSight));
		waitForRequests();
		// 10 rows plus a second page of 4 gives 14. The order is then checked across both pages.
		assertEquals(14, rows(sights));
		assertByDistance(sights);
		sights.performItemClick(null, 1, 0);
		assertEquals("5", next(ScenicSpotDetail.class).getStringExtra("id"));

		// The play button loads the plays list, hence the wait.
		main.findViewById(R.id.near_rbplay).performClick();
		waitForRequests();
		ListView plays = list(R.id.fragment_homechild_lvPlay);
		assertEquals(10, rows(plays));
		assertEquals("中华文化园剪纸体验", text(plays, 0, R.id.item_nears_tvname));
		assertByDistance(plays);
		// 第 2 行的视图拿来显示第 1 行: 不留下第 2 行的日期
		View row = plays.getAdapter().getView(plays.getHeaderViewsCount() + 1, null, plays);
		assertFalse(((TextView) row.findViewById(R.id.item_nears_tvtime)).getText().toString().isEmpty());
		// Adapters reuse the convertView, so a field that is not set for every row would keep row
		// 1's date. Play 5 has a null s_time and must show an empty time.
		row = plays.getAdapter().getView(plays.getHeaderViewsCount(), row, plays);
		assertEquals("", ((TextView) row.findViewById(R.id.item_nears_tvtime)).getText().toString());
		plays.performItemClick(null, 1, 0);
		Intent play = next(ToPlayDetailActivity.class);
		assertEquals("5", play.getStringExtra("id"));
		assertEquals("now", play.getStringExtra("type"));
	}

	@Test
	public void tabsLeftBeforeTheirRepliesArrive() throws Exception {
		CountDownLatch replies = new CountDownLatch(1);
		for (String path : new String[] { "Promotion/getList", "Sight/near" }) {
			server.route(path, r -> {
				replies.await();
				throw new StubServer.Fail("服务器忙");
			});
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		waitForRequests();
		main.findViewById(R.id.activity_main_rb_discover).performClick();
		// Idling the main looper runs the work posted by each click, so both tab requests are sent
		// before the activity is destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.activity_main_rb_personal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
		// Toasts shown before destroy are cleared, so only those that come after it can fail the
		// assertion.
		ShadowToast.reset();
		replies.countDown();
		waitForRequests();
		// 离开的界面不再提示
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void signedOutMineEntriesAskToSignInFirst() {
		openTab(R.id.activity_main_rb_my);
		assertEquals("亲！您还没有登录", ((TextView) main.findViewById(R.id.frg_mine_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.bt_exit).getVisibility());
		int[] entries = { R.id.frg_mine_myziliao, R.id.frg_mine_jingdian, R.id.frg_mine_yiqiwan,
				R.id.frg_mine_dianzipiao, R.id.frg_mine_jifen, R.id.frg_mine_daxingquan, R.id.frg_mine_shoucang,
				R.id.frg_mine_xiangce, R.id.frg_mine_dianping, R.id.frg_mine_ziliao, R.id.frg_mine_gaimima };
		// Each click shows a fresh dialog, so getLatestAlertDialog returns the one for this entry.
		// Confirming it opens the sign-in screen and dismisses the dialog.
		for (int id : entries) {
			main.findViewById(id).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否火速登录~", ((TextView) dialog.findViewById(R.id.body)).getText().toString());
			dialog.findViewById(R.id.dialog_enter).performClick();
			next(Register_LoginActivity.class);
			assertFalse(dialog.isShowing());
		}
		// 关于我们不用登录
		main.findViewById(R.id.frg_mine_guanyu).performClick();
		next(AboutActivity.class);
	}
}
