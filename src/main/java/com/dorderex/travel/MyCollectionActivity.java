/*
 * Shows the user's saved favourites in a pull-up-to-load list with two tabs: sights (tag 0) and
 * play items (tag 1). Each tab is paged on its own through page and pagePlay. Requests are built
 * as parameter maps and run on RequestThread, which reports back through handler. parseDataJson
 * appends each result page to listSport and keeps the matching favourite-record ids in listId at
 * the same indexes. Long-pressing a row asks for confirmation, then removes the row from both
 * lists and sends a cancel request with its id.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorderex.travel.adapter.SearchResultAdapter;
import com.dorderex.travel.bean.SportBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的收藏
public class MyCollectionActivity extends Activity implements OnRefreshListener<ListView>, OnClickListener {

	private PullToRefreshListView listView;
	private ListView listView1;
	/**
	 * Kept in a field so that the confirm and cancel buttons in the inner listeners can dismiss
	 * the dialog they belong to.
	 */
	private AlertDialog ad;
	TextView tvTitle;
	SearchResultAdapter adapter;
	ImageView ivReturn;
	RadioButton rbSight, rbPlay;

	/**
	 * listSport and listId are parallel lists: index i in both refers to the same favourite, and
	 * every add or remove must touch both.
	 */
	List<SportBean> listSport = new ArrayList<SportBean>();
	/**
	 * These are 1-based page counters, one per tab, sent as the page parameter.
	 */
	int page = 1;
	int pagePlay = 1;
	/**
	 * Selected tab, 0 for sights by default and 1 for play; it picks the counter and request used
	 * by onRefresh and the detail screen that a tap opens.
	 */
	int tag;
	int type;
	/**
	 * Set by the delete confirm before cancleCollection reads it as an index into listId.
	 */
	int position;
	ArrayList<String> listId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);

		init();
		sendSportMyCollection();
	}

	private void init() {
		listView = (PullToRefreshListView) findViewById(R.id.myshoucang_lv);
		// PULL_FROM_END means only pulling up at the bottom fires onRefresh, which loads the next
		// page; there is no pull-down reload.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("我的收藏");
		ivReturn = (ImageView) findViewById(R.id.back);
		rbPlay = (RadioButton) findViewById(R.id.mycollection_rbplay);
		rbSight = (RadioButton) findViewById(R.id.mycollection_rbsport);
		setListener();
		setAloneListenner();
	}

	private void setAloneListenner() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions here are counted with a header row, so position - 1 maps into
				// listSport; the first data row arrives as 1 and reads listSport[0].
				if (listSport.get(position - 1).getId() != null) {
					Intent intent = new Intent(MyCollectionActivity.this,
							tag == 1 ? ToPlayDetailActivity.class : ScenicSpotDetail.class);
					intent.putExtra("id", listSport.get(position - 1).getId());
					if (tag == 1) intent.putExtra("isPlay", "isPlay");
					startActivity(intent);
				}
			}
		});

		// The long-click listener is set on the inner ListView taken from getRefreshableView.
		listView1 = listView.getRefreshableView();
		listView1.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int index, long arg3) {

				Builder builder = new AlertDialog.Builder(
						MyCollectionActivity.this);
				View view = View.inflate(MyCollectionActivity.this,
						R.layout.dialog_layout, null);
				TextView tvbody = (TextView) view.findViewById(R.id.body);
				tvbody.setText("亲,您是否删除本项收藏 ？？？？？\n");
				TextView enter = (TextView) view.findViewById(R.id.dialog_enter);
				TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
				TextView tvdialog = (TextView) view.findViewById(R.id.tvdialog);
				tvdialog.setText("删除收藏喽~~~~~~~~");
				enter.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 列表带有头部，位置需减一
						if (index > 0) {
							// Example: a long press at index 3 gives position 2, which drops
							// listSport[2] here and listId[2] in cancleCollection, so both lists
							// stay aligned.
							position = index - 1;
							listSport.remove(index - 1);
							adapter.setHomeList(listSport);
							// Setting the adapter again and notifying redraws the shortened list
							// before the server has answered.
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							// This call must come after position is set, since it removes the id
							// at that index from listId.
							cancleCollection();
						} else if (index == 0) {
							position = 0;
							listSport.remove(index);
							adapter.setHomeList(listSport);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							cancleCollection();
						}
						ad.dismiss();
					}
				});
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(MyCollectionActivity.this, "取消", Toast.LENGTH_LONG)
								.show();
						ad.dismiss();
					}
				});
				ad = builder.create();
				ad.setView(view, 0, 0, 0, 0);
				ad.show();
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});
	}

	private void setListener() {
		ivReturn.setOnClickListener(this);
		rbPlay.setOnClickListener(this);
		rbSight.setOnClickListener(this);
	}

	/**
	 * The handler is created as a field while the activity is being built, so it is bound to that
	 * thread's looper and handleMessage may touch views. Every message first closes the loading
	 * dialog and ends the refresh animation, whatever its type.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MethodUtils.DismissDialog();
			listView.onRefreshComplete();
			// what is the request type passed to RequestThread. myCollection is a collection list
			// page from either tab, and cancalCollection is a delete. arg1 is 0 when the request
			// succeeds and 1 when it fails.
			switch (msg.what) {
				case RequestThread.myCollection : {
					switch (msg.arg1) {
						case RequestThread.REQUEST_DATA_SUCCESS :
							if (msg.obj != null) {
								String ret = String.valueOf(msg.obj);
								parseDataJson(ret);
							}
							break;
						case RequestThread.REQUEST_DATA_FAIL : {
							// 这一页没有取到, 页码退回
							if (tag == 0) {
								// Example: page is 2, a pull raises it to 3, and that request
								// fails; page goes back to 2, so the next pull asks for page 3
								// again.
								page--;
							} else {
								pagePlay--;
							}
							String err = MethodUtils.getErrText(msg.obj);
							if (MethodUtils.isEmpty(err)) {
								MethodUtils.myToast(MyCollectionActivity.this,
										"数据请求失败");
							} else {
								MethodUtils.myToast(MyCollectionActivity.this,
										err);
							}
						}
							break;
					}
				}
					break;
				case RequestThread.cancalCollection : {
					switch (msg.arg1) {
						case RequestThread.REQUEST_DATA_SUCCESS :
							if (msg.obj != null) {
								String ret = String.valueOf(msg.obj);
								try {
									JSONObject obj = new JSONObject(ret);
									String msg1 = obj.getString("msg");
									String token = obj.getString("token");
									// The cancel response carries a new token, which replaces the
									// stored one before later requests use it.
									UserInfo.getInstance().setToken(token);
									MethodUtils.myToast(
											MyCollectionActivity.this, msg1
													+ "~~~~");

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							break;
						case RequestThread.REQUEST_DATA_FAIL : {
							String err = MethodUtils.getErrText(msg.obj);
							if (MethodUtils.isEmpty(err)) {
								MethodUtils.myToast(MyCollectionActivity.this,
										"数据请求失败");
							} else {
								MethodUtils.myToast(MyCollectionActivity.this,
										err);
							}
						}
							break;
					}
				}
					break;
			}
		}
	};

	// 发送景点收藏请求
	private void sendSportMyCollection() {
		MethodUtils.LoadingDialog(this);
		// type records the kind of the last request started; handler branches on msg.what, not on
		// this field.
		type = RequestThread.myCollection;
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "sight");// 收藏类型 sight或play
		map.put("token", UserInfo.getInstance().getToken());
		map.put("page", "" + page);
		map.put("lng", UserInfo.getInstance().getLongitude() + "");
		// Only the sights request sends the user's position; sendPlayMyCollection sends no lng or
		// lat.
		map.put("lat", UserInfo.getInstance().getLatitude() + "");
		new RequestThread(type, RequestThread.POST, handler, null, map).start();
	}

	// 发送玩乐请求
	private void sendPlayMyCollection() {
		MethodUtils.LoadingDialog(this);
		type = RequestThread.myCollection;
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "play");
		map.put("token", UserInfo.getInstance().getToken());
		map.put("page", "" + pagePlay);
		new RequestThread(type, RequestThread.POST, handler, null, map).start();
	}

	// 取消收藏
	private void cancleCollection() {
		MethodUtils.LoadingDialog(this);
		type = RequestThread.cancalCollection;
		Map<String, String> map = new HashMap<String, String>();
		// remove both returns the id to send and drops it, keeping listId in step with listSport,
		// which the caller has already shortened.
		map.put("id", listId.remove(position));
		map.put("token", UserInfo.getInstance().getToken());
		new RequestThread(type, RequestThread.POST, handler, null, map).start();
	}

	public void parseDataJson(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			// The token is read first; if it is missing, getString throws and the whole page goes
			// to the catch toast.
			UserInfo.getInstance().setToken(obj.getString("token"));
			/*
			 * id 收藏表id
			 * 
			 * sight_id 景点id
			 * 
			 * name 景点名称
			 * 
			 * img 图片
			 * 
			 * price 景点价格
			 * 
			 * goodsname 活动名称
			 * 
			 * originalprice 活动原价
			 * 
			 * distance 距离
			 */
			JSONArray array = obj.getJSONArray("data");
			// Every element needs all eight keys. One missing key throws into the catch, and rows
			// already appended to listSport and listId stay there without a new adapter being set.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String id = object.getString("id");
					String sight_id = object.getString("sight_id");
					String name = object.getString("name");
					String imgUrl = object.getString("img");
					String price = object.getString("price");
					String goodName = object.getString("goodsname");
					String originalprice = object.getString("originalprice");
					String distance = object.getString("distance");
					// The bean gets sight_id, which the detail screens later receive as "id"; the
					// favourite-record id goes only into listId.
					SportBean bean = new SportBean(sight_id, name, imgUrl, price, originalprice, goodName, distance);
					listSport.add(bean);
					listId.add(id);

				}
				// A new adapter is built after each successful page over the whole accumulated
				// listSport, so later pages show after earlier ones.
				adapter = new SearchResultAdapter(this);
				adapter.setHomeList(listSport);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			} else {
				// An empty data array means there are no more pages to load.
				Toast.makeText(this, "数据加载完毕！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any exception lands here, including a response with no data array.
			Toast.makeText(this, "已经没有了，快去收藏吧！", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> arg0) {
		// The counter is raised before the request so that the request asks for the following
		// page.
		if (tag == 0) {
			page++;
			sendSportMyCollection();
		} else if (tag == 1) {
			pagePlay++;
			sendPlayMyCollection();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back :
				finish();
				break;
			case R.id.mycollection_rbsport :
				// Switching tabs clears listSport and listId and asks for the tab's first page, so
				// each tab lists only its own rows.
				tag = 0;
				page = 1;
				listSport.clear();
				listId.clear();
				// The null check is needed because adapter exists only after the first successful
				// page has been parsed.
				if (adapter != null) adapter.notifyDataSetChanged();
				sendSportMyCollection();
				break;
			case R.id.mycollection_rbplay :
				tag = 1;
				pagePlay = 1;
				listSport.clear();
				listId.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				sendPlayMyCollection();
				break;
		}
	}
}
