/*
 * Shows one scenic spot: it loads the spot's detail by id, fills the header, price, description,
 * traffic, notice, goods list and photo banner, and lets the user switch between five tab panels.
 * Requests run on RequestThread and report back to handler, which branches on msg.what and on arg1
 * for success or failure. The comment and shared-photo tabs load lazily and page with pull-up
 * refresh: onRefresh raises page or spage, and a failed reply lowers it again. Collecting requires
 * login and otherwise opens a login dialog. Tapping a goods item in stock also requires login and
 * opens an order screen.
 */
package com.dorderex.travel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.itwonder.view.AutoScrollViewPager;
import com.dorderex.travel.adapter.ImagePagerAdapter;
import com.dorderex.travel.adapter.PicDetailAdapter;
import com.dorderex.travel.adapter.ScenicSpotPhotoAdapter;
import com.dorderex.travel.adapter.ScenicSpotRushAdapter;
import com.dorderex.travel.adapter.YouCommnentAdapter;
import com.dorderex.travel.bean.CommentBean;
import com.dorderex.travel.bean.PicDetailBean;
import com.dorderex.travel.bean.ShowListBean;
import com.dorderex.travel.bean.SportPhoto;
import com.dorderex.travel.bean.SportRush;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页景点详情
 */
public class ScenicSpotDetail extends Activity implements OnClickListener,OnRefreshListener<ScrollView>{
	/**
	 * id and tag come from the launching Intent. id is sent with every request and compared with
	 * the "id" in the detail reply. A tag of "monthcard" switches to the month-card layout and
	 * price.
	 */
	String id;
	String tag;
	private ImageView ivReturn;
	private TextView	tvSportName,tvNoRefound,tvAgoPrice,tvSportPrice,tvPointOut,tvAddCon,tvTraffic,
						tvUKnow;
	private WebView		wvContent;
	private RadioButton rbSportInfo,rbSportPhoto,rbSportComment,rbSportKnow,rbShowPic;
	private TextView	tvTitle,tvCollection,tvShare;
	private GridView	gvPhoto;
	private LinearLayout llSportInfo,llSportPhoto,llSportComment,llSportKnow,llShowPic;
	private ListView	lvRush,listView,lvShowPic;
	private ImageView	ivContent,ivTraffic,ivColloection,ivHui,ivShare;
	RelativeLayout		rlContent,rlTraffic,rlMap;
	LinearLayout		llGroup;
	View		v;  
	/**
	 * Both flags start true, meaning the HTML description and the traffic text are shown. Each tap
	 * on the matching row or arrow flips the flag.
	 */
	boolean change=true,tChange=true;
	String name,content,scontent,yuejika,lat,lng,if_address;
	/**
	 * Both lists are filled only by parseJson, which appends to them. invokingAdapter then hands
	 * them to adapters as the same list objects.
	 */
	ArrayList<SportRush> orderList = new ArrayList<SportRush>();
	ArrayList<SportPhoto> listPhoto = new ArrayList<SportPhoto>();
	/**
	 * The next comment page and the next shared-photo page, both counted from 1. onRefresh raises
	 * them before a request, and the failure branches in handler lower them again, never below 1.
	 */
	int page = 1,spage = 1;
	private AutoScrollViewPager viewPager;  
	private int addAddress;
	int length;
	/**
	 * Number of banner indicator dots, capped at 4. parseJson sets it together with
	 * imageViewArray, so the two sizes match.
	 */
	int pLength;
	private LinearLayout layout;
	private ImageView[] imageViewArray;
	/**
	 * Static and overwritten by each goods entry in parseJson, so after parsing it holds the stock
	 * of the last entry. Per-item stock lives in each SportRush.
	 */
	private static String stock;
	private ScrollView sv;
	private PullToRefreshScrollView svSum;
	/**
	 * Holds the login dialog most recently built by showLoginDialog, so the button listeners
	 * inside it can dismiss it.
	 */
	private AlertDialog ad;
	YouCommnentAdapter yca;
	/**
	 * Stays null until the first comment page with at least one entry arrives. onClick uses that
	 * null to decide whether the comment tab still needs its first request.
	 */
	private ArrayList<CommentBean> ComList;
	PicDetailAdapter pda;
	List<ShowListBean> listPic;
	/**
	 * Records the request kind last started by the send methods. handler routes replies by
	 * comparing msg.what with the same RequestThread constants.
	 */
	int type;
	String img,traffic;
	
	/**
	 * Accumulates every shared-photo entry across pages and is never cleared. An empty list means
	 * no page has returned entries yet.
	 */
	List<PicDetailBean> listSum = new ArrayList<PicDetailBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			//去掉标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scenic_spot_detail);
		
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		tag = intent.getStringExtra("tag");
		
		// init must run before sendDetailSport, because the reply handler calls
		// svSum.onRefreshComplete and fills views that init looks up.
		init();
		sendDetailSport();     
		
		// For a month-card launch the tab group, the goods list and the divider are hidden.
		// parseJson also shows yuejika as the price for the same tag.
		if("monthcard".equals(tag)){
			llGroup.setVisibility(View.GONE);
			lvRush.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
		}
		
	}
	
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			private void init(){
				tvSportName = (TextView) findViewById(R.id.scenic_spot_details_content_up_rl_tvsportname);
				tvNoRefound=(TextView) findViewById(R.id.scenic_spot_details_content_up_rl_tvnorefund);
				tvAgoPrice = (TextView) findViewById(R.id.scenic_spot_details_content_up_rl_tvoriginprice);
				tvSportPrice = (TextView) findViewById(R.id.scenic_spot_details_content_up_rl_tvprice);
				tvPointOut = (TextView) findViewById(R.id.scenic_spot_details_content_up_rl_tvinfocontent);
				tvAddCon = (TextView) findViewById(R.id.scenic_spot_details_content_up_rl_tvaddress_content);
				tvTraffic = (TextView) findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_down_traffic_tvcontent);
				wvContent = (WebView) findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_down_info_tvcontent);
				tvUKnow = (TextView) findViewById(R.id.scenic_spot_details_content_down_rl_fl_llcontent_sportbknow_content);
				// Adds strike-through to the flags the paint already has, so the original price is
				// shown crossed out.
				tvAgoPrice.getPaint().setFlags(tvAgoPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				
				rbSportInfo = (RadioButton) findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtinfo);
				rbSportPhoto = (RadioButton) findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtphoto);
				rbSportComment = (RadioButton) findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtcomment);
				rbSportKnow = (RadioButton) findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtbknow);
				rbShowPic = (RadioButton) findViewById(R.id.scenic_spot_details_content_down_rl_ll_rbsprtshow);
				tvTitle = (TextView) findViewById(R.id.tv_title);
				
				gvPhoto = (GridView) findViewById(R.id.scenic_spot_details_content_down_rl_fl_llcontent_sportphoto_gv);
				
				llSportInfo = (LinearLayout) findViewById(R.id.scenic_spot_details_content_down_rl_fl_llcontent_sportname);
				llSportPhoto = (LinearLayout) findViewById(R.id.scenic_spot_details_content_down_rl_fl_llcontent_sportphoto);
				llSportComment = (LinearLayout) findViewById(R.id.scenic_spot_details_content_down_rl_fl_llcontent_sportconmment);
				llSportKnow = (LinearLayout) findViewById(R.id.scenic_spot_details_content_down_rl_fl_llcontent_sportbknow);
				
				lvRush = (ListView) findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_up_lv);
				ivContent = (ImageView) findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_down_ivchanpinyincang);
				ivTraffic = (ImageView) findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_down_ivtrafficyincang);
				
				svSum = (PullToRefreshScrollView) findViewById(R.id.scenicspot_detail_sum_scroll);//底层滚动定义
				// Pull-up starts disabled because the info tab shows first. onClick enables
				// PULL_FROM_END only for the comment and shared-photo tabs.
				svSum.setMode(Mode.DISABLED);
				svSum.setOnRefreshListener(this);
				sv = svSum.getRefreshableView();
				sv.smoothScrollTo(0, 0);
				
				ivReturn = (ImageView) findViewById(R.id.back);
				rlContent = (RelativeLayout) findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_down_sportname);
				rlTraffic = (RelativeLayout) findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_down_traffic);
				rlMap = (RelativeLayout) findViewById(R.id.scenic_spot_details_content_up_rl_tvaddress_map_rl);
				
				viewPager = (AutoScrollViewPager) findViewById(R.id.home_viewpage);
				layout = (LinearLayout) findViewById(R.id.layout);
				
				//收藏
				ivColloection= (ImageView) findViewById(R.id.sport_collection);
				//分割线
				llGroup = (LinearLayout) findViewById(R.id.scenic_spot_details_content_down_rl_ll);
				v = findViewById(R.id.scenic_spot_details_divider);
				
				
				listView = (ListView) findViewById(R.id.Sight_details_comment_lv);
				yca = new YouCommnentAdapter(this);
				listView.setAdapter(yca);
				
				//晒图
				llShowPic = (LinearLayout) findViewById(R.id.scenic_spot_details_showpic);
				lvShowPic = (ListView) findViewById(R.id.Sight_details_show_lv);
				pda = new PicDetailAdapter(this);
				lvShowPic.setAdapter(pda);
				
				ivHui = (ImageView) findViewById(R.id.home_ivhuiding);
				
				// The initial state matches the info tab, and onClick keeps exactly one of these
				// five panels visible.
				llSportInfo.setVisibility(View.VISIBLE);
				llSportPhoto.setVisibility(View.GONE);
				llSportComment.setVisibility(View.GONE);
				llSportKnow.setVisibility(View.GONE);
				llShowPic.setVisibility(View.GONE);
				
				setClick();
				llSportInfo.setFocusable(false);
		        llSportInfo.setFocusableInTouchMode(true);
		        llSportInfo.setFocusable(true);
		        
		        tvCollection=(TextView) findViewById(R.id.scenic_spot_details_content_up_rl_tvcollect);
		        tvShare=(TextView) findViewById(R.id.scenic_spot_details_content_up_rl_tvshare);
		        
		        // The banner height is half of the width from MethodUtils.getWindowWidth, a 2:1
		        // box. For example, a width of 1080 gives a height of 540.
		        FrameLayout.LayoutParams viewPager_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MethodUtils.getWindowWidth(this) / 2);
				viewPager.setLayoutParams(viewPager_params);
				//分享
	            ivShare = (ImageView) findViewById(R.id.share);
	            ivShare.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View arg0) {
						// Uses name, scontent and img, which parseJson sets. Before the detail
						// reply has been parsed they are still null.
						MethodUtils.share(ScenicSpotDetail.this, id, 1, name, scontent, img);		
					}
				});    
	            
	            
	            setItemPhoto();
			}
			//给photoitem设置点击 
		private void setItemPhoto() {
			gvPhoto.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Sends the whole photo list and the tapped position as the string extra "id";
					// for example, the third cell sends "2".
					Intent intent = new Intent(ScenicSpotDetail.this,PhotoDetailActivity.class);
					intent.putExtra("photo", listPhoto);
					intent.putExtra("id", ""+ position);
					startActivity(intent);
				}
			});
		}
			//点击事件
			private void setClick(){
				// The activity is the one listener for all of these views, and onClick tells them
				// apart by view id.
				rbSportInfo.setOnClickListener(this);
				rbSportPhoto.setOnClickListener(this);
				rbSportComment.setOnClickListener(this);
				rbSportKnow.setOnClickListener(this);
				rbShowPic.setOnClickListener(this);
				ivContent.setOnClickListener(this);
				ivTraffic.setOnClickListener(this);
				ivReturn.setOnClickListener(this);
				rlContent.setOnClickListener(this);
				rlTraffic.setOnClickListener(this);
				rlMap.setOnClickListener(this);
				ivColloection.setOnClickListener(this);
				tvTitle.setOnClickListener(this);
				ivHui.setOnClickListener(this);
			}
			
	private void sendDetailSport() {
		// The loading dialog opened here is dismissed at the start of handler.handleMessage,
		// whatever the reply.
		MethodUtils.LoadingDialog(this);
		
		this.type = RequestThread.scenicSpotDetail;
		// Integer.valueOf needs id to be a decimal integer string. A null or non-numeric extra
		// throws NumberFormatException here, before any request is made. For example, "07" is sent
		// as "id=7".
		String httpStr = "id="+Integer.valueOf(this.id);
		
		new RequestThread(this.type,RequestThread.GET,handler,httpStr,null).start();		
		
	}
	//用户点评
	private void sendConmment() {
		MethodUtils.LoadingDialog(this);
		
		this.type = RequestThread.SightComment;
		// Builds a path-style query; for example, id 12 and page 3 give "id/12/page/3".
		String httpStr = "id/"+Integer.valueOf(this.id)+"/page/"+this.page;
		
		new RequestThread(this.type,RequestThread.GET,handler,httpStr,null).start();		
		
	}
	//晒图
	private void sendShowPic(){
		MethodUtils.LoadingDialog(this);
		
		// Here id goes in as received, without integer parsing, and type is left unchanged because
		// picSight is passed straight to RequestThread.
		String HttpUrl= "id/"+this.id+"/page/"+this.spage;
		
		new RequestThread(RequestThread.picSight,RequestThread.GET,handler,HttpUrl,null).start();
		
	}
	
	/**
	 * Passes the result to the UMeng SSO handler registered for this request code, so a sign-in
	 * started from sharing can finish. Codes with no handler are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        /** SSO授权回调 */  
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(  
                        requestCode);  
        if (ssoHandler != null) {  
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);  
        }  
     }  
	/**
	 * Created as a field while the activity is constructed, so it runs on the main thread and may
	 * touch views. Every message first closes the loading dialog and ends the pull-refresh
	 * animation. It then branches on msg.what; arg1 gives success or failure, and obj carries the
	 * reply text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MethodUtils.DismissDialog();
			svSum.onRefreshComplete();
			if(msg.what==RequestThread.scenicSpotDetail){
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
					String ret = String.valueOf(msg.obj);
					parseJson( ret );
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// Shows the text from MethodUtils.getErrText, or a generic message when that
					// text is empty. The same pattern recurs in each failure branch.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(ScenicSpotDetail.this, "数据请求失败");
					} else {
						MethodUtils.myToast(ScenicSpotDetail.this, err);
					}
					break;
				}
				
			}else if(msg.what==RequestThread.collection){
					switch (msg.arg1) {
					case RequestThread.REQUEST_DATA_SUCCESS:
						if(msg.obj!=null){
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							// optString gives "" when "msg" is missing, so the toast may be empty
							// without any exception.
							String msg1 = obj.optString("msg");
							// A reply without "token" keeps the stored token.
							String token = obj.optString("token", UserInfo.getInstance().getToken());
							UserInfo.getInstance().setToken(token);
							MethodUtils.myToast(ScenicSpotDetail.this, msg1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}
						break;
					case RequestThread.REQUEST_DATA_FAIL:
						// 没有收藏上, 图标恢复未收藏
						ivColloection.setImageResource(R.drawable.shoucang);
						String err = MethodUtils.getErrText(msg.obj);
						// On failure obj is also parsed as JSON for msg and token. A non-JSON obj
						// only logs the exception and skips that toast and the token update.
						String str = String.valueOf(msg.obj);
						try {
							JSONObject jjObj = new JSONObject(str);
							String msg1 = jjObj.optString("msg");
							String token = jjObj.optString("token", UserInfo.getInstance().getToken());
							UserInfo.getInstance().setToken(token);
							MethodUtils.myToast(ScenicSpotDetail.this, msg1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (MethodUtils.isEmpty(err)) {
							MethodUtils.myToast(ScenicSpotDetail.this, "数据请求失败");
						} else {
							MethodUtils.myToast(ScenicSpotDetail.this, err);
						}
						break;
					}
				
				}else if (msg.what == RequestThread.cancalCollection) {
					switch (msg.arg1) {
					case RequestThread.REQUEST_DATA_SUCCESS:
						if(msg.obj!=null){
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							// Unlike the collection branch, msg and token are required here. A
							// reply lacking either throws, is logged, shows no toast and leaves
							// the stored token unchanged.
							String msg1 = obj.getString("msg");
							String token = obj.getString("token");
							UserInfo.getInstance().setToken(token);
							MethodUtils.myToast(ScenicSpotDetail.this, msg1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}
						break;
					case RequestThread.REQUEST_DATA_FAIL:
						String err = MethodUtils.getErrText(msg.obj);
						if (MethodUtils.isEmpty(err)) {
							MethodUtils.myToast(ScenicSpotDetail.this, "数据请求失败");
						} else {
							MethodUtils.myToast(ScenicSpotDetail.this, err);
						}
						break;
					}
				}else if(msg.what == RequestThread.SightComment){
					switch (msg.arg1) {
					case RequestThread.REQUEST_DATA_SUCCESS:
						if(msg.obj!=null){
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							
							JSONArray array = obj.optJSONArray("data");
							// A missing or empty "data" array returns without touching ComList,
							// page or the adapter. If this was the first page, ComList stays null.
							if (array == null|| array.length() == 0) {
								return;
							}
							
							// 上拉加载的一页接在已有的点评后面
							if (ComList == null) ComList = new ArrayList<CommentBean>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jj = array.getJSONObject(i);
								CommentBean cb = new CommentBean();
								
								String score = jj.optString("score");
								String content = jj.optString("content");
								String traffic = jj.optString("traffic");
								String service = jj.optString("service");
								String fes_etc = jj.optString("fes_etc");
								String time = jj.optString("create_time");
								
								String user = jj.optString("user");
								// "user" is read as a string and parsed again. If it is missing,
								// optString gives "" and new JSONObject("") throws, so the catch
								// drops the rest of this page while entries already added stay in
								// ComList.
								JSONObject jjuser = new JSONObject(user);
								String name = jjuser.optString("nickname");
								
								cb.setName(name);
								cb.setScore(score);
								cb.setContent(content);
								cb.setTraffic(traffic);
								cb.setCreate_time(time);
								cb.setService(service);
								cb.setFes_etc(fes_etc);
								
								// Only the first three image URLs fill tu1 to tu3 and later ones
								// are ignored. An entry without images leaves all three unset.
								JSONArray arrImg = jj.optJSONArray("images");
								if(arrImg==null || arrImg.length()==0){
									
								}else{
									for (int k = 0; k < arrImg.length(); k++) {
										String img = arrImg.optString(k);
										if(k==0)
										{
											cb.setTu1(img);
										}else if(k==1){
											cb.setTu2(img);
										}else if(k==2){
											cb.setTu3(img);
										}
											
									}
								}
								ComList.add(cb);
							}
							if(ComList!=null){
								// The adapter always gets the whole accumulated list, so loading
								// page 2 redraws pages 1 and 2 together.
								yca.setOrderList(ComList);
								yca.notifyDataSetChanged();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}
						break;
					case RequestThread.REQUEST_DATA_FAIL:
						// 失败的一页不算, 下次上拉再要这一页
						if (page > 1) page--;
						String err = MethodUtils.getErrText(msg.obj);
						if (MethodUtils.isEmpty(err)) {
							MethodUtils.myToast(ScenicSpotDetail.this, "数据请求失败");
						} else {
							MethodUtils.myToast(ScenicSpotDetail.this, err);
						}
						break;
					default:
						break;
					}
				}
				else if(msg.what == RequestThread.picSight){
					switch (msg.arg1) {
					case RequestThread.REQUEST_DATA_SUCCESS:
						if(msg.obj!=null){
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							// getJSONArray throws when "data" is absent, which lands in the catch.
							// Only a present but empty array reaches the "no more data" toast.
							JSONArray data = obj.getJSONArray("data");
							if(data==null || data.length()==0){
								MethodUtils.myToast(ScenicSpotDetail.this, "没有数据了~~");
							}else{
								for (int i = 0; i < data.length(); i++) {
								
									JSONObject jobj = data.getJSONObject(i);
									
									PicDetailBean pdb = new PicDetailBean();
									String content = jobj.optString("content");
									String time = jobj.optString("create_time");
									
									JSONObject userObj = jobj.getJSONObject("user");
									String name = userObj.optString("nickname");
									String userImg = userObj.optString("img");
									
									pdb.setUserName(name);
									pdb.setUserTime(time);
									pdb.setUserContent(content);
									pdb.setUserImg(userImg);
									
									// listPic is reset for each entry so that an entry without
									// images cannot reuse the previous entry's list. setImgs is
									// called only when at least one image was read.
									listPic = null;
									JSONArray arrayImg = jobj.optJSONArray("images");
									if(arrayImg ==null || arrayImg .length()==0 ){
										
									}else{
										listPic = new ArrayList<ShowListBean>();
										for (int j = 0; j < arrayImg.length(); j++) {
											
											JSONObject  jobjimg= arrayImg.optJSONObject(j);
											
											String imgPath = jobjimg.optString("image_path");
											
											ShowListBean ib=new ShowListBean();
											
											ib.setImgPath(imgPath);
											
											listPic.add(ib);
										}
									}
									if(listPic!=null && listPic.size()!=0){
										pdb.setImgs(listPic);
									}
									listSum.add(pdb);
								}
								 
							}
							// The adapter receives the accumulated listSum, so every page loaded
							// so far is passed again.
							if(listSum!=null && (!listSum.isEmpty())){
								pda.setHomeList(listSum);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}
						break;
					case RequestThread.REQUEST_DATA_FAIL:
						// As with comments, a failed page is not counted, so the next pull asks
						// for the same spage again.
						if (spage > 1) spage--;
						String err = MethodUtils.getErrText(msg.obj);
						if (MethodUtils.isEmpty(err)) {
							MethodUtils.myToast(ScenicSpotDetail.this, "数据请求失败");
						} else {
							MethodUtils.myToast(ScenicSpotDetail.this, err);
						}
						break;
					default:
						break;
					}
				}
		};
	};
	/**
	 * Fills the screen from the detail reply only when data.id equals the requested id as a
	 * string. Each getString throws on a missing key, and the single catch then abandons the rest,
	 * so fields and lists filled before that key keep their values.
	 */
	private void parseJson(String ret) {
		try {
			String norefund="";
			JSONObject obj = new JSONObject(ret);
			JSONObject obj2 = obj.getJSONObject("data");
			String sid = obj2.getString("id");
			if (id.equals(sid)) {
				name = (String) obj2.get("name");
				String address = (String) obj2.get("address");
				String pointout = obj2.getString("pointout");
				String price = obj2.getString("price");
				String notice = obj2.getString("notice");
				String collection = obj2.getString("collection");
				String share = obj2.getString("share");
				if_address = obj2.getString("if_address");
				// norefund and sold are optional and default to "". A missing norefund therefore
				// hides the no-refund label.
				if(obj2.has("norefund")){
				 norefund = obj2.getString("norefund");}
				String originalprice = obj2.getString("originalprice");

				content = obj2.getString("content");
				scontent= obj2.getString("scontent");
				yuejika = obj2.getString("yuejika");
				
				lat = obj2.getString("lat");
				lng = obj2.getString("lng");
				
				//分享
				JSONArray imgShare = obj2.optJSONArray("s_image");
				// The img_path of the first s_image entry becomes the share image; without such an
				// entry img stays unset.
				if(imgShare!=null && imgShare.length()!=0){
					
					JSONObject jobj = imgShare.getJSONObject(0);
					
					String img_path = jobj.optString("img_path");
					
					img = img_path;
				}
				
				
				// content is HTML and is loaded with no base URL, so only absolute links and image
				// sources in it can resolve.
				wvContent.loadDataWithBaseURL(null,content,"text/html","UTF-8",null);
				
				traffic = obj2.getString("traffic");
				
				JSONArray array = obj2.optJSONArray("goods");
				
				if (array != null ) {
					for (int i = 0; i < array.length(); i++) {
						
						JSONObject jobj = array.getJSONObject(i);
						
						String qName = (String) jobj.get("name");
						String qPrice = jobj.getString("price");
						String qOriginalprice = jobj.getString("originalprice");
						String content = jobj.getString("content");
						String type = jobj.getString("type");
						stock = jobj.getString("stock");
						String goodsid = jobj.getString("id");
						String score = jobj.getString("score");
						String sold ="";
						if(jobj.has("sold")){
						sold = jobj.getString("sold");}
						

						// Goods of type "0" carry score_price, which is later passed as both
						// score_price and list_score when ordering. Other types keep score through
						// setScore.
						if ("0".equals(type)) {
							String score_price = jobj.optString("score_price");
							SportRush sr1 = new SportRush(qName, qPrice,qOriginalprice ,content, type, stock,goodsid,score_price,sold);
							orderList.add(sr1);
						} else {
							SportRush sr = new SportRush(qName, qPrice,qOriginalprice , content,type, stock,goodsid,sold);
							sr.setScore(score);
							orderList.add(sr);
						}

					}
				}
				
				// images is required: getJSONArray throws when it is missing, so the banner, the
				// goods adapter and all the text below are never set.
				JSONArray arrayImg = obj2.getJSONArray("images");
				
				if(arrayImg!=null && arrayImg.length()!=0){
					for (int i = 0; i < arrayImg.length(); i++) {
						
						JSONObject  jobj= arrayImg.getJSONObject(i);
						
						String img_Path = (String) jobj.get("img_path");
						
						SportPhoto sp= new SportPhoto(img_Path);
						listPhoto.add(sp);
					}
				}
				
			
				// One dot per photo, up to 4: 3 photos give 3 dots and 7 photos give 4. The first
				// dot uses lvyuan for the current page and the rest use baiyuan.
				if (listPhoto != null && listPhoto .size() != 0) {
					if(listPhoto.size()<=4){
					 pLength = listPhoto.size();
					this.imageViewArray=new ImageView[listPhoto.size()];}else{
					this.pLength=4;
					this.imageViewArray=new ImageView[4];
					}
						//循环加入点点，最多4个
						for (int i = 0; i < pLength; i++) {

							// 新建imageview
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);
							// Each dot is 20 by 20 pixels with 5-pixel margins on the left and
							// right.
							params.setMargins(5, 0, 5, 0);
							ImageView imageView = new ImageView(getApplicationContext());
							imageView.setLayoutParams(params);
							imageViewArray[i] = imageView;
							if (i == 0) {
								imageViewArray[i].setBackgroundResource(R.drawable.lvyuan);
							} else {
								imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
							}
							
							layout.addView(imageViewArray[i]);
							
							
						ImagePagerAdapter ipa = new ImagePagerAdapter(this,1,listPhoto);
						ipa.myPhoto(this, listPhoto);
						ipa.setInfiniteLoop(true);
						viewPager.setAdapter(ipa);

						//Set viewpager listener pageChange
						viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
						
						viewPager.setInterval(3000);
						viewPager.startAutoScroll();
						viewPager.setCurrentItem(0);
						viewPager.setAutoScrollDurationFactor(5.0);
					}
				} else {
					// With no photos the banner is hidden and no dots are added to layout.
					viewPager.setVisibility(View.GONE);
				}
				// Runs after both orderList and listPhoto are filled, so the adapters get complete
				// lists.
				invokingAdapter();
				
				tvTraffic.setText(traffic);
				
				tvSportName.setText(name);
				 
				tvTitle.setText("景点详情");
				
				// In month-card mode the yuejika text is shown as it is and the original price is
				// hidden. Otherwise "￥" is prefixed; for example, price "88" shows "￥88".
				if("monthcard".equals(tag)){
					tvSportPrice.setText((yuejika));
					tvAgoPrice.setVisibility(View.GONE);
				}else{
					tvSportPrice.setText(("￥"+price));
					tvAgoPrice.setText("￥"+originalprice);
				}
				
				// Only the exact value "1" shows the no-refund label.
				if(!TextUtils.isEmpty(norefund) && norefund.equals("1")){//设置不可退款是否可见
					tvNoRefound.setVisibility(View.VISIBLE);
				}else{
					tvNoRefound.setVisibility(View.GONE);
				}
				
				tvPointOut.setText(pointout);
				tvAddCon.setText(address);
				tvUKnow.setText(notice);
				tvShare.setText(share);
				tvCollection.setText(collection);
				
			} else {

				// On an id mismatch only a toast is shown and no view is filled.
				MethodUtils.myToast(this, "传递的数据有错误");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Reused by the map click to start SportLocation.
	 */
	Intent intent;
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.home_ivhuiding:
			// Jumps to the top without animation, as the title tap does.
			sv.scrollTo(0, 0);
			break;
			//点击景点旗舰店切换页面
		case R.id.scenic_spot_details_content_down_rl_ll_rbsprtinfo:
			llSportInfo.setVisibility(View.VISIBLE);
			llSportPhoto.setVisibility(View.GONE);
			llSportComment.setVisibility(View.GONE);
			llSportKnow.setVisibility(View.GONE);
			llShowPic.setVisibility(View.GONE);
			
			svSum.setMode(Mode.DISABLED);
			break;	
		//点击游玩须知切换
		case R.id.scenic_spot_details_content_down_rl_ll_rbsprtbknow:
			llSportInfo.setVisibility(View.GONE);
			llSportPhoto.setVisibility(View.GONE);
			llSportComment.setVisibility(View.GONE);
			llSportKnow.setVisibility(View.VISIBLE);
			llShowPic.setVisibility(View.GONE);
			
			svSum.setMode(Mode.DISABLED);
			break;
			//点击景点实拍切换
		case R.id.scenic_spot_details_content_down_rl_ll_rbsprtphoto:
			llSportInfo.setVisibility(View.GONE);
			llSportPhoto.setVisibility(View.VISIBLE);
			llSportComment.setVisibility(View.GONE);
			llSportKnow.setVisibility(View.GONE);
			llShowPic.setVisibility(View.GONE);
			
			svSum.setMode(Mode.DISABLED);
			break;
			//点击用户点评切换
		case R.id.scenic_spot_details_content_down_rl_ll_rbsprtcomment:
			llSportInfo.setVisibility(View.GONE);
			llSportPhoto.setVisibility(View.GONE);
			llSportComment.setVisibility(View.VISIBLE);
			llSportKnow.setVisibility(View.GONE);
			llShowPic.setVisibility(View.GONE);
			
			// 点评已加载过就不再重复请求
			svSum.setMode(Mode.PULL_FROM_END);
			
			// ComList is created only when a page has entries, so after an empty or failed first
			// page another tap on this tab asks again.
			if (ComList == null) sendConmment();
			break;
			//晒图
		case R.id.scenic_spot_details_content_down_rl_ll_rbsprtshow:
			// Follows the comment tab's pattern: pull-up is enabled, and the first page is
			// requested only while listSum is empty.
			llSportInfo.setVisibility(View.GONE);
			llSportPhoto.setVisibility(View.GONE);
			llShowPic.setVisibility(View.VISIBLE);
			llSportKnow.setVisibility(View.GONE);
			llSportComment.setVisibility(View.GONE);
			
			svSum.setMode(Mode.PULL_FROM_END);
			// 晒图已加载过就不再重复请求
			if (listSum.isEmpty()) sendShowPic();
			break;
			//点击地址层
		case R.id.scenic_spot_details_content_up_rl_tvaddress_map_rl:
			// lat and lng are passed as the strings from the detail reply. Before that reply they
			// are null.
			intent = new Intent(this,SportLocation.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("name", name);
			startActivity(intent);
			break;
			//点击产品详细隐藏image
		case R.id.scenic_spot_details_content_down_rl_rb_info_down_sportname:
				// The row and the arrow run the same toggle on the shared change flag, so the icon
				// and the visibility stay in step whichever one is tapped.
				if(change){
					wvContent.setVisibility(View.GONE);
					ivContent.setImageResource(R.drawable.yincang);
					// Same as change = !change.
					change = change?false:true;
				}else{
					wvContent.setVisibility(View.VISIBLE);
					ivContent.setImageResource(R.drawable.zhankai);
					change = change?false:true;
				}
			break;
		case R.id.scenic_spot_details_content_down_rl_rb_info_down_ivchanpinyincang:
				if(change){
					wvContent.setVisibility(View.GONE);
					ivContent.setImageResource(R.drawable.yincang);
					change = change?false:true;
				}else{
					wvContent.setVisibility(View.VISIBLE);
					ivContent.setImageResource(R.drawable.zhankai);
					change = change?false:true;
				}
			break;
			//点击交通数据隐藏交通数据
		case R.id.scenic_spot_details_content_down_rl_rb_info_down_traffic:
				// Traffic is hidden by clearing its text rather than hiding the view, and is
				// restored from the traffic field that parseJson kept.
				if(tChange){
					tvTraffic.setText("");
					ivTraffic.setImageResource(R.drawable.yincang);
					tChange = tChange?false:true;
					}else{
						tvTraffic.setText(traffic);
						ivTraffic.setImageResource(R.drawable.zhankai);
						tChange = tChange?false:true;
					}
			break;
			//点击交通图标隐藏交通数据
		case R.id.scenic_spot_details_content_down_rl_rb_info_down_ivtrafficyincang:
				if(tChange){
					tvTraffic.setText("");
					ivTraffic.setImageResource(R.drawable.yincang);
					tChange = tChange?false:true;
				}else{
					tvTraffic.setText(traffic);
					ivTraffic.setImageResource(R.drawable.zhankai);
					tChange = tChange?false:true;
				}
			break;
			//点击标题回到顶部
		case R.id.tv_title:
			sv.scrollTo(0, 0);
			break;
			//点击收藏图片时改变图片
		case R.id.sport_collection:
			// The icon switches to collected before the request, and the collection failure branch
			// in handler switches it back. Without login, only the dialog appears and the icon is
			// unchanged.
			if(UserInfo.getInstance().isHaslogin()){
				ivColloection.setImageResource(R.drawable.shoucang2);
				sendCollection();
			}else{
				showLoginDialog();
			}
			
			
			
		}
	}

	/**
	 * Binds orderList to the goods list with an order-on-tap listener, then binds listPhoto to the
	 * photo grid.
	 */
	private void invokingAdapter() {
		ScenicSpotRushAdapter ssra = new ScenicSpotRushAdapter(this);
		ssra.setHomeList(orderList);
		lvRush.setAdapter(ssra);
		lvRush.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items whose stock is "0" ignore taps. Any other item needs login, or the login
				// dialog opens instead.
				if(!"0".equals(orderList.get(position).getStock())){
					if(UserInfo.getInstance().isHaslogin()){
					Intent intent = new Intent(getApplicationContext(),PlaceOrderActivity.class);
					// Type "1" and type "0" send different extras, with "0" adding score_price and
					// list_score. Any other type starts nothing.
					if(orderList.get(position).getType().equals("1")){
						intent.putExtra("from",1);
						intent.putExtra("list_id", orderList.get(position).getGoodsid());
						intent.putExtra("list_price", orderList.get(position).getPrice());
						intent.putExtra("list_name", orderList.get(position).getName());
						intent.putExtra("if_address", if_address);
						intent.putExtra("list_type", "1");
						intent.putExtra("g_type", "sight");
						intent.putExtra("list_content", orderList.get(position).getContent());
						startActivity(intent);
					}else if(orderList.get(position).getType().equals("0")){
						intent.putExtra("from", 1);
						intent.putExtra("list_id", orderList.get(position).getGoodsid());
						intent.putExtra("list_price",orderList.get(position).getPrice());
						intent.putExtra("list_name", orderList.get(position).getName());
						intent.putExtra("list_type", "0");
						intent.putExtra("g_type", "sight");
						intent.putExtra("if_address", if_address);
						intent.putExtra("score_price", orderList.get(position).getScore_price());
						intent.putExtra("list_content", orderList.get(position).getContent());
						intent.putExtra("list_score", orderList.get(position).getScore_price());
						startActivity(intent);
					}
					}else{
						showLoginDialog();
					}
				}
			}
		});
		//图片
		
		ScenicSpotPhotoAdapter sspa = new ScenicSpotPhotoAdapter(this);
		// The grid shares listPhoto with the banner and with PhotoDetailActivity.
		sspa.setHomeList(listPhoto);
		gvPhoto.setAdapter(sspa);
	}
	
	
	/**
	 * 显示dialog
	 */
	private void showLoginDialog() {
		// Builds a new dialog on every call and stores it in ad so that both buttons can close it.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		View v = View.inflate(this, R.layout.dialog_layout, null);
		TextView tvBody = (TextView) v.findViewById(R.id.body);
		tvBody.setText("是否火速登录~");
		TextView dialog_enter = (TextView) v.findViewById(R.id.dialog_enter);
		TextView dialog_cancel = (TextView) v.findViewById(R.id.dialog_cancel);
		TextView tvdialog=(TextView) v.findViewById(R.id.tvdialog);
		tvdialog.setText("亲,您还没有登录！ ");
		
		dialog_enter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {					
				// Confirm opens Register_LoginActivity and closes the dialog; cancel shows a toast
				// and closes it.
				Intent intent = new Intent(ScenicSpotDetail.this,Register_LoginActivity.class);
				startActivity(intent);
				ad.dismiss();
			}
		});
		
		dialog_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(ScenicSpotDetail.this, "取消", Toast.LENGTH_LONG).show();
				ad.dismiss();
			}
		});
		ad = b.create();
		// Sets the custom view with zero spacing on all four sides.
		ad.setView(v, 0, 0, 0, 0);
		ad.show();
	}
  
	/**
	 * Posts the form fields type=sight, id and token, with id as received. The reply lands in the
	 * collection branch of handler.
	 */
	private void sendCollection() {
		MethodUtils.LoadingDialog(this);
		
		this.type = RequestThread.collection;
		Map<String,String> map = new HashMap<String,String>();
		map.put("type","sight");
		map.put("id",id);
		map.put("token",UserInfo.getInstance().getToken());
		
		new RequestThread(this.type,RequestThread.POST,handler,null,map).start();		
		
	}
	/**
	 * Posts only id and token. The reply lands in the cancalCollection branch of handler.
	 */
	private void cancleCollection() {
		MethodUtils.LoadingDialog(this);
		
		this.type = RequestThread.cancalCollection;
		Map<String,String> map = new HashMap<String,String>();
		map.put("id",id);
		map.put("token",UserInfo.getInstance().getToken());
		
		new RequestThread(this.type,RequestThread.POST,handler,null,map).start();		
		
	}
	
	/**
	 * Keeps the indicator dots in step with the banner page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViewArray.length; i++) {
				// The dot index is position modulo pLength. For example, with 4 dots, page 6
				// highlights dot 2 and every other dot is set back to baiyuan.
				imageViewArray[position % pLength].setBackgroundResource(R.drawable.lvyuan);
				if (position % pLength != i) {
					imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Which list gets the next page depends on the checked tab. The page counter is raised
		// before the request, and a failed request rolls it back.
		if(rbSportComment.isChecked()){
			// For example, after the first comment page, page goes from 1 to 2 and the request
			// asks for "page/2". If that request fails, handler sets page back to 1.
			page++;
			sendConmment();
		}
		if(rbShowPic.isChecked()){
			spage++;
			sendShowPic();
		}
	}
}
