/*
 * Builds and submits a purchase order for one item whose name, price, score and id all arrive as
 * intent extras. In the cash flow, plus and minus buttons change count. When from is 2, one
 * name-and-phone entry per unit is kept in the static dataList. When if_address is "1", a buyer
 * block with an address is required. When list_type is "0", a second counter (jcount) is shown and
 * the user's remaining score is fetched. Either submit button posts a buygoods request. mHandler
 * then opens a payment screen, and every reply stores the token it carries.
 */
package com.dorderex.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorderex.travel.adapter.ToPlayMsgAdapter;
import com.dorderex.travel.bean.ToPlayMsgBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tappable view in the form routes to the single onClick below, which tells buttons apart by
 * view id.
 */
public class PlaceOrderActivity extends Activity implements
		View.OnClickListener {

	private TextView tvnum;
	private TextView jitvnum;
	private TextView dan_num;
	private TextView jidan_num;
	private TextView money;
	private TextView jimoney;
	LinearLayout llCanExchange;
	RelativeLayout rlScore;
	LinearLayout llJiFen;
	LinearLayout llNormal;
	private TextView tvOver;
	private TextView tvCanChange;
	private EditText ediChange;
	/**
	 * Read in onCreate with a default of 1. Only the value 2 turns on the per-unit name and phone
	 * list.
	 */
	int from;
	private ListView lvMsg;
	public static Activity activity;
	private ToPlayMsgAdapter toPlayMsgAdapter;
	/**
	 * Static so that the static setData can write entries typed into the adapter's rows. onCreate
	 * replaces it each time this screen is built.
	 */
	public static List<ToPlayMsgBean> dataList;
	/**
	 * Receives buygoods replies from RequestThread. It branches on msg.arg1 for success or
	 * failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestThread.buygoods:
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// type holds the list_type extra. Type "2" goes straight to
							// PayStatusActivity and closes this form, while any other type opens
							// MyPayActivity.
							if (type.equals("2")) {
								JSONObject obj = object
										.getJSONObject("data");
								UserInfo.getInstance().setToken(
										object.getString("token"));
								// A non-empty oid in data counts as a created order and is
								// reported with paystatus true and code "2". Otherwise paystatus
								// is false.
								if (!TextUtils.isEmpty(obj.optString("oid"))) {
									Intent intent = new Intent(
											getApplicationContext(),
											PayStatusActivity.class);
									intent.putExtra("paystatus", true);
									intent.putExtra("type", getIntent()
											.getStringExtra("g_type"));

									intent.putExtra("code", "2");
									intent.putExtra("oid",
											obj.getString("oid"));
									startActivity(intent);
									finish();
								} else {
									Intent intent = new Intent(
											getApplicationContext(),
											PayStatusActivity.class);
									intent.putExtra("paystatus", false);
									intent.putExtra("oid",
											obj.optString("oid"));
									startActivity(intent);
									finish();
								}
							} else {

								JSONObject obj = object
										.getJSONObject("data");
								UserInfo.getInstance().setToken(
										object.getString("token"));
								// Unlike the type "2" branch, this path does not call finish(), so
								// going back from the payment screen returns to this form.
								Intent intent = new Intent(PlaceOrderActivity.this,
										MyPayActivity.class);
								intent.putExtra("oid", obj.optString("oid"));
								String price = "";
								if (obj.has("total_price")) {
									 price = obj.optString("total_price");
								}
								// When the reply has no total_price, the total is computed locally
								// from count times list_price. For example, count 3 and "12.5"
								// give "37.5".
								if(TextUtils.isEmpty(price)){
									price = count*Double.parseDouble(PlaceOrderActivity.this.getIntent().getStringExtra("list_price")) + "";
								}
								intent.putExtra("total_price", price);
								intent.putExtra("orderNumber", obj.optString("orderNumber"));
								intent.putExtra("type", getIntent().getStringExtra("g_type"));
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				case RequestThread.REQUEST_DATA_FAIL:
					// getErrText pulls the message out of the failure payload. The token is then
					// refreshed from the same payload before the toast is chosen.
					String err = MethodUtils.getErrText(msg.obj);
					Log.e("tag", "err-------" + err);
					try {
						String str = String.valueOf(msg.obj);
						JSONObject jobj = new JSONObject(str);
						// A failure reply without a token keeps the stored one and still reaches
						// the toast below.
						UserInfo.getInstance().setToken(
								jobj.optString("token", UserInfo.getInstance().getToken()));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// An empty error text falls back to a generic request-failed toast.
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getApplicationContext(),
								"数据请求失败");
					} else {
						MethodUtils.myToast(getApplicationContext(), err);
					}
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_placeorder);
		llJiFen = ((LinearLayout) findViewById(R.id.order_lljifen));
		llNormal = ((LinearLayout) findViewById(R.id.order_llnor));
		llCanExchange = (LinearLayout) findViewById(R.id.act_placeolder_canex_lin);
		rlScore = (RelativeLayout) findViewById(R.id.act_placeolder_integralrel);
		lvMsg = (ListView) findViewById(R.id.ji_act_placeolder_lvtolpay);
		// type, from, limit and if_address must be read before initSales, because initSales
		// decides on if_address.
		Intent intent = getIntent();
		type = intent.getStringExtra("list_type");
		from = intent.getIntExtra("from", 1);
		limit = intent.getIntExtra("order_limit", 0);
		if_address = intent.getStringExtra("if_address");
		// When from is 2, the list is seeded with one blank entry, matching count's starting value
		// of 1, so dataList.size() tracks count.
		dataList = new ArrayList<ToPlayMsgBean>();
		if (from == 2) {
			lvMsg.setVisibility(View.VISIBLE);

			dataList.add(new ToPlayMsgBean());
			toPlayMsgAdapter = new ToPlayMsgAdapter(this, dataList);
			lvMsg.setAdapter(toPlayMsgAdapter);
		}

		String title = intent.getStringExtra("list_name");
		TextView jiplacetitle = (TextView) findViewById(R.id.ji_act_placeolder_title);
		jiplacetitle.setText(title);
		String jidanjia = intent.getStringExtra("list_score");
		TextView jiplacedanjia = (TextView) findViewById(R.id.ji_act_placeolder_danjia);
		jiplacedanjia.setText(jidanjia);
		String jixiangqing = intent.getStringExtra("list_content");
		TextView jiplacexq = (TextView) findViewById(R.id.ji_act_placeolder_xiangqing);
		jiplacexq.setText(jixiangqing);

		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.text_act_placeorder);
		findViewById(R.id.back).setOnClickListener(this);

		TextView placetitle = (TextView) findViewById(R.id.act_placeolder_title);
		TextView danjia = (TextView) findViewById(R.id.act_placeolder_danjia);
		danjia.setText(Html.fromHtml("<font color='#faa755'><big><big>￥"
				+ getIntent().getStringExtra("list_price") + "</big></big></font>"));
		TextView xiangqing = (TextView) findViewById(R.id.act_placeolder_xiangqing);
		placetitle.setText(getIntent().getStringExtra("list_name"));
		xiangqing.setText(getIntent().getStringExtra("list_content"));

		jianhao = (TextView) findViewById(R.id.act_placeolder_jian);
		jianhao.setOnClickListener(this);
		jiahao = (TextView) findViewById(R.id.act_placeolder_jia);
		jiahao.setOnClickListener(this);
		jijianhao = (TextView) findViewById(R.id.ji_act_placeolder_jian);
		jijianhao.setOnClickListener(this);
		jijiahao = (TextView) findViewById(R.id.ji_act_placeolder_jia);
		jijiahao.setOnClickListener(this);

		tvnum = (TextView) findViewById(R.id.act_placeolder_num);
		dan_num = (TextView) findViewById(R.id.act_placeolder_dan_num);
		money = (TextView) findViewById(R.id.act_placeolder_money);
		tvOver = (TextView) findViewById(R.id.act_placeolder_overtv);
		tvCanChange = (TextView) findViewById(R.id.act_placeolder_canexchangetv);
		ediChange = (EditText) findViewById(R.id.act_placeolder_wantedi);

		jitvnum = (TextView) findViewById(R.id.ji_act_placeolder_num);
		jidan_num = (TextView) findViewById(R.id.ji_act_placeolder_dan_num);
		jimoney = (TextView) findViewById(R.id.ji_act_placeolder_money);

		// Runs after if_address is set from the intent, so the buyer block's visibility reflects
		// the extra.
		initSales();
		// Score mode fetches user info for the remaining-score label and shows the score row. It
		// also displays list_score times jcount, which is just list_score while jcount is 1.
		if (type.equals("0")) {
			getUserInfo();
			rlScore.setVisibility(View.VISIBLE);
			if (getIntent().getStringExtra("list_score") != null) {

				
				jidan_num
						.setText(intent.getStringExtra("list_score") + "*"
								+ jcount);
				// list_score must parse as an int here, or parseInt throws.
				jimoney.setText((Integer.parseInt(intent.getStringExtra("list_score"))*jcount)+ "");
			}
			// scorePrice is assigned only in this branch. A value of "0" hides the exchange row
			// but keeps its space, because it is set INVISIBLE.
			scorePrice = getIntent().getStringExtra("score_price");
			if (!scorePrice.equals("0")) {
				tvCanChange.setText(scorePrice + " 积分");
			} else {
				llCanExchange.setVisibility(View.INVISIBLE);
			}
		} else {
			rlScore.setVisibility(View.GONE);
		}
		// Recomputes the cash price lines whenever the exchange box changes. With list_price
		// "100", count 2 and scorePrice "50", typing "80" toasts and shows "￥100*2-50" with a
		// total of 150.0. Typing "30" shows 170.0, and clearing the box shows 200.0.
		ediChange.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// 触发该事件说明编辑框内容已经改变
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					// Both the typed text and scorePrice go through parseInt. A typed value above
					// scorePrice is replaced by scorePrice in the shown sum.
					if (Integer.parseInt(s.toString()) > Integer
							.parseInt(scorePrice)) {
						MethodUtils.myToast(getApplicationContext(), "超过可兑换积分了");
						dan_num.setText("￥"
								+ getIntent().getStringExtra("list_price")
								+ "*" + count + "-" + scorePrice);
						money.setText(Html
								.fromHtml("订单金额："
										+ "<font color='#faa755'><big><big>￥"
										+ (Double
												.parseDouble(getIntent()
														.getStringExtra(
																"list_price"))
												* count - Double
												.parseDouble(scorePrice) + "")
										+ "</big></big></font>"));
					} else {
						dan_num.setText("￥"
								+ getIntent().getStringExtra("list_price")
								+ "*" + count + "-" + s.toString());
						money.setText(Html
								.fromHtml("订单金额："
										+ "<font color='#faa755'><big><big>￥"
										+ (Double
												.parseDouble(getIntent()
														.getStringExtra(
																"list_price"))
												* count - Double
												.parseDouble(s.toString()) + "")
										+ "</big></big></font>"));
					}
				} else {
					dan_num.setText("￥"
							+ getIntent().getStringExtra("list_price") + "*"
							+ count);
					money.setText(Html
							.fromHtml("订单金额："
									+ "<font color='#faa755'><big><big>￥"
									+ (Double.parseDouble(getIntent()
											.getStringExtra("list_price"))
											* count + "")
									+ "</big></big></font>"));
				}
			}
		});
		
		

		
		// Initial price lines for count 1. The text shown is list_price itself, times 1.
		dan_num.setText("￥" + getIntent().getStringExtra("list_price") + "*"
				+ count);
		
		money.setText(Html.fromHtml("订单金额："
				+ "<font color='#faa755'><big><big>￥"
				+ (Double.parseDouble(getIntent().getStringExtra("list_price"))
						* count + "") + "</big></big></font>"));

		// Each counter has its own submit button. Both are handled in onClick.
		ImageView next = (ImageView) findViewById(R.id.act_placeorder_next);
		next.setOnClickListener(this);
		ImageView jinext = (ImageView) findViewById(R.id.ji_act_placeorder_next);
		jinext.setOnClickListener(this);
	}

	private TextView buyer;
	private TextView buyer_name;
	private TextView buyer_address;
	private TextView buyer_phone;
	private LinearLayout salesLayout;
	/**
	 * Defaults to "0" but is overwritten in onCreate, possibly with null. The "1".equals checks
	 * keep a null value from throwing.
	 */
	private String if_address = "0";

	/**
	 * Binds the buyer name, phone and address fields. The block is shown only when if_address is
	 * exactly "1", and the submit code validates these fields only in that case.
	 */
	private void initSales() {
		buyer = (TextView) findViewById(R.id.act_placeolder_buyer);
		buyer_name = (TextView) findViewById(R.id.act_placeolder_buyer_name);
		buyer_address = (TextView) findViewById(R.id.act_placeolder_buyer_address);
		buyer_phone = (TextView) findViewById(R.id.act_placeolder_buyer_phone);
		salesLayout = (LinearLayout) findViewById(R.id.act_placeolder_layout);

		if ("1".equals(if_address)) {
			salesLayout.setVisibility(View.VISIBLE);
		} else {
			salesLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * GET request with the token as its query string. The reply arrives in userHandler on the main
	 * thread.
	 */
	private void getUserInfo() {
		String httpStr = "token=" + UserInfo.getInstance().getToken();
		new RequestThread(RequestThread.getuserinfo, RequestThread.GET, userHandler,
				httpStr, null).start();
	}

	/**
	 * Remaining score from the last successful user-info reply, shown in tvOver.
	 */
	String scoreOver = "";
	/**
	 * This handles the getuserinfo reply. It fills the remaining-score label and stores the
	 * new token. A failure reply is ignored apart from dismissing the dialog.
	 */
	Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, before msg.what is checked, so any reply closes the dialog.
			MethodUtils.DismissDialog();
			switch (msg.what) {
			case RequestThread.getuserinfo:
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							UserInfo.getInstance().setToken(
									object.getString("token"));

							JSONObject data = object
									.getJSONObject("data");
							scoreOver = data.optString("score");
							tvOver.setText(scoreOver + " 积分");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					break;
				}
				break;
			}

		}

	};
	String type;
	private TextView jianhao;
	private TextView jiahao;
	private TextView jijianhao;
	private TextView jijiahao;
	String scorePrice;

	/**
	 * Cash quantity. It starts at 1, the minus path clamps it to at least 1, and the plus path
	 * caps it at limit when limit is positive.
	 */
	private int count = 1;
	/**
	 * Second counter used by the score buttons. It never drops below 1 and has no upper bound.
	 */
	private int jcount = 1;
	/**
	 * From the order_limit extra, defaulting to 0. A value of 0 or less means no cap on count.
	 */
	int limit;

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Created fresh on each click. Only the two submit cases fill it before passing it to
		// RequestThread.
		HashMap<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.act_placeolder_jian:

			// Decrement first, then clamp. A count of 1 or less is reset to 1, and the minus
			// button is greyed. Either way plus is enabled again.
			count--;
			// When from is 2, the entry at the new count index is removed, so the list shrinks to
			// match. For example, going from 3 to 2 calls removeItem(2), leaving two entries, and
			// the adapter is rebuilt and the ListView resized to show them all.
			if (count > 1) {
				jianhao.setTextColor(android.graphics.Color.parseColor("#faa755"));
				jiahao.setTextColor(android.graphics.Color.parseColor("#faa755"));
				jiahao.setOnClickListener(this);
				if (from == 2) {
					toPlayMsgAdapter.removeItem(count);
					toPlayMsgAdapter = new ToPlayMsgAdapter(this, dataList);
					lvMsg.setAdapter(toPlayMsgAdapter);
					setListViewHeightBasedOnChildren(lvMsg);
				}
			} else {
				if (from == 2) {
					// count is 1 only when stepping down from 2, which drops the second entry.
					// Pressing minus at 1 makes count 0, so nothing is removed and the seeded
					// entry stays.
					if (count == 1) {
						toPlayMsgAdapter.removeItem(count);
						toPlayMsgAdapter = new ToPlayMsgAdapter(this, dataList);
						lvMsg.setAdapter(toPlayMsgAdapter);
						setListViewHeightBasedOnChildren(lvMsg);
					}
				}
				jianhao.setTextColor(android.graphics.Color.parseColor("#323232"));
				// 从上限减回 1 张时也要重新打开加号
				jiahao.setTextColor(android.graphics.Color.parseColor("#faa755"));
				jiahao.setOnClickListener(this);
				count = 1;
			}

			tvnum.setText(String.valueOf(count));
			dan_num.setText("￥" + getIntent().getStringExtra("list_price")
					+ "*" + count);
			money.setText(Html.fromHtml("订单金额："
					+ "<font color='#faa755'><big><big>￥"
					+ (Double.parseDouble(getIntent().getStringExtra(
							"list_price"))
							* count + "")
					+ "</big></big></font>"));
			break;
		case R.id.act_placeolder_jia:

			count++;
			tvnum.setText(String.valueOf(count));
			// Logs the cap on every press.
			Log.e("PlaceOrder", "limit=" + limit);
			if (count > 1) {
				// With limit 5, pressing plus at 5 makes count 6, which is reset to 5 with a
				// toast. Plus is then greyed and its listener removed until a minus press
				// reattaches it. The break skips adding a list entry and updating the price, which
				// already shows 5.
				if (limit > 0 && count > limit) {
					count = limit;
					tvnum.setText(count + "");
					MethodUtils.myToast(getApplicationContext(), "最多能预定"
							+ count + "张");
					jiahao.setTextColor(android.graphics.Color.parseColor("#323232"));
					jiahao.setOnClickListener(null);
					break;
				}
				jianhao.setTextColor(android.graphics.Color.parseColor("#faa755"));
				// Each added unit gets a blank name and phone entry, keeping dataList.size() equal
				// to count.
				if (from == 2) {
					ToPlayMsgBean msg = new ToPlayMsgBean();
					msg.setName("");
					msg.setTel("");
					dataList.add(msg);
					toPlayMsgAdapter = new ToPlayMsgAdapter(this,
							dataList);
					lvMsg.setAdapter(toPlayMsgAdapter);
					setListViewHeightBasedOnChildren(lvMsg);
				}
			} else {
				jianhao.setTextColor(android.graphics.Color.parseColor("#323232"));
			}
			dan_num.setText("￥" + getIntent().getStringExtra("list_price")
					+ "*" + count);
			money.setText(Html.fromHtml("订单金额："
					+ "<font color='#faa755'><big><big>￥"
					+ (Double.parseDouble(getIntent().getStringExtra(
							"list_price"))
							* count + "")
					+ "</big></big></font>"));
			break;
		case R.id.act_placeorder_next:
			// Every entry needs a name and a phone number that passes isPhoneNumber. The first
			// failing entry stops the submit with a toast.
			if (from == 2) {
				if (dataList != null && dataList.size() > 0) {
					for (ToPlayMsgBean bean : dataList) {
						if (TextUtils.isEmpty(bean.getName())) {
							MethodUtils.myToast(getApplicationContext(), "请输入姓名");
							return;
						} else if (TextUtils.isEmpty(bean.getTel())) {
							MethodUtils.myToast(getApplicationContext(), "请输入电话号码");
							return;
						} else {
							boolean ispi = MethodUtils.isPhoneNumber(bean
									.getTel());
							if (!ispi) {
								MethodUtils.myToast(getApplicationContext(),
										"请输入正确的电话号码");
								return;
							}
						}
					}
				} else {
					// only a hint; the order is still submitted below
					MethodUtils.myToast(getApplicationContext(), "请完善信息");
				}
				// Sent as "users", a JSON array of {name, tel} objects in list order.
				JSONArray jsonarray = new JSONArray();
				if (dataList != null && dataList.size() > 0) {
					for (ToPlayMsgBean bean : dataList) {
						try {
							JSONObject obj = new JSONObject();
							obj.put("name", bean.getName());
							obj.put("tel", bean.getTel());
							jsonarray.put(obj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Log.e("PlacrOrderAct", "jsonarray-->" + jsonarray.toString());
					map.put("users", jsonarray.toString());
				}
			}

			// The buyer needs a name, a valid phone and an address. Its single-entry "users" array
			// overwrites any traveller list put into the map above.
			if ("1".equals(if_address)) {
				if (TextUtils.isEmpty(buyer_name.getText().toString())) {
					MethodUtils.myToast(getApplicationContext(), "请输入姓名");
					return;
				} else if (TextUtils.isEmpty(buyer_phone.getText().toString())) {
					MethodUtils.myToast(getApplicationContext(), "请输入电话号码");
					return;
				} else {
					boolean ispi = MethodUtils.isPhoneNumber(buyer_phone
							.getText().toString());
					if (!ispi) {
						MethodUtils.myToast(getApplicationContext(),
								"请输入正确的电话号码");
						return;
					}
				}

				if (TextUtils.isEmpty(buyer_address.getText().toString())) {
					MethodUtils.myToast(getApplicationContext(), "请输入收货地址");
					return;
				}

				JSONArray jsonarray = new JSONArray();
				try {
					JSONObject obj = new JSONObject();
					obj.put("name", buyer_name.getText().toString());
					obj.put("tel", buyer_phone.getText().toString());
					jsonarray.put(obj);
					Log.e("PlacrOrderAct", "jsonarray-->" + jsonarray.toString());
					map.put("users", jsonarray.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				map.put("address", buyer_address.getText().toString());
			}

			// money is list_price times count, formatted as a double string. For example, "25" and
			// 4 give "100.0". price carries the unit price unchanged.
			map.put("amount", String.valueOf(count));
			map.put("goods_id", getIntent().getStringExtra("list_id"));
			map.put("g_type", getIntent().getStringExtra("g_type"));
			map.put("b_type", getIntent().getStringExtra("list_type"));
			map.put("money", (Double.valueOf(getIntent().getStringExtra(
					"list_price")) * count)
					+ "");
			map.put("price", getIntent().getStringExtra("list_price"));
			map.put("token", UserInfo.getInstance().getToken());
			Log.i("g_type--->", getIntent().getStringExtra("g_type"));
			// Runs on a background thread. The reply is posted to mHandler.
			new RequestThread(RequestThread.buygoods, RequestThread.POST,
					mHandler, null, map).start();
			break;

		case R.id.ji_act_placeolder_jian:
			// Unlike the cash minus button, this one checks before decrementing, so jcount never
			// passes through 0.
			if (jcount > 1) {
				jcount--;
				jitvnum.setText(String.valueOf(jcount));
				jijianhao.setTextColor(android.graphics.Color.parseColor("#faa755"));
			} else {
				jijianhao.setTextColor(android.graphics.Color.parseColor("#323232"));
				jcount = 1;
			}

			jidan_num.setText(getIntent().getStringExtra("list_score")
					+ "*" + jcount);
			// The score total is list_score times jcount. For example, "200" and 3 give 600.
			jimoney.setText(Integer.parseInt(getIntent().getStringExtra("list_score"))*jcount+ "");
			
			break;
		case R.id.ji_act_placeolder_jia:

			// The only effect of the bounds check below is the minus button's color, since jcount
			// is at least 2 after incrementing.
			jcount++;
			jitvnum.setText(String.valueOf(jcount));
			if (jcount > 1) {
				jijianhao.setTextColor(android.graphics.Color.parseColor("#faa755"));
			} else {
				jijianhao.setTextColor(android.graphics.Color.parseColor("#323232"));
			}

			jidan_num.setText(getIntent().getStringExtra("list_score")
					+ "*" + jcount);
			jimoney.setText((Integer.parseInt(getIntent().getStringExtra("list_score"))*jcount)+ "");
		
			break;
		case R.id.ji_act_placeorder_next:
			// Score mode sends jcount as the amount, and money is computed from it too.
			map.put("amount", String.valueOf(jcount));
			map.put("goods_id", getIntent().getStringExtra("list_id"));
			map.put("g_type", getIntent().getStringExtra("g_type"));
			map.put("b_type", getIntent().getStringExtra("list_type"));
			map.put("token", UserInfo.getInstance().getToken());
			// money here is list_price, not list_score, times jcount. For example, "10" and 2 give
			// "20.0". No users or address entries are added on this path.
			map.put("money",
					(Double.valueOf(getIntent().getStringExtra("list_price")) * jcount)
							+ "");
			map.put("price", getIntent().getStringExtra("list_price"));
			new RequestThread(RequestThread.buygoods, RequestThread.POST,
					mHandler, null, map).start();
			break;
		}
	}

	/**
	 * Called by the adapter's rows to store typed input. A type of 1 sets the name and any other
	 * value sets the phone, and position must be a valid index into dataList.
	 */
	public static void setData(int position, String str, int type) {
		if (type == 1) {
			dataList.get(position).setName(str);
		} else {
			dataList.get(position).setTel(str);
		}
		Log.e("PlaceOrder", "position=" + position + ":"
				+ dataList.get(position).getTel());
	}

	/**
	 * Sums each row's measured height and adds one divider between each pair of rows. For example,
	 * 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364. It returns without changes when
	 * the ListView has no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
