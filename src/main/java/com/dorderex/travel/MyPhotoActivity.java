/*
 * Shows the signed-in user's own photos in one grid under three radio tabs: 晒图, 景点 and 游玩. Each
 * tab has its own photo list and page counter, and flag (2, 0 or 1) picks which pair is active.
 * Clicking a tab resets that tab's counter to 1, clears its list and requests the first page.
 * Pulling up at the bottom of the scroll view requests the next page. Replies arrive on the
 * handler, which appends images to the active list and rebinds the adapter, and rolls the counter
 * back on failure.
 */
package com.dorderex.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorderex.travel.adapter.ScenicSpotPhotoAdapter;
import com.dorderex.travel.bean.SportPhoto;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的美照
 */
public class MyPhotoActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	private RadioButton rbShow, rbSight, rbPlay;
	private GridView gvPhoto;
	private ImageView ivBack;
	private PullToRefreshScrollView svSum;

	/**
	 * One adapter serves all three tabs. setHomeList swaps the list it shows, so the grid
	 * positions always index whichever list was last passed in.
	 */
	ScenicSpotPhotoAdapter sspa;
	/**
	 * spage is for 晒图 (flag 2), page for 景点 (flag 0) and ppage for 游玩 (flag 1). Each holds the
	 * 1-based page number last requested for its tab.
	 */
	int spage = 1, ppage = 1, page = 1;
	/**
	 * Starts at 2 so that the sendData call in onCreate fills the 晒图 tab shown first.
	 */
	int flag = 2;
	/**
	 * listPhoto, listPhoto1 and listPhoto2 belong to flags 2, 0 and 1. They only grow as pages
	 * arrive and are emptied only when their tab is clicked.
	 */
	ArrayList<SportPhoto> listPhoto = new ArrayList<SportPhoto>();
	ArrayList<SportPhoto> listPhoto1 = new ArrayList<SportPhoto>();
	ArrayList<SportPhoto> listPhoto2 = new ArrayList<SportPhoto>();

	/**
	 * The Handler is created while the activity is constructed, so it binds to the main looper and
	 * handleMessage runs on the UI thread, where touching views is allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or failure and of either kind, first ends the pull spinner and
			// closes the loading dialog opened by the send methods.
			svSum.onRefreshComplete();
			MethodUtils.DismissDialog();
			// what tells the two request kinds apart: myPhoto comes from sendData, and dianPing
			// comes from sendSight and sendPlay.
			if (msg.what == RequestThread.myPhoto) {
				switch (msg.arg1) {

				case RequestThread.REQUEST_DATA_SUCCESS:

					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);

						try {
							JSONObject obj = new JSONObject(ret);

							// optString yields an empty string when "token" is absent, so a reply
							// without it still overwrites the stored token.
							UserInfo.getInstance().setToken(
									obj.optString("token"));
							// Unlike the dianPing branch, this uses getJSONArray, so a reply
							// without "data" throws and shows the "no more" toast instead of
							// failing silently.
							JSONArray arrayImg = obj.getJSONArray("data");

							// Each element of data is an object whose "img" string becomes one
							// SportPhoto. Pages append, so two pages of 10 images leave 20 in
							// listPhoto.
							if (arrayImg != null && arrayImg.length() != 0) {
								for (int i = 0; i < arrayImg.length(); i++) {
									JSONObject jobj = arrayImg
											.getJSONObject(i);
									String img_Path = jobj.optString("img");
									SportPhoto sp = new SportPhoto(img_Path);
									listPhoto.add(sp);

								}
							}
							// The adapter only gets a list when it is non-empty and 晒图 is still
							// the tab shown. An empty page leaves the grid unchanged, and it was
							// already cleared when the tab was selected.
							if (flag == 2 && listPhoto != null && !listPhoto.isEmpty()) {
								sspa.setHomeList(listPhoto);
								sspa.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							MethodUtils.myToast(MyPhotoActivity.this,
									"已经没有更多了，快去添加吧~~");
						}

					}

					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 这一页没有取到, 页码退回
					spage--;
					// The server's error text is shown when there is any; otherwise a generic
					// failure toast appears.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(MyPhotoActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(MyPhotoActivity.this, err);
					}
					break;

				default:
					break;
				}
			} else if (msg.what == RequestThread.dianPing) {
				switch (msg.arg1) {

				case RequestThread.REQUEST_DATA_SUCCESS:

					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);

						try {
							JSONObject obj = new JSONObject(ret);

							UserInfo.getInstance().setToken(
									obj.optString("token"));
							// The data is nested as entries, then their comments, then each
							// comment's imgs array of URL strings. All of it is flattened into one
							// list of photos.
							JSONArray array = obj.optJSONArray("data");

							if (array != null && array.length() != 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject jobj = array.getJSONObject(i);
									// A missing "comments" array throws and lands in the catch
									// toast. Images already added from earlier entries stay in the
									// list.
									JSONArray arr1 = jobj
											.getJSONArray("comments");
									if (arr1 != null && arr1.length() != 0) {
										for (int j = 0; j < arr1.length(); j++) {
											JSONObject jobj1 = arr1
													.getJSONObject(j);
											JSONArray arrImg = jobj1
													.optJSONArray("imgs");
											if (arrImg != null
													&& arrImg.length() != 0) {
												for (int k = 0; k < arrImg
														.length(); k++) {
													String img1 = arrImg
															.optString(k);
													SportPhoto sp = new SportPhoto(
															img1);
													// Responses of dianPing serve both 景点 and 游玩, so the
													// current flag decides which list gets the images.
													// If the user switches tabs before a reply arrives,
													// the images go into the newly selected tab's list.
													if (flag == 0) {
														listPhoto1.add(sp);
													} else if (flag == 1) {
														listPhoto2.add(sp);
													}
												}
											}
										}
									}

								}
							} else {
								// Only an absent or empty data array triggers this toast. Entries
								// that hold no images add nothing and show no toast.
								MethodUtils.myToast(MyPhotoActivity.this,
										"已经没有更多了，快去添加吧~~");
							}

							if (flag == 0) {
								if (listPhoto1 != null && !listPhoto1.isEmpty()) {
									sspa.setHomeList(listPhoto1);
									sspa.notifyDataSetChanged();
								}
							} else if (flag == 1) {
								if (listPhoto2 != null && !listPhoto2.isEmpty()) {
									sspa.setHomeList(listPhoto2);
									sspa.notifyDataSetChanged();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							MethodUtils.myToast(MyPhotoActivity.this,
									"已经没有更多了，快去添加吧~~");
						}

					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// The counter rolled back is the one for whichever tab is active when the
					// failure arrives.
					if (flag == 0) {
						page--;
					} else if (flag == 1) {
						ppage--;
					}
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(MyPhotoActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(MyPhotoActivity.this, err);
					}
					break;

				default:
					break;
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_photo);
		initView();
		// Without a token, no request is sent and the grid stays empty until a tab is clicked
		// after login.
		if (UserInfo.getInstance().getToken() != null) {
			sendData();
		} else {
			MethodUtils.myToast(this, "您要登录哦");
		}

	}

	private void initView() {
		rbShow = (RadioButton) findViewById(R.id.myphoto_rbshowpic);
		rbSight = (RadioButton) findViewById(R.id.myphoto_rbsport);
		rbPlay = (RadioButton) findViewById(R.id.myphoto_rbplay);
		gvPhoto = (GridView) findViewById(R.id.myphoto_gv);
		ivBack = (ImageView) findViewById(R.id.back);
		setListener();

		svSum = (PullToRefreshScrollView) findViewById(R.id.myphoto_sum_scroll);
		// Only pulling up at the end of the scroll view fires onRefresh, which serves as "load
		// next page" rather than a reload.
		svSum.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		svSum.setOnRefreshListener(this);

		sspa = new ScenicSpotPhotoAdapter(this);
		gvPhoto.setAdapter(sspa);
		setItemPhoto();
	}

	private void setListener() {
		rbShow.setOnClickListener(this);
		rbSight.setOnClickListener(this);
		rbPlay.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.myphoto_rbshowpic:
			// Clicking a tab, even the one already selected, restarts it. Its counter goes to 1,
			// its list is cleared and the adapter is pointed at the empty list before the request,
			// so the previous tab's images disappear at once.
			flag = 2;
			spage = 1;
			listPhoto.clear();
			if (sspa != null) {
				sspa.setHomeList(listPhoto);
				sspa.notifyDataSetChanged();
			}

			if (UserInfo.getInstance().getToken() != null) {
				sendData();
			} else {
				MethodUtils.myToast(this, "您要登录哦");
			}
			break;
		case R.id.myphoto_rbsport:
			flag = 0;
			page = 1;
			listPhoto1.clear();
			if (sspa != null) {
				sspa.setHomeList(listPhoto1);
				sspa.notifyDataSetChanged();
			}

			if (UserInfo.getInstance().getToken() != null) {
				sendSight();
			} else {
				MethodUtils.myToast(this, "您要登录哦");
			}
			break;

		case R.id.myphoto_rbplay:
			flag = 1;
			ppage = 1;
			listPhoto2.clear();
			if (sspa != null) {
				sspa.setHomeList(listPhoto2);
				sspa.notifyDataSetChanged();
			}

			if (UserInfo.getInstance().getToken() != null) {
				sendPlay();
			} else {
				MethodUtils.myToast(this, "您要登录哦");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 查看大图
	 */
	private void setItemPhoto() {
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// The detail screen receives the whole list of the active tab and the tapped
				// position as a string. The position matches because the adapter shows that same
				// list.
				if (flag == 0) {
					Intent intent = new Intent(MyPhotoActivity.this,
							PhotoDetailActivity.class);
					intent.putExtra("photo", listPhoto1);
					intent.putExtra("id", "" + position);
					startActivity(intent);
				} else if (flag == 1) {
					Intent intent = new Intent(MyPhotoActivity.this,
							PhotoDetailActivity.class);
					intent.putExtra("photo", listPhoto2);
					intent.putExtra("id", "" + position);
					startActivity(intent);
				} else if (flag == 2) {
					Intent intent = new Intent(MyPhotoActivity.this,
							PhotoDetailActivity.class);
					intent.putExtra("photo", listPhoto);
					intent.putExtra("id", "" + position);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 晒图
	 */
	private void sendData() {
		// The dialog opened here is closed by the handler when any reply arrives.
		MethodUtils.LoadingDialog(MyPhotoActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.getInstance().getToken());
		// The page number goes as a decimal string. With the token, it is the only parameter for
		// this request.
		map.put("page", "" + spage);
		// The reply comes back on the handler with what set to myPhoto. arg1 is 0 for success with
		// the body in obj, or 1 for an error.
		new RequestThread(RequestThread.myPhoto, RequestThread.POST, handler, null, map).start();
	}

	/**
	 * 景点
	 */
	private void sendSight() {
		MethodUtils.LoadingDialog(MyPhotoActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.getInstance().getToken());
		map.put("page", "" + page);
		// The "type" parameter tells the shared dianPing request to return scenic-spot (sight)
		// data; sendPlay sends "play".
		map.put("type", "sight");
		// The reply comes back with what set to dianPing and is routed by the current flag, not by
		// the type sent here.
		new RequestThread(RequestThread.dianPing, RequestThread.POST, handler, null, map).start();
	}

	/**
	 * 游玩
	 */
	private void sendPlay() {
		MethodUtils.LoadingDialog(MyPhotoActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfo.getInstance().getToken());
		map.put("page", "" + ppage);
		// Same as sendSight apart from the type value and the use of ppage.
		map.put("type", "play");
		new RequestThread(RequestThread.dianPing, RequestThread.POST, handler, null, map).start();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Raises the active tab's counter and then requests that page. For example, on 晒图 with
		// spage 1, a pull makes spage 2, and the results append after page 1's images.
		if (flag == 0) {
			page++;
			sendSight();
		} else if (flag == 1) {
			ppage++;
			sendPlay();
		} else if (flag == 2) {
			spage++;
			sendData();
		}
	}

}
