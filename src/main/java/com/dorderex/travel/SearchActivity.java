/*
 * Runs a two-stage search screen. On creation a GET of type toSearch fills the term grid and the
 * filter choices. After that, the search button, a grid term, a filter pick or a pull at the list
 * end each post a toSearchData request, and its rows are appended to listSport. Both requests run
 * on RequestThread and report to one Handler, which branches on msg.what. The page counter is
 * shared state: a new search resets it to 1, a pull raises it, and a failed page lowers it again.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorderex.travel.adapter.SearchAdapter;
import com.dorderex.travel.adapter.SearchResultAdapter;
import com.dorderex.travel.bean.ChooseTypeBean;
import com.dorderex.travel.bean.SearchBean;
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

/**
 * Search screen. A hot-search grid is shown first, and a paged result list replaces it once a
 * search runs. Request type toSearch loads the hot terms and the filter choices, and toSearchData
 * loads the results.
 */
public class SearchActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	GridView gvSearch;
	ImageView ivReturn;
	EditText etInput;
	TextView tvSou, tvChoose;
	LinearLayout llLable, llResult;
	private LinearLayout ll_title;
	private PullToRefreshListView listView;
	private ListView cat_pop_list;
	private PopupWindow mPopupWindow;
	private ChoosePopAdapter popupAdapter;
	/**
	 * The filter picked in the popup; null until one is picked, then sent as choose with every
	 * later results request.
	 */
	private ChooseTypeBean choosenConBean;
	String input;
	SearchResultAdapter adapter;
	/**
	 * Set only after parseJson reads both arrays without error; until then tapping the filter text
	 * does nothing.
	 */
	private boolean isBeginSearch = false;
	private List<ChooseTypeBean> chooseConList;
	Map<String, String> map;
	int type;
	/**
	 * Grid items; index 0 is the fixed label added in onCreate, and hot terms from the server
	 * follow it.
	 */
	ArrayList<SearchBean> list = new ArrayList<SearchBean>();
	/**
	 * Sent as the type parameter; onCreate replaces this default with the intent extra, which is
	 * null if the extra is absent.
	 */
	String myType = "sight";
	/**
	 * Results page number, starting at 1; see onRefresh and the failure branch of handler.
	 */
	int page = 1;
	/**
	 * All result rows loaded so far across pages; the result adapter shows this list and list item
	 * clicks index into it.
	 */
	ArrayList<SportBean> listSport = new ArrayList<SportBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		myType = getIntent().getStringExtra("type");
		init();
		// The label item goes in before the request, so hot terms parsed later land at index 1
		// onward.
		SearchBean sb = new SearchBean();
		sb.setSearchName("热门搜索");
		list.add(sb);
		sendSearch();
		setAloneListenner();

	}

	private void init() {
		gvSearch = (GridView) findViewById(R.id.search_gv);
		ivReturn = (ImageView) findViewById(R.id.back1);
		etInput = (EditText) findViewById(R.id.et_sousuo);
		tvSou = (TextView) findViewById(R.id.tv_search_sousou);
		tvChoose = (TextView) findViewById(R.id.tv_search_choose);
		llLable = (LinearLayout) findViewById(R.id.sousuobiaoqian);
		llResult = (LinearLayout) findViewById(R.id.sousuojieguo);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		llResult.setVisibility(View.GONE);
		listView = (PullToRefreshListView) findViewById(R.id.sousuojieguo_lv);
		// Only pulling up from the end is allowed, and that pull is what triggers onRefresh for
		// the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.setVerticalScrollBarEnabled(true);
		adapter = new SearchResultAdapter(this);
		listView.setAdapter(adapter);
		setListenner();
	}

	/**
	 * Builds the filter popup once. It must run after parseJson has filled chooseConList, because
	 * the adapter keeps that list by reference.
	 */
	private void initPop() {
		View mView = LayoutInflater.from(this).inflate(
				R.layout.category_popupwindow, null);
		mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mView.setFocusableInTouchMode(true);
		// Any touch that reaches the popup's root view closes the popup and consumes the event.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				} else {
					return false;
				}
			}

		});

		popupAdapter = new ChoosePopAdapter(chooseConList);
		cat_pop_list = (ListView) mView.findViewById(R.id.cat_pop_list);
		cat_pop_list.setAdapter(popupAdapter);
		setPopHeight();
		cat_pop_list.setItemsCanFocus(false);
		cat_pop_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		cat_pop_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Picking a filter starts a fresh search through the search button's
						// onClick path, so results and page are reset too.
						if (chooseConList != null && !chooseConList.isEmpty()) {
							choosenConBean = chooseConList.get(position);
							tvChoose.setText(choosenConBean.getName());
							onClick(tvSou);
						}
						mPopupWindow.dismiss();

					}
				});

	}

	/**
	 * Sizes the popup list at 30.5dp per choice, capped at the screen space below the title bar.
	 * Example: 4 choices give 122dp, which is 366px at a density of 3; with a 1920px screen and
	 * the title ending at 300px, 1620px are free, so the height stays 366px. With no choices the
	 * height is left unchanged.
	 */
	private void setPopHeight() {
		int screenheight = MethodUtils.getScreenHeight(this);
		int[] locations = new int[2];
		ll_title.getLocationOnScreen(locations);
		int popstartY = locations[1] + ll_title.getHeight();
		if (chooseConList != null && !chooseConList.isEmpty()) {
			int totalHeight = MethodUtils.dp2px(this,
					30.5f * chooseConList.size());
			ViewGroup.LayoutParams lp = cat_pop_list.getLayoutParams();
			if (screenheight - popstartY < totalHeight) {
				lp.height = screenheight - popstartY;
			} else {
				lp.height = totalHeight;
			}

		}
	}

	private void setListenner() {
		ivReturn.setOnClickListener(this);

		tvSou.setOnClickListener(this);
		tvChoose.setOnClickListener(this);

	}

	private void setAloneListenner() {
		gvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Index 0 is the label item and is ignored; any other term is put in the input box
				// and searched with the current page and filter.
				SearchBean bean = list.get(index);
				if (index != 0) {
					etInput.setText(bean.getSearchName());
					sendSearchData();
					llLable.setVisibility(View.GONE);
					llResult.setVisibility(View.VISIBLE);
				}

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(SearchActivity.this,
						ScenicSpotDetail.class);
				// Positions count the pull-to-refresh header row, so one is subtracted to index
				// listSport.
				intent.putExtra("id", listSport.get(position - 1).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

			}
		});
	}

	/**
	 * Type toSearch fetches hot terms and choices. The URL is left empty, so RequestThread must
	 * resolve it from the type.
	 */
	private void sendSearch() {
		MethodUtils.LoadingDialog(this);
		type = RequestThread.toSearch;
		String HttpUrl = "";
		new RequestThread(type, RequestThread.GET, handler,
				HttpUrl, null).start();

	}

	/**
	 * 得到搜索结果
	 */
	void sendSearchData() {
		MethodUtils.LoadingDialog(this);
		type = RequestThread.toSearchData;
		// The query is read from the box on each call, so a later page requested by a pull uses
		// whatever text the box holds then.
		input = etInput.getText().toString().trim();
		map = new HashMap<String, String>();
		map.put("key", input);
		map.put("type", myType);
		// An empty filter value is left out, so picking such a choice searches without a filter.
		if (choosenConBean != null
				&& !TextUtils.isEmpty(choosenConBean.getVal())) {
			map.put("choose", choosenConBean.getVal());
		}
		map.put("page", "" + page);
		// Coordinates are read from the shared UserInfo singleton at request time and sent as
		// their string forms.
		map.put("lng", "" + UserInfo.getInstance().getLongitude());
		map.put("lat", "" + UserInfo.getInstance().getLatitude());

		new RequestThread(type, RequestThread.POST,
				handler, null, map).start();

	}

	/**
	 * Created on the main thread, so replies are handled on the UI thread; the loading dialog is
	 * dismissed first for every reply.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MethodUtils.DismissDialog();
			String ret;
			if (msg.what == RequestThread.toSearch) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						ret = String.valueOf(msg.obj);
						parseJson(ret);
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(SearchActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(SearchActivity.this, err);
					}
					break;
				}
			}
			if (msg.what == RequestThread.toSearchData) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						ret = String.valueOf(msg.obj);
						if (ret != null) {
							parseSearchDataJson(ret);
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 失败的一页不算, 上拉状态也要收起
					listView.onRefreshComplete();
					// Example: a failed pull for page 3 brings page back to 2, so the next pull
					// asks for 3 again; a failed first page stays at 1.
					if (page > 1) {
						page--;
					}
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(SearchActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(SearchActivity.this, err);
					}
					break;
				}
			}

		}
	};

	/**
	 * Appends each hot term to list and refills chooseConList. A missing data or chooses array, or
	 * a missing field, throws before isBeginSearch is set, which leaves the filter button
	 * inactive.
	 */
	public void parseJson(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			JSONArray array = obj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {

				JSONObject jobj = array.getJSONObject(i);
				SearchBean bean = new SearchBean();
				bean.setSearchName(jobj.getString("name"));
				list.add(bean);

			}
			JSONArray chooseArray = obj.getJSONArray("chooses");
			// The list is cleared rather than replaced, so the popup adapter, which holds this
			// same list, sees the new choices.
			if (chooseConList == null) {
				chooseConList = new ArrayList<>();
			} else {
				chooseConList.clear();
			}
			for (int i = 0; i < chooseArray.length(); i++) {

				JSONObject jobj = chooseArray.getJSONObject(i);
				ChooseTypeBean bean = new ChooseTypeBean();
				bean.setId(jobj.getString("id"));
				bean.setName(jobj.getString("name"));
				bean.setVal(jobj.getString("val"));
				chooseConList.add(bean);
			}
			invokingAdapter();
			isBeginSearch = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops the pull indicator first so it closes even when the body lacks data. Each row needs
	 * all seven fields; a missing one throws JSONException after the page's earlier rows were
	 * already added, and the end-of-results toast is shown.
	 */
	public void parseSearchDataJson(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			listView.onRefreshComplete();
			JSONArray array = obj.getJSONArray("data");
			// An empty page adds nothing, and the adapter is still refreshed with the rows already
			// loaded.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.getJSONObject(i);
					SportBean bean = new SportBean();
					bean.setId(jobj.getString("id"));
					bean.setName(jobj.getString("name"));
					bean.setImgUrl(jobj.getString("img"));
					bean.setPrice(jobj.getString("price"));
					bean.setGoodsname(jobj.getString("goodsname"));
					bean.setOriginalPrice(jobj.getString("originalprice"));
					bean.setDistance(jobj.getString("distance"));
					listSport.add(bean);
				}
			}

			adapter.setHomeList(listSport);
			// The adapter stays set on the list, so a new page keeps the scroll position.
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			Toast.makeText(this, "没有您要搜索的内容了~~~", Toast.LENGTH_LONG).show();
		} catch (Exception e) {

		}

	}

	/**
	 * A new grid adapter is built on each call and set only when list has items; after onCreate,
	 * list holds at least the label item.
	 */
	private void invokingAdapter() {
		SearchAdapter searchAdapter = new SearchAdapter(this);
		if (list != null && !list.isEmpty()) {
			searchAdapter.setHomeList(list);
			gvSearch.setAdapter(searchAdapter);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back1:
			finish();
			break;
		case R.id.tv_search_sousou:

			// The search button starts over: earlier rows are dropped and the page goes back to 1
			// before the request.
			listSport.clear();
			page = 1;
			adapter.notifyDataSetChanged();
			llLable.setVisibility(View.GONE);
			llResult.setVisibility(View.VISIBLE);
			sendSearchData();
			break;
		case R.id.tv_search_choose:
			// Before the first successful toSearch parse the tap is ignored. The first tap builds
			// and shows the popup; later taps toggle it, and each later show re-measures its
			// height.
			if (isBeginSearch) {
				if (mPopupWindow == null) {
					// 创建mPopWindow
					initPop();
					mPopupWindow.showAsDropDown(ll_title, 0, 0);
					popupAdapter.notifyDataSetChanged();

				} else {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					} else {
						mPopupWindow.showAsDropDown(ll_title, 0, 0);
						popupAdapter.notifyDataSetChanged();

						setPopHeight();
					}
				}

			}
			break;
		}
	}

	class ChoosePopAdapter extends BaseAdapter {
		private List<ChooseTypeBean> mConList;
		private int popListPosition = -1;

		public int getPopListPosition() {
			return popListPosition;

		}

		public void setData(List<ChooseTypeBean> list) {
			mConList = list;
		}

		public ChoosePopAdapter(List<ChooseTypeBean> list) {
			mConList = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mConList == null ? 0 : mConList.size();
		}

		@Override
		public Object getItem(int position) {
			return mConList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, and the ViewHolder tag saves looking up the name view again.
			if (convertView == null) {
				convertView = View.inflate(SearchActivity.this,
						R.layout.category_popupwindow_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.menu_pop_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ChooseTypeBean item = mConList.get(position);
			holder.name.setText(item.getName());

			return convertView;

		}

		public class ViewHolder {
			public TextView name;

		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// Advances to the next page before asking; if the reply fails, handler undoes the step.
		page++;
		sendSearchData();
	}
}
