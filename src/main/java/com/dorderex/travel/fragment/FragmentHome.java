/*
 * Builds the home screen: a pull-to-refresh list whose header rows hold an auto-scrolling banner,
 * a category grid and a two-tab bar, and whose body shows either sights or activities.
 * onCreateView wires the views and starts the main home request and a version check, each on its
 * own RequestThread. Every reply comes back through mHandler, which parses the JSON into the
 * banner list, list, playlist and travelScienList fields. Pulling at the list end calls onRefresh,
 * which raises page or PlayPage for the tab in view and appends the next page to that tab's list.
 * Both tab groups share one listener that keeps them checked alike and swaps the adapter's data,
 * and the ad field holds whichever dialog was shown last.
 */
package com.dorderex.travel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itwonder.view.AutoScrollViewPager;
import com.dorderex.travel.DownLoaderActivity;
import com.dorderex.travel.GoodsActivity;
import com.dorderex.travel.HotelActivity;
import com.dorderex.travel.HotelDetailsActivity;
import com.dorderex.travel.InfoLineActivity;
import com.dorderex.travel.MonthCardActivity;
import com.dorderex.travel.R;
import com.dorderex.travel.ScenicSpotActivity;
import com.dorderex.travel.ScenicSpotDetail;
import com.dorderex.travel.SearchActivity;
import com.dorderex.travel.ShowPicturesActivity;
import com.dorderex.travel.ToPlayActivity;
import com.dorderex.travel.ToPlayDetailActivity;
import com.dorderex.travel.WebViewActivity;
import com.dorderex.travel.adapter.ImagePagerAdapter1;
import com.dorderex.travel.adapter.ScenicSpotAdapter;
import com.dorderex.travel.bean.ImgBean;
import com.dorderex.travel.bean.SportBean;
import com.dorderex.travel.bean.TravelScient;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.bean.VersionInfoBean;
import com.dorderex.travel.utils.Constants;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FragmentHome extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * tuijianLV hosts the rows of both tabs; switching tabs swaps the adapter's data rather than
	 * the list view.
	 */
	private PullToRefreshListView tuijianLV, yiqiLV;
	/**
	 * Fed either list or playlist through setHomeList, followed by notifyDataSetChanged so the
	 * rows redraw.
	 */
	private ScenicSpotAdapter adapter;
	private ListView listView;
	/**
	 * Holds the dialog most recently shown by the phone button or the update prompt; each dialog's
	 * buttons read this field when clicked, so they dismiss that same dialog.
	 */
	private AlertDialog ad;
	ImageView ivPhone;
	private TextView tvSousuole;
	/**
	 * Filled from the menu array of the main reply; onClick only uses it to decide whether the
	 * recommendation entry opens anything.
	 */
	ArrayList<TravelScient> travelScienList;// 科普信息
	private ImageView ivTotop;
	/**
	 * Shown together with ivTotop once the list scrolls down to its fourth row, and hidden again
	 * above it.
	 */
	private LinearLayout invis;
	private RadioButton rbtuijian, rbyiqiwan,
			rbtuijianxia, rbyiqiwanxia;

	/**
	 * 滚动viewpager
	 */
	private AutoScrollViewPager viewPager; // 广告栏轮播
	/**
	 * Receives one dot view per banner image while the main reply is parsed.
	 */
	private LinearLayout layout; // 广告位置

	// 装载viewpager的list
	private List<ImgBean> mImageUrl = Collections
			.synchronizedList(new ArrayList<ImgBean>());
	// 装载圆点的View数组
	private ImageView[] imageViewArray;

	/**
	 * Replaced by the main reply when that reply has sights, and appended to by each later sights
	 * page.
	 */
	ArrayList<SportBean> list = new ArrayList<SportBean>();// 景点信息
	/**
	 * Replaced by the main reply when that reply has activities, and appended to by each
	 * playNextData page.
	 */
	ArrayList<SportBean> playlist = new ArrayList<SportBean>(); // 活动的信息
	/**
	 * Last page number requested for each tab. The main request covers page 1, so the first pull
	 * raises the counter and asks for page 2; a failed page lowers it again so the next pull
	 * repeats the same number.
	 */
	int page = 1, PlayPage = 1;

	/**
	 * All request results arrive here on the main thread, keyed by the request type in what (main
	 * home data, scenicSpotNextData more sights, playNextData more activities, edition version
	 * check) and success (arg1 0) or failure (arg1 1).
	 */
	private Handler mHandler = new Handler() {
		// Each branch checks msg.arg1; on success msg.obj carries the raw JSON text, and on
		// failure getErrText pulls a message from it, with a fixed toast when that message is
		// empty.
		public void handleMessage(Message msg) {
			// Closes the loading dialog opened before the main and paging requests; it runs for
			// every reply, success or failure, and before the detached check.
			MethodUtils.DismissDialog();
			// 已离开界面(fragment 已分离): 不再处理回复
			if (getActivity() == null)
				return;
			// Main home reply: banner, sights, activities and menu are read in that order from one
			// response.
			if (msg.what == RequestThread.main) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						JSONObject object;
						try {
							object = new JSONObject(ret);

							// getJSONObject throws when data is absent, and the JSONException
							// catch then skips every section below, banner included.
							JSONObject data = object.getJSONObject("data");

							// 轮播
							mImageUrl = ImgBean.parseJson(ret);

							// With no banner images the pager is hidden and no dots are made, so
							// the page listener never runs against an empty list.
							if (mImageUrl==null||mImageUrl.size() == 0)
								viewPager.setVisibility(View.GONE);
							else{
								// 定义一个ImageViews数组，大小为images的大小
								imageViewArray = new ImageView[mImageUrl
										.size()];
								// 加载圆点
								for (int i = 0; i < mImageUrl.size(); i++) {
									// 定义一个布局参数，分别为圆点的宽、高
									LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
											20, 20);
									// Each dot is 20 by 20 pixels with 5 on either side, so three
									// banners take 3 × 30 = 90 pixels of the dot row.
									mParams.setMargins(5, 0, 5, 0);
									// 加载图片资源
									ImageView imageView = new ImageView(getActivity());
									// 设置布局参数
									imageView.setLayoutParams(mParams);
									// 将imageview加入到数组中
									imageViewArray[i] = imageView;
									// Dot 0 starts selected to match setCurrentItem(0) below;
									// onPageSelected repaints all dots afterwards.
									if (i == 0)
										// 默认选中第一张图片
										imageViewArray[i]
												.setBackgroundResource(R.drawable.lvyuan);
									else
										imageViewArray[i]
												.setBackgroundResource(R.drawable.baiyuan);

									layout.addView(imageViewArray[i]);
									// The adapter is given the whole image list, not one image; it
									// is built and set on the pager on each pass of the dot loop.
									final ImagePagerAdapter1 pageAdapter = new ImagePagerAdapter1(
											 getActivity(),mImageUrl); 
									// Looping lets page positions run past the image count;
									// onPageSelected reduces them with a modulo.
									pageAdapter.setInfiniteLoop(true);

									pageAdapter
											.setOnItemClickListener(new ImagePagerAdapter1.OnItemClickListener() {

												// Routes a banner tap by its numeric type. Most
												// cases need tid or url and do nothing when that
												// value is empty.
												@Override
												public void onClick(View v,
														int position,
														String imgURL, String url,
														String type, String tid) {
													// An empty type, or the literal text null, ends the
													// tap before the numeric parse.
													if(TextUtils.isEmpty(type)||"null".equals(type)) return ;
													int typeNum = Integer.parseInt(type);
													switch (typeNum) {
													// Opens url in the in-app web view; tid is ignored
													// for this type.
													case 0:// web页面
														if (!TextUtils
																.isEmpty(url)) {
															Intent intent = new Intent(
																	getActivity(),
																	WebViewActivity.class);
															intent.putExtra(
																	"url", url);
															startActivity(intent);
															getActivity().overridePendingTransition(
																	R.anim.zoom_enter,
																	R.anim.zoom_exit);
														}
														break;
													// Types 1 and 3 both open the sight detail screen
													// with tid as its id.
													case 1:// 景点详细信息
														if (!TextUtils
																.isEmpty(tid)) {
															Intent intent = new Intent(
																	getActivity(),
																	ScenicSpotDetail.class);
															intent.putExtra(
																	"id", tid);
															startActivity(intent);
															getActivity().overridePendingTransition(
																	R.anim.zoom_enter,
																	R.anim.zoom_exit);
														}
														break;
													// Types 2 and 4 both open the month card screen with
													// tid, differing only in stateFlag 0 versus 1.
													case 2:// 月卡
														if (!TextUtils
																.isEmpty(tid)) {
															Intent intent = new Intent(
																	getActivity(),
																	MonthCardActivity.class);
															intent.putExtra(
																	"stateFlag",
																	0);
															intent.putExtra(
																	"id", tid);
															startActivity(intent);
															getActivity().overridePendingTransition(
																	R.anim.zoom_enter,
																	R.anim.zoom_exit);
														}
														break;
													case 3:// 景点详情
														if (!TextUtils
																.isEmpty(tid)) {
															Intent intent = new Intent(
																	getActivity(),
																	ScenicSpotDetail.class);
															intent.putExtra(
																	"id", tid);
															startActivity(intent);
															getActivity().overridePendingTransition(
																	R.anim.zoom_enter,
																	R.anim.zoom_exit);
														}
														break;
													case 4:// 月卡
														if (!TextUtils
																.isEmpty(tid)) {
															Intent intent = new Intent(
																	getActivity(),
																	MonthCardActivity.class);
															intent.putExtra(
																	"stateFlag",
																	1);
															intent.putExtra(
																	"id", tid);
															startActivity(intent);
															getActivity().overridePendingTransition(
																	R.anim.zoom_enter,
																	R.anim.zoom_exit);
														}
														break;
													// Activity taps always send type now, the same extra
													// the list click sends for activities whose shelves
													// value is 0.
													case 5://活动详情
														if (!TextUtils
																.isEmpty(tid)) {
															Intent intent = new Intent(
																	getActivity(),
																	ToPlayDetailActivity.class);
															intent.putExtra(
																	"id", tid);
															intent.putExtra("type", "now");
															intent.putExtra("isPlay", "isPlay");
															startActivity(intent);
															getActivity().overridePendingTransition(
																	R.anim.zoom_enter,
																	R.anim.zoom_exit);
														}
														break;
													// Opens the goods screen with no extras, so tid is
													// not needed.
													case 6:// 滑雪温泉
														startActivity(new Intent(
																getActivity(),
																GoodsActivity.class));
														getActivity().overridePendingTransition(
																R.anim.zoom_enter,
																R.anim.zoom_exit);
														break;
													// Type 7 opens hotel details for tid.
													case 7:
														if (!TextUtils
																.isEmpty(tid)) {
															Intent intent = new Intent(
																	getActivity(),
																	HotelDetailsActivity.class);
															intent.putExtra(
																	"id", tid);
															startActivity(intent);
															getActivity().overridePendingTransition(
																	R.anim.zoom_enter,
																	R.anim.zoom_exit);
														}
														break;
													// Type 8 opens month cards with stateFlag 3, as the
													// month card entry in onClick does, and needs no
													// tid.
													case 8:
														Intent intent = new Intent(
																getActivity(),
																MonthCardActivity.class);
														intent.putExtra(
																"stateFlag",
																3);
														startActivity(intent);
														getActivity().overridePendingTransition(
																R.anim.zoom_enter,
																R.anim.zoom_exit);
													default:
														break;
													}
												}

												// Taps are handled by the six-argument overload
												// above; this shorter callback does nothing.
												@Override
												public void onClick(View v,
														int position,
														String imgURL) {

												}
											});

									// Auto scroll starts here after the page listener is set, so
									// dot updates begin with the first automatic page change.
									viewPager.setAdapter(pageAdapter);
									viewPager
											.setOnPageChangeListener(new MyOnPageChangeListener());
									// 播放间隔时间,毫秒
									viewPager.setInterval(3000);
									// 开始自动轮播
									viewPager.startAutoScroll();
									// Starts on the first page so the view matches the selected
									// dot 0.
									viewPager.setCurrentItem(0);
									// 默认阅读速度系数
									viewPager.setAutoScrollDurationFactor(5.0);

								}
							}
							// 景点
							JSONArray array = data.getJSONArray("sight");
							// A missing sight key throws; an empty array leaves list as it was, so
							// the adapter keeps any earlier rows.
							if (array != null && array.length() > 0) {

								// A fresh list each time, so a repeated main reply does not double
								// the rows.
								list = new ArrayList<SportBean>();

								for (int i = 0; i < array.length(); i++) {
									JSONObject sightobject = array
											.getJSONObject(i);

									SportBean bean = new SportBean();
									bean.setId(sightobject.getString("id"));
									bean.setGoodsdesc(sightobject
											.getString("goodsdesc"));
									bean.setName(sightobject.getString("name"));
									bean.setImgUrl(sightobject
											.getString("img"));
									bean.setPrice(sightobject
											.getString("price"));
									bean.setGoodsname(sightobject
											.getString("goodsname"));
									bean.setOriginalPrice(sightobject
											.getString("originalprice"));
									bean.setDistance(sightobject
											.getString("distance"));
									// showscore is read with optString, so a missing score becomes
									// empty instead of throwing like the getString fields around
									// it.
									bean.setShowScore(sightobject
										.optString("showscore"));
									// Tags the row kind; activities get isPlay below, and the list
									// click passes that tag on as the isPlay extra.
									bean.setIsPlay("isSight");
									list.add(bean);
								}
							}

							// After the main reply the adapter shows sights; activities are only
							// stored until their tab is picked.
							if (list != null && !list.isEmpty()) {

								adapter.setHomeList(list);
								adapter.notifyDataSetChanged();
							}
							// 活动
							JSONArray playarray = data.getJSONArray("play");
							if (playarray != null && playarray.length() > 0) {

								// A fresh list each time, for the same reason as the sights above.
								playlist = new ArrayList<SportBean>();

								for (int i = 0; i < playarray.length(); i++) {
									JSONObject playobject = playarray
											.getJSONObject(i);

									SportBean bean = new SportBean();
									bean.setId(playobject.getString("id"));
									bean.setName(playobject.getString("name"));
									bean.setImgUrl(playobject
											.getString("img"));
									bean.setPrice(playobject
											.getString("price"));
									bean.setGoodsname(playobject
											.getString("goodsname"));
									bean.setOriginalPrice(playobject
											.getString("originalprice"));
									bean.setDistance(playobject
											.getString("distance"));
									// shelves decides at list click whether type now is sent; here
									// a missing value becomes empty rather than throwing.
									bean.setShelves(playobject
										.optString("shelves"));
									bean.setIsPlay("isPlay");
									playlist.add(bean);
								}
							}

							// 科普信息
							JSONArray menuarray = data.getJSONArray("menu");
							if (menuarray != null && menuarray.length() > 0) {

								// Rebuilt only when menu has entries; its presence alone is what
								// the recommendation click checks.
								travelScienList = new ArrayList<TravelScient>();
								for (int i = 0; i < menuarray.length(); i++) {
									JSONObject menuobject = menuarray
											.getJSONObject(i);
									TravelScient bean = new TravelScient();
									bean.id = menuobject.getString("id");
									bean.name = menuobject.getString("name");
									bean.img = menuobject.getString("img");
									bean.url = menuobject.getString("url");
									bean.type = menuobject.getString("type");
									bean.tid = menuobject.getString("tid");
									bean.top = menuobject.getString("top");
									travelScienList.add(bean);
								}
							}

						} catch (JSONException e) {
							// A parse error is only printed; sections filled before the error keep
							// their new data.
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err))
						MethodUtils.myToast(getActivity(), "失败");
					else
						MethodUtils.myToast(getActivity(), err);
					break;
				default:
					break;
				}
			} else if (msg.what == RequestThread.scenicSpotNextData) {// 主页景点刷新
				// Next page of sights, requested by onRefresh while the sights tab is checked.
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						JSONObject obj;
						try {
							obj = new JSONObject(ret);
							// The pull spinner stops as soon as the reply parses as JSON, before
							// the rows are read.
							tuijianLV.onRefreshComplete();

							// A page reply is a bare array under data, unlike the main reply's
							// nested object.
							JSONArray array = obj.getJSONArray("data");

							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);

								SportBean bean = new SportBean();
								bean.setId(object.getString("id"));
								bean.setName(object.getString("name"));
								bean.setImgUrl(object.getString("img"));
								bean.setPrice(object.getString("price"));
								bean.setOriginalPrice(object
										.getString("originalprice"));
								bean.setDistance(object.getString("distance"));
								// 总的评分
								bean.setShowScore(object
										.optString("showscore"));
								bean.setIsPlay("isSight");
								// Rows are appended, so page 2's rows follow page 1's in the same
								// list.
								list.add(bean);

							}
							if (list != null && !list.isEmpty()) {
								adapter.setHomeList(list);
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Any error here, including a data value that is absent or not an
							// array, is reported as no more data.
							MethodUtils.myToast(getActivity(), "暂无更多数据!");
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 这一页没有取到: 结束上拉, 页码退回
					tuijianLV.onRefreshComplete();
					page--;
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err))
						MethodUtils.myToast(getActivity(), "数据请求失败");
					else
						MethodUtils.myToast(getActivity(), err);
					break;
				default:
					break;
				}
			} else if (msg.what == RequestThread.playNextData) {
				// Mirrors the sights paging but appends to playlist; shelves is read with
				// getString here, so a row without it ends the page with the no-more-data toast.
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							tuijianLV.onRefreshComplete();
							JSONArray array = obj.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);

								SportBean bean = new SportBean();
								bean.setId(object.getString("id"));
								bean.setName(object.getString("name"));
								bean.setImgUrl(object.getString("img"));
								bean.setPrice(object.getString("price"));
								bean.setOriginalPrice(object
										.getString("originalprice"));
								bean.setDistance(object.getString("distance"));
								bean.setShelves(object.getString("shelves"));
								bean.setIsPlay("isPlay");
								playlist.add(bean);

							}
							if (playlist != null && !playlist.isEmpty()) {
								// Shows the grown activity list; this branch only runs after a
								// pull made while the activity tab was checked.
								adapter.setHomeList(playlist);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							MethodUtils.myToast(getActivity(), "暂无更多数据!");
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					tuijianLV.onRefreshComplete();
					// Rolls PlayPage back, like page above, so the next pull asks for the same
					// activity page.
					PlayPage--;
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err))
						MethodUtils.myToast(getActivity(), "数据请求失败");
					else
						MethodUtils.myToast(getActivity(), err);
					break;
				default:
					break;
				}
			} else if (msg.what == RequestThread.edition) {
				MethodUtils.DismissDialog();
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						// Both stay empty when data has no rows; parsing an empty version segment
						// below then throws, and the catch ends the branch with no dialog.
						String u_content = "";
						String u_version = "";
						try {
							JSONObject obj = new JSONObject(ret);
							JSONArray arrayData = obj.optJSONArray("data");
							if (arrayData != null
									&& arrayData.length() != 0) {
								// Only the last row's content and version survive the loop.
								for (int i = 0; i < arrayData.length(); i++) {
									JSONObject eobj = arrayData.optJSONObject(i);
									u_content = eobj.optString("u_content");
									u_version = eobj.optString("u_version");

								}
							}
							String edition = MethodUtils
									.getVersion(getActivity());
							// The logged value is a plain string comparison; the decision uses the
							// numeric comparison below.
							Log.e("checkUpdate  compareTo", u_version
									.compareTo(edition)
									+ "");
							// 版本号逐段按数字比较, 所以 1.10 比 1.9 新
							String[] newer = u_version.split("\\."), installed = edition.split("\\.");
							int compare = 0;
							// Segments are compared left to right until one differs, and a missing
							// segment counts as 0: 2.1 against 2.1.0 gives 0, while 2.1.1 against
							// 2.1 gives 1 at the third segment.
							for (int i = 0; compare == 0 && i < Math.max(newer.length, installed.length); i++)
								compare = Integer.compare(i < newer.length ? Integer.parseInt(newer[i]) : 0,
										i < installed.length ? Integer.parseInt(installed[i]) : 0);
							// The prompt needs both versions non-empty and the server's strictly
							// newer; equal versions give 0 and nothing is shown. A segment that is
							// not a number throws NumberFormatException, which the catch absorbs.
							if (!TextUtils.isEmpty(MethodUtils
									.getVersion(getActivity()))
									&& !TextUtils.isEmpty(u_version)
									&& compare > 0)
								myDialog(u_content);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err))
						MethodUtils.myToast(getActivity(), "数据请求失败");
					else
						MethodUtils.myToast(getActivity(), err);
					break;
				default:
					break;
				}
			}
		}
	};

	/*
	 * 获取控件对象
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_main, null);
		tuijianLV = (PullToRefreshListView) view
				.findViewById(R.id.lv_main_tuijian);
		adapter = new ScenicSpotAdapter(getActivity());
		// The inner ListView takes the adapter, headers and scroll listener; the pull wrapper
		// handles the pull gesture and item clicks.
		listView = tuijianLV.getRefreshableView();
		// Only pulling from the bottom is enabled, and that pull calls onRefresh to load the next
		// page.
		tuijianLV.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		tuijianLV.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		ivPhone = (ImageView) view.findViewById(R.id.iv_phone);
		tvSousuole = (TextView) view.findViewById(R.id.tv_sousuo);
		ivTotop = (ImageView) view.findViewById(R.id.home_ivhuiding);
		invis = (LinearLayout) view.findViewById(R.id.invis);

		View header = View.inflate(getActivity(), R.layout.scrollviewpager, null);
		View main_category = View.inflate(getActivity(),
			R.layout.main_category, null);
			// Header order is banner, category grid, then tab bar; the item click offset of 4 and
			// the scroll threshold of 3 both rely on these rows sitting above the data.
			listView.addHeaderView(header);
			listView.addHeaderView(main_category);
			View stick_action = View.inflate(getActivity(),
			R.layout.stick_action, null);

			listView.addHeaderView(stick_action);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When position 3 or later is the first row on screen, the back-to-top button and
				// the invis bar show; scrolling back above hides both.
				if (firstVisibleItem >= 3) { 
					ivTotop.setVisibility(View.VISIBLE);
					invis.setVisibility(View.VISIBLE);
				} else {
					ivTotop.setVisibility(View.GONE);
					invis.setVisibility(View.GONE);
				}
			}
		});
		// 点击事件
		RadioGroup rGroup = (RadioGroup) view.findViewById(R.id.rg_main);
		rbtuijian = (RadioButton) view.findViewById(R.id.rb_main_tuijian);
		rbyiqiwan = (RadioButton) view.findViewById(R.id.rb_main_yiqiwan);
		// Both tab groups share mradiogroup, which checks the matching button in the other group
		// so they never disagree.
		rGroup.setOnCheckedChangeListener(mradiogroup);

		RadioGroup rGroupAction = (RadioGroup) stick_action
				.findViewById(R.id.rg_main_tuiandyiqi_tou);
		rbtuijianxia = (RadioButton) view
				.findViewById(R.id.rb_main_tuijian_xiala);
		rbyiqiwanxia = (RadioButton) view
				.findViewById(R.id.rb_main_yiqiwan_xiala);
		rGroupAction.setOnCheckedChangeListener(mradiogroup);

		// The listener is already attached, so checking the sights tab runs it and shows list,
		// which stays empty until the main reply arrives.
		rbtuijian.setChecked(true);
		rbtuijianxia.setChecked(true);

		LinearLayout lin_jingdian = (LinearLayout) view
				.findViewById(R.id.lin_man_jingdian);
		LinearLayout lin_monthcard = (LinearLayout) view
				.findViewById(R.id.lin_main_monthcard);
		LinearLayout lin_lvyoudongtai = (LinearLayout) view
				.findViewById(R.id.lin_man_lvyoudongtai); // 旅游动态

		LinearLayout lin_toplay = (LinearLayout) view
				.findViewById(R.id.lin_main_toplay);

		LinearLayout tuijianjingdian = (LinearLayout) view
				.findViewById(R.id.lin_man_tuijianjingjian);

		LinearLayout lin_man_lvyouluxian = (LinearLayout) view
				.findViewById(R.id.lin_man_lvyouluxian);

		LinearLayout lin_man_jiudian = (LinearLayout) view
				.findViewById(R.id.lin_man_jiudian);

		TextView tv_sousuo = (TextView) view.findViewById(R.id.tv_sousuo);

		LinearLayout shantu = (LinearLayout) view.findViewById(R.id.shantu);

		tv_sousuo.setOnClickListener(this);
		lin_jingdian.setOnClickListener(this);
		lin_lvyoudongtai.setOnClickListener(this);
		lin_toplay.setOnClickListener(this);
		lin_monthcard.setOnClickListener(this);
		tuijianjingdian.setOnClickListener(this);
		lin_man_lvyouluxian.setOnClickListener(this);
		lin_man_jiudian.setOnClickListener(this);
		ivPhone.setOnClickListener(this);
		shantu.setOnClickListener(this);
		tvSousuole.setOnClickListener(this);
		ivTotop.setOnClickListener(this);
		// 广告栏
		viewPager = (AutoScrollViewPager) view
				.findViewById(R.id.home_viewpage);
		layout = (LinearLayout) view.findViewById(R.id.layout);
		// Banner height is half of getWindowWidth's result, giving a 2:1 box: a width of 1080
		// gives 540.
		FrameLayout.LayoutParams viewPager_params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				MethodUtils.getWindowWidth(getActivity()) / 2);
		viewPager.setLayoutParams(viewPager_params);

		// Location comes from the UserInfo singleton; every paging request sends the same lng and
		// lat pair.
		String httpStr = "?lng=" + UserInfo.getInstance().getLongitude()
				+ "&lat=" + UserInfo.getInstance().getLatitude();
		MethodUtils.LoadingDialog(getActivity());
		// No request is made offline, only a toast.
		if (MethodUtils.isHasNet(getActivity())) {
			new RequestThread(RequestThread.main, RequestThread.GET,
					mHandler, httpStr, null).start();
		} else {
			MethodUtils.myToast(getActivity(), "请检查网络连接");
		}

		tuijianLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 列表项点击，前4项为列表头
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
									int position, long id) {
				// Position 4 maps to index 0 of the active list and position 9 to index 5;
				// anything lower is a header row.
				if (position < 4)
					return;
				// The checked tab, not the adapter's data, picks which list is indexed, so the
				// tabs and the adapter must stay in step through mradiogroup.
				if (rbyiqiwan.isChecked()) {
					if (playlist != null) {
						// Activities with shelves 0 also get type now; other activities open with
						// only id and isPlay.
						if (playlist.get(position - 4).getShelves().equals("0")) {
							Intent intent = new Intent(getActivity(),
									ToPlayDetailActivity.class);
							intent.putExtra("id", playlist.get(position - 4)
									.getId());
							intent.putExtra("type", "now");
							intent.putExtra("isPlay", playlist.get(position - 4).getIsPlay());
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									ToPlayDetailActivity.class);
							intent.putExtra("id", playlist.get(position - 4)
									.getId());
							intent.putExtra("isPlay", playlist.get(position - 4).getIsPlay());
							startActivity(intent);
						}

					} else {
						MethodUtils.myToast(getActivity(), "暂时没有活动奥");
					}

				} else {
					Intent intent = new Intent(getActivity(),
							ScenicSpotDetail.class);
					// Sights open their detail screen with only the id.
					intent.putExtra("id", list.get(position - 4).getId());
					startActivity(intent);
				}
			}
		});

		// The version check runs each time the view is created, after the main request is started.
		setEdition();

		return view;
	}

	private RadioGroup.OnCheckedChangeListener mradiogroup = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the group's checked id rather than checkedId; ids from either group map to the
			// same tab.
			switch (group.getCheckedRadioButtonId()) {
			case R.id.rb_main_tuijian:
			case R.id.rb_main_tuijian_xiala:
				// Checking the partner button in the other group fires this listener once more for
				// that group, with the same outcome; it goes no further because both buttons are
				// then already checked.
				rbtuijian.setChecked(true);
				rbtuijianxia.setChecked(true);
				if (list != null) {
					adapter.setHomeList(list);
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.rb_main_yiqiwan:
			case R.id.rb_main_yiqiwan_xiala:
				rbyiqiwan.setChecked(true);
				rbyiqiwanxia.setChecked(true);
				if (playlist != null) {
					adapter.setHomeList(playlist);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Auto scroll runs only while the fragment is resumed; onPause stops it.
		viewPager.startAutoScroll();
		MethodUtils.DismissDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	private void setEdition() {
		// The reply reaches the edition branch of mHandler, which may show myDialog; no loading
		// dialog is opened for this request.
		if (MethodUtils.isHasNet(getActivity())) {
			String HttpUrl = "";
			new RequestThread(RequestThread.edition, RequestThread.GET, mHandler, HttpUrl, null)
					.start();
		} else {
			MethodUtils.myToast(getActivity(), "请检查网络连接");
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The checked tab picks the counter and request type; the first pull on sights sends
		// page=2, and a failed reply lowers the counter back to 1.
		if (rbyiqiwan.isChecked()) {

			PlayPage++;
			String httpStr = "page=" + PlayPage + "&lng="
					+ UserInfo.getInstance().getLongitude() + "&lat="
					+ UserInfo.getInstance().getLatitude();
			// Closed by the DismissDialog call at the top of mHandler when the page reply arrives.
			MethodUtils.LoadingDialog(getActivity());
			new RequestThread(RequestThread.playNextData, RequestThread.GET,
					mHandler, httpStr, null).start();
		} else {
			page++;
			String httpStr = "page=" + page + "&lng="
					+ UserInfo.getInstance().getLongitude() + "&lat="
					+ UserInfo.getInstance().getLatitude();
			MethodUtils.LoadingDialog(getActivity());
			new RequestThread(RequestThread.scenicSpotNextData,
					RequestThread.GET, mHandler, httpStr, null).start();
		}
	}

	/*
	 * 控件的点击事件
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home_ivhuiding:
			// The back-to-top button flips stack-from-bottom on and then off, which makes the list
			// lay itself out again; no scroll call is made.
			if (!listView.isStackFromBottom()) {
				listView.setStackFromBottom(true);
			}
			listView.setStackFromBottom(false);
			break;
		case R.id.lin_man_jingdian:// 首页景点按钮
			intent.setClass(getActivity(), ScenicSpotActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		case R.id.lin_man_lvyoudongtai:// 这是主页旅游动态按钮
			intent.setClass(getActivity(), InfoLineActivity.class);
			// StateFlg 0 opens the travel news list; the route entry below opens the same screen
			// with 1.
			intent.putExtra("StateFlg", 0);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		case R.id.lin_man_tuijianjingjian:// 首页推荐
			// Opens only after the main reply has filled the menu list; the page is a fixed path
			// under the server base read from the Constants.SERVER_PROPERTY system property, with
			// a built-in default.
			if (travelScienList != null && travelScienList.size() > 0) {
				String url = System.getProperty(Constants.SERVER_PROPERTY, "http://travel.example") + "/download/kepu.html";
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.zoom_enter,
						R.anim.zoom_exit);
			}
			break;
		case R.id.lin_man_lvyouluxian:// 旅游路线
			intent.setClass(getActivity(), InfoLineActivity.class);
			intent.putExtra("StateFlg", 1);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		case R.id.lin_main_toplay:// 活动主页
			intent.setClass(getActivity(), ToPlayActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;

		case R.id.shantu:// 首页扇图
			intent.setClass(getActivity(), ShowPicturesActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		case R.id.lin_man_jiudian:// 首页酒店
			intent.setClass(getActivity(), HotelActivity.class);
			intent.putExtra("StateFlg", 1);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		case R.id.lin_main_monthcard:// 这是月卡跳转
			intent.setClass(getActivity(), MonthCardActivity.class);
			// stateFlag 3 matches banner type 8, which also opens month cards without an id.
			intent.putExtra("stateFlag", 3);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		
		case R.id.tv_sousuo:// 这是该界面下的搜索
			Intent intent1 = new Intent(getActivity(), SearchActivity.class);
			// Search is opened in its sight mode.
			intent1.putExtra("type", "sight");
			startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
		case R.id.iv_phone:

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View view1 = View.inflate(getActivity(), R.layout.dialog_layout,
					null);
			TextView body = (TextView) view1.findViewById(R.id.body);
			body.setText("亲,您确定要拨打电话吗??? \n" + "4001234567");
			TextView enter = (TextView) view1.findViewById(R.id.dialog_enter);
			TextView cancel = (TextView) view1.findViewById(R.id.dialog_cancel);
			TextView tvdialog = (TextView) view1.findViewById(R.id.tvdialog);
			tvdialog.setText("联系客服喽~~~~~~~~");
			enter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL opens the dialer with the number filled in and places no call
					// itself; if no app handles it, the catch shows a toast and the dialog stays
					// open, since dismiss is skipped.
					try {
						// 用intent启动拨打电话
						Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:4001234567"));
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent1);
						ad.dismiss();
					} catch (Exception e) {
						MethodUtils.myToast(getActivity(), "没有可以打电话的程序哦~");
					}
				}

			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Toast.makeText(getActivity(), "取消", Toast.LENGTH_LONG)
							.show();
					ad.dismiss();
				}
			});

			// ad is assigned after the buttons are wired; their clicks read it later, so they
			// dismiss this dialog.
			ad = builder.create();
			// Zero spacing lets the custom layout reach the dialog's edges.
			ad.setView(view1, 0, 0, 0, 0);
			ad.show();
			break;
		default:
			break;
		}

	}

	/**
	 * 弹出版本更新对话框
	 */
	private void myDialog(String content) {
		// content is the last u_content from the version reply.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view1 = View.inflate(getActivity(), R.layout.dialog_edition, null);
		TextView body1 = (TextView) view1.findViewById(R.id.edition_body);
		body1.setText(content);
		TextView enter1 = (TextView) view1.findViewById(R.id.edition_enter);
		TextView cancel1 = (TextView) view1.findViewById(R.id.edition_cancel);
		enter1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 用intent启动 downloadactivity---下载安装包
				Intent intent1 = new Intent(getActivity(),
						DownLoaderActivity.class);
				// Confirm opens the download screen with no extras and closes the prompt; cancel
				// only shows a toast and closes it.
				startActivity(intent1);
				ad.dismiss();
			}

		});
		cancel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(getActivity(), "取消", Toast.LENGTH_LONG).show();
				ad.dismiss();
			}
		});
		ad = builder.create();
		ad.setView(view1, 0, 0, 0, 0);
		ad.show();
	}

	/**
	 * 广告栏自动轮播实现
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * arg0 can exceed the image count because the adapter loops: with 3 images, page 7 selects
		 * dot 7 % 3 = 1, and every other dot is painted unselected.
		 */
		@Override
		public void onPageSelected(int arg0) {
			// arg0 取出实际值
			for (int i = 0; i < imageViewArray.length; i++) {
				int selectedDot = arg0 % mImageUrl.size();
				imageViewArray[selectedDot].setBackgroundResource(R.drawable.lvyuan);
				if (arg0 % mImageUrl.size() != i) {
					imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
				}
			}

		}

	}

	private void checkUpdate(final String json) {
		VersionInfoBean versionInfo = VersionInfoBean.parseJson(json);
		if (!TextUtils.isEmpty(MethodUtils.getVersion(getActivity()))) {
			if (versionInfo.getLastver().compareTo(
					MethodUtils.getVersion(getActivity())) > 0) {// 有新版本
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(versionInfo.getMessage());
				builder.setTitle("强制升级");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(versionInfo
										.getUrl());
								intent.setData(content_url);
								startActivity(intent);
								getActivity().finish();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getActivity().finish();
							}
						});
				builder.create().show();
			}
		}
	}
	
}
