/*
 * Tests the play-activity list: its banner, paging of current activities, switching between the
 * current and past tabs, the Intent extras for each detail, the search link, and pull-up after a
 * failure or while offline. Click positions count the list's header rows: the banner is at 1, the
 * tab bar at 2, and data rows start at 3. The rows and text helpers come from
 * IntegralActivityTest.
 */
package com.dorderex.travel;

import static com.dorderex.travel.IntegralActivityTest.rows;
import static com.dorderex.travel.IntegralActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorderex.travel.server.HomeApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ToPlayActivityTest extends ServerTest {

	private ToPlayActivity play;

	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(play).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void nowAndPastTabsPageAndOpenTheirDetails() throws Exception {
		play = Robolectric.buildActivity(ToPlayActivity.class).setup().get();
		waitForRequests();
		PullToRefreshListView list = (PullToRefreshListView) play.findViewById(R.id.fragment_toplay_lv);
		ListView lv = list.getRefreshableView();
		// 轮播图: 一起玩的两张广告
		assertEquals(2, ((LinearLayout) play.findViewById(R.id.layout)).getChildCount());
		// 第一页 10 个都是正在进行的
		assertEquals(10, rows(lv));
		assertEquals("亲子草莓采摘一日游", text(lv, 0, R.id.item_act_tv_title));
		assertEquals("￥68", text(lv, 0, R.id.item_act_tv_prive));
		assertEquals("12/30", text(lv, 0, R.id.item_act_topaly_tv_renmum));
		assertEquals("12-08-01-02", text(lv, 0, R.id.item_act_toplay_time));
		assertEquals("免费", text(lv, 3, R.id.item_act_tv_prive));
		// 第二页: 11, 12 正在进行, 13-15 往期
		pullUp(list);
		waitForRequests();
		assertEquals(12, rows(lv));
		// A further pull-up brings no more current items, so the count stays at 12 and refreshing
		// ends.
		pullUp(list);
		waitForRequests();
		assertEquals(12, rows(lv));
		assertFalse(list.isRefreshing());

		// Clicking a tab in one bar checks the matching button in the other bar. No request is
		// waited for here, because the 3 past items already came with page 2.
		play.findViewById(R.id.toplayaction_rbbtnAgo).performClick();
		assertTrue(((RadioButton) play.findViewById(R.id.toplay_rbbtnAgo)).isChecked());
		assertEquals(3, rows(lv));
		assertEquals("万亩梨园梨花节", text(lv, 0, R.id.item_act_tv_title));
		assertEquals("活动已结束", text(lv, 0, R.id.item_act_topaly_tv_renmum));
		// Position 3 is the first data row. A past item is opened with no type extra.
		lv.performItemClick(null, 3, 0);
		Intent past = next(ToPlayDetailActivity.class);
		assertEquals("13", past.getStringExtra("id"));
		assertNull(past.getStringExtra("type"));
		assertEquals("isPlay", past.getStringExtra("isPlay"));

		play.findViewById(R.id.toplay_rbbtnNow).performClick();
		assertTrue(((RadioButton) play.findViewById(R.id.toplayaction_rbbtnNow)).isChecked());
		assertEquals(12, rows(lv));
		// Position 4 is the second current row, play 2, which opens with type "now".
		lv.performItemClick(null, 4, 0);
		Intent now = next(ToPlayDetailActivity.class);
		assertEquals("2", now.getStringExtra("id"));
		assertEquals("now", now.getStringExtra("type"));
		assertEquals("isPlay", now.getStringExtra("isPlay"));

		play.findViewById(R.id.tv_sousuo).performClick();
		assertEquals("play", next(SearchActivity.class).getStringExtra("type"));
	}

	@Test
	public void headerTapsOpenNothingAndAFailedOrOfflinePullUpKeepsItsPage() throws Exception {
		// 活动 2 没有开始时间
		server.find("plays", "id", "2").put("s_time", JSONObject.NULL);
		play = Robolectric.buildActivity(ToPlayActivity.class).setup().get();
		waitForRequests();
		PullToRefreshListView list = (PullToRefreshListView) play.findViewById(R.id.fragment_toplay_lv);
		ListView lv = list.getRefreshableView();
		// 复用第一行的视图显示第二行: 不留第一行的时间
		View recycled = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("", ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, recycled, lv)
				.findViewById(R.id.item_act_toplay_time)).getText().toString());
		// 点轮播图和切换栏
		lv.performItemClick(null, 1, 0);
		lv.performItemClick(null, 2, 0);
		assertNull(shadowOf(play).getNextStartedActivity());

		failedPullUpEnds("Play/getList", list);
		offlinePullUpEnds(list);
		// 网络和服务器都好了: 上拉拿到的是第二页
		setOnline();
		// A working route is restored. The next pull-up still reaches 12 rows, which shows that
		// the failed and offline pulls did not advance the page number.
		server.route("Play/getList", r -> HomeApi.list(server.where("plays", null, null), r, false));
		pullUp(list);
		waitForRequests();
		assertEquals(12, rows(lv));
	}
}
