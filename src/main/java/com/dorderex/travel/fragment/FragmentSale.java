/*
 * Shows one paged list of items with a current and an original price, fetched for the user's
 * location by a background request and grown by one page each time the list is pulled at its end.
 * onCreateView wires the list and requests page 1; onRefresh raises the page and requests again.
 * The handler passes a successful body to parseJson, which appends CuBean rows and hands the whole
 * list to the adapter. Tapping a row opens the scenic spot detail for that row's id, and the
 * search text opens the search screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itwonder.view.AutoScrollViewPager;
import com.dorderex.travel.R;
import com.dorderex.travel.ScenicSpotDetail;
import com.dorderex.travel.SearchActivity;
import com.dorderex.travel.adapter.CuxiaoAdapter;
import com.dorderex.travel.bean.CuBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSale extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView listView;
	private CuxiaoAdapter adapter;
	private AutoScrollViewPager viewPager;
	private LinearLayout layout;
	TextView tvSeach;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_sale, null);
		// initView runs before listView is looked up, which works because it only touches the
		// search text view.
		initView(view);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_homechild_lv);
		view.findViewById(R.id.back).setVisibility(View.INVISIBLE);
		adapter = new CuxiaoAdapter(getActivity());
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The first page is requested before the view is returned, so the loading dialog shows
		// while the fragment is still being attached.
		sendData();
		return view;
	}

	private void initView(View v) {
		tvSeach=(TextView) v.findViewById(R.id.tv_sousuo);
		setListener();
	}
	
	private void setListener(){
		tvSeach.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_sousuo:
			Intent intent=new Intent(getActivity(),SearchActivity.class);
			intent.putExtra("type", "sight");
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is offset by one for the pull-to-refresh header row
		Intent intent = new Intent(getActivity(), ScenicSpotDetail.class);
		// list stays null until the first non-empty page, so rows exist to tap only once it holds
		// items; tapping position 1 reads list index 0.
		intent.putExtra("id", list.get(position - 1)
				.getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull from the end requests the next page, which is added to the displayed rows.
		page++;
		sendData();
	}

	/**
	 * Starts at 1, so the first pull asks for page 2; a failed reply lowers it again so the same
	 * page is asked for next time.
	 */
	int page = 1;

	private int type;

	private void sendData() {
		MethodUtils.LoadingDialog(getActivity());
		// Code cuXiao identifies replies for this fragment's handler.
		type = RequestThread.cuXiao;
		// Example: the first request sends page=1&lng=<longitude>&lat=<latitude>, with the
		// coordinates read from the UserInfo singleton when sendData runs.
		String HttpUrl = "page=" + page+"&lng="+UserInfo.getInstance().getLongitude()+"&lat="+UserInfo.getInstance().getLatitude();
		new RequestThread(type, RequestThread.GET, handler, HttpUrl, null)
				.start();
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the fragment. It reads msg.what as the request code, msg.arg1 as success or
	 * failure and msg.obj as the body or error text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MethodUtils.DismissDialog();
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == RequestThread.cuXiao) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						parseJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// The page was not loaded: the pull ends, and the next pull asks for it again.
					listView.onRefreshComplete();
					page--;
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
	/**
	 * Created on the first non-empty page and kept across later pages; the same object is handed
	 * to the adapter on each update.
	 */
	ArrayList<CuBean> list;

	/**
	 * Turns each item of the "data" array into a CuBean and appends it to list. getJSONArray and
	 * getString throw JSONException on a missing key; items added earlier in that page stay in
	 * list, but the adapter is not told until a later successful parse.
	 */
	public void parseJson(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			// The spinner is stopped once the body parses as JSON; invalid JSON stops it in the
			// catch below.
			listView.onRefreshComplete();
			JSONArray array = obj.getJSONArray("data");
			if (array != null && array.length() > 0) {
				// Each page is added to the rows shown; on an empty page they stay displayed.
				if (list == null) list = new ArrayList<CuBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					CuBean bean = new CuBean();
					bean.setId(object.getString("id"));
					bean.setName(object.getString("name"));
					bean.setImgUrl(object.getString("img"));
					bean.setPrice(object.getString("price"));
					bean.setYuanJia(object.getString("originalprice"));
					list.add(bean);
				}
			} else {
				Toast.makeText(getActivity(), "数据加载完毕！", Toast.LENGTH_LONG)
						.show();
			}
			// The null check covers an empty first page, when list has never been created and the
			// adapter is left untouched.
			if (list != null && !list.isEmpty()) {
				adapter.setHomeList(list);
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listView.onRefreshComplete();
			MethodUtils.myToast(getActivity(), "暂无更多数据!");
		}
	}

}
