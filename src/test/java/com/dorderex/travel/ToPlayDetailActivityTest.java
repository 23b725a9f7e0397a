/*
 * Tests the play detail screen: its fields, reserving the last goods or a chosen goods row,
 * collecting, sharing, calling, the map and the photo grid, comment and picture-post paging,
 * sold-out and past plays, the signed-out prompts, and opening a detail from the nearby list. open
 * builds the screen from an Intent carrying id, isPlay and an optional type, then waits for its
 * requests. Pull-ups go through the scroll view shared by the comment and picture tabs, so the
 * list that pages is the one whose tab was last chosen.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.travel.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ToPlayDetailActivityTest extends ServerTest {

	private ToPlayDetailActivity detail;

	/**
	 * A null type stands for a past play; the Intent then has no type extra at all.
	 */
	private void open(String id, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToPlayDetailActivity.class).putExtra("id", id)
				.putExtra("isPlay", "isPlay");
		open(type == null ? intent : intent.putExtra("type", type));
	}

	private void open(Intent intent) {
		detail = Robolectric.buildActivity(ToPlayDetailActivity.class, intent).setup().get();
		waitForRequests();
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int rows(ListView lv) {
		// The adapter can be null before data arrives; that counts as 0 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	@Test
	public void showsThePlayAndReservesItsLastGoods() {
		signIn();
		open("1", "now");
		assertEquals("一起玩详情", text(R.id.tv_title));
		assertEquals("冬日草莓采摘", text(R.id.toplay_details_content_up_rl_tvsportname));
		assertEquals("请穿着保暖衣物", text(R.id.toplay_details_content_up_rl_tvinfocontent));
		assertEquals("2026-12-08", text(R.id.toplay_details_content_up_rl_tvtimestart_content));
		assertEquals("2027-01-02", text(R.id.toplay_details_content_up_rl_tvdjs_content));
		assertEquals("30人", text(R.id.toplay_details_content_up_rl_tvrs_content));
		assertEquals("12人", text(R.id.toplay_details_content_up_rl_tvybrs_content));
		assertEquals("大兴区魏善庄镇草莓园", text(R.id.toplay_details_address));
		assertEquals("活动前一天可免费取消，名额有限。",
				text(R.id.toplay_details_content_down_rl_fl_llcontent_sportbknow_content));
		assertEquals("35", text(R.id.toplay_details_content_up_rl_tvcollect));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.toplay_details_content_down_rl_fl_llcontent_hdshuoming_content))
				.getLastLoadDataWithBaseURL().data.contains("专业领队全程陪同"));
		ListView goods = (ListView) detail.findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_up_lv);
		assertEquals(2, rows(goods));
		assertEquals("单人票", ((TextView) goods.getAdapter().getView(0, null, goods)
				.findViewById(R.id.scenic_spot_details_content_down_rl_rb_tvsportname)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.toplay_details_content_down_rl_ll_ll).getVisibility());
		assertEquals("立即预订", text(R.id.toplay_details_content_down_rl_ll_tvreserve));

		// 预订按钮订最后一个商品, 名额 30 - 12
		detail.findViewById(R.id.toplay_details_content_down_rl_ll_tvreserve).performClick();
		Intent order = next(PlaceOrderActivity.class);
		assertEquals(2, order.getIntExtra("from", 0));
		// Goods 20, 家庭票, is the second and last of the 2 goods rows. Row 0, goods 19, is booked by
		// clicking it below.
		assertEquals("20", order.getStringExtra("list_id"));
		assertEquals("家庭票", order.getStringExtra("list_name"));
		assertEquals("68", order.getStringExtra("list_price"));
		assertEquals("1", order.getStringExtra("list_type"));
		assertEquals("play", order.getStringExtra("g_type"));
		assertEquals(18, order.getIntExtra("order_limit", 0));
		assertEquals("家庭票，当日有效", order.getStringExtra("list_content"));
		// 点商品行订这一个
		goods.performItemClick(null, 0, 0);
		order = next(PlaceOrderActivity.class);
		assertEquals("19", order.getStringExtra("list_id"));
		assertEquals("play", order.getStringExtra("g_type"));
	}

	@Test
	public void collectShareCallMapAndPhotos() throws Exception {
		signIn();
		open("1", "now");
		// Collecting raises the play's stored collection count from 35 to 36.
		detail.findViewById(R.id.sport_collection).performClick();
		waitForRequests();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("36", server.find("plays", "id", "1").getString("collection"));

		detail.findViewById(R.id.share).performClick();
		waitForRequests();
		// Sharing starts a chooser; the wrapped send Intent is read from its EXTRA_INTENT.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("亲子草莓采摘一日游，快来一起玩"));
		// 分享数据没有简介: 用详情里的
		server.find("plays", "id", "1").remove("scontent");
		detail.findViewById(R.id.share).performClick();
		waitForRequests();
		share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("亲子草莓采摘一日游，快来一起玩"));

		// The service button asks for confirmation first; confirming dials the play's phone
		// number.
		detail.findViewById(R.id.toplay_details_content_down_rl_ll_tvservice).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_enter).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-69240001", dial.getDataString());

		detail.findViewById(R.id.todetail_ll_addrress).performClick();
		Intent map = next(SportLocation.class);
		// Coordinates are passed as strings with four decimals.
		assertEquals("39.7200", map.getStringExtra("lat"));
		assertEquals("116.3500", map.getStringExtra("lng"));
		assertEquals("大兴区魏善庄镇草莓园", map.getStringExtra("name"));

		// The photo tab grid holds 2 photos. Tapping photo 1 passes the play id and the whole
		// photo list.
		detail.findViewById(R.id.toplay_details_content_down_rl_ll_rbsprtphoto).performClick();
		GridView photos = (GridView) detail.findViewById(R.id.toplay_details_content_down_rl_fl_llcontent_sportphoto_gv);
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(null, 1, 0);
		Intent photo = next(PhotoDetailActivity.class);
		assertEquals("1", photo.getStringExtra("id"));
		assertEquals(2, ((ArrayList<?>) photo.getSerializableExtra("photo")).size());
	}

	@Test
	public void commentsAndPicturePostsPageToTheirEnd() throws Exception {
		// 活动 1 再有 10 条更早的评论: 共 12 条, 两页
		for (int i = 0; i < 10; i++) {
			// Each copy gets create_time "1" so it sorts after the seed comments.
			server.table("comments").put(new JSONObject(server.find("comments", "g_type", "play").toString())
					.put("tid", "1").put("create_time", "1"));
		}
		open("1", "now");
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) detail.findViewById(R.id.toplay_detail_sum_scroll);
		detail.findViewById(R.id.toplay_details_content_down_rl_ll_rbsprtcomment).performClick();
		waitForRequests();
		ListView comments = (ListView) detail.findViewById(R.id.toplay_details_comment_lv);
		assertEquals(10, rows(comments));
		View first = comments.getAdapter().getView(0, null, comments);
		assertEquals("大兴老李", ((TextView) first.findViewById(R.id.item_com_tv_name)).getText().toString());
		assertEquals("讲解员很专业", ((TextView) first.findViewById(R.id.item_com_tv_comsum)).getText().toString());
		// 上拉的第二页接在第一页后面
		pullUp(scroll);
		waitForRequests();
		assertEquals(12, rows(comments));
		// 上拉失败: 页码退回, 再上拉还是第三页 (没有了)
		server.route("Play/getCommentByPlay", r -> {
			throw new StubServer.Fail("服务器忙");
		});
		pullUp(scroll);
		waitForRequests();
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		// A one-element array lets the route lambda record the requested page. The empty reply
		// leaves the list at 12 rows.
		int[] asked = new int[1];
		server.route("Play/getCommentByPlay", r -> {
			asked[0] = r.page();
			return new JSONArray();
		});
		pullUp(scroll);
		waitForRequests();
		assertEquals(3, asked[0]);
		assertEquals(12, rows(comments));

		// 再次打开评论和图说标签不重复加载
		detail.findViewById(R.id.toplay_details_content_down_rl_ll_rbsprtshowpic).performClick();
		waitForRequests();
		detail.findViewById(R.id.toplay_details_content_down_rl_ll_rbsprtcomment).performClick();
		waitForRequests();
		assertEquals(12, rows(comments));
		detail.findViewById(R.id.toplay_details_content_down_rl_ll_rbsprtshowpic).performClick();
		waitForRequests();
		ListView posts = (ListView) detail.findViewById(R.id.toplay_details_show_lv);
		// There are only 2 picture posts, fewer than a page, so the pull-up below returns nothing
		// and shows the no-more-data toast.
		assertEquals(2, rows(posts));
		View post = posts.getAdapter().getView(0, null, posts);
		assertEquals("游客8000", ((TextView) post.findViewById(R.id.item_picdetail_tvname)).getText().toString());
		assertEquals("摘了一大篮草莓", ((TextView) post.findViewById(R.id.item_picdetail_tvcontent)).getText().toString());
		assertEquals(2, ((GridView) post.findViewById(R.id.picdetail_gv)).getAdapter().getCount());
		pullUp(scroll);
		waitForRequests();
		assertEquals("没有数据了~~", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(posts));
	}

	@Test
	public void soldOutAndPastPlaysCannotBeReserved() {
		// 活动 5: 名额 20 已报 20
		open("5", "now");
		TextView reserve = (TextView) detail.findViewById(R.id.toplay_details_content_down_rl_ll_tvreserve);
		// A sold-out play shows an empty button with the yishouwan background and no click
		// listener.
		assertEquals("", reserve.getText().toString());
		assertEquals(R.drawable.yishouwan, shadowOf(reserve.getBackground()).getCreatedFromResId());
		assertFalse(reserve.hasOnClickListeners());
		// 往期活动没有预订栏
		open("13", null);
		assertEquals("梨花节徒步", text(R.id.toplay_details_content_up_rl_tvsportname));
		assertEquals(View.GONE, detail.findViewById(R.id.toplay_details_content_down_rl_ll_ll).getVisibility());
		// 没有商品的活动: 照常显示, 没有可订的
		server.route("Play/getContent", r -> server.find("plays", "id", r.get("id")));
		open("2", "now");
		assertEquals("冰雪亲子营", text(R.id.toplay_details_content_up_rl_tvsportname));
		reserve = (TextView) detail.findViewById(R.id.toplay_details_content_down_rl_ll_tvreserve);
		assertEquals(R.drawable.yishouwan, shadowOf(reserve.getBackground()).getCreatedFromResId());
		assertFalse(reserve.hasOnClickListeners());
	}

	@Test
	public void signedOutReserveAndCollectAskToSignIn() throws Exception {
		open("1", "now");
		// Reserve and collect both show the same sign-in dialog; confirming it opens
		// Register_LoginActivity.
		for (int id : new int[] { R.id.toplay_details_content_down_rl_ll_tvreserve, R.id.sport_collection }) {
			detail.findViewById(id).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否火速登录~", ((TextView) dialog.findViewById(R.id.body)).getText().toString());
			dialog.findViewById(R.id.dialog_enter).performClick();
			next(Register_LoginActivity.class);
		}
		// No collect request was sent, so the count stays at 35.
		assertEquals("35", server.find("plays", "id", "1").getString("collection"));
	}

	@Test
	public void aPlayOpenedFromNearbyBooksItsGoodsAsAPlay() {
		// 手机在活动 1 的草莓园
		setLocation(116.35, 39.72);
		// The nearby play list is loaded before signIn; signing in only affects the detail screens
		// opened below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForRequests();
		main.findViewById(R.id.activity_main_rb_personal).performClick();
		waitForRequests();
		main.findViewById(R.id.near_rbplay).performClick();
		waitForRequests();
		signIn();
		// 第 1 行正在进行(活动 1), 第 10 行往期(活动 14)
		for (int row : new int[] { 1, 10 }) {
			((PullToRefreshListView) main.findViewById(R.id.fragment_homechild_lvPlay)).getRefreshableView()
					.performItemClick(null, row, 0);
			open(shadowOf(main).getNextStartedActivity());
			((ListView) detail.findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_up_lv))
					.performItemClick(null, 0, 0);
			// From both a current and a past play, the first goods row books with g_type "play".
			assertEquals("play", next(PlaceOrderActivity.class).getStringExtra("g_type"));
		}
	}
}
