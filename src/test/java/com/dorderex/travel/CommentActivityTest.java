/*
 * Checks the signed-in user's review list. It expects two rows showing order number, title, number
 * of people, amount, traffic score and text, plus a rating bar filled from the score and an
 * end-of-data toast on pull-up. The second review's score is blanked on the server before the
 * screen opens, so an empty score and a recycled row are both covered.
 */
package com.dorderex.travel;

import static com.dorderex.travel.IntegralActivityTest.rows;
import static com.dorderex.travel.IntegralActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 我的点评: 订单, 评分和内容 */
public class CommentActivityTest extends ServerTest {

	@Test
	public void myReviewsWithTheirOrderRatingsAndText() throws Exception {
		signIn();
		// 梨花节那条点评没有打分
		server.find("comments", "id", "18").put("score", "");
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class).setup().get();
		waitForRequests();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.act_comment_listview);
		ListView lv = list.getRefreshableView();
		assertEquals(2, rows(lv));
		assertEquals("订单编号：20261120100001", text(lv, 0, R.id.item_com_tv_dingdannum));
		assertEquals("成人票", text(lv, 0, R.id.item_com_tv_title));
		assertEquals("人数 ：2", text(lv, 0, R.id.item_com_tv_num));
		assertEquals("订单金额：￥ 600元", text(lv, 0, R.id.item_com_tv_money));
		assertEquals("交通:3", text(lv, 0, R.id.item_com_tv_comjt));
		assertEquals("动物很多，孩子玩得很开心", text(lv, 0, R.id.item_com_tv_comsum));
		// Adapter positions start with the list's header views, so the header count is the first
		// review's position; a null convertView builds a fresh row.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals(4, (int) ((RatingBar) row.findViewById(R.id.item_com_ratinbar)).getRating());
		// The third image slot of the first review is invisible rather than gone, so it still
		// takes up its space.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_com_iv_img3).getVisibility());
		assertEquals("订单编号：20260520100002", text(lv, 1, R.id.item_com_tv_dingdannum));
		assertEquals("万亩梨园梨花节", text(lv, 1, R.id.item_com_tv_title));
		// 它重用打了 4 星的那一行时不带那几颗星
		View reused = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, row, lv);
		assertEquals(0, (int) ((RatingBar) reused.findViewById(R.id.item_com_ratinbar)).getRating());
		// Pulling up asks for the next page; with only two reviews the toast reports no more data
		// and the row count stays at 2.
		pullUp(list);
		waitForRequests();
		assertEquals("暂无更多数据!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(lv));
	}
}
