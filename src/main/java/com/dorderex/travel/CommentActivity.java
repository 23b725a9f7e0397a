/*
 * Lists the user's reviews page by page and loads more when the list is pulled up from its end.
 * sendData posts the token and current page to the review endpoint on a RequestThread. The handler
 * receives the reply on the main thread, stores the returned token, flattens each order's comments
 * into CommentBean rows appended to the shared list, and notifies the adapter. The list and page
 * counter persist across requests, so each page is added after the earlier ones rather than
 * replacing them.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorderex.travel.adapter.CommnentAdapter;
import com.dorderex.travel.bean.CommentBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的点评
 */
public class CommentActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView listView;
	private CommnentAdapter adapter;
	/**
	 * Backing list shared with the adapter by reference; rows are only appended, so it grows with
	 * each page loaded.
	 */
	private ArrayList<CommentBean> list = new ArrayList<CommentBean>();
	/**
	 * Page number sent with the next request; the first load in onCreate uses 1.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.text_act_comment));
		listView = (PullToRefreshListView) findViewById(R.id.act_comment_listview);
		// 上拉加载下一页
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		// The adapter receives this activity's handler; handleMessage below only acts on messages
		// whose what is the review request id.
		adapter = new CommnentAdapter(this, handler);
		adapter.setOrderList(list);
		listView.setAdapter(adapter);
		sendData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The counter advances before the request, so the first pull after the initial load asks
		// for page 2.
		page++;
		sendData();
	}

	/**
	 * 请求我的点评
	 */
	private void sendData() {
		MethodUtils.LoadingDialog(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.getInstance().getToken());
		map.put("page", page + "");
		new RequestThread(RequestThread.dianPing, RequestThread.POST, handler, null, map).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing the dialog and ending the refresh animation come first, so they happen
			// for every reply, including failures and empty pages.
			MethodUtils.DismissDialog();
			listView.onRefreshComplete();
			if (msg.what == RequestThread.dianPing) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							// A successful reply carries a new token that replaces the stored one
							// before the data is read. getString throws if it is missing, and the
							// catch then skips all rows of this reply.
							UserInfo.getInstance().setToken(obj.getString("token"));
							JSONArray array = obj.optJSONArray("data");
							// An absent or empty data array means there is nothing more to show;
							// the break leaves the switch without touching the list or the
							// adapter.
							if (array == null || array.length() == 0) {
								MethodUtils.myToast(CommentActivity.this, "暂无更多数据!");
								break;
							}
							// 每个订单下有若干条点评, 每条点评一行
							for (int i = 0; i < array.length(); i++) {
								JSONObject order = array.getJSONObject(i);
								JSONArray comments = order.getJSONArray("comments");
								for (int j = 0; j < comments.length(); j++) {
									JSONObject jj = comments.getJSONObject(j);
									CommentBean cb = new CommentBean();
									cb.setOrdernumber(order.optString("ordernumber"));
									cb.setCount(order.optString("count"));
									cb.setPrice(order.optString("price"));
									cb.setGoodsname(order.optString("goodsname"));
									cb.setImg(order.optString("img"));
									cb.setScore(jj.optString("score"));
									cb.setContent(jj.optString("content"));
									cb.setTraffic(jj.optString("traffic"));
									cb.setService(jj.optString("service"));
									cb.setFes_etc(jj.optString("fes_etc"));
									cb.setCreate_time(jj.optString("create_time"));
									// 最多三张图片
									JSONArray arrImg = jj.optJSONArray("imgs");
									if (arrImg != null) {
										// Only the first three image entries are kept: index 0
										// goes to tu1, 1 to tu2 and 2 to tu3. A fourth or later
										// image is ignored, and with fewer images the remaining
										// fields stay unset.
										for (int k = 0; k < arrImg.length() && k < 3; k++) {
											String img = arrImg.optString(k);
											if (k == 0) {
												cb.setTu1(img);
											} else if (k == 1) {
												cb.setTu2(img);
											} else {
												cb.setTu3(img);
											}
										}
									}
									list.add(cb);
								}
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:// 失败
					// Shows a generic failure text when getErrText yields nothing usable,
					// otherwise the server's error text.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(CommentActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(CommentActivity.this, err);
					}
					break;
				}
			}
		}
	};
}
