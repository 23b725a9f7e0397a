/*
 * Shows two paged lists of nearby items, sights and things to play, switched by two radio buttons,
 * each fetched for the user's location by a background request and grown one page at a time by
 * pulling at its end. onCreateView builds the views and requests the first sight page. Tapping a
 * radio button resets that list to page 1, empties it and fetches again. sendData and sendPlay
 * start a RequestThread that reports to the shared handler, which tells replies apart by msg.what
 * and gives successful bodies to parseJson or parsePlay; those append beans to listSight or
 * listPlay and pass the whole list to its adapter.
 */
package com.dorderex.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itwonder.view.AutoScrollViewPager;
import com.dorderex.travel.R;
import com.dorderex.travel.ScenicSpotDetail;
import com.dorderex.travel.SearchActivity;
import com.dorderex.travel.ToPlayDetailActivity;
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

public class FragmentNearby extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private PullToRefreshListView lvSight, lvPlay;
	private TextView title;
	private NearBySightAdapter adapterSight;
	private NearToPlayAdapter adapterPlay;
	private AutoScrollViewPager viewPager;
	private int stateFlag;
	/**
	 * Pages start at 1; pulling from the end increments the matching counter before requesting, so
	 * the first load-more asks for page 2. A failed request lowers it again.
	 */
	int pageSight = 1, pagePlay = 1;
	private LinearLayout layout;
	RadioButton rbSight, rbPlay;
	LinearLayout LLSight, LLPlay;
	TextView tvSeach;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_nearby, null);
		initView(view);
		return view;
	}

	/**
	 * Wires both pull-to-refresh lists to their adapters and to this fragment as item-click
	 * listener, then loads only the first sight page; the play list stays empty until its radio
	 * button is tapped or it is pulled.
	 */
	private void initView(View v) {
		tvSeach = (TextView) v.findViewById(R.id.tv_sousuo);
		rbSight = (RadioButton) v.findViewById(R.id.near_rbsport);
		rbPlay = (RadioButton) v.findViewById(R.id.near_rbplay);
		lvSight = (PullToRefreshListView) v
				.findViewById(R.id.fragment_homechild_lvSight);
		lvPlay = (PullToRefreshListView) v
				.findViewById(R.id.fragment_homechild_lvPlay);
		LLSight = (LinearLayout) v.findViewById(R.id.near_llsight);
		LLPlay = (LinearLayout) v.findViewById(R.id.near_llplay);
		v.findViewById(R.id.back).setVisibility(View.INVISIBLE);
		adapterSight = new NearBySightAdapter(getActivity());
		adapterPlay = new NearToPlayAdapter(getActivity());
		// PULL_FROM_END makes only a pull at the bottom call onRefresh, so every pull raises the
		// page counter by one and fetches that page; there is no pull-down reload.
		lvSight.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvSight.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageSight++;
				sendData();
			}
		});
		lvSight.setAdapter(adapterSight);
		lvSight.setOnItemClickListener(FragmentNearby.this);
		lvPlay.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvPlay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pagePlay++;
				sendPlay();
			}
		});
		lvPlay.setAdapter(adapterPlay);
		lvPlay.setOnItemClickListener(FragmentNearby.this);
		sendData();
		setListener();
	}

	private void setListener() {
		tvSeach.setOnClickListener(this);
		rbSight.setOnClickListener(this);
		rbPlay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tapping a tab, even the one already checked, restarts that list from page 1 and clears
		// its rows before the request, so it refills from scratch instead of appending to what it
		// held.
		switch (v.getId()) {
		case R.id.near_rbsport:
			LLSight.setVisibility(View.VISIBLE);
			LLPlay.setVisibility(View.GONE);
			pageSight = 1;
			listSight.clear();
			sendData();
			break;
		case R.id.near_rbplay:
			LLSight.setVisibility(View.GONE);
			LLPlay.setVisibility(View.VISIBLE);
			pagePlay = 1;
			listPlay.clear();
			sendPlay();
			break;
		case R.id.tv_sousuo:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			// The search screen is opened with type "sight" whichever tab is showing.
			intent.putExtra("type", "sight");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position is offset by one for the pull-to-refresh header row
		if (rbSight.isChecked() && LLSight.getVisibility() == View.VISIBLE) {
			Intent intent = new Intent(getActivity(), ScenicSpotDetail.class);
			intent.putExtra("id", listSight.get(position - 1)
					.getId());
			startActivity(intent);
		} else if (rbPlay.isChecked() && LLPlay.getVisibility() == View.VISIBLE) {
			// shelves is read with optString, so a missing field is an empty string; only a row
			// whose shelves is exactly "0" opens the detail with type "now", and any other value
			// opens it with no type extra.
			if (listPlay.get(position - 1).getShelves().equals("0")) {
				Intent intent = new Intent(getActivity(),
						ToPlayDetailActivity.class);
				intent.putExtra("id", listPlay.get(position - 1).getId());
				intent.putExtra("type", "now");
				intent.putExtra("isPlay", "isPlay");
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						ToPlayDetailActivity.class);
				intent.putExtra("id", listPlay.get(position - 1).getId());
				intent.putExtra("isPlay", "isPlay");
				startActivity(intent);
			}
		}

	}

	/**
	 * Holds the code of the latest request; the handler routes replies by msg.what, not by this
	 * field.
	 */
	private int type;

	private void sendData() {
		MethodUtils.LoadingDialog(getActivity());
		// Code nearBySight marks sight-list replies in the handler, nearByPlay marks play-list
		// replies.
		type = RequestThread.nearBySight;
		// Example: the second sight page sends page=2&lng=<longitude>&lat=<latitude>, with the
		// coordinates read from the UserInfo singleton at the moment of the call.
		String HttpUrl = "page=" + pageSight + "&lng="+UserInfo.getInstance().getLongitude()+"&lat="+UserInfo.getInstance().getLatitude();
		new RequestThread(type, RequestThread.GET, handler, HttpUrl, null)
				.start();
	}

	private void sendPlay() {
		MethodUtils.LoadingDialog(getActivity());
		type = RequestThread.nearByPlay;
		String HttpUrl = "page=" + pagePlay+"&lng="+UserInfo.getInstance().getLongitude()+"&lat="+UserInfo.getInstance().getLatitude();
		new RequestThread(type, RequestThread.GET, handler, HttpUrl, null)
				.start();
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the fragment and handleMessage runs there. It reads msg.what as the request code,
	 * msg.arg1 as success or failure and msg.obj as the body or error.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the loading dialog opened by sendData or sendPlay, including one
			// that is then dropped.
			MethodUtils.DismissDialog();
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			// Both indicators are stopped on every reply, whichever list it belongs to, so a
			// pulled list is released even when its request failed.
			lvPlay.onRefreshComplete();
			lvSight.onRefreshComplete();
			if (msg.what == RequestThread.nearBySight) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// The page was not loaded, so the next pull asks for it again.
					pageSight--;
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getActivity(), "数据请求失败");
					} else
						MethodUtils.myToast(getActivity(), err);
					break;
				}
			}
			if (msg.what == RequestThread.nearByPlay) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parsePlay(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					pagePlay--;
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getActivity(), "数据请求失败");
					} else
						MethodUtils.myToast(getActivity(), err);
					break;
				}
			}
		};
	};
	ArrayList<SportBean> listSight = new ArrayList<SportBean>();
	ArrayList<ToPlayBean> listPlay = new ArrayList<ToPlayBean>();

	/**
	 * Appends each object of the "data" array to listSight as a SportBean, then gives the full
	 * list to the adapter. An empty array leaves the list as it was and shows a "loaded" toast.
	 * getJSONArray and getString throw on a missing key, which jumps to the catch: beans added
	 * earlier in that page stay in listSight, but the adapter is not told until a later successful
	 * parse.
	 */
	public void parseJson(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			JSONArray array = obj.getJSONArray("data");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					SportBean bean = new SportBean();
					bean.setId(object.getString("id"));
					bean.setName(object.getString("name"));
					bean.setImgUrl(object.getString("img"));
					bean.setPrice(object.getString("price"));
					bean.setGoodsname(object.getString("goodsname"));
					bean.setOriginalPrice(object
							.getString("originalprice"));
					bean.setDistance(object.getString("distance"));
					listSight.add(bean);
				}
			} else {
				Toast.makeText(getActivity(), "数据加载完毕！", Toast.LENGTH_LONG)
						.show();
			}
			// listSight is set once at its declaration and never reassigned, so this check only
			// skips the adapter update while the list is empty.
			if (listSight != null && !listSight.isEmpty()) {
				adapterSight.setHomeList(listSight);
				adapterSight.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MethodUtils.myToast(getActivity(), "暂无更多数据!");
		}
	}

	/**
	 * Follows the same steps as parseJson for ToPlayBean rows, except that a missing shelves key
	 * gives an empty string instead of failing, an empty page shows no toast, and the catch takes
	 * any Exception rather than only JSONException.
	 */
	public void parsePlay(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			lvPlay.onRefreshComplete();
			JSONArray array = obj.getJSONArray("data");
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
					bean.setOriginalprice(object
							.getString("originalprice"));
					bean.setStock(object.getString("stock"));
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
			MethodUtils.myToast(getActivity(), "暂无更多数据!");
		}
	}

}
