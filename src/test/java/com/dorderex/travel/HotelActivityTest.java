/*
 * Tests the hotel list and hotel detail screens. The list test reads four rows, checks that a
 * pull-up past the only page keeps the rows and ends refreshing, and checks that a row click opens
 * the detail with its id; another test passes the list to shared failure and offline helpers. The
 * detail test checks the shown fields, the intro that toggles between hidden and shown with a
 * matching icon, the map screen opened with coordinates and name, and the dial intent sent after
 * the call dialog is confirmed.
 */
package com.dorderex.travel;

import static com.dorderex.travel.IntegralActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HotelActivityTest extends ServerTest {

	/**
	 * Reads a TextView's text by id anywhere under root, so it serves both whole windows and
	 * single rows.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void hotelListPagesToItsEndAndOpensADetail() throws Exception {
		HotelActivity hotels = Robolectric.buildActivity(HotelActivity.class).setup().get();
		waitForRequests();
		assertEquals("特色酒店", text(hotels.getWindow().getDecorView(), R.id.tv_title));
		PullToRefreshListView list = (PullToRefreshListView) hotels.findViewById(R.id.fragment_tourismdynamic_lv);
		ListView lv = list.getRefreshableView();
		assertEquals(4, rows(lv));
		// The first data row sits after the header views, so its position is the header count; a
		// null convertView gives a fresh row to read.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("大兴希尔顿酒店", text(row, R.id.item_act_hote_title));
		assertEquals("￥ 588", text(row, R.id.item_act_hote_price));
		assertEquals("010-60250001", text(row, R.id.item_act_hote_tel));
		// 只有一页
		pullUp(list);
		waitForRequests();
		assertEquals(4, rows(lv));
		// isRefreshing is false, so the pull-up finished its refresh even though no new page came
		// back.
		assertFalse(list.isRefreshing());
		// Click positions include header views, so this position must map to the hotel whose id is
		// 2.
		lv.performItemClick(null, 3, 0);
		Intent intent = shadowOf(hotels).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("id"));
	}

	@Test
	public void aFailedOrOfflinePullUpEnds() throws Exception {
		HotelActivity hotels = Robolectric.buildActivity(HotelActivity.class).setup().get();
		waitForRequests();
		PullToRefreshListView list = (PullToRefreshListView) hotels.findViewById(R.id.fragment_tourismdynamic_lv);
		failedPullUpEnds("Hotel/getList", list);
		offlinePullUpEnds(list);
	}

	@Test
	public void hotelDetailFoldsItsIntroAndOpensMapAndCall() {
		// Opened with id 1, the hotel whose name, price, address and phone are checked below.
		HotelDetailsActivity detail = Robolectric.buildActivity(HotelDetailsActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		waitForRequests();
		View root = detail.getWindow().getDecorView();
		assertEquals("酒店详情", text(root, R.id.tv_title));
		assertEquals("大兴希尔顿酒店", text(root, R.id.hotel_details_content_up_rl_tvctitle_tv));
		assertEquals("588", text(root, R.id.hotel_details_content_rl_tvprice));
		assertEquals("大兴区黄村镇兴华大街", text(root, R.id.hotel_details_content_rl_tvaddress_content));
		assertEquals("010-60250001", text(root, R.id.hotel_details_content_rl_tvphone_content));
		assertEquals("五星 亲子", text(root, R.id.hotel_details_content_rl_rl_down_rl_hotelcontent_tvtagging));
		assertEquals("41", text(root, R.id.hotel_details_content_up_rl_tvcollect));

		// 介绍开始是收起的: 点图标展开, 点标题栏收起
		View intro = detail.findViewById(R.id.hotel_details_content_rl_rl_down_rl_hotelcontent);
		ImageView icon = (ImageView) detail.findViewById(R.id.hotel_details_content_rl_rl_down_tvhotelinfo_ivchanpinyincang);
		assertEquals(View.GONE, intro.getVisibility());
		icon.performClick();
		assertEquals(View.VISIBLE, intro.getVisibility());
		// getCreatedFromResId tells which drawable resource the icon now holds, so the icon swap
		// is checked by resource id.
		assertEquals(R.drawable.zhankai, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("大兴希尔顿酒店，环境舒适，服务周到。",
				text(root, R.id.hotel_details_content_rl_rl_down_rl_hotelcontent_tvcontent));
		detail.findViewById(R.id.hotel_details_content_rl_rl_down).performClick();
		assertEquals(View.GONE, intro.getVisibility());
		assertEquals(R.drawable.yincang, shadowOf(icon.getDrawable()).getCreatedFromResId());

		detail.findViewById(R.id.hotel_details_content_rl_view_address_rl_rl).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(SportLocation.class.getName(), map.getComponent().getClassName());
		// The latitude is passed as text with four decimals, so it is compared as the string
		// 39.7350 and not as a number.
		assertEquals("39.7350", map.getStringExtra("lat"));
		assertEquals("大兴希尔顿酒店", map.getStringExtra("name"));

		detail.findViewById(R.id.hotel_details_content_rl_rl_phone).performClick();
		// The call goes through a confirm dialog, and its enter button is what starts the dial
		// intent.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_enter).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The tel: URI carries the number exactly as it is displayed, hyphen included.
		assertEquals("tel:010-60250001", dial.getDataString());
	}
}
