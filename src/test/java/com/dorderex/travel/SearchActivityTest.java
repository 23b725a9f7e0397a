/*
 * Tests the search page opened with type sight and a set location: hot words in a grid, typed
 * keywords with paging, a category filter chosen from a popup, and a failed pull-up. The
 * pull-to-refresh list's adapter counts header and footer views, so rows subtracts them and text
 * offsets by the header count. Setup waits for the page's first requests, so the hot words are
 * loaded.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends ServerTest {

	private SearchActivity act;
	private PullToRefreshListView results;

	@Before
	public void openSearch() {
		UserInfo.getInstance().setLongitude(116.34);
		UserInfo.getInstance().setLatitude(39.73);
		act = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", "sight")).setup().get();
		waitForRequests();
		results = (PullToRefreshListView) act.findViewById(R.id.sousuojieguo_lv);
	}

	private int rows() {
		ListView lv = results.getRefreshableView();
		// The adapter count includes headers and footers; subtracting them leaves data rows only.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private String text(int row, int id) {
		ListView lv = results.getRefreshableView();
		// The header count is added so row 0 is the first data row.
		return ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv).findViewById(id))
				.getText().toString();
	}

	@Test
	public void hotWordListsMatchingSightsByDistanceAndOpensOne() {
		GridView hot = (GridView) act.findViewById(R.id.search_gv);
		assertEquals(6, hot.getAdapter().getCount());
		assertEquals("温泉", ((TextView) hot.getAdapter().getView(1, null, hot)
				.findViewById(R.id.search_item_tv)).getText().toString());
		hot.performItemClick(null, 1, 0);
		waitForRequests();
		assertEquals(View.VISIBLE, act.findViewById(R.id.sousuojieguo).getVisibility());
		assertEquals(2, rows());
		assertEquals("龙熙温泉", text(0, R.id.tvname));
		assertEquals("温泉门票", text(0, R.id.item_tvgoodname));
		// Distance is measured from the location set in openSearch.
		assertEquals("2.10km", text(0, R.id.tvdis));
		assertEquals("南宫温泉", text(1, R.id.tvname));
		// This raw list position includes any header views, unlike the text helper's row index.
		results.getRefreshableView().performItemClick(null, 2, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ScenicSpotDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("10", detail.getStringExtra("id"));
	}

	@Test
	public void typedTextPagesToTheEndAndAFilterNarrowsIt() throws Exception {
		// "票" 匹配 13 个景点的商品名
		((EditText) act.findViewById(R.id.et_sousuo)).setText("票");
		act.findViewById(R.id.tv_search_sousou).performClick();
		waitForRequests();
		assertEquals(10, rows());
		// 翻到下面再上拉: 新的一页接上, 列表不跳回顶部
		ListView lv = results.getRefreshableView();
		// Scrolls down and runs the main looper so the first visible position moves above 0 before
		// paging.
		lv.setSelection(lv.getHeaderViewsCount() + 6);
		shadowOf(Looper.getMainLooper()).idle();
		int top = lv.getFirstVisiblePosition();
		assertTrue(top > 0);
		pullUp(results);
		waitForRequests();
		// The 13 matches arrive as 10 plus 3.
		assertEquals(13, rows());
		// An unchanged first visible position shows the new page was appended rather than the list
		// being reset.
		assertEquals(top, lv.getFirstVisiblePosition());
		pullUp(results);
		waitForRequests();
		assertEquals(13, rows());

		act.findViewById(R.id.tv_search_choose).performClick();
		// The filter opens a popup window, so its list is taken from the application's latest
		// popup.
		ListView choices = (ListView) shadowOf(act.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.cat_pop_list);
		assertEquals(4, choices.getAdapter().getCount());
		// Choice 2 is "滑雪", which becomes the button text and narrows the results to 3.
		choices.performItemClick(null, 2, 0);
		waitForRequests();
		assertEquals("滑雪", ((TextView) act.findViewById(R.id.tv_search_choose)).getText().toString());
		assertEquals(3, rows());
		assertEquals("大兴冰雪乐园", text(0, R.id.tvname));
	}

	@Test
	public void aFailedPullUpStopsLoadingAndAsksForThatPageAgain() throws Exception {
		((EditText) act.findViewById(R.id.et_sousuo)).setText("票");
		act.findViewById(R.id.tv_search_sousou).performClick();
		waitForRequests();
		// A thread-safe list is used because the route handler adds pages while the test thread
		// reads them.
		List<Integer> asked = new CopyOnWriteArrayList<Integer>();
		server.route("Search/searchByKey", r -> {
			asked.add(r.page());
			throw new StubServer.Fail("服务器忙");
		});
		pullUp(results);
		waitForRequests();
		assertFalse(results.isRefreshing());
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		pullUp(results);
		waitForRequests();
		// Both pull-ups ask for page 2: a failed page is not counted as loaded, so the rows stay
		// at 10.
		assertEquals(Arrays.asList(2, 2), asked);
		assertEquals(10, rows());
	}
}
