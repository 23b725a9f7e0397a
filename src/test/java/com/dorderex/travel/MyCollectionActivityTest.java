/*
 * Tests the collection list: rows are seeded into the stub server's collections table for user 1,
 * sights show a distance from the position set on UserInfo, and play rows appear under a second
 * tab. Clicking a row opens its detail screen, and a long press removes a collection once the
 * dialog is confirmed.
 */
package com.dorderex.travel;

import static com.dorderex.travel.IntegralActivityTest.rows;
import static com.dorderex.travel.IntegralActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.dorderex.travel.bean.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的收藏: 景点和一起玩, 带距离; 点开详情; 长按删除 */
public class MyCollectionActivityTest extends ServerTest {

	/**
	 * Adds a collection for user 1; type picks the tab ("sight" or "play") and tid is the
	 * collected item's id.
	 */
	private void collected(String id, String type, String tid) throws Exception {
		server.table("collections").put(new JSONObject().put("id", id).put("uid", "1").put("type", type).put("tid", tid));
	}

	@Test
	public void collectionsListOpenAndRemove() throws Exception {
		signIn();
		collected("91", "sight", "1");
		collected("92", "sight", "5");
		collected("93", "play", "1");
		// 手机在中华文化园(景点 5)
		UserInfo.getInstance().setLongitude(116.3450);
		UserInfo.getInstance().setLatitude(39.7330);
		MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		waitForRequests();
		ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.myshoucang_lv)).getRefreshableView();
		assertEquals(2, rows(lv));
		assertEquals("中华文化园", text(lv, 0, R.id.tvname));
		assertEquals("0.00m", text(lv, 0, R.id.tvdis));
		assertEquals("北京野生动物园", text(lv, 1, R.id.tvname));
		assertEquals("12.34km", text(lv, 1, R.id.tvdis));
		// Position 2 is data row 1 behind one header, which is sight 1.
		lv.performItemClick(null, 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicSpotDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));

		activity.findViewById(R.id.mycollection_rbplay).performClick();
		waitForRequests();
		assertEquals(1, rows(lv));
		assertEquals("冬日草莓采摘", text(lv, 0, R.id.tvname));
		// Position 1 is the only play row, play 1, whose detail is opened with the "isPlay" flag.
		lv.performItemClick(null, 1, 0);
		detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ToPlayDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals("isPlay", detail.getStringExtra("isPlay"));

		activity.findViewById(R.id.mycollection_rbsport).performClick();
		waitForRequests();
		// Long-pressing position 1 picks data row 0, sight 5 (collection "92"), which the confirm
		// button then deletes on the server.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.dialog_enter).performClick();
		waitForRequests();
		assertEquals("已取消收藏~~~~", ShadowToast.getTextOfLatestToast());
		// After removal the list reloads with only sight 1 left.
		assertEquals(1, rows(lv));
		assertEquals("北京野生动物园", text(lv, 0, R.id.tvname));
		assertNull(server.find("collections", "id", "92"));
	}
}
