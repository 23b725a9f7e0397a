/*
 * Shows two paged lists of items near the user, sights and play items, in tabs switched by radio
 * buttons. A tapped item's flag, id and name go back to the caller with result code 4. Each list
 * loads a page through sendData or sendPlay, which build a query from the page number and
 * UserInfo's coordinates and start a RequestThread. The shared handler clears the dialog and
 * refresh indicators, then routes the reply by msg.what to parseJson or parsePlay, which append to
 * listSight or listPlay. A pull up advances a list's page before requesting it, a failure steps
 * the page back, and tapping a tab resets that list to page 1 and empties it.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorderex.travel.adapter.NearBySightAdapter;
import com.dorderex.travel.adapter.NearToPlayAdapter;
import com.dorderex.travel.bean.SportBean;
import com.dorderex.travel.bean.ToPlayBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类作用描述 通过点击查看有的运动或者出行
 */
public class ChoiceActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private PullToRefreshListView lvSight;
	private PullToRefreshListView lvPlay;
	private NearBySightAdapter adapterSight;
	private NearToPlayAdapter adapterPlay;
	private int type;
	private RadioButton rbSight, rbPlay;
	private LinearLayout LLSight, LLPlay;
	private TextView tvTitle;
	private ImageView ivReturn;
	/**
	 * Holds every page loaded so far for the sight tab. parseJson appends to it, the adapter is
	 * given this list, and onItemClick indexes into it.
	 */
	ArrayList<SportBean> listSight = new ArrayList<SportBean>();
	ArrayList<ToPlayBean> listPlay = new ArrayList<ToPlayBean>();
	/**
	 * Page to request next for each tab, starting at 1. A pull raises it before sending, and a
	 * failure lowers it again, never below 1.
	 */
	int pageSight = 1;
	int pagePlay = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice);
		initView();
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.back);
		rbSight = (RadioButton) findViewById(R.id.near_rbsport);
		rbPlay = (RadioButton) findViewById(R.id.near_rbplay);
		lvSight = (PullToRefreshListView) findViewById(R.id.fragment_homechild_lvSight);
		lvPlay = (PullToRefreshListView) findViewById(R.id.fragment_homechild_lvPlay);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("选择景点");

		LLSight = (LinearLayout) findViewById(R.id.near_llsight);
		LLPlay = (LinearLayout) findViewById(R.id.near_llplay);
		adapterSight = new NearBySightAdapter(this);
		adapterPlay = new NearToPlayAdapter(this);

		// Only a pull up at the list's end is allowed, and it loads the next page.
		lvSight.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvSight.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageSight++;
				sendData();
			}
		});
		lvSight.setAdapter(adapterSight);
		lvSight.setOnItemClickListener(this);

		lvPlay.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvPlay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pagePlay++;
				sendPlay();
			}
		});
		lvPlay.setAdapter(adapterPlay);
		lvPlay.setOnItemClickListener(this);

		// Only the sight list loads on open. The play list stays empty until its radio button is
		// tapped.
		sendData();

		setListener();
	}

	private void setListener() {
		rbSight.setOnClickListener(this);
		rbPlay.setOnClickListener(this);
		ivReturn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.near_rbsport:
			LLSight.setVisibility(View.VISIBLE);
			LLPlay.setVisibility(View.GONE);
			// 切换标签从第一页开始, 列表先清空
			pageSight = 1;
			listSight.clear();
			adapterSight.notifyDataSetChanged();
			sendData();
			break;
		case R.id.near_rbplay:
			LLSight.setVisibility(View.GONE);
			LLPlay.setVisibility(View.VISIBLE);
			pagePlay = 1;
			listPlay.clear();
			adapterPlay.notifyDataSetChanged();
			sendPlay();
			break;
		}
	}

	/**
	 * 返回所选景点或玩乐的id和名称
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// A tap counts only when the checked radio button and the visible panel agree.
		if (rbSight.isChecked() && LLSight.getVisibility() == View.VISIBLE) {
			Intent intent = new Intent();
			intent.putExtra("flag", "sight");// 景点的标识
			// The tapped position is one ahead of the list index: the first data row arrives as
			// position 1 and reads listSight.get(0).
			intent.putExtra("id", listSight.get(position-1).getId());
			intent.putExtra("name", listSight.get(position-1).getName());
			setResult(4, intent);
			finish();
		}else if(rbPlay.isChecked() && LLPlay.getVisibility() == View.VISIBLE){
			Intent intent = new Intent();
			intent.putExtra("flag", "play");// 玩乐的标识
			intent.putExtra("id", listPlay.get(position-1).getId());
			intent.putExtra("name", listPlay.get(position-1).getName());
			setResult(4, intent);
			finish();
		}
	}

	/**
	 * 周边运动列表
	 */
	private void sendData() {
		MethodUtils.LoadingDialog(this);
		type = RequestThread.scenicSpotNextData;
		// With pageSight 2 the query reads page=2&lng=…&lat=…, using the coordinates in UserInfo
		// at the moment of sending.
		String HttpUrl = "page=" + pageSight + "&lng="
				+ UserInfo.getInstance().getLongitude() + "&lat="
				+ UserInfo.getInstance().getLatitude();
		new RequestThread(type, RequestThread.GET, handler, HttpUrl, null)
				.start();
	}

	/**
	 * 周边出行列表
	 */
	private void sendPlay() {
		MethodUtils.LoadingDialog(this);
		type = RequestThread.playNextData;
		String HttpUrl = "page=" + pagePlay + "&lng="
				+ UserInfo.getInstance().getLongitude() + "&lat="
				+ UserInfo.getInstance().getLatitude();
		new RequestThread(type, RequestThread.GET, handler, HttpUrl, null)
				.start();
	}

	/**
	 * 返回数据进行解析
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog and both refresh indicators are cleared before dispatch, for success and
			// failure alike.
			MethodUtils.DismissDialog();
			lvPlay.onRefreshComplete();
			lvSight.onRefreshComplete();
			if (msg.what == RequestThread.scenicSpotNextData) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 失败的一页不算, 下次上拉再要这一页
					if (pageSight > 1) pageSight--;
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {

						MethodUtils.myToast(ChoiceActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(ChoiceActivity.this, err);
					}
					break;
				default:
					break;
				}
			}

			if (msg.what == RequestThread.playNextData) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parsePlay(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// The play page is rolled back the same way. A pull from page 2 asks for 3,
					// and if that fails pagePlay returns to 2, so the next pull asks for 3 again.
					if (pagePlay > 1) pagePlay--;
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {

						MethodUtils.myToast(ChoiceActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(ChoiceActivity.this, err);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 解析周边运动返回数据
	 * 
	 * @param ret
	 */
	public void parseJson(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			JSONArray array = obj.getJSONArray("data");
			// An empty data array shows the "finished" toast, and pageSight keeps its raised
			// value.
			if (array != null && array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					SportBean bean = new SportBean();
					// Every key here is read with getString, so one item missing any key throws
					// and stops the page. Items added before it stay in listSight.
					bean.setId(object.getString("id"));
					bean.setName(object.getString("name"));
					bean.setImgUrl(object.getString("img"));
					bean.setPrice(object.getString("price"));
					bean.setGoodsname(object.getString("goodsname"));
					bean.setOriginalPrice(object.getString("originalprice"));
					bean.setDistance(object.getString("distance"));
					listSight.add(bean);
				}

			} else {
				Toast.makeText(ChoiceActivity.this, "数据加载完毕！", Toast.LENGTH_LONG)
						.show();
			}
			// The adapter is refreshed only when the list holds entries.
			if (listSight != null && !listSight.isEmpty()) {
				adapterSight.setHomeList(listSight);
				adapterSight.notifyDataSetChanged();
			}
		} catch (JSONException e) {

			// Any parse failure, including a missing data key, is reported as "no more data".
			e.printStackTrace();
			MethodUtils.myToast(this, "暂无更多数据!");
		}
	}

	/**
	 * 解析周边玩乐返回数据
	 * 
	 * @param ret
	 */
	public void parsePlay(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			lvPlay.onRefreshComplete();
			JSONArray array = obj.getJSONArray("data");
			// Unlike parseJson, an empty play page shows no toast.
			if (array != null && array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					ToPlayBean bean = new ToPlayBean();
					bean.setDistance(object.getString("distance"));
					bean.setId(object.getString("id"));
					bean.setName(object.getString("name"));
					bean.setSalecount(object.getString("salecount"));
					bean.setImgurl(object.getString("img"));
					bean.setGoodsname(object.getString("goodsname"));
					bean.setS_time(object.getString("s_time"));
					bean.setE_time(object.getString("e_time"));
					bean.setPrice(object.getString("price"));
					bean.setOriginalprice(object.getString("originalprice"));
					bean.setStock(object.getString("stock"));
					// shelves is read with optString, so its absence does not fail the item. Every
					// other key is required.
					bean.setShelves(object.optString("shelves"));
					listPlay.add(bean);
				}
			}
			if (listPlay != null && !listPlay.isEmpty()) {
				adapterPlay.setHomeList(listPlay);
				adapterPlay.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MethodUtils.myToast(this, "暂无更多数据!");
		}
	}

}
