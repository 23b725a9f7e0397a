/*
 * Pays for an order through WeChat and then asks the server whether the payment went through.
 * Tapping the pay button posts the order id and token to payOrder, and the data fields of the
 * reply fill a PayReq sent to WeChat. The static isFirst flag is cleared in onCreate; when it is
 * true, onResume queries orderPayStatus once. Success or failure of that query opens
 * PayStatusActivity with true or false and closes this page.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付: 微信支付, 回到本页后验证支付结果, 再进入支付状态页
 */
public class MyPayActivity extends Activity implements View.OnClickListener {

	/** 微信支付回调后置为true, 回到本页时验证支付结果 */
	public static boolean isFirst = false;
	/** 支付单号, 微信支付成功后通知服务器 */
	public static String payId;

	private IWXAPI api;
	/**
	 * Values from the launching intent: totalPrice is only displayed, while type and oid are
	 * forwarded to the status page.
	 */
	private String oid, totalPrice, orderNumber, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay);
		// Because the flag is static, clearing it on creation keeps a true value left from an
		// earlier instance from starting a status check before this page has paid.
		isFirst = false;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		Intent intent = getIntent();
		oid = intent.getStringExtra("oid");
		totalPrice = intent.getStringExtra("total_price");
		orderNumber = intent.getStringExtra("orderNumber");
		type = intent.getStringExtra("type");
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("在线支付");
		TextView tvMoney = (TextView) findViewById(R.id.act_pay_money);
		tvMoney.setText("￥" + totalPrice);
		findViewById(R.id.weixinpay).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 微信支付回来: 向服务器验证支付结果
		if (isFirst) {
			// The flag is reset before the request, so later resumes of this page do not query
			// again.
			isFirst = false;
			MethodUtils.LoadingDialog(this);
			// The status query is sent as a GET query string, for example "oid=12&token=abc".
			String httpStr = "oid=" + oid + "&token="
					+ UserInfo.getInstance().getToken();
			new RequestThread(RequestThread.orderPayStatus, RequestThread.GET, mHandler, httpStr, null)
					.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.weixinpay:// 微信支付
			MethodUtils.LoadingDialog(this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("oid", oid);
			map.put("token", UserInfo.getInstance().getToken());
			new RequestThread(RequestThread.payOrder, RequestThread.POST, mHandler, null, map).start();
			break;
		}
	}

	/**
	 * 进入支付状态页
	 */
	private void toPayStatus(boolean paystatus) {
		Intent intent = new Intent(this, PayStatusActivity.class);
		intent.putExtra("paystatus", paystatus);
		intent.putExtra("type", type);
		intent.putExtra("oid", oid);
		startActivity(intent);
		// Finishing removes the payment page, so leaving the status page does not return here.
		finish();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for both request types, closing the loading dialog from onClick or onResume.
			MethodUtils.DismissDialog();
			switch (msg.what) {
			case RequestThread.payOrder:// 获取微信支付参数
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							UserInfo.getInstance().setToken(object.getString("token"));
							JSONObject data = object.getJSONObject("data");
							PayReq req = new PayReq();
							req.appId = data.getString("appid");
							req.partnerId = data.getString("partnerid");
							req.prepayId = data.getString("prepayid");
							req.nonceStr = data.getString("noncestr");
							req.timeStamp = data.getString("timestamp");
							req.packageValue = data.getString("package");
							req.sign = data.getString("sign");
							// The order number is stored in the static payId so it can still be
							// read outside this instance after WeChat takes over.
							payId = orderNumber;
							// 调起微信支付, 结果由WXPayEntryActivity返回
							api.sendReq(req);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getApplicationContext(), "数据请求失败");
					} else {
						MethodUtils.myToast(getApplicationContext(), err);
					}
					break;
				}
				break;
			case RequestThread.orderPayStatus:// 支付验证结果
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							UserInfo.getInstance().setToken(object.getString("token"));
							// Any successful reply whose token parses counts as paid; no other
							// field of the reply is checked.
							toPayStatus(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 未支付
					toPayStatus(false);
					break;
				}
				break;
			}
		}
	};
}
