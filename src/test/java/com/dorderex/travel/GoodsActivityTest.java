/*
 * Tests the ski and hot-spring lists: ordering by distance from a set location, pull-up paging
 * that adds nothing when there is no further page, switching category, and which list positions
 * open a sight. The second test passes the list to shared helpers that check a failed pull-up and
 * an offline pull-up.
 */
package com.dorderex.travel;

import static com.dorderex.travel.IntegralActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsActivityTest extends ServerTest {

	/**
	 * The row index is offset by the header count, so 0 is the first data row; a null convertView
	 * builds a fresh row to read.
	 */
	private static String name(ListView lv, int row) {
		return ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv)
				.findViewById(R.id.scenic_spots_item_sportname)).getText().toString();
	}

	@Test
	public void skiAndHotSpringListsPageAndOpenTheirSights() throws Exception {
		// 首页定位到的位置: 大兴冰雪乐园旁
		UserInfo.getInstance().setLongitude(116.38);
		UserInfo.getInstance().setLatitude(39.72);
		// The location is set on the UserInfo instance before the screen is built, so the first
		// load sorts by distance from this point.
		GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class).setup().get();
		waitForRequests();
		PullToRefreshListView list = (PullToRefreshListView) goods.findViewById(R.id.fragment_homechild_lv);
		ListView lv = list.getRefreshableView();
		// 滑雪按距离: 大兴冰雪乐园, 念坛冰雪嘉年华, 南宫滑雪场
		assertEquals(3, rows(lv));
		assertEquals("大兴冰雪乐园", name(lv, 0));
		assertEquals("南宫滑雪场", name(lv, 2));
		// 上拉: 没有下一页, 也不重复第一页
		pullUp(list);
		waitForRequests();
		assertEquals(3, rows(lv));

		goods.findViewById(R.id.goods_rbwenquan).performClick();
		assertEquals(2, rows(lv));
		assertEquals("龙熙温泉", name(lv, 0));
		pullUp(list);
		waitForRequests();
		assertEquals(2, rows(lv));
		// Click positions include header views, so position 3 is a data row here and it opens the
		// sight whose id is 3.
		lv.performItemClick(null, 3, 0);
		assertEquals("3", shadowOf(goods).getNextStartedActivity().getStringExtra("id"));
		// 点到列表头(分类切换那一行)什么也不打开
		lv.performItemClick(null, 2, 0);
		assertNull(shadowOf(goods).getNextStartedActivity());
	}

	@Test
	public void failedOrOfflinePullUpEndsTheRefresh() throws Exception {
		GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class).setup().get();
		waitForRequests();
		PullToRefreshListView list = (PullToRefreshListView) goods.findViewById(R.id.fragment_homechild_lv);
		failedPullUpEnds("SightSkee/getList", list);
		offlinePullUpEnds(list);
	}
}
