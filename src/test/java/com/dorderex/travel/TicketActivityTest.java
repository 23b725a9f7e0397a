/*
 * Tests the e-ticket list as it is opened from the personal page: paging of sight tickets,
 * switching to the play tab, the QR code for a ticket, and refunds through the row badge and the
 * confirmation dialog. Every test signs in seed user 1 first. open waits on the list's row count
 * instead of on requests. The row helpers come from MyOrderActivityTest, and started and
 * waitForToast come from other test classes.
 */
package com.dorderex.travel;

import static com.dorderex.travel.MyOrderActivityTest.clickRow;
import static com.dorderex.travel.MyOrderActivityTest.rows;
import static com.dorderex.travel.PlaceOrderActivityTest.started;
import static com.dorderex.travel.Register_LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TicketActivityTest extends ServerTest {

	private TicketActivity activity;

	@Before
	public void signInFirst() {
		signIn();
	}

	/** 我的页面放进来的附加数据打开, 等第一页有 count 张景点票 */
	private void open(int count) {
		// The State extra "yiqiwan" is what the personal page passes; the title check later
		// confirms the e-ticket list opens.
		activity = Robolectric.buildActivity(TicketActivity.class, new Intent().putExtra("State", "yiqiwan")).setup()
				.get();
		waitFor(() -> rows(activity, R.id.act_ticket_listview).getCount() == count);
	}

	private String code(int i) {
		String num = ((TextView) rows(activity, R.id.act_ticket_listview).getView(i, null, null)
				.findViewById(R.id.item_ticket_tv_num)).getText().toString();
		// The row text starts with "电子票："; removing that prefix leaves the value that matches the
		// ticket's code field.
		return num.substring("电子票：".length());
	}

	/** 点第 i 行的退票标记, 在确认框里点确定 */
	private void refund(int i) {
		rows(activity, R.id.act_ticket_listview).getView(i, null, null).findViewById(R.id.item_ticket_img_state)
				.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming in the dialog sends the refund request; the caller then waits for its toast.
		dialog.findViewById(R.id.dialog_enter).performClick();
	}

	@Test
	public void sightAndPlayTicketsWithPaging() throws Exception {
		for (int i = 0; i < 4; i++) {
			// Four copies of ticket 1 get new ids, codes 990 to 993 and an older create_time.
			// Added to the user's 8 paid sight tickets that makes 12: 10 on the first page and 2
			// on the pull-up.
			server.table("tickets").put(new JSONObject(server.find("tickets", "id", "1").toString())
					.put("id", server.newId()).put("code", "99" + i).put("create_time", "1700000000"));
		}
		// 用户 1 已付款订单的景点票有 8 张, 再加 4 张凑成两页
		open(10);
		assertEquals("电子票", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		activity.onPullUpToRefresh(null);
		waitFor(() -> rows(activity, R.id.act_ticket_listview).getCount() == 12);
		((RadioButton) activity.findViewById(R.id.rb_ticket_yiqiwan)).setChecked(true);
		waitFor(() -> rows(activity, R.id.act_ticket_listview).getCount() == 4);
	}

	@Test
	public void sightTicketOpensItsQrCode() throws Exception {
		open(8);
		String code = code(0);
		clickRow(activity, R.id.act_ticket_listview, 0);
		Intent intent = started(activity, TwoDimensionCodeActivity.class);
		TwoDimensionCodeActivity qr = Robolectric.buildActivity(TwoDimensionCodeActivity.class, intent).setup().get();
		// The QR bitmap's ARGB pixels are decoded with ZXing; the decoded text must equal the code
		// shown in the row.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_2dimon)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		assertEquals(code, new QRCodeReader().decode(image).getText());
	}

	@Test
	public void refundFromTheBadgeAfterTheDialog() throws Exception {
		open(8);
		// 第一张是大兴冰雪乐园的促销票, 不能退
		refund(0);
		waitForToast("促销商品不能退票！");
		String code = code(1);
		refund(1);
		waitForToast("退票成功");
		// The refunded ticket is stored on the server with status "5".
		assertEquals("5", server.find("tickets", "code", code).getString("status"));
		waitForRequests();
	}
}
