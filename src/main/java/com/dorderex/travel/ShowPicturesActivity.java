/*
 * Shows a pull-to-refresh grid of posted pictures under two tabs, sight and play, loaded one page
 * at a time. A tab switch or a pull-down resets that tab's page counter to 1 and clears the lists,
 * and a pull-up advances the counter; sendData starts a RequestThread whose result comes back
 * through the handler. The handler parses the JSON data array. For each post that has images, it
 * adds the first image to listPic or listPlay, chosen by flag, and adds a PicDetailBean to
 * listSum, so grid positions and listSum indexes match. The fields flag, page and ppage decide
 * which list and which counter a response updates.
 */
package com.dorderex.travel;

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
import com.dorderex.travel.adapter.ShowPicListAdapter;
import com.dorderex.travel.bean.PicDetailBean;
import com.dorderex.travel.bean.ShowListBean;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPicturesActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private ImageView ivFa;
	private ImageView ivReturn;
	private RadioButton rbSight, rbPlay;

	private GridView gvPhoto;
	private PullToRefreshScrollView svSum;

	/**
	 * Adapter for the grid; after each successful response it is handed the whole accumulated list
	 * for the current tab.
	 */
	ShowPicListAdapter spl;
	int page = 1;// 首页的page
	int ppage = 1;// 欢聚的page
	/**
	 * Grid cells for the sight tab (listPic) and the play tab (listPlay), one per post with
	 * images, appended across pages until a reset clears them.
	 */
	List<ShowListBean> listPic = new ArrayList<ShowListBean>();
	List<ShowListBean> listPlay = new ArrayList<ShowListBean>();
	String strPlay = "play";
	String strSight = "sight";
	int flag = 0;// 0为首页或景区；1为欢聚
	/**
	 * Full post details in the same order as the grid cells; the tapped entry is passed to the
	 * detail screen.
	 */
	List<PicDetailBean> listSum=new ArrayList<PicDetailBean>();	
	List<ShowListBean> listPost=new ArrayList<ShowListBean>();
	String tilte="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pictures);
		init();
		// The first load is page 1 of the sight tab, which matches the initial flag of 0.
		sendData(strSight, page);
	}

	// 初始化
	private void init() {
		ivFa = (ImageView) findViewById(R.id.shuai_ivfabu);
		ivReturn = (ImageView) findViewById(R.id.ivback);
		rbSight = (RadioButton) findViewById(R.id.showpic_rbsport);
		rbPlay = (RadioButton) findViewById(R.id.showpic_rbplay);
		gvPhoto = (GridView) findViewById(R.id.showpic_gv);
		svSum = (PullToRefreshScrollView) findViewById(R.id.showpic_sum_scroll);
		svSum.setMode(PullToRefreshBase.Mode.BOTH);
		svSum.setOnRefreshListener(this);
		spl = new ShowPicListAdapter(this);
		gvPhoto.setAdapter(spl);
		onListener();
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent1=new Intent(ShowPicturesActivity.this,ShowPicDetailActivity.class);
				Bundle bundle=new Bundle();
				// listSum, like the grid, holds only posts that have at least one image, so position
				// indexes the tapped post.
				bundle.putSerializable("pic", listSum.get(position));
				// The position is sent as a string extra, for example "3".
				bundle.putString("index",position+"");
				intent1.putExtras(bundle);
				startActivity(intent1);
			}
		});
	}

	// 监听
	private void onListener() {
		ivFa.setOnClickListener(this);
		ivReturn.setOnClickListener(this);
		rbSight.setOnClickListener(this);
		rbPlay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivback:
			finish();
			break;
		case R.id.shuai_ivfabu:
			// Publishing needs a non-null, non-empty token; otherwise only a login toast is shown.
			if (UserInfo.getInstance().getToken() != null
					&& !UserInfo.getInstance().getToken().equals("")) {
				Intent intent = new Intent(ShowPicturesActivity.this,
						ReleasePicActivity.class);
				startActivity(intent);
			} else {
				MethodUtils.myToast(this, "您要先进行登陆，才能晒哦");
			}

			break;
		case R.id.showpic_rbsport:
			// flag is set before sendData so the response is added to listPic.
			flag = 0;
			page = 1;
			listPic.clear();
			listPlay.clear();
			listSum.clear();
			sendData(strSight, page);
			break;
		case R.id.showpic_rbplay:
			// Tab switches, like pull-down, restart at page 1.
			ppage = 1;
			listPic.clear();
			listPlay.clear();
			listSum.clear();
			flag = 1;
			sendData(strPlay, ppage);
			break;
		}
	}

	// 网络请求
	private void sendData(String pageType, int page) {
		if (MethodUtils.isHasNet(this)) {
			MethodUtils.LoadingDialog(this);
			// A relative path such as "type/sight/page/2" for the second sight page.
			String HttpUrl = "type/" + pageType + "/page/" + page;
			// showPicList is also the msg.what the handler matches on.
			new RequestThread(RequestThread.showPicList, RequestThread.GET, handler, HttpUrl,
					null).start();

		} else {
			// 没有发出的一页不算; 刷新状态也要收起, 下拉清空的列表也要显示出来
			if (page > 1) {
				// this.page is needed because the parameter named page hides the field. For
				// example, a pull-up offline moves the counter from 2 to 3, and it goes back to 2
				// here.
				if (flag == 0) this.page--; else ppage--;
			}
			svSum.onRefreshComplete();
			spl.notifyDataSetChanged();
			MethodUtils.myToast(this, "请检查网络连接");
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// The loading dialog and the refresh indicator are closed for every reply, whether it
			// succeeded or failed.
			MethodUtils.DismissDialog();
			svSum.onRefreshComplete();
			if (msg.what == RequestThread.showPicList) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							JSONArray data = obj.getJSONArray("data");
							// An empty or missing data array only shows the no-more-data toast;
							// the page counter is kept.
							if (data != null && data.length() != 0) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject jobj = data.getJSONObject(i);
									String content = jobj.optString("content");
									PicDetailBean pdb=new PicDetailBean();
									String time=jobj.optString("create_time");
									JSONObject userObj = jobj.getJSONObject("user");
									tilte = jobj.optString("title");
									String name = userObj.optString("nickname");
									String userImg=userObj.optString("img");
									pdb.setUserName(name);
									pdb.setUserTime(time);
									pdb.setUserContent(content);
									pdb.setUserImg(userImg);
									pdb.setUserSight(tilte);
									// The raw text of the images array is wrapped as the value of
									// an "images" key, so the detail bean carries a single JSON
									// object string.
									pdb.setImg("{\"images\":"+jobj.optString("images")+"}");
									JSONArray arrayImg = jobj.optJSONArray("images");
									if (arrayImg != null&& arrayImg.length() != 0) {
										listPost.clear();
										for (int j = 0; j < arrayImg.length(); j++) {
											JSONObject jobjimg = arrayImg.optJSONObject(j);
											String imgPath = jobjimg.optString("image_path");
											// Only the first image (j == 0) becomes the grid cell;
											// the others reach the detail screen only through the
											// JSON set on the bean.
											if (j == 0) {
												ShowListBean slb = new ShowListBean();
												slb.setImgPath(imgPath);
												slb.setSightName(tilte);
												if (flag == 0) {
													listPic.add(slb);
												} else if (flag == 1) {
													listPlay.add(slb);
												}
											}
										}
									}
									// 没有图片的晒图不占格子, 也不进 listSum
									if (arrayImg != null && arrayImg.length() != 0) {
										listSum.add(pdb);
									}
								}
							} else {
								MethodUtils.myToast(ShowPicturesActivity.this,"没有数据了~~");
							}
							// If parsing throws partway through, this step is skipped, but entries
							// added before the exception stay in the lists.
							if (flag == 0) {
								spl.setHomeList(listPic);// 景区
							} else if (flag == 1) {
								spl.setHomeList(listPlay);// 欢聚
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 失败的一页不算, 下次上拉再要这一页
					if (flag == 0 && page > 1) {
						page--;
					} else if (flag == 1 && ppage > 1) {
						ppage--;
					}
					// The toast shows the error text taken from msg.obj, or a generic failure
					// message when that text is empty.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(ShowPicturesActivity.this, "数据请求失败");
					} else {
						MethodUtils.myToast(ShowPicturesActivity.this, err);
					}
					break;

				}
			}
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down reloads page 1 of whichever tab is active.
		if (flag == 0) {
			page = 1;
			listPic.clear();
			listPost.clear();
			listSum.clear();
			sendData(strSight, page);
		} else if (flag == 1) {
			ppage = 1;
			listPic.clear();
			listPlay.clear();
			listSum.clear();
			sendData(strPlay, ppage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (flag == 0) {
			// The counter advances before the request and is rolled back when the request fails
			// or is not sent; an empty page keeps it.
			page++;
			sendData(strSight, page);
		} else if (flag == 1) {
			ppage++;
			sendData(strPlay, ppage);
		}
	}
}
