/*
 * Runs the home tab of MainActivity under Robolectric against the stub server that ServerTest
 * provides. Most tests call openHome, which builds the activity and waits for the requests it
 * sends on setup. They then click views and check the next started activity with next, the number
 * of data rows with rows, or the dialogs and toasts that appear. A test that needs a different
 * server reply changes the routes or tables before openHome, because the first replies are
 * requested while the activity is set up. The two leave-early tests hold their replies on a
 * CountDownLatch until the activity is destroyed.
 */
package com.dorderex.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.travel.DownLoaderActivity;
import com.dorderex.travel.GoodsActivity;
import com.dorderex.travel.HotelActivity;
import com.dorderex.travel.HotelDetailsActivity;
import com.dorderex.travel.InfoLineActivity;
import com.dorderex.travel.MainActivity;
import com.dorderex.travel.MonthCardActivity;
import com.dorderex.travel.R;
import com.dorderex.travel.ScenicSpotActivity;
import com.dorderex.travel.ScenicSpotDetail;
import com.dorderex.travel.SearchActivity;
import com.dorderex.travel.ServerTest;
import com.dorderex.travel.ShowPicturesActivity;
import com.dorderex.travel.ToPlayActivity;
import com.dorderex.travel.ToPlayDetailActivity;
import com.dorderex.travel.WebViewActivity;
import com.dorderex.travel.server.StubServer;
import com.dorderex.travel.utils.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FragmentHomeTest extends ServerTest {

	/**
	 * Set by openHome. Every test calls it first except homeLeftBeforeItsRepliesArrive, which
	 * builds its own controller.
	 */
	private MainActivity main;
	private PullToRefreshListView list;

	/** 打开首页, 等首页数据和版本检查都回来 */
	private void openHome() {
		// setup() drives the activity through create, start and resume, so the requests that the
		// home screen sends on start are already in flight here.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForRequests();
		list = (PullToRefreshListView) main.findViewById(R.id.lv_main_tuijian);
	}

	private int rows() {
		ListView lv = list.getRefreshableView();
		// The adapter count includes the header and footer views that the pull-to-refresh ListView
		// adds, so they are subtracted. For example, a count of 12 with one header and one footer
		// gives 10 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 下一个打开的界面, 检查它的类 */
	private Intent next(Class<?> screen) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
		// next screen in order. If nothing was started it returns null and the getComponent call
		// fails the test.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void bannerTapOpensItsTargetByType() {
		openHome();
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_viewpage);
		// 首页轮播 type 0..8
		Class<?>[] screens = { WebViewActivity.class, ScenicSpotDetail.class, MonthCardActivity.class,
				ScenicSpotDetail.class, MonthCardActivity.class, ToPlayDetailActivity.class, GoodsActivity.class,
				HotelDetailsActivity.class, MonthCardActivity.class };
		// The intents are collected first and their extras are checked after the loop. Index i is
		// both the banner position and the banner type.
		Intent[] opened = new Intent[screens.length];
		for (int i = 0; i < screens.length; i++) {
			((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
			opened[i] = next(screens[i]);
		}
		assertEquals(server.base() + "/web/1.html", opened[0].getStringExtra("url"));
		assertEquals("3", opened[3].getStringExtra("id"));
		// Types 4 and 8 both open MonthCardActivity and differ only in stateFlag, 1 against 3.
		assertEquals(1, opened[4].getIntExtra("stateFlag", -1));
		assertEquals("isPlay", opened[5].getStringExtra("isPlay"));
		assertEquals(3, opened[8].getIntExtra("stateFlag", -1));
	}

	@Test
	public void shortcutsAndSearchOpenTheirScreens() throws Exception {
		openHome();
		// ids and screens are parallel arrays, so a shortcut added to one must go in the same slot
		// of the other.
		int[] ids = { R.id.lin_man_jingdian, R.id.lin_man_lvyoudongtai, R.id.lin_man_tuijianjingjian,
				R.id.lin_man_lvyouluxian, R.id.lin_main_toplay, R.id.shantu, R.id.lin_man_jiudian,
				R.id.lin_main_monthcard, R.id.tv_sousuo };
		Class<?>[] screens = { ScenicSpotActivity.class, InfoLineActivity.class, WebViewActivity.class,
				InfoLineActivity.class, ToPlayActivity.class, ShowPicturesActivity.class, HotelActivity.class,
				MonthCardActivity.class, SearchActivity.class };
		Intent[] opened = new Intent[ids.length];
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			opened[i] = next(screens[i]);
		}
		// Both InfoLineActivity entries differ only in StateFlg, 0 against 1. Note that this key
		// is spelled differently from the stateFlag extra of MonthCardActivity.
		assertEquals(0, opened[1].getIntExtra("StateFlg", -1));
		// 科普页在服务器上, 列出首页的科普菜单
		assertEquals(server.base() + "/download/kepu.html", opened[2].getStringExtra("url"));
		// The page is fetched from the stub server to show that the URL resolves there.
		assertTrue(HttpUtil.get(opened[2].getStringExtra("url")).contains("景点推荐<br>一起玩<br>月季卡"));
		assertEquals(1, opened[3].getIntExtra("StateFlg", -1));
		assertEquals(3, opened[7].getIntExtra("stateFlag", -1));
		assertEquals("sight", opened[8].getStringExtra("type"));
	}

	@Test
	public void sightAndPlayListsSwitchAndPageOnPullUp() throws Exception {
		openHome();
		// The first page has 10 rows and the second adds 4, giving 14. The third page is empty, so
		// the count must stay at 14 and the refresh state must still end.
		assertEquals(10, rows());
		pullUp(list);
		waitForRequests();
		assertEquals(14, rows());
		// 没有更多了: 第 3 页为空, 列表不变
		pullUp(list);
		waitForRequests();
		assertEquals(14, rows());
		assertFalse(list.isRefreshing());
		// Positions given to performItemClick count the ListView's header views, which rows()
		// leaves out.
		list.getRefreshableView().performItemClick(null, 4, 0);
		assertEquals("1", next(ScenicSpotDetail.class).getStringExtra("id"));

		// No waitForRequests follows this click, so the first page of plays must already be shown
		// when the button switches lists.
		main.findViewById(R.id.rb_main_yiqiwan_xiala).performClick();
		assertEquals(10, rows());
		pullUp(list);
		waitForRequests();
		// 10 rows plus a second page of 5 gives 15.
		assertEquals(15, rows());
		list.getRefreshableView().performItemClick(null, 4, 0);
		Intent play = next(ToPlayDetailActivity.class);
		assertEquals("1", play.getStringExtra("id"));
		assertEquals("now", play.getStringExtra("type"));
		// 往期活动(shelves 1)不带 type
		list.getRefreshableView().performItemClick(null, 4 + 14, 0);
		play = next(ToPlayDetailActivity.class);
		assertEquals("15", play.getStringExtra("id"));
		assertNull(play.getStringExtra("type"));

		main.findViewById(R.id.rb_main_tuijian).performClick();
		// Switching back shows 14 rows again, so the sight list kept both of its loaded pages.
		assertEquals(14, rows());
	}

	@Test
	public void failedPullUpEndsTheRefreshOnBothLists() throws Exception {
		openHome();
		for (String path : new String[] { "Sight/getList", "Play/getList" }) {
			// The routes are replaced only after openHome, so the first pages load normally and
			// every later page request fails with this message.
			server.route(path, r -> {
				throw new StubServer.Fail("服务器忙");
			});
		}
		pullUp(list);
		waitForRequests();
		assertFalse(list.isRefreshing());
		main.findViewById(R.id.rb_main_yiqiwan_xiala).performClick();
		pullUp(list);
		waitForRequests();
		assertFalse(list.isRefreshing());
		// The latest toast comes from the failed play page, and it carries the server's message.
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeLeftBeforeItsRepliesArrive() throws Exception {
		CountDownLatch replies = new CountDownLatch(1);
		// Both the "" and "Renewal" routes block on the latch, so the replies to the setup
		// requests can arrive only after the activity is destroyed.
		for (String path : new String[] { "", "Renewal" }) {
			server.route(path, r -> {
				replies.await();
				throw new StubServer.Fail("服务器忙");
			});
		}
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.pause().stop().destroy();
		// The latch is released only after destroy, so each reply reaches a screen that has
		// already gone.
		replies.countDown();
		waitForRequests();
		// 离开的界面不再提示
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void serviceIconAsksThenDials() {
		openHome();
		main.findViewById(R.id.iv_phone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.body)).getText().toString().contains("4001234567"));
		// Tapping the icon only shows the dialog, and nothing is dialled until the user confirms.
		assertNull(shadowOf(main).getNextStartedActivity());
		dialog.findViewById(R.id.dialog_enter).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void newerVersionBringsUpdateDialogWhoseOkOpensDownloadPage() throws Exception {
		openHome();
		// The version check reply reports a newer version, so the latest alert dialog after
		// openHome is the update dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.新增滑雪温泉专区\n2.修复已知问题",
				((TextView) dialog.findViewById(R.id.edition_body)).getText().toString());
		dialog.findViewById(R.id.edition_enter).performClick();
		Intent intent = next(DownLoaderActivity.class);
		// The intent from the dialog is used to build DownLoaderActivity, so its WebView shows the
		// URL that the intent actually carries.
		DownLoaderActivity down = Robolectric.buildActivity(DownLoaderActivity.class, intent).setup().get();
		String page = shadowOf((WebView) down.findViewById(R.id.down_wv)).getLastLoadedUrl();
		assertEquals(server.base() + "/download/index.html", page);
		assertTrue(HttpUtil.get(page).contains("新版本"));
	}

	@Test
	public void versionsCompareByNumberNotByText() throws Exception {
		// 已安装 1.9, 服务器上 1.10
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
		// A text comparison would rank "1.10" below "1.9", since '1' < '9' at the third character.
		// A numeric comparison ranks 10 above 9, so the dialog must appear.
		server.table("versions").put(new JSONObject().put("u_version", "1.10").put("u_content", "1.10 更新"));
		openHome();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.10 更新", ((TextView) dialog.findViewById(R.id.edition_body)).getText().toString());
	}

	@Test
	public void noUpdateDialogWhenServerVersionIsNotNewer() {
		// 最新版本 1.0 = 已安装的版本
		server.table("versions").remove(1);
		openHome();
		// Every shown dialog is checked to make sure it is not the update dialog. The loop also
		// passes when no dialog was shown at all.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertNull(dialog.findViewById(R.id.edition_body));
		}
	}
}
