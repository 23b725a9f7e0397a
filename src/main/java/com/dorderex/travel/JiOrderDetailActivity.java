/*
 * Loads one ticket order by its oid and type extras and shows its header, image and ticket list.
 * Tapping a ticket with status "1" opens a confirmation dialog that asks for a refund of that
 * ticket code. Every request replies to the single mHandler, which branches on msg.what. A
 * successful refund starts a fresh detail load, so the list is rebuilt from the server. Each
 * successful reply also replaces the stored user token.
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

/**
 * Ticket order detail; needs oid and type extras and runs three requests: OrderDetail load,
 * OrderCancle cancel order, BackOrder refund one ticket.
 */
public class JiOrderDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * iv_save's look, visibility and click action depend on the order status in the detail reply.
	 */
	private ImageView iv_save, iv_close;
	private TextView tv_num, title, tv_time, tv_amount, tvzhifu, tv_price;
	private OrderDetailAdapter adapter;
	private ListView listView;
	/**
	 * The dialog most recently shown; its two buttons dismiss it through this field.
	 */
	private AlertDialog ad;
	/**
	 * Null until the first OrderDetail reply; a tap before then throws.
	 */
	ArrayList<MyOrderBean> list;
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_order_detail);
		findViewById(R.id.back).setOnClickListener(this);
		// This local title sets the screen header; the field title is later bound to the goods
		// name view.
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.text_act_orderdetaol));
		init();
	}
	/**
	 * 订单详情
	 */
	private void init() {
		iVlogo = (ImageView) findViewById(R.id.act_orderde_iv_logo);
		// The logo is a third of the window width wide and a quarter of it high, e.g. 1080 px
		// gives 360 by 270.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				MethodUtils.getWindowWidth(this) / 3, MethodUtils.getWindowWidth(this) / 4);
		iVlogo.setLayoutParams(imageParams);

		iv_save = (ImageView) findViewById(R.id.act_orderddetail_next);
		iv_close = (ImageView) findViewById(R.id.act_orderddetail_close);
		listView = (ListView) findViewById(R.id.act_orderdetail_lv);
		tv_num = (TextView) findViewById(R.id.act_orderdetail_num);
		tvzhifu = (TextView) findViewById(R.id.act_orderdetail_tvzhifu);
		title = (TextView) findViewById(R.id.act_orderdetail_title);
		tv_time = (TextView) findViewById(R.id.act_orderdetail_time);
		tv_amount = (TextView) findViewById(R.id.act_orderdetail_jianshu);
		tv_price = (TextView) findViewById(R.id.act_orderdetail_total_price);
		// The dialog is dismissed by mHandler when any reply arrives.
		MethodUtils.LoadingDialog(this);
		sendOrderDetail();
		// The adapter is set before the reply can be handled, because mHandler runs on the main
		// thread only after onCreate returns.
		adapter = new OrderDetailAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only tickets with status "1" react to a tap; other taps do nothing.
				if(list.get(position).getStatus().equals("1")){
					showCancleDialog(list.get(position).getCode());
				}
				
			}
		});
	}
	/**
	 * Builds the dialog from a custom layout; confirming sends the refund for code, and either
	 * button closes it.
	 */
	protected void showCancleDialog(final String code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_layout, null);
		TextView body = (TextView) view.findViewById(R.id.body);
		TextView title=(TextView) view.findViewById(R.id.tvdialog);
		body.setText("确定退票吗??? " + "\n" + code);
		title.setText("删除电子票");
		TextView enter = (TextView) view.findViewById(R.id.dialog_enter);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result arrives later at mHandler as a BackOrder reply.
				sendBackCancle(code);
				ad.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_LONG)
						.show();
				ad.dismiss();
			}
		});

		ad = builder.create();
		// Zero spacing lets the custom layout fill the dialog.
		ad.setView(view, 0, 0, 0, 0);

		ad.show();
	}
	private void sendBackCancle(String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.getInstance().getToken());//用户token
		map.put("type", getIntent().getStringExtra("type"));//订单类型
		map.put("code", code);//票据号
		new RequestThread(RequestThread.BackOrder, RequestThread.POST, mHandler, null,
				map).start();
	}
	/**
	 * 取消订单 
	 */
	private void sendOrderCancle() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.getInstance().getToken());
		map.put("oid", getIntent().getStringExtra("oid"));
		new RequestThread(RequestThread.OrderCancle, RequestThread.POST, mHandler, null,
				map).start();
	}

	/**
	 * 订单详情
	 */
	private void sendOrderDetail() {
		// Parameters go in a GET query string rather than a map, e.g. oid 12 and type 1 give
		// "oid=12&type=1&token=...".
		String httpString = "oid="+getIntent().getStringExtra("oid")+"&type="+getIntent().getStringExtra("type")+"&token="+UserInfo.getInstance().getToken();
		new RequestThread(RequestThread.OrderDetail, RequestThread.GET, mHandler, httpString, null).start();
	}

	private Handler mHandler = new Handler() {
		// The order id from the last OrderDetail reply, read by the review button's listener at
		// click time.
		private String oid;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for all three reply kinds, although only the first detail load showed a dialog.
			MethodUtils.DismissDialog();
			/**
			 * 门票订单详情
			 */
			if (msg.what == RequestThread.OrderDetail) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// A new list on each detail reply, so a reload after a refund replaces
							// the rows instead of appending. It is assigned before parsing, so a
							// parse error leaves it partly filled for the click listener.
							list=new ArrayList<MyOrderBean>();
							UserInfo.getInstance().setToken(object.getString("token"));
							final JSONObject obj2 = object.getJSONObject("data");
							title.setText(obj2.getString("goodsname"));
							tv_num.setText(obj2.getString("ordernumber"));
							tv_amount.setText(obj2.getString("amount"));
							tv_price.setText(obj2.getString("total_price"));
							ImageLoader.getInstance().displayImage(
									obj2.getString("img"), iVlogo);
							oid = obj2.getString("id");
							// Status "2" and "4" hide the button, and "3" turns it into a review
							// button. Any other value keeps the layout default with no listener.
							if(obj2.getString("status").equals("2")){//已过期
								iv_save.setVisibility(View.GONE);
							}else if(obj2.getString("status").equals("3")){//待评价
								iv_save.setBackgroundResource(R.drawable.select_qupingjia);
								iv_save.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent=new Intent(getApplicationContext(),CommmentThisActivity.class);
										intent.putExtra("oid", oid);
										startActivity(intent);
									}
								});
							}else if(obj2.getString("status").equals("4")){//已评价
								iv_save.setVisibility(View.GONE);
								
							}
							// s_time and e_time are seconds, so they are multiplied by 1000 to get
							// the milliseconds SimpleDateFormat expects.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
							JSONArray array=obj2.getJSONArray("tickets");
							for(int i=0;i<array.length();i++){
								JSONObject temObj= array.getJSONObject(i);
								MyOrderBean bean = new MyOrderBean();
								bean.setId(temObj.getString("id"));
								bean.setCode(temObj.getString("code"));
								bean.setStatus(temObj.getString("status"));
								bean.setPromotion(temObj.getString("promotion"));
								bean.setCreate_time(temObj.getString("create_time"));
								bean.setS_time(temObj.getString("s_time"));
								bean.setE_time(temObj.getString("e_time"));
								// Set on every pass, so it ends up showing the last ticket's
								// range.
								tv_time.setText(sdf.format(Long.parseLong(temObj.getString("s_time")) * 1000) + "-"
										+ sdf.format(Long.parseLong(temObj.getString("e_time")) * 1000));
								bean.setGoodsname(temObj.getString("goodsname"));
								bean.setImg(temObj.getString("img"));
								list.add(bean);
							}
							// list is never null here. An empty tickets array leaves the adapter's
							// earlier rows in place.
							if(list != null && ! list.isEmpty()){
								adapter.setHomeList(list);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}

					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(JiOrderDetailActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(JiOrderDetailActivity.this, err);
					}

					break;
				}
			}
			/**
			 * 取消订单
			 */
			if (msg.what == RequestThread.OrderCancle) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							UserInfo.getInstance()
									.setToken(object.getString("token"));
							MethodUtils.myToast(getApplicationContext(), object.getString("msg"));
							// A successful cancel closes the screen.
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
				}
			}
			/**
			 * 删除电子票
			 */
			if (msg.what == RequestThread.BackOrder) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							UserInfo.getInstance().setToken(object.getString("token"));
							MethodUtils.myToast(getApplicationContext(), object.getString("msg"));
							// Reloads the detail so the refunded ticket's new status shows; no
							// loading dialog is shown for this reload.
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
				}
			}
		}
	};
	private ImageView iVlogo;

	@Override
	public void onClick(View v) {
		// Only the back button is routed here, since iv_save gets its own listener.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
