/*
 * Tests the points screen: the total comes from the "score" extra, the earned tab pages from 10 to
 * 12 rows, and the spent tab shows 3 rows that a pull-up leaves unchanged. The static helpers
 * text, rows and open are shared with other screen tests through static imports.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 我的积分: 总分, 获得/消费两个标签, 上拉分页 */
public class IntegralActivityTest extends ServerTest {

	/** 列表第 row 行(从 0 起)的一个文字 */
	static String text(ListView lv, int row, int id) {
		// Offsets row by the header count, so callers pass a zero-based data index, and passes a
		// null convertView so a fresh view is built instead of a recycled one.
		View view = lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static int rows(ListView lv) {
		// Counts data rows only; for example 12 adapter entries with one header and one footer
		// give 10.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static IntegralActivity open(String score) {
		// setup() runs the activity through to resume, which sends the first page request that
		// waitForRequests then lets finish.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralActivity.class).putExtra("score", score);
		IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class, intent).setup().get();
		waitForRequests();
		return activity;
	}

	@Test
	public void totalAndEarnedAndSpentTabsPage() throws Exception {
		signIn();
		IntegralActivity activity = open("100");
		assertEquals("100", ((TextView) activity.findViewById(R.id.integral_tvscore)).getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.act_integral_listview);
		ListView lv = list.getRefreshableView();
		assertEquals(10, rows(lv));
		assertEquals("北京野生动物园成人票", text(lv, 0, R.id.item_myscore_tvname));
		assertEquals("+10", text(lv, 0, R.id.item_myscore_tvscore));
		// The earned list holds 12 entries, so page 2 adds the last 2 and row 11 is the final one.
		pullUp(list);
		waitForRequests();
		assertEquals(12, rows(lv));
		assertEquals("+65", text(lv, 11, R.id.item_myscore_tvscore));

		// Switches to the spent tab; its rows replace the earned rows in the same ListView.
		activity.findViewById(R.id.act_colleciton_iv2).performClick();
		waitForRequests();
		assertEquals(3, rows(lv));
		assertEquals("积分抵扣成人票", text(lv, 0, R.id.item_myscore_tvname1));
		assertEquals("-200", text(lv, 0, R.id.item_myscore_tvscore1));
		// All 3 spent rows fit on one page, so the pull-up adds none.
		pullUp(list);
		waitForRequests();
		assertEquals(3, rows(lv));
	}

	@Test
	public void offlinePullUpEndsAndAsksForThatPageLater() throws Exception {
		signIn();
		IntegralActivity activity = open("100");
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.act_integral_listview);
		offlinePullUpEnds(list);
		// 联网后再上拉: 取到的是第 2 页
		setOnline();
		pullUp(list);
		waitForRequests();
		assertEquals(12, rows(list.getRefreshableView()));
	}
}
