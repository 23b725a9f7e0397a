/*
 * Shows one order, read from the server by the "oid" and "type" extras of the launching intent,
 * and lets the user pay, cancel, review or refund single tickets. init sets up the views, shows a
 * loading dialog and sends the detail request; the reply comes back to mHandler, which fills the
 * header, sets the two action buttons by order status and rebuilds the ticket list. Tapping an
 * unused ticket opens a confirmation dialog whose refund request, once it succeeds, makes the
 * screen load the details again. A successful whole-order cancel closes the screen. Each
 * successful reply replaces the session token held in UserInfo.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorderex.travel.adapter.OrderDetailAdapter;
import com.dorderex.travel.bean.MyOrderBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 订单详情页
 *
 */
public class OrderDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * 继续支付
	 */
	private ImageView iv_save;
	/**
	 * 取消订单
	 */
	private ImageView iv_close;
	/**
	 * Holds the goods name; the screen title set in onCreate is a different view with the same
	 * local name.
	 */
	private TextView title;//门票名称
	private TextView tv_num;//订单编号
	private TextView tv_amount;
	private TextView tv_time;
	private TextView tv_price;
	private TextView tvzhifu;// 等待支付
	private ListView listView;
	private ImageView iVlogo;
	private OrderDetailAdapter adapter;
	private AlertDialog ad;
	private String code;
	/**
	 * Null until the first detail reply; the item click listener indexes it, so its order must
	 * match the adapter's rows.
	 */
	ArrayList<MyOrderBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orderdetail);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.text_act_orderdetaol));
		init();
	}

	private void init() {
		iVlogo = (ImageView) findViewById(R.id.act_orderde_iv_logo);
		// The logo is a third of the window width wide and a quarter of it high, so a window 1080
		// px wide gives 360 by 270.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				MethodUtils.getWindowWidth(this) / 3,
				MethodUtils.getWindowWidth(this) / 4);
		iVlogo.setLayoutParams(imageParams);
		iv_save = (ImageView) findViewById(R.id.act_orderddetail_next);
		iv_close = (ImageView) findViewById(R.id.act_orderddetail_close);// 取消订单
		listView = (ListView) findViewById(R.id.act_orderdetail_lv);
		tv_num = (TextView) findViewById(R.id.act_orderdetail_num);
		tvzhifu = (TextView) findViewById(R.id.act_orderdetail_tvzhifu);
		title = (TextView) findViewById(R.id.act_orderdetail_title);
		tv_time = (TextView) findViewById(R.id.act_orderdetail_time);
		tv_amount = (TextView) findViewById(R.id.act_orderdetail_jianshu);
		tv_price = (TextView) findViewById(R.id.act_orderdetail_total_price);
		// The dialog shown here is closed by mHandler when any reply arrives.
		MethodUtils.LoadingDialog(this);
		sendOrderDetail();
		adapter = new OrderDetailAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only tickets with status "1" react to a tap. They are refused only when both
				// promotion and norefund are "1"; a promotional ticket with norefund "0" can still
				// be refunded.
				if (list.get(position).getStatus().equals("1")) {
					if (list.get(position).getPromotion().equals("1")
							&& list.get(position).getNorefund().equals("1")) {
						MethodUtils.myToast(getApplicationContext(),
								"促销商品不能退票！");
					} else {
						// 未使用
						showCancleDialog(list.get(position).getCode());
					}
				}
			}
		});
	}

	/**
	 * The dialog is kept in the ad field so that both button listeners can dismiss it; the custom
	 * view is set with no padding.
	 */
	protected void showCancleDialog(final String code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_layout, null);
		TextView body = (TextView) view.findViewById(R.id.body);
		TextView title = (TextView) view.findViewById(R.id.tvdialog);
		title.setText("删除电子票");

		body.setText("确定退票吗??? \n" + code);
		TextView enter = (TextView) view.findViewById(R.id.dialog_enter);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);

		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refund reply arrives as BackOrder, and its success path reloads the details.
				sendBackCancle(code);
				ad.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_LONG).show();
				ad.dismiss();
			}
		});
		ad = builder.create();
		ad.setView(view, 0, 0, 0, 0);
		ad.show();
	}

	private void sendBackCancle(String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.getInstance().getToken());
		// The same type extra that the detail request sent.
		map.put("type", this.getIntent().getStringExtra("type"));
		map.put("code", code);// 电子票编号
		new RequestThread(RequestThread.BackOrder, RequestThread.POST, mHandler, null, map).start();
	}

	/**
	 * Cancels the whole order by oid; reply is message OrderCancle, after which the screen closes.
	 */
	private void sendOrderCancle() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.getInstance().getToken());
		map.put("oid", this.getIntent().getStringExtra("oid"));// 订单id
		new RequestThread(RequestThread.OrderCancle, RequestThread.POST, mHandler, null, map).start();
	}

	private void sendOrderDetail() {
		String httpString = "oid="
				+ this.getIntent().getStringExtra("oid")// 订单id
				+ "&type="+ this.getIntent().getStringExtra("type")
				+ "&token=" + UserInfo.getInstance().getToken();
		new RequestThread(RequestThread.OrderDetail, RequestThread.GET, mHandler, httpString, null).start();
	}

	private Handler mHandler = new Handler() {
		// Filled from the "id" of the detail reply; the pay and review listeners read it when they
		// are tapped, not when they are created.
		private String oid;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the message is identified, so replies to cancel and refund requests also
			// close the loading dialog.
			MethodUtils.DismissDialog();
			if (msg.what == RequestThread.OrderDetail) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// A fresh list each time, so a reload after a refund replaces the rows
							// rather than adding to them.
							list = new ArrayList<MyOrderBean>();
							UserInfo.getInstance().setToken(object.getString("token"));
							JSONObject obj2 = object.getJSONObject("data");// data
							title.setText(obj2.getString("goodsname"));
							tv_num.setText(obj2.getString("ordernumber"));
							tv_amount.setText(obj2.getString("amount"));
							tv_price.setText(obj2.getString("total_price"));
							ImageLoader.getInstance().displayImage(
									obj2.getString("img"), iVlogo);
							oid = obj2.getString("id");
							// Status "1" shows the pay and cancel buttons, "2" and "4" hide the
							// main button, and "3" turns it into a review button. Any other value
							// leaves both buttons as the layout made them, and only status "1"
							// wires the cancel button.
							if (obj2.getString("status").equals("1")) {
								tvzhifu.setVisibility(View.GONE);
								// 继续支付
								iv_save.setBackgroundResource(R.drawable.select_topay);
								// 取消
								iv_close.setBackgroundResource(R.drawable.select_quxiaozhif);
								iv_close.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												sendOrderCancle();
											}
										});
								// 继续支付
								iv_save.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(getApplicationContext(),MyPayActivity.class);
												intent.putExtra("oid", oid);
												// Order number and price are taken from the views
												// filled above, not from the JSON.
												intent.putExtra("orderNumber", tv_num.getText().toString().trim());
												intent.putExtra("total_price", tv_price.getText().toString().trim());
												startActivity(intent);
											}
										});
							} else if (obj2.getString("status").equals("2")) {
								iv_save.setVisibility(View.GONE);
							} else if (obj2.getString("status").equals("3")) {
								iv_save.setBackgroundResource(R.drawable.select_qupingjia);
								iv_save.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(getApplicationContext(),
														CommmentThisActivity.class);// 去评价
												intent.putExtra("oid", oid);
												startActivity(intent);
											}
										});
							} else if (obj2.getString("status").equals("4")) {
								// 已退票
								iv_save.setVisibility(View.GONE);
							}
							// The start and end times come as seconds and are multiplied by 1000
							// because the formatter works in milliseconds.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
							JSONArray array = obj2.getJSONArray("tickets");

							for (int i = 0; i < array.length(); i++) {
								JSONObject ticketobj = array.getJSONObject(i);
								MyOrderBean bean = new MyOrderBean();
								bean.setId(ticketobj.getString("id"));
								bean.setCode(ticketobj.getString("code"));
								bean.setStatus(ticketobj.getString("status"));
								bean.setPromotion(ticketobj.getString("promotion"));
								bean.setNorefund(ticketobj.getString("norefund"));
								bean.setCreate_time(ticketobj.getString("create_time"));
								bean.setS_time(ticketobj.getString("s_time"));
								bean.setE_time(ticketobj.getString("e_time"));
								// Overwritten on every pass, so the dates shown are those of the
								// last ticket.
								tv_time.setText(sdf.format(Long.parseLong(ticketobj.getString("s_time")) * 1000)
										+ "-"
										+ sdf.format(Long.parseLong(ticketobj.getString("e_time")) * 1000));
								bean.setGoodsname(ticketobj.getString("goodsname"));
								bean.setImg(ticketobj.getString("img"));
								list.add(bean);
							}
							// An empty tickets array leaves the adapter showing its previous rows.
							if (null != list && !list.isEmpty()) {
								adapter.setHomeList(list);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// Uses the server's error text when there is one, else a generic "request
					// failed" message.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(OrderDetailActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(OrderDetailActivity.this, err);
					}
					break;
				default:
					break;
				}
			}
			if (msg.what == RequestThread.OrderCancle) {// 取消订单
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							UserInfo.getInstance().setToken(object.getString("token"));
							MethodUtils.myToast(getApplicationContext(), object.getString("msg"));
							// The order is gone, so the screen closes after showing the server's
							// message.
							finish();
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
				default:
					break;
				}
			}
			if (msg.what == RequestThread.BackOrder) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							UserInfo.getInstance().setToken(object.getString("token"));
							MethodUtils.myToast(getApplicationContext(), object.getString("msg"));
							// Reloads the order so the refunded ticket's new status appears in the
							// list.
							sendOrderDetail();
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
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener.
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		}
	}
}
