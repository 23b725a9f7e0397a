/*
 * Shows the outcome of a payment, chosen by the boolean extra "paystatus", and decides where the
 * user goes next. On success the confirm icon opens an order detail screen for the same order, and
 * back simply closes the page. On failure, back and the fail icon both send an order-cancel
 * request on a RequestThread. mHandler receives the reply on the main thread, stores the returned
 * token and closes the page.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付状态页面
 */
public class PayStatusActivity extends Activity implements OnClickListener {
	/**
	 * Payment result read once in onCreate; it defaults to false when the extra is absent, so a
	 * missing extra is treated as a failed payment.
	 */
	private boolean status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_paystatus);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		ImageView ivtrue = (ImageView) findViewById(R.id.act_pay_ivtrue);
		ImageView ivflase = (ImageView) findViewById(R.id.act_pay_ivflase);
		ivtrue.setOnClickListener(this);
		ivflase.setOnClickListener(this);
		status = getIntent().getBooleanExtra("paystatus", false);
		if (status) {
			findViewById(R.id.act_paystatus_true).setVisibility(View.VISIBLE);
			title.setText(getString(R.string.text_act_paytrue));
		} else {
			findViewById(R.id.act_paystatus_flase).setVisibility(View.VISIBLE);
			title.setText(getString(R.string.text_act_payflase));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// A failed payment is never just dismissed: the page stays open until a cancel reply
			// arrives, and finish is called from mHandler.
			if (status) {
				finish();
			} else {
				sendOrderCancle();
			}
			break;
		case R.id.act_pay_ivflase:
			sendOrderCancle();
			break;

		case R.id.act_pay_ivtrue:
			String code = getIntent().getStringExtra("code");
			// A code of "2" opens JiOrderDetailActivity; any other value, including null, opens
			// OrderDetailActivity, and both receive the same type and oid extras.
			if (code != null && code.equals("2")) {
				Intent intent = new Intent(this, JiOrderDetailActivity.class);
				intent.putExtra("type", getIntent().getStringExtra("type"));
				intent.putExtra("oid", getIntent().getStringExtra("oid"));
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, OrderDetailActivity.class);
				intent.putExtra("type", getIntent().getStringExtra("type"));
				intent.putExtra("oid", getIntent().getStringExtra("oid"));
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (status) {
				finish();
			} else {
				sendOrderCancle();
			}
			// Returning true consumes the back key, so the default finish cannot close the page
			// before the cancel request completes.
			bool = true;
			break;

		default:
			bool = super.onKeyDown(keyCode, event);
			break;
		}

		return bool;
	}

	/**
	 * 取消订单
	 */
	private void sendOrderCancle() {
		Map<String, String> params = null;
		// This dialog is dismissed at the start of handleMessage for every message received.
		MethodUtils.LoadingDialog(this);
		params = new HashMap<String, String>();
		params.put("token", UserInfo.getInstance().getToken());
		params.put("oid", getIntent().getStringExtra("oid"));
		// Request id OrderCancle must match the case in mHandler, or the reply is ignored.
		new RequestThread(RequestThread.OrderCancle, RequestThread.POST,
				mHandler, null, params).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MethodUtils.DismissDialog();
			switch (msg.what) {
			case RequestThread.OrderCancle:
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					// A success message with a null payload only dismisses the dialog and leaves
					// the page open.
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						JSONObject object;
						try {
							object = new JSONObject(ret);
							// If "token" or "msg" is missing, a JSONException is printed and the
							// page stays open.
							UserInfo.getInstance().setToken(object.getString("token"));
							MethodUtils.myToast(getApplicationContext(),
									object.getString("msg"));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getApplicationContext(), "\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
					} else {
						MethodUtils.myToast(getApplicationContext(), err);
					}
					break;
				}
				break;
			}
		}
	};

}
