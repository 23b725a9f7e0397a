/*
 * Tests the news and route list screen, which the "StateFlg" extra switches between mode 0 and
 * mode 1, against the stub server that ServerTest provides. check opens the screen for one flag
 * and compares the title, the row count and the first row. It then pulls up and expects the same
 * count with the spinner stopped, and clicks a row to inspect the detail intent it starts. The
 * second test seeds extra rows so the news list spans two pages, and checks that a pull-up after
 * failed and offline attempts still gets page two.
 */
package com.dorderex.travel;

import static com.dorderex.travel.IntegralActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.travel.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoLineActivityTest extends ServerTest {

	/**
	 * Reads a TextView under root; root is the decor view for the title and a freshly built
	 * adapter row for list items.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 资讯(0)和线路(1): 标题, 行数, 第一行标题; 翻到底, 点第二行打开它的详情 */
	private void check(int flag, String title, int rows, String first, String second) throws Exception {
		InfoLineActivity screen = Robolectric.buildActivity(InfoLineActivity.class,
				new Intent().putExtra("StateFlg", flag)).setup().get();
		waitForRequests();
		assertEquals(title, text(screen.getWindow().getDecorView(), R.id.tv_title));
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.fragment_tourismdynamic_lv);
		ListView lv = list.getRefreshableView();
		assertEquals(rows, rows(lv));
		// Adapter position getHeaderViewsCount() is the first data row, because the
		// pull-to-refresh list puts its header views ahead of the data.
		assertEquals(first, text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.item_info_tv_title));
		pullUp(list);
		waitForRequests();
		// Every seeded row fits on page one, so the pull-up adds nothing but must still end the
		// refresh.
		assertEquals(rows, rows(lv));
		assertFalse(list.isRefreshing());
		// The clicked position counts header views as well as data rows; the detail must carry
		// that row's id and the same flag, under the key "stateFlag" rather than "StateFlg".
		lv.performItemClick(null, 3, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(MonthCardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(second, intent.getStringExtra("id"));
		assertEquals(flag, intent.getIntExtra("stateFlag", -1));
	}

	@Test
	public void newsAndRoutesPageToTheirEndAndOpenTheirDetails() throws Exception {
		check(0, "旅游资讯", 4, "大兴冰雪季开幕", "2");
		check(1, "精品线路", 3, "大兴冬季亲子两日游", "2");
	}

	@Test
	public void aFailedOrOfflinePullUpEndsAndTheNextPullGetsThatPage() throws Exception {
		// 再加 10 条资讯: 共 14 条, 两页
		for (int i = 0; i < 10; i++) {
			// Each copy is parsed from info 1's JSON text and given ids "100" to "109", so the 4
			// seeded rows plus 10 make 14: a page of 10 and a second page of 4.
			server.table("infos").put(new JSONObject(server.find("infos", "id", "1").toString()).put("id", "10" + i));
		}
		InfoLineActivity screen = Robolectric.buildActivity(InfoLineActivity.class).setup().get();
		waitForRequests();
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.fragment_tourismdynamic_lv);
		ListView lv = list.getRefreshableView();
		assertEquals(10, rows(lv));
		failedPullUpEnds("Info/getList", list);
		offlinePullUpEnds(list);
		// 网络和服务器都好了: 上拉拿到的是第二页
		setOnline();
		// Answers Info/getList with the requested page of all infos, so reaching 14 rows proves
		// the next pull-up asked for page 2.
		server.route("Info/getList", r -> StubServer.page(server.where("infos", null, null), r.page()));
		pullUp(list);
		waitForRequests();
		assertEquals(14, rows(lv));
	}
}
