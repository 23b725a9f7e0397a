/*
 * Shows the orders tied to the current token, split into five status tabs, with pull-down reload
 * and pull-up paging. onCreate reads the "State" extra to pick the order type. onResume, a
 * pull-down or a tab change calls sendOrder for page one, and a pull-up raises the current tab's
 * page counter and calls sendOrderNextData. RequestThread answers on mHandler, which stores the
 * returned token in UserInfo, rebuilds or extends the list for the current listStatus and hands it
 * to the adapter through SetAdapter. listStatus, the five lists and the five page counters are
 * shared by all these paths, so listStatus must be set before a request is sent.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorderex.travel.adapter.MyOrderAdapter;
import com.dorderex.travel.bean.MyOrderBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the back button, both pull gestures and row taps, so every callback
 * reads and writes the same fields.
 */
public class MyOrderActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	/**
	 * Refreshes in both directions; each reply, success or failure, ends the refresh animation
	 * through onRefreshComplete.
	 */
	private PullToRefreshListView Listview;
	private MyOrderAdapter adapter;
	/**
	 * Order kind sent with every request and passed on to the detail screens: "sight" or "play",
	 * set once in onCreate.
	 */
	private String type;

	/**
	 * Rows of the all-orders tab (listStatus 0). Like the four lists below, DataPageInit replaces
	 * it on every first-page reply and on every tab change.
	 */
	ArrayList<MyOrderBean> list;
	// 代评价
	private ArrayList<MyOrderBean> evaluatelist;
	// 进行中
	private ArrayList<MyOrderBean> doinglist;
	// 已玩
	private ArrayList<MyOrderBean> doplaylist;
	// 已退款
	private ArrayList<MyOrderBean> drawbacklist;

	/**
	 * Current tab, 0 to 4 as in the status note below. It selects the status sent to the server,
	 * the list that receives parsed rows and the page counter that moves.
	 */
	private int listStatus;
	/**
	 * Built on the thread that creates the activity, so the lists and the adapter are only touched
	 * there. Every message first closes the loading dialog opened by sendOrder or
	 * sendOrderNextData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MethodUtils.DismissDialog();
			// First-page reply: it starts from empty lists and reset counters, so its rows replace
			// whatever was shown.
			if (msg.what == RequestThread.order) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							// Each successful reply carries a token, and later requests read it
							// back from UserInfo.
							UserInfo.getInstance().setToken(
									obj.getString("token"));

							Listview.onRefreshComplete();

							// A body or token that fails to parse throws before this point, so the
							// previous rows stay on screen.
							DataPageInit();

							/**
							 * 按状态显示: 0全部 1进行中 2已玩 3代评论 4退款
							 */
							if (obj.getString("data").equals("null")) {
								adapter.setHomeList(list);
								adapter.notifyDataSetChanged();
							}
							else {
								JSONArray array = obj.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									MyOrderBean bean = new MyOrderBean();
									bean
											.setId(object.getString("id"));
									bean
											.setOrdernumber(object
													.getString("ordernumber"));
									bean
											.setAmount(object
													.getString("amount"));
									bean.setTotal_price((object
											.getString("total_price")));
									bean
											.setStatus((object
													.getString("status")));
									bean
											.setPromotion(object
													.getString("promotion"));
									bean
											.setType((object
													.getString("type")));
									bean.setCreate_time((object
											.getString("create_time")));
									bean.setGoodsname((object
											.getString("goodsname")));
									bean.setImg((object.getString("img")));
									// Rows go only into the current tab's list; for example, with
									// listStatus 2 every bean lands in doplaylist.
									if (listStatus == 0) {
										list.add(bean);
									} else if (listStatus == 1) {
										doinglist.add(bean);
									} else if (listStatus == 2) {
										doplaylist.add(bean);
									} else if (listStatus == 3) {
										evaluatelist.add(bean);
									} else if (listStatus == 4) {
										drawbacklist.add(bean);
									}
								}

								SetAdapter();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					Listview.onRefreshComplete();
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(MyOrderActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(MyOrderActivity.this, err);
					}
					break;
				default:
					break;
				}
			} else if (msg.what == RequestThread.orderNextData) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							UserInfo.getInstance().setToken(
									obj.getString("token"));
							Listview.onRefreshComplete();

							JSONArray array = obj.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								MyOrderBean bean = new MyOrderBean();
								bean.setId((object.getString("id")));
								bean
										.setOrdernumber((object
												.getString("ordernumber")));
								bean.setAmount((object.getString("amount")));
								bean.setTotal_price((object
										.getString("total_price")));
								bean
										.setStatus((object.getString("status")));
								bean.setType((object.getString("type")));
								bean
										.setPromotion((object
												.getString("promotion")));
								bean.setCreate_time((object
										.getString("create_time")));
								bean.setGoodsname((object
										.getString("goodsname")));
								bean.setImg((object.getString("img")));

								if (listStatus == 0) {
									list.add(bean);
								} else if (listStatus == 1) {
									doinglist.add(bean);
								} else if (listStatus == 2) {
									doplaylist.add(bean);
								} else if (listStatus == 3) {
									evaluatelist.add(bean);
								} else if (listStatus == 4) {
									drawbacklist.add(bean);
								}
							}

							SetAdapter();
						} catch (Exception e) {
							e.printStackTrace();
							MethodUtils.myToast(getApplicationContext(),
									"暂无更多数据!");
						}
					}

					break;
				case RequestThread.REQUEST_DATA_FAIL:
					Listview.onRefreshComplete();
					// 这一页没有取到, 退回上拉时加上的页码
					if (listStatus == 0) {
						allpage--;
					} else if (listStatus == 1) {
						doingpage--;
					} else if (listStatus == 2) {
						doplaypage--;
					} else if (listStatus == 3) {
						evaluatepage--;
					} else if (listStatus == 4) {
						drawbackpage--;
					}
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(MyOrderActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(MyOrderActivity.this, err);
					}
					break;
				}
			}
		}
	};

	private RadioButton rb_order_all;
	private RadioButton rb_order_doing;
	private RadioButton rb_order_doplay;
	private RadioButton rb_order_evaluate;
	private RadioButton rb_order_drawback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myorder);
		findViewById(R.id.back).setOnClickListener(this);
		init();
		// A "State" extra of "jingdian" selects sight orders; any other value selects play orders.
		if (getIntent().getStringExtra("State").equals("jingdian")) {// 景点
			TextView title = (TextView) findViewById(R.id.tv_title);
			title.setText(getString(R.string.text_act_order_jingdian));
			type = "sight";
		} else {// 一起玩
			TextView title = (TextView) findViewById(R.id.tv_title);
			title.setText(getString(R.string.text_act_order_yiqiwan));
			type = "play";
		}
		// The all tab is current before onResume sends the first request.
		listStatus = 0;
	}

	/**
	 * 访问第一页的数据
	 */
	private void sendOrder(int status) {
		MethodUtils.LoadingDialog(this);
		// The status argument is sent here, while sendOrderNextData always sends listStatus. Every
		// caller passes listStatus, so both agree.
		String httpString = "status=" + status + "&type=" + type + "&token="
				+ UserInfo.getInstance().getToken();
		Log.e("tag", "status=" + status + "&type=" + type);
		new RequestThread(RequestThread.order, RequestThread.GET, mHandler,
				httpString, null).start();
	}

	/**
	 * 加载更多访问接口
	 */
	private void sendOrderNextData(int page) {
		MethodUtils.LoadingDialog(this);
		// Same query as sendOrder plus the page number; for example, the first pull-up on the all
		// tab sends status=0 with page=2.
		String httpString = "status=" + listStatus + "&type=" + type
				+ "&token=" + UserInfo.getInstance().getToken() + "&page="
				+ String.valueOf(page);
		new RequestThread(RequestThread.orderNextData, RequestThread.GET,
				mHandler, httpString, null).start();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		Listview = (PullToRefreshListView) findViewById(R.id.act_myorder_listview);
		// 设置刷新模式
		Listview.setMode(PullToRefreshBase.Mode.BOTH);
		// 初始化adapter
		adapter = new MyOrderAdapter(this);
		// 设置监听
		Listview.setOnRefreshListener(this);
		// 设置适配器
		Listview.setAdapter(adapter);
		// 设置监听
		Listview.setOnItemClickListener(this);
		RadioGroup rGroup = (RadioGroup) findViewById(R.id.rg_main_tuiandyiqi);

		rb_order_all = (RadioButton) findViewById(R.id.rb_order_all);
		rb_order_doing = (RadioButton) findViewById(R.id.rb_order_doing);
		rb_order_doplay = (RadioButton) findViewById(R.id.rb_order_doplay);
		rb_order_evaluate = (RadioButton) findViewById(R.id.rb_order_evaluate);
		rb_order_drawback = (RadioButton) findViewById(R.id.rb_order_drawback);

		// Tab changes go to mradiogroup, which reloads page one for the new status.
		rGroup.setOnCheckedChangeListener(mradiogroup);
	}

	/**
	 * Gives all five lists new empty objects and sets every page counter to 1. The adapter keeps
	 * its old list until SetAdapter or setHomeList hands it a new one.
	 */
	private void DataPageInit() {
		list = new ArrayList<MyOrderBean>();
		evaluatelist = new ArrayList<MyOrderBean>();
		// 进行中
		doinglist = new ArrayList<MyOrderBean>();
		// 已玩
		doplaylist = new ArrayList<MyOrderBean>();
		// 已退款
		drawbacklist = new ArrayList<MyOrderBean>();
		allpage = 1;
		doingpage = 1;
		doplaypage = 1;
		evaluatepage = 1;
		drawbackpage = 1;
	}

	/**
	 * The adapter ends up showing the last non-empty list in this order, or the empty list when
	 * none has rows. After a first-page reload only one list has rows, so that list is the current
	 * tab's.
	 */
	private void SetAdapter() {
		adapter.setHomeList(list);
		adapter.notifyDataSetChanged();
		if (!doinglist.isEmpty()) {
			adapter.setHomeList(doinglist);
			adapter.notifyDataSetChanged();
		}
		if (!doplaylist.isEmpty()) {
			adapter.setHomeList(doplaylist);
			adapter.notifyDataSetChanged();
		}
		if (!evaluatelist.isEmpty()) {
			adapter.setHomeList(evaluatelist);
			adapter.notifyDataSetChanged();
		}
		if (!drawbacklist.isEmpty()) {
			adapter.setHomeList(drawbacklist);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 返回按钮点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page one of the current tab each time the screen returns, for example from a
		// detail or comment screen, which also sets paging back to 1.
		sendOrder(listStatus);
	}

	/**
	 * 单击某一Item触发的事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 全部
		/**
		 * 按状态显示: 0全部 1进行中 2已玩 3代评论 4退款
		 */
		if (listStatus == 0) {
			// Position is shifted by one because the pull-to-refresh list puts its header at index
			// 0.
				// 积分订单跳转积分订单详情
				Intent intent = new Intent(getApplicationContext(),
						list.get(position - 1).getType().equals("2") ? JiOrderDetailActivity.class
								: OrderDetailActivity.class);
				// 订单ID
				intent.putExtra("oid", list.get(position - 1).getId());
				intent.putExtra("type", type);
				// Only the all tab passes the promotion value to the detail screen.
				intent.putExtra("promotion", list.get(position - 1)
						.getPromotion());
				startActivity(intent);

		} else if (listStatus == 1) {
			// 订单详情界面
			Intent intent = new Intent(getApplicationContext(),
					OrderDetailActivity.class);
			// The in-progress tab always opens OrderDetailActivity, whatever the row's type.
			intent.putExtra("oid", doinglist.get(position - 1).getId());
			intent.putExtra("type", type);
			startActivity(intent);

		} else if (listStatus == 2) {
			// 跳转多行程详情
			if (doplaylist.get(position - 1).getType().equals("2")) {
				// Type "2" rows open JiOrderDetailActivity and other rows open
				// OrderDetailActivity, the same split as on the all tab.
				Intent intent = new Intent(getApplicationContext(),
						JiOrderDetailActivity.class);
				intent.putExtra("oid", doplaylist.get(position - 1).getId());
				intent.putExtra("type", type);
				startActivity(intent);
			} else {
				// 订单详情界面
				Intent intent = new Intent(getApplicationContext(),
						OrderDetailActivity.class);
				intent.putExtra("oid", doplaylist.get(position - 1).getId());
				intent.putExtra("type", type);
				startActivity(intent);
			}

		} else if (listStatus == 3) {// 跳转评论界面
			// The evaluate tab opens the comment screen with only the order id; no type is passed.
			Intent intent = new Intent(getApplicationContext(),
					CommmentThisActivity.class);
			intent.putExtra("oid", evaluatelist.get(position - 1).getId());
			startActivity(intent);
		} else if (listStatus == 4) {
			// 跳转多行程详情
			if (drawbacklist.get(position - 1).getType().equals("2")) {
				Intent intent = new Intent(getApplicationContext(),
						JiOrderDetailActivity.class);
				intent.putExtra("oid", drawbacklist.get(position - 1).getId());
				intent.putExtra("type", type);
				startActivity(intent);
			} else {
				// 订单详情界面
				Intent intent = new Intent(getApplicationContext(),
						OrderDetailActivity.class);
				intent.putExtra("oid", drawbacklist.get(position - 1).getId());
				intent.putExtra("type", type);
				startActivity(intent);
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads page one of the current tab; the reply's DataPageInit sets its page counter back
		// to 1.
		sendOrder(listStatus);

	}

	/**
	 * Last page requested per tab. DataPageInit sets it to 1, onPullUpToRefresh raises it before
	 * each request, and a failed next-page reply lowers it again.
	 */
	int allpage = 1;
	int doingpage = 1;
	int doplaypage = 1;
	int evaluatepage = 1;
	int drawbackpage = 1;

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listStatus == 0) {
			// The counter is raised before the request. The first pull-up therefore asks for page
			// 2, and a failed request undoes the increase.
			allpage = allpage + 1;
			sendOrderNextData(allpage);
		} else if (listStatus == 1) {
			doingpage = doingpage + 1;
			sendOrderNextData(doingpage);

		} else if (listStatus == 2) {
			doplaypage = doplaypage + 1;
			sendOrderNextData(doplaypage);

		} else if (listStatus == 3) {
			evaluatepage = evaluatepage + 1;
			sendOrderNextData(evaluatepage);

		} else if (listStatus == 4) {
			drawbackpage = drawbackpage + 1;
			sendOrderNextData(drawbackpage);

		}
	}

	/**
	 * 按选中的标签切换订单状态并重新请求
	 */
	private RadioGroup.OnCheckedChangeListener mradiogroup = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each tab change empties the rows shown, sets listStatus and then reloads the first
			// page. The reply replaces every list.
			DataPageInit();
			SetAdapter();
			// The group is asked for its checked button rather than using checkedId. An id outside
			// the five buttons leaves listStatus unchanged and sends no request, leaving the
			// cleared lists on screen.
			switch (group.getCheckedRadioButtonId()) {
			case R.id.rb_order_all:
				// 全部
				listStatus = 0;
				sendOrder(listStatus);
				break;
			case R.id.rb_order_doing:
				// 进行中
				listStatus = 1;
				sendOrder(listStatus);
				break;
			case R.id.rb_order_doplay:
				// 已玩
				listStatus = 2;
				sendOrder(listStatus);
				break;
			case R.id.rb_order_evaluate:
				// 代评价
				listStatus = 3;
				sendOrder(listStatus);

				break;
			case R.id.rb_order_drawback:
				// 已退款
				listStatus = 4;
				sendOrder(listStatus);
				break;
			default:
				break;
			}
		}
	};
}
