/*
 * Opens the scenic spot detail page by id and checks each part against the stub server's data:
 * header info, goods, photos, notice, paged comments and posts. Other tests follow taps from the
 * page into the photo viewer, the order page (signed in), the sign-in dialog (signed out),
 * collecting, the share chooser and the map. open waits for the page's requests, so asserts see
 * loaded data. Passing an existing row back to getView as convertView checks that a recycled row
 * is reset for its new item.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScenicSpotDetailTest extends ServerTest {

	/**
	 * Every test opens the page through here, so the page's load requests have finished before the
	 * first assert.
	 */
	private ScenicSpotDetail open(String id) {
		ScenicSpotDetail act = Robolectric.buildActivity(ScenicSpotDetail.class,
				new Intent().putExtra("id", id)).setup().get();
		waitForRequests();
		return act;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the decor view so ids anywhere in the window are found.
	 */
	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * No convertView is given, so each call inflates a fresh row.
	 */
	private static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void detailShowsInfoGoodsPhotosNoticeCommentsAndPosts() throws Exception {
		ScenicSpotDetail act = open("1");
		assertEquals("北京野生动物园", text(act, R.id.scenic_spot_details_content_up_rl_tvsportname));
		assertEquals("￥300", text(act, R.id.scenic_spot_details_content_up_rl_tvprice));
		assertEquals("￥360", text(act, R.id.scenic_spot_details_content_up_rl_tvoriginprice));
		assertEquals("大兴区榆垡镇万亩森林", text(act, R.id.scenic_spot_details_content_up_rl_tvaddress_content));
		assertEquals("建议游玩半天", text(act, R.id.scenic_spot_details_content_up_rl_tvinfocontent));
		assertEquals("107", text(act, R.id.scenic_spot_details_content_up_rl_tvcollect));
		assertEquals("23", text(act, R.id.scenic_spot_details_content_up_rl_tvshare));
		// 商品: 成人票, 儿童票, 积分抵扣成人票, 售完的 VIP 观光车票
		ListView goods = (ListView) act.findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_up_lv);
		assertEquals(4, goods.getAdapter().getCount());
		assertEquals("已售：11件", text(row(goods, 0), R.id.scenic_spot_details_content_down_rl_rb_tvstock));
		View scoreRow = row(goods, 2);
		// The two spaces between the number and 积分 are part of the expected text.
		assertEquals("可兑换积分：200  积分", text(scoreRow, R.id.scenic_spot_details_content_down_rl_rb_tvcanuse));
		// 积分商品的行滚出去后给了没有积分的 VIP 观光车票: 不留那行积分
		goods.getAdapter().getView(3, scoreRow, goods);
		// The recycled row must hide the points line once it shows goods with no points.
		assertEquals(View.GONE, scoreRow.findViewById(R.id.scenic_spot_details_content_down_rl_rb_tvcanuse).getVisibility());
		AdapterView<?> photos = (AdapterView<?>) act.findViewById(
				R.id.scenic_spot_details_content_down_rl_fl_llcontent_sportphoto_gv);
		assertEquals(3, photos.getAdapter().getCount());
		// Tapping the notice tab makes the notice block visible.
		act.findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtbknow).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.scenic_spot_details_content_down_rl_fl_llcontent_sportbknow)
				.getVisibility());
		assertEquals("开放时间 9:00-17:00，凭电子票入园。",
				text(act, R.id.scenic_spot_details_content_down_rl_fl_llcontent_sportbknow_content));

		// 点评: 第一页 10 条, 最新的在前; 上拉接上其余 4 条, 再拉没有更多
		act.findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtcomment).performClick();
		waitForRequests();
		ListView comments = (ListView) act.findViewById(R.id.Sight_details_comment_lv);
		assertEquals(10, comments.getAdapter().getCount());
		View first = row(comments, 0);
		assertEquals("小王爱旅行", text(first, R.id.item_com_tv_name));
		// A delta of 0 demands a rating of exactly 5.
		assertEquals(5, ((RatingBar) first.findViewById(R.id.item_com_ratinbar)).getRating(), 0);
		assertEquals("动物很多，孩子玩得很开心", text(first, R.id.item_com_tv_comsum));
		assertEquals("交通:5", text(first, R.id.item_com_tv_comjt));
		// The comments sit inside the pull-to-refresh scroll view, so the pull-up goes to it and
		// not to the list.
		pullUp((PullToRefreshScrollView) act.findViewById(R.id.scenicspot_detail_sum_scroll));
		waitForRequests();
		// 10 on the first page plus the remaining 4 give 14.
		assertEquals(14, comments.getAdapter().getCount());
		assertEquals("游客8000", text(row(comments, 13), R.id.item_com_tv_name));
		pullUp((PullToRefreshScrollView) act.findViewById(R.id.scenicspot_detail_sum_scroll));
		waitForRequests();
		assertEquals(14, comments.getAdapter().getCount());

		// 晒图: 两条, 再次打开这个标签不重复
		act.findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtshow).performClick();
		waitForRequests();
		ListView posts = (ListView) act.findViewById(R.id.Sight_details_show_lv);
		assertEquals(2, posts.getAdapter().getCount());
		assertEquals("和长颈鹿合影", text(row(posts, 0), R.id.item_picdetail_tvcontent));
		assertEquals(3, ((AdapterView<?>) row(posts, 0).findViewById(R.id.picdetail_gv)).getAdapter().getCount());
		act.findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtinfo).performClick();
		// Leaving the posts tab and opening it again must not append the same two posts a second
		// time.
		act.findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtshow).performClick();
		waitForRequests();
		assertEquals(2, posts.getAdapter().getCount());
	}

	@Test
	public void photoOpensViewerAtThatPhotoAndPagesThroughTheRest() {
		ScenicSpotDetail act = open("1");
		AdapterView<?> photos = (AdapterView<?>) act.findViewById(
				R.id.scenic_spot_details_content_down_rl_fl_llcontent_sportphoto_gv);
		// Position 1 is the second photo; the viewer counter is 1-based, so it shows "2", and page
		// 2 shows "3".
		photos.performItemClick(null, 1, 0);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
		PhotoDetailActivity viewer = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
		assertEquals("2", text(viewer, R.id.showbigpic_now));
		assertEquals(" / 3", text(viewer, R.id.showbigpic_num));
		((ViewPager) viewer.findViewById(R.id.photodetail_hv)).setCurrentItem(2);
		assertEquals("3", text(viewer, R.id.showbigpic_now));
	}

	@Test
	public void signedInGoodsRowsOpenPlaceOrderWithTheirExtras() {
		signIn();
		ScenicSpotDetail act = open("1");
		ListView goods = (ListView) act.findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_up_lv);
		goods.performItemClick(null, 0, 0);
		Intent order = shadowOf(act).getNextStartedActivity();
		assertEquals(PlaceOrderActivity.class.getName(), order.getComponent().getClassName());
		// from 1 marks an order coming from a sight.
		assertEquals(1, order.getIntExtra("from", 0));
		assertEquals("1", order.getStringExtra("list_id"));
		assertEquals("300", order.getStringExtra("list_price"));
		assertEquals("成人票", order.getStringExtra("list_name"));
		assertEquals("成人票，当日有效", order.getStringExtra("list_content"));
		assertEquals("1", order.getStringExtra("list_type"));
		assertEquals("sight", order.getStringExtra("g_type"));
		assertEquals("0", order.getStringExtra("if_address"));
		// 积分商品带上所需积分; 每个商品行都排在页面上(列表不被截成一行高), 点的是第三行
		assertEquals(4, goods.getChildCount());
		// The laid-out child is passed as the clicked view; 4 children prove all rows are laid
		// out.
		goods.performItemClick(goods.getChildAt(2), 2, 0);
		order = shadowOf(act).getNextStartedActivity();
		// The points goods has list_type "0" and carries its points as score_price and list_score.
		assertEquals("0", order.getStringExtra("list_type"));
		assertEquals("200", order.getStringExtra("score_price"));
		assertEquals("200", order.getStringExtra("list_score"));
		// 库存为 0 的不能下单
		goods.performItemClick(null, 3, 0);
		// No intent is queued, so the sold-out row started nothing.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void signedOutGoodsAndCollectAskToSignIn() {
		ScenicSpotDetail act = open("1");
		ListView goods = (ListView) act.findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_up_lv);
		goods.performItemClick(null, 0, 0);
		// Signed out, a goods tap starts nothing and shows a dialog instead.
		assertNull(shadowOf(act).getNextStartedActivity());
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲,您还没有登录！ ", ((TextView) dialog.findViewById(R.id.tvdialog)).getText().toString());
		// Confirming the dialog opens the sign-in page.
		dialog.findViewById(R.id.dialog_enter).performClick();
		assertEquals(Register_LoginActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// Reset so the dialog found next comes from the collect tap, not the goods tap.
		ShadowAlertDialog.reset();
		act.findViewById(R.id.sport_collection).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, server.where("collections", null, null).size());
	}

	@Test
	public void collectStoresTheSightInMyCollections() throws Exception {
		// signIn returns the token, used below in the myCollect URL.
		String token = signIn();
		ScenicSpotDetail act = open("3");
		act.findViewById(R.id.sport_collection).performClick();
		waitForRequests();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(token, UserInfo.getInstance().getToken());
		// The collection is read back through the server's myCollect endpoint, so it is checked as
		// the API returns it.
		try (InputStream in = new URL(server.base() + "/Api/User/myCollect?type=sight&token=" + token).openStream()) {
			JSONArray mine = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
			assertEquals(1, mine.length());
			assertEquals("龙熙温泉", mine.getJSONObject(0).getString("name"));
		}
	}

	@Test
	public void aFailedCollectKeepsTheSignIn() {
		String token = signIn();
		ScenicSpotDetail act = open("3");
		// The route is replaced after open, so the page loads normally and only the collect call
		// fails.
		server.route("User/collect", r -> {
			throw new StubServer.Fail("收藏失败");
		});
		act.findViewById(R.id.sport_collection).performClick();
		waitForRequests();
		assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
		assertEquals(token, UserInfo.getInstance().getToken());
	}

	@Test
	public void aCommentWithoutScoreOrTimeShowsNeither() throws Exception {
		// This comment for sight 3 has no score or time field.
		server.table("comments").put(new JSONObject().put("id", "90").put("g_type", "sight").put("tid", "3")
				.put("uid", "1").put("content", "还会再来"));
		ScenicSpotDetail act = open("3");
		act.findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtcomment).performClick();
		waitForRequests();
		ListView comments = (ListView) act.findViewById(R.id.Sight_details_comment_lv);
		assertEquals(2, comments.getAdapter().getCount());
		// 第一条的行重用给没有评分和时间的第二条
		View recycled = row(comments, 0);
		// The first row must have a rating, so that the zero after recycling shows a reset.
		assertTrue(((RatingBar) recycled.findViewById(R.id.item_com_ratinbar)).getRating() > 0);
		// Rebinds the first row for the second comment, the case where a stale rating or time
		// could remain.
		comments.getAdapter().getView(1, recycled, comments);
		assertEquals("还会再来", text(recycled, R.id.item_com_tv_comsum));
		assertEquals(0, ((RatingBar) recycled.findViewById(R.id.item_com_ratinbar)).getRating(), 0);
		assertEquals("", text(recycled, R.id.item_com_tv_time));
	}

	@Test
	public void shareSendsNameTextAndPictureLink() {
		ScenicSpotDetail act = open("1");
		act.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing wraps an ACTION_SEND intent in a chooser; the inner intent is read from
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("北京野生动物园", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the name, the description and the picture URL on the stub server, joined by
		// newlines.
		assertEquals("北京野生动物园\n北京野生动物园，京南最大的野生动物园\n" + server.base() + "/Uploads/sight/1_1.png",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mapShowsBothMarkersAndNavigatesFromTheUser() {
		// The user's location becomes the second marker and the route origin.
		UserInfo.getInstance().setLongitude(116.34);
		UserInfo.getInstance().setLatitude(39.73);
		ScenicSpotDetail act = open("1");
		act.findViewById(R.id.scenic_spot_details_content_up_rl_tvaddress_map_rl).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(SportLocation.class.getName(), intent.getComponent().getClassName());
		SportLocation map = Robolectric.buildActivity(SportLocation.class, intent).setup().get();
		assertEquals("北京野生动物园", text(map, R.id.tv_title));
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// Two overlays: the destination marker first, then the user's.
		assertEquals(2, baidu.getOverlays().size());
		Marker destination = (Marker) baidu.getOverlays().get(0);
		assertEquals(39.6230, destination.getPosition().latitude, 1e-9);
		assertEquals(116.3258, destination.getPosition().longitude, 1e-9);
		assertEquals(39.73, ((Marker) baidu.getOverlays().get(1)).getPosition().latitude, 1e-9);
		// 地图以目的地为中心
		assertEquals(39.6230, baidu.getMapStatus().target.latitude, 1e-9);
		assertEquals(116.3258, baidu.getMapStatus().target.longitude, 1e-9);
		baidu.performMarkerClick(destination);
		Intent navi = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		// Double.toString drops the trailing zero, so 39.6230 appears as 39.623 in the URI.
		assertEquals("baidumap://map/direction?origin=39.73,116.34&destination=39.623,116.3258&mode=driving",
				navi.getDataString());
	}
}
