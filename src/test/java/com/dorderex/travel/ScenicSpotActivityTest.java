/*
 * Checks the scenic spot list page: banner dots, paged rows with distance from the set location, a
 * pull-up that stops at the end, and taps that open the detail and search pages. rows and text
 * come from IntegralActivityTest. The second test hands the list to shared ServerTest helpers for
 * a failed and an offline pull-up.
 */
package com.dorderex.travel;

import static com.dorderex.travel.IntegralActivityTest.rows;
import static com.dorderex.travel.IntegralActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorderex.travel.bean.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScenicSpotActivityTest extends ServerTest {

	@Test
	public void listShowsBannerAndRowsPagesAndOpensDetailAndSearch() throws Exception {
		// The location is set before the page is built, so row distances such as 11.96km are
		// measured from it.
		UserInfo.getInstance().setLongitude(116.34);
		UserInfo.getInstance().setLatitude(39.73);
		ScenicSpotActivity act = Robolectric.buildActivity(ScenicSpotActivity.class).setup().get();
		waitForRequests();
		PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.fragment_homechild_lv);
		ListView lv = list.getRefreshableView();
		// 轮播图: 两张景点广告各一个圆点
		assertEquals(2, ((LinearLayout) act.findViewById(R.id.layout)).getChildCount());
		assertEquals(10, rows(lv));
		assertEquals("北京野生动物园", text(lv, 0, R.id.scenic_spots_item_sportname));
		assertEquals("11.96km", text(lv, 0, R.id.scenic_spots_item_tvsportdistance));
		// 上拉: 第二页 4 个, 再拉没有更多
		pullUp(list);
		waitForRequests();
		// The first page has 10 rows and the second adds 4, giving 14.
		assertEquals(14, rows(lv));
		assertEquals("念坛冰雪嘉年华", text(lv, 13, R.id.scenic_spots_item_sportname));
		assertEquals("冰雕雪道一站畅玩", text(lv, 13, R.id.scenic_spots_item_tvdesc));
		pullUp(list);
		waitForRequests();
		// A pull-up past the last page adds nothing.
		assertEquals(14, rows(lv));

		// The position counts header views, so header count + 12 is the 13th row, whose id is
		// "13".
		lv.performItemClick(null, lv.getHeaderViewsCount() + 12, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ScenicSpotDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("13", detail.getStringExtra("id"));
		act.findViewById(R.id.tv_sousuo).performClick();
		Intent search = shadowOf(act).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("sight", search.getStringExtra("type"));
	}

	@Test
	public void aFailedOrOfflinePullUpStopsLoading() throws Exception {
		ScenicSpotActivity act = Robolectric.buildActivity(ScenicSpotActivity.class).setup().get();
		waitForRequests();
		PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.fragment_homechild_lv);
		failedPullUpEnds("Sight/getList", list);
		offlinePullUpEnds(list);
	}
}
