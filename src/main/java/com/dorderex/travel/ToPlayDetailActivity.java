/*
 * Shows the detail page of one "play together" event, picked by the "id" extra, and lets the user
 * reserve one of its goods, call the service phone, favourite it, share it, and open its location.
 * onCreate looks up the views and sends the detail request. Every request runs on a RequestThread
 * and posts its result to the single handler, which dispatches on msg.what: detail, collection,
 * comments, picture posts or share. parseJson turns the detail response into the goods list, the
 * carousel and its dots, the photo grid, the texts and the reserve button's state. The radio tabs
 * switch which section is visible. The comment and picture-post tabs load their first page when
 * first opened and then load more pages on pull-up, using the page and spage counters.
 */
package com.dorderex.travel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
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

import com.google.gson.Gson;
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
import com.dorderex.travel.bean.ShareDetailBean;
import com.dorderex.travel.bean.ShowListBean;
import com.dorderex.travel.bean.SportPhoto;
import com.dorderex.travel.bean.SportRush;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一起玩首页--详情界面
 */
public class ToPlayDetailActivity extends Activity implements OnClickListener,OnRefreshListener<ScrollView> {

    private ImageView ivReturn, ivShare ;
    private ImageView ivColloection;// 收藏
   
    /**
     * Filled from the goods array in parseJson; each entry overwrites them, so afterwards they
     * describe the last goods entry, which the bottom reserve button orders.
     */
    private String goodsid;
	private	String qName,qPrice,qContent,qtype;
	private String s_time,e_time;
	
   /**
    * id comes from the "id" extra and must be decimal integer text, because the detail, comment
    * and share requests pass it through Integer.valueOf, which throws NumberFormatException
    * otherwise. typeLei comes from the "type" extra.
    */
   String id, typeLei;
   /**
    * Set from the detail response and used as the fallback share title when the share response has
    * no scontent.
    */
   String name;
    private TextView tvTitle, tvSportName, tvAgoPrice, tvSportPrice,
	    tvUKnow, tvPointOut, tvAddress, tvS_time, tvE_time,tvStock,tvSaleCount;
    /**
     * The reserve logic computes stock minus salecount, so both must be integer text once the
     * detail has been parsed. stock starts at "0" so that a response without goods leaves the
     * button in its sold-out state.
     */
    private String salecount, stock = "0";// 没有商品时名额为 0
    private LinearLayout llSportInfo, llSportPhoto, llSportKnow,
	    llSportComment, llAddress,
	    llBottem,llShowPic;// 各标签内容区及底部栏
    private ListView lvShowPic ;
    private TextView tvCollection, tvYuDing, tvShare,tvPhone;// 底部固定的点击预订
    private ListView listView, lvRush;
    private GridView gvPhoto;
    WebView tvContent;
    private LinearLayout layout;//轮播图小点容器
    /**
     * onCreate overwrites this with the "isPlay" extra. When a goods item is ordered from the
     * list, only the exact value "isPlay" sends g_type "play"; any other value sends "sight".
     */
    String isPlay = "sight";//来源标记，决定下单时的商品类别
    
    private RelativeLayout goodsRel;//商品栏视图，一起玩用
    
    private RadioButton rbSportInfo,rbSportPhoto,rbSportKnow,rbSportComment,rbShowPic;
	/**
	 * One dot per carousel page, up to four; the page listener recolours them.
	 */
	private ImageView[] imageViewArray; //装ImageView数组
	/**
	 * Number of dots, which is the photo count capped at 4; the page listener takes pager
	 * positions modulo this value.
	 */
	int pLength ; //图片长度
	private AutoScrollViewPager viewPager;
	/**
	 * parseJson only appends to this list; the goods list adapter and its item clicks read from it
	 * by position.
	 */
	ArrayList<SportRush> orderList = new ArrayList<>();//用来存储商品购买信息的列表
	
	/**
	 * Stays null until the first non-empty comment page arrives; the comment tab uses null to
	 * decide whether to request page 1.
	 */
	private ArrayList<CommentBean> ComList ;//获取评论信息存放数据列队
	ArrayList<SportPhoto> listPhoto = new ArrayList<>();//图片列表
	
	/**
	 * Records the request code last sent by most senders; the handler itself dispatches on
	 * msg.what, not on this field.
	 */
	int type;//请求标记
	
	PicDetailAdapter pda ;//图说适配器对象
	YouCommnentAdapter yca;

	/**
	 * Taken from the detail response and handed as-is to SportLocation when the address row is
	 * tapped.
	 */
	private String lat,lng,address;
	/**
	 * One dialog reference shared by the phone dialog and the login dialog; their buttons dismiss
	 * whichever dialog was created last.
	 */
	private AlertDialog ad ;
	String phone;
	String content,scontent;
	/**
	 * svPlay is the pull-to-refresh wrapper whose mode each tab sets; sv is its inner ScrollView,
	 * which the title tap scrolls to the top.
	 */
	private PullToRefreshScrollView svPlay;
	private ScrollView sv;
	
	/**
	 * Comment page (page) and picture-post page (spage); both start at 1, onRefresh raises them,
	 * and a failed request lowers them again down to 1.
	 */
	int page =1;
	int spage = 1;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must come before setContentView, since window features can no longer be requested
	        // once content has been set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_to_play_detail);
	        Intent intent = getIntent();
	        id = intent.getStringExtra("id");
	        typeLei = intent.getStringExtra("type");
	        isPlay = intent.getStringExtra("isPlay");
	        // 初始化控件
	        init();
	        // Only typeLei "now" shows the bottom bar with the reserve and phone buttons; any
	        // other value, null included, hides it.
	        if("now".equals(typeLei)){
	           	// 设置底部显示
	            llBottem.setVisibility(View.VISIBLE);
	        }else{
	            // 设置底部不显示
	            llBottem.setVisibility(View.GONE);
	        }
	        // Sent after init, because the handler that receives the result writes into the views
	        // init looks up.
	        sendToPlayDetail();
	    }
	
	 @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void init(){
		 	//初始化下拉刷新滚动视图
		 	svPlay = (PullToRefreshScrollView) findViewById(R.id.toplay_detail_sum_scroll);
		 	// Pull is off at first because the info tab is shown first; only the comment and
		 	// picture-post tabs switch it to PULL_FROM_END.
		 	svPlay.setMode(Mode.DISABLED);
		 	svPlay.setOnRefreshListener(this);
		 	sv = svPlay.getRefreshableView();
		 	
		 	
	        tvTitle = (TextView) findViewById(R.id.tv_title);
	        tvSportName = (TextView) findViewById(R.id.toplay_details_content_up_rl_tvsportname);
	        tvAgoPrice = (TextView) findViewById(R.id.toplay_details_content_up_rl_tvoriginprice);
	        tvSportPrice = (TextView) findViewById(R.id.toplay_details_content_up_rl_tvprice);
	        tvPointOut = (TextView) findViewById(R.id.toplay_details_content_up_rl_tvinfocontent);
	        tvS_time = (TextView) findViewById(R.id.toplay_details_content_up_rl_tvtimestart_content);  //开赛时间
	        tvE_time = (TextView) findViewById(R.id.toplay_details_content_up_rl_tvdjs_content);   //结束时间
	        tvStock = (TextView) findViewById(R.id.toplay_details_content_up_rl_tvrs_content);   //人数
	        tvSaleCount = (TextView) findViewById(R.id.toplay_details_content_up_rl_tvybrs_content);//已报人数
	        tvContent = (WebView) findViewById(R.id.toplay_details_content_down_rl_fl_llcontent_hdshuoming_content);
	        
	        tvUKnow = (TextView) findViewById(R.id.toplay_details_content_down_rl_fl_llcontent_sportbknow_content);
	        //控制原价中线 
	        tvAgoPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	       
	        //标签按钮
	        rbSportInfo = (RadioButton) findViewById(R.id.toplay_details_content_down_rl_ll_rbsprtinfo);
	        rbSportPhoto = (RadioButton) findViewById(R.id.toplay_details_content_down_rl_ll_rbsprtphoto);
	        rbSportKnow = (RadioButton) findViewById(R.id.toplay_details_content_down_rl_ll_rbsprtbknow);
	        rbSportComment = (RadioButton) findViewById(R.id.toplay_details_content_down_rl_ll_rbsprtcomment);
	        rbShowPic = (RadioButton)findViewById(R.id.toplay_details_content_down_rl_ll_rbsprtshowpic);
	        
	        // Goods list of the info tab, filled by invokingAdapter after the detail response.
	        lvRush = (ListView) findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_up_lv);
	        gvPhoto = (GridView) findViewById(R.id.toplay_details_content_down_rl_fl_llcontent_sportphoto_gv);
	        
	        ivReturn = (ImageView) findViewById(R.id.back);
	        //底部栏
	        llBottem = (LinearLayout) findViewById(R.id.toplay_details_content_down_rl_ll_ll);
	        tvCollection = (TextView) findViewById(R.id.toplay_details_content_up_rl_tvcollect);
	        tvShare = (TextView) findViewById(R.id.toplay_details_content_up_rl_tvshare);
	        tvAddress = (TextView) findViewById(R.id.toplay_details_address);
	        
	        goodsRel = (RelativeLayout) findViewById(R.id.scenic_spot_details_content_down_rl_rb_info_up_rl);//商品栏目
	        
	        llSportInfo = (LinearLayout) findViewById(R.id.toplay_details_content_down_rl_fl_llcontent_sportname);
	        llSportPhoto = (LinearLayout) findViewById(R.id.toplay_details_content_down_rl_fl_llcontent_sportphoto);
	        llSportKnow = (LinearLayout) findViewById(R.id.toplay_details_content_down_rl_fl_llcontent_sportbknow);
	        llSportComment = (LinearLayout) findViewById(R.id.toplay_details_content_down_rl_fl_llcontent_sportconmment);
	        llAddress = (LinearLayout) findViewById(R.id.todetail_ll_addrress);
	        //用来包含显示图说的listview
	        llShowPic = (LinearLayout) findViewById(R.id.toplay_details_details_showpic);
	        lvShowPic = (ListView) findViewById(R.id.toplay_details_show_lv);
	        // Created once and kept; each picture-post page is appended to listSum, which is
	        // handed to this adapter again.
	        pda = new PicDetailAdapter(this);
	        lvShowPic.setAdapter(pda);
	        //首页 显示名字引导页面显示和其他隐藏
	        llSportInfo.setVisibility(View.VISIBLE);
	        llSportPhoto.setVisibility(View.GONE);
	        llSportKnow.setVisibility(View.GONE);
	        llSportComment.setVisibility(View.GONE);
	        llShowPic.setVisibility(View.GONE);
	        
	        //listview适配器
	        listView = (ListView)findViewById(R.id.toplay_details_comment_lv);
	        // Created once; the comment handler hands it the growing ComList and notifies it.
	        yca = new YouCommnentAdapter(this);
	        listView.setAdapter(yca);
	        //电话按钮，自动滚动的视图，小点容器
	        tvPhone = (TextView) findViewById(R.id.toplay_details_content_down_rl_ll_tvservice);
	        viewPager = (AutoScrollViewPager) findViewById(R.id.home_viewpage);
	        layout = (LinearLayout) findViewById(R.id.layout);
	        // The carousel height is half the window width, a 2:1 box; for example, a width of
	        // 1080 gives a height of 540.
	        FrameLayout.LayoutParams viewPager_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,MethodUtils.getWindowWidth(this)/2);
	        viewPager.setLayoutParams(viewPager_params);
	        
	        // This button is not registered in setClick; parseJson attaches or removes its
	        // listener depending on stock.
	        tvYuDing = (TextView) findViewById(R.id.toplay_details_content_down_rl_ll_tvreserve);
	        ivColloection = (ImageView) findViewById(R.id.sport_collection);
	        setClick();//注册点击监听
	        setItemPhoto();//图片的点击事件
	        ivShare = (ImageView) findViewById(R.id.share);
	        // Sharing first fetches fresh share data as request toShare. The share itself starts in the
	        // handler once that response arrives.
	        ivShare.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MethodUtils.LoadingDialog(ToPlayDetailActivity.this);
		    		//请求分享数据
		    		type = RequestThread.toShare;
		    		// Integer.valueOf normalises the id text, so for example "007" is sent as
		    		// "id=7".
		    		String httpStr = "id=" + Integer.valueOf(id);
		    	    new RequestThread(type,
		    	    		RequestThread.GET,
		    	    		handler,httpStr, null)
		    	    .start();
				}
			});
	    }    
	/**
	 * Routes the tab buttons, back, phone, address, collection icon and title taps to onClick. The
	 * reserve button is left out on purpose, because parseJson attaches its listener only when
	 * places remain.
	 */
	private void setClick(){
		rbSportInfo.setOnClickListener(this);
		rbSportPhoto.setOnClickListener(this);
		rbSportKnow.setOnClickListener(this);
		rbSportComment.setOnClickListener(this);
		
		ivReturn.setOnClickListener(this);
		tvPhone.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		ivColloection.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		rbShowPic.setOnClickListener(this);
	}
		//评论接口
		private void sendConmment() {
			
			// Shows the loading dialog; the handler dismisses it on every reply.
			MethodUtils.LoadingDialog(ToPlayDetailActivity.this);
    		//请求一起玩评论数据
    		type = RequestThread.PlayComment;
    		// Path-style parameters; for example, id "12" and page 2 give "id/12/page/2".
    		String httpStr = "id/"+Integer.valueOf(id)+"/page/"+page;
    	    new RequestThread(type,
    	    		RequestThread.GET,
    	    		handler,httpStr, null)
    	    .start();
		}

		private void sendToPlayDetail(){
	    	//获取服务器json数据
    		MethodUtils.LoadingDialog(ToPlayDetailActivity.this);
    		//请求一起玩详情数据
    		type = RequestThread.toPlayDetail;
    		// Query-style parameter, unlike the path form used for comments; for example, "id=12".
    		String httpStr = "id="+Integer.valueOf(id);
    		Log.i("httpstr", httpStr);
    	    new RequestThread(type,
    	    		RequestThread.GET,
    	    		handler,httpStr, null)
    	    .start();
	    	
	    }
	    
		@Override
		public void onClick(View v) {
	    	 // Dispatches every click registered in setClick, plus the reserve button once
	    	 // parseJson has attached it.
	    	 switch (v.getId()) {
			 case R.id.back://点击跳入上一层
	             finish();
	             break;
	         case R.id.toplay_details_content_down_rl_ll_tvservice://拨打点击，dialog拉起
	        	 // Builds the confirm-call dialog from dialog_layout; phone holds whatever the
	        	 // detail response gave, or null if that has not arrived yet.
	        	 final AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
	        	 View view = View.inflate(this,R.layout.dialog_layout, null);
	        	 TextView body = (TextView) view.findViewById(R.id.body);
	        	 body.setText("亲,您确定要拨打电话吗??? \n"+phone);
	        	 TextView enter = (TextView) view.findViewById(R.id.dialog_enter);
	        	 TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
	        		TextView tvdialog = (TextView) view.findViewById(R.id.tvdialog);
	        		tvdialog.setText("联系客服喽");
	        		enter.setOnClickListener(new OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				// ACTION_DIAL only opens the dialer with the number filled in, so the
	        				// user still confirms the call there.
	        				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));  
	        				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        				startActivity(intent);
	        				ad.dismiss();
	        			}
	        		});
	        		cancel.setOnClickListener(new OnClickListener() {
	        			
	        			@Override
	        			public void onClick(View v) {
	        				Toast.makeText(ToPlayDetailActivity.this, "取消", Toast.LENGTH_LONG).show();
	        				ad.dismiss();
	        			}
	        		});
	        		ad = builder.create();
	        		// Zero spacing lets the inflated layout fill the dialog window.
	        		ad.setView(view, 0, 0, 0, 0);
	        		ad.show();
	        		 break;
	         case R.id.toplay_details_content_down_rl_ll_tvreserve://点击预定
		        	// Remaining places; for example, stock "30" and salecount "12" give 18, sent
		        	// as order_limit. It is computed before the sold-out check, so both strings
		        	// must parse even when stock is "0".
		        	int limit = Integer.parseInt(stock) - Integer.parseInt(salecount);
		        	  //判断是否登录
		        	if("0".equals(stock)){
		        	 Toast.makeText(getApplicationContext(), "此活动名额已满，更多精彩活动敬请期待", Toast.LENGTH_LONG).show();
		        	}else{
		        	// A user who is not logged in gets the login dialog, and break leaves the
		        	// switch without ordering.
		        	if(!UserInfo.getInstance().isHaslogin()){
		        		showLoginDialog();
		        		break;
		        	}
		             // Only goods of type "1" go to PlaceOrderActivity; every other type gets the
		             // "coming soon" toast. qtype is set only when goods were parsed, and without
		             // goods stock keeps "0", so the branch above is taken instead.
		             if(qtype.equals("1")){//过滤积分
		        	 Intent intent = new Intent(getApplicationContext(),PlaceOrderActivity.class);
		        	 intent.putExtra("from",2);//跳入一起玩商品定制界面
			        	intent.putExtra("list_id",goodsid);
							intent.putExtra("list_price", qPrice);
							intent.putExtra("list_name", qName);
							intent.putExtra("list_type", "1");
							intent.putExtra("g_type", "play");
							intent.putExtra("order_limit", limit);
							intent.putExtra("list_content", qContent);
        				startActivity(intent);
        				break;
		            		}else{
		            			Toast.makeText(getApplicationContext(), "积分商品待开发", Toast.LENGTH_LONG).show();
			            		break;
		            		}
			        	  }
		        	break;
			      
	        	 case R.id.tv_title://点击标题滚回顶部
	             	sv.scrollTo(0, 0);
	        	 break;
	        	 
	         case R.id.sport_collection: //点击收藏
	        	 	// The icon turns to the favourited image before the server replies; the reply
	        	 	// only shows its message and updates the token.
	        	 	if(UserInfo.getInstance().isHaslogin()){
	        	 		ivColloection.setImageResource(R.drawable.shoucang2);
	        	 		sendCollection();
					}else{
	        	 		showLoginDialog();
	        	 	}
	        	 break;
	         case R.id.toplay_details_content_down_rl_ll_rbsprtinfo://点击信息
	        	// The info tab is the only one that shows the goods bar and list again after
	        	// another tab has hidden them.
	        	goodsRel.setVisibility(View.VISIBLE);
	        	lvRush.setVisibility(View.VISIBLE);
	 	        llSportInfo.setVisibility(View.VISIBLE);
	 	        llSportPhoto.setVisibility(View.GONE);
	 	        llSportKnow.setVisibility(View.GONE);
	 	        llSportComment.setVisibility(View.GONE);
	 	        llShowPic.setVisibility(View.GONE);	
	 	        svPlay.setMode(Mode.DISABLED);
	 	        break;
	        case R.id.toplay_details_content_down_rl_ll_rbsprtbknow://须知
	        	// The notice tab has no more pages to load, so pull stays off.
	        	goodsRel.setVisibility(View.GONE);
	 	        llSportPhoto.setVisibility(View.GONE);
	 	        llSportKnow.setVisibility(View.VISIBLE);
	 	        llSportComment.setVisibility(View.GONE);
	 	        llShowPic.setVisibility(View.GONE);	
	 	        svPlay.setMode(Mode.DISABLED);
	 	        break;
	        case R.id.toplay_details_content_down_rl_ll_rbsprtphoto: //点击照片
	        	goodsRel.setVisibility(View.GONE);
	 	        llSportPhoto.setVisibility(View.VISIBLE);
	 	        llSportKnow.setVisibility(View.GONE);
	 	        llSportComment.setVisibility(View.GONE);
	 	        llShowPic.setVisibility(View.GONE);	
	 	        svPlay.setMode(Mode.DISABLED);
	 	        break;
	        case R.id.toplay_details_content_down_rl_ll_rbsprtcomment://点击评论
	        	goodsRel.setVisibility(View.GONE);
	 	        llSportPhoto.setVisibility(View.GONE);
	 	        llSportKnow.setVisibility(View.GONE);
	 	        llSportComment.setVisibility(View.VISIBLE);
	 	        llShowPic.setVisibility(View.GONE);	
	 	        // 评论已加载过就不再重复请求
	 	        svPlay.setMode(Mode.PULL_FROM_END);
	 	       if (ComList == null) sendConmment();
	 	        break;
	        case R.id.toplay_details_content_down_rl_ll_rbsprtshowpic:
	        	goodsRel.setVisibility(View.GONE);
	 	        llSportPhoto.setVisibility(View.GONE);
	 	        llSportKnow.setVisibility(View.GONE);
	 	        llShowPic.setVisibility(View.VISIBLE);	
	 	        llSportComment.setVisibility(View.GONE);
	 	       // Turns on pull-up so that onRefresh can load further picture-post pages while this
	 	       // tab is checked.
	 	       svPlay.setMode(Mode.PULL_FROM_END);
	 	        // 图说已加载过就不再重复请求
	 	        if (listSum.isEmpty()) sendShowPic();
	 	        break;
	        case R.id.todetail_ll_addrress:
	        	// lat, lng and address are passed as the strings the detail response gave; before
	        	// that response arrives they are null.
	        	Intent intent = new Intent(ToPlayDetailActivity.this,SportLocation.class);
				intent.putExtra("lat",lat);
				intent.putExtra("lng",lng);
				intent.putExtra("name",address);
				startActivity(intent);
	        	break;
	        default:
	            break;
	        }
	    }
	    
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// Looks up the Umeng SSO handler registered for this request code and passes it the
	    	// result, so that a share login started from this page can complete; for any other
	    	// request code it is null and the result is ignored here.
	    	UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}

	    }
	    
	    //收藏处理
	    private void sendCollection() {
		MethodUtils.LoadingDialog(ToPlayDetailActivity.this);
		// 请求一起玩详情收藏数据
		type = RequestThread.collection;
		Map<String, String> map = new HashMap<String, String>();

			// Sent as a POST form with the kind "play", the event id and the stored login token;
			// the reply hands back a token that replaces the stored one.
			map.put("type", "play");
			map.put("id", id);
			map.put("token", UserInfo.getInstance().getToken());
			new RequestThread(type, RequestThread.POST, handler, null, map)
					.start();
		}
	    
		private void sendShowPic() {
			MethodUtils.LoadingDialog(ToPlayDetailActivity.this);
			// The id is used as raw text here, without the Integer.valueOf step the other requests
			// apply.
			String HttpUrl = "id/"+id+"/page/"+spage;
			// This sender does not set type; the handler recognises the reply by msg.what being
			// picPlay.
			new RequestThread(RequestThread.picPlay, RequestThread.GET, handler, HttpUrl, null)
					.start();
		}
      //点击相册的对应事件
	    private void setItemPhoto() {
	    	//设置gridview的点击事件
	    	gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long rowId) {
	                 // Passes the whole photo list and the tapped position as text; for example,
	                 // the third cell sends "2".
	                 Intent intent = new Intent(ToPlayDetailActivity.this,PhotoDetailActivity.class);
	                  intent.putExtra("photo", listPhoto);
	                  intent.putExtra("id", position+"");
	                  startActivity(intent);
				}
	    	});
		}	  
	    
	    //Dialog提示框
	    private void showLoginDialog() {
	    	// Stores the dialog in the shared ad field so that its own buttons dismiss it; Enter
	    	// opens Register_LoginActivity on top of this page.
	    	final AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
	    	View view = View.inflate(this,R.layout.dialog_layout, null);
	    	TextView body = (TextView) view.findViewById(R.id.body);
	    	body.setText("是否火速登录~");
	    	TextView enter = (TextView) view.findViewById(R.id.dialog_enter);
	    	TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
	    	TextView tvdialog = (TextView) view.findViewById(R.id.tvdialog);
	    	tvdialog.setText("亲,您还没有登录！ ");
	    	enter.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
            		Intent intent = new Intent(ToPlayDetailActivity.this,Register_LoginActivity.class);
            		ToPlayDetailActivity.this.startActivity(intent);
	        	ad.dismiss();
	        }
	    });
	    cancel.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	Toast.makeText(ToPlayDetailActivity.this, "取消", Toast.LENGTH_LONG).show();
	        	ad.dismiss();
	        }
	    });
        ad = builder.create();
        ad.setView(view, 0, 0, 0, 0);
        ad.show();
	}
	    /**
	     * Parses the detail reply, and only if data.id equals the requested id. It fills the goods
	     * list, sets the reserve button's state, formats the dates, fills the photo list, keeps
	     * the first share image, builds the carousel and dots, fills the texts and attaches the
	     * adapters. A JSONException is only logged, so any fields and views set before the failing
	     * key keep their new values.
	     */
	    @SuppressLint("SimpleDateFormat")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void parseJson(String ret){
	    	
    		try {
    			String score = null;
    	    	JSONObject obj = new JSONObject(ret);
    	    	JSONObject obj2 = obj.getJSONObject("data");
    	    	String sid = obj2.getString("id");
    	    	 
    	      	 // A reply for a different id only shows an error toast and changes nothing.
    	      	 if(id.equals(sid)){
    	    	 
    	        	 //数值处理
    	      	name =(String) obj2.get("name");
    	      address =(String) obj2.get("address");
    	    	lat =  obj2.getString("lat");
    	    	lng = obj2.getString("lng");
    	        String pointout  =  obj2.getString("pointout");
    	        salecount = obj2.getString("salecount");
    	        String notice =  obj2.getString("notice");
    	        phone = obj2.getString("phone");
    	        content = obj2.getString("content");
    	        scontent = obj2.getString("scontent");
    	        String collection = obj2.getString("collection");
    	        String share = obj2.getString("share");
     //下面是需要处理的数值
    	        //商品数组,商品栏目的对应赋值
    	        		
    	        JSONArray ja = obj2.optJSONArray("goods");//JSONObject对象数组  [ {...},{...} ]
    				// Without a goods array the loop is skipped: the goods fields keep their
    				// earlier values, which are null the first time, and stock keeps "0".
    				if(ja!=null){
    				
    						for(int i=0 ;i<ja.length();i++){
    					   
    					   JSONObject ja1 =	ja.getJSONObject(i);//JSONObject对象
    						
    					   //提取各项数据信息
    					   goodsid = (String) ja1.get("id");
    					    qName = (String) ja1.get("name");
    					    qPrice = (String) ja1.get("price");
    					    qContent = (String)ja1.get("content");
    					    // These values are cast to String, so they must be JSON strings; a
    					    // JSON number would raise ClassCastException, which the JSONException
    					    // catch does not cover.
    					    qtype = (String) ja1.get("type");
    					    stock = (String)ja1.get("stock");
    					    
    					    s_time = ja1.optString("s_time");
    						e_time = ja1.optString("e_time");
    						
    					    String qOriginalprice = ja1.getString("originalprice");
    					   
    					    
    					    // score is declared before the loop, so an entry without "score"
    					    // carries the previous entry's value, or null for the first entry.
    					    if(ja1.has("score")){
    					    	score = ja1.getString("score");
    					    }
    					    
    					    //是否报名人数
							String sold = "";
							// sold is left as an empty string when the entry has no "sold" key.
							if (ja1.has("sold")) {
								sold = ja1.getString("sold");
							}
    					   	SportRush sr = new SportRush
    					    		(qName, qPrice, qOriginalprice, qContent,qtype,stock,goodsid,sold);
    					    sr.setScore(score);
    					    orderList.add(sr);
    					    MethodUtils.myLog("ProcessThread--end  :请求的数据  =\t" + ja1.toString());
    					  
    						}
    					  
    				}
    				// Uses the last goods entry's stock against the page-wide salecount. For
    				// example, stock "20" with salecount "20" gives 0 and the sold-out image;
    				// stock "0" gives the same result.
    				int limit = Integer.parseInt(stock) - Integer.parseInt(salecount);
    				if("0".equals(stock)){
    					tvYuDing.setText("");
    					tvYuDing.setBackground(getResources().getDrawable(R.drawable.yishouwan));
    					// Removing the listener makes taps on the sold-out button do nothing.
    					tvYuDing.setOnClickListener(null);
    				}else if(limit==0){
    					tvYuDing.setText("");
    					tvYuDing.setBackground(getResources().getDrawable(R.drawable.yishouwan));
    					tvYuDing.setOnClickListener(null);
    				}else{
    				tvYuDing.setBackground(getResources().getDrawable(R.drawable.yudinganniu));
					tvYuDing.setText(getResources().getText(R.string.toplay_details_content_down_rl_ll_tvreserve));
					// Only in this case does the reserve button get a listener, routing its taps
					// to onClick.
					tvYuDing.setOnClickListener(this);
    				}
    				
    				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    				// s_time and e_time are Unix seconds and are multiplied by 1000 for
    				// milliseconds. For example, 86400 becomes 86400000. Without goods, or without
    				// the key, there is no time and its text stays empty.
    				if (!MethodUtils.isEmpty(s_time)) tvS_time.setText(sdf.format(Long.parseLong(s_time)*1000));
    				// SimpleDateFormat uses the device's default time zone, so the same timestamp
    				// can show a different day on devices in different zones; 86400 seconds gives
    				// 1970-01-02 in UTC.
    				if (!MethodUtils.isEmpty(e_time)) tvE_time.setText(sdf.format(Long.parseLong(e_time)*1000));
    				tvAddress.setText(address);
    				// For example, stock "30" shows as "30人".
    				tvStock.setText(stock+"人");
    	      
    	        
    	        
      //下面对与images数组对应的字段数值实现，应一个imgurl存放到listPhoto列队里面
    	        
    	        JSONArray arrayImg = obj2.optJSONArray("images");
    	       
    	        // optJSONArray returns null for a missing key, and the loop reads its length, so
    	        // the reply must contain "images".
    	        for (int i = 0; i < arrayImg.length(); i++) {
    				JSONObject jobj = arrayImg.getJSONObject(i);
    				// Each img_path is wrapped in a SportPhoto; the same listPhoto feeds the
    				// carousel, the photo grid and PhotoDetailActivity.
    				String img_Path = (String) jobj.get("img_path");
    				SportPhoto sp = new SportPhoto(img_Path);
    				listPhoto.add(sp);
    			}
    	        
    			 JSONArray shareImage = obj2.optJSONArray("s_image");	
    			 // The first s_image path becomes the fallback share image, so this array must
    			 // hold at least one element.
    			 img = shareImage.getJSONObject(0).getString("img_path");
    			 
    			 
    			 
    	        // 轮播图及指示小点
    	        if(listPhoto != null && listPhoto.size() != 0){
    	        	// The dots are capped at four; for example, 7 photos give 4 dots and 3 photos
    	        	// give 3 dots.
    	        	if(listPhoto.size()<=4){
    	        	 pLength = listPhoto.size();
    	        	 imageViewArray = new ImageView[listPhoto.size()];
    	        	}else{
    	        		 pLength = 4;
    	        		 imageViewArray = new ImageView[pLength];
    	        	}
    	     	   
    	            //创建ImageView数量的小点对象
    	            for(int i=0; i<pLength; i++){

    	                //设置小点图片的大小
    	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);

    	                //左右下的边距
    	                params.setMargins(5, 0, 5, 0);

    	                //初始化内容，以及控件的对象
    	                ImageView imageView = new ImageView(getApplicationContext());
    	                imageView.setLayoutParams(params);
    	                imageViewArray[i] = imageView;

    	                //第一个小点为选中状态
    	                if(i == 0){
    	                    imageViewArray[i].setBackgroundResource(R.drawable.lvyuan);
    	                }else {
    	                    imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
    	                }

    	                //把小点加到LinearLayout中
    	                layout.addView(imageViewArray[i]);

    		            		// The carousel adapter loops without end, so pager positions grow
    		            		// past the photo count; that is why the page listener reduces them
    		            		// modulo pLength.
    		            		ImagePagerAdapter ipa = new ImagePagerAdapter(this, 1,listPhoto);
    		 			        ipa.myPhoto(this, listPhoto);
    		 			        ipa.setInfiniteLoop(true);
    		 			        viewPager.setAdapter(ipa);
    		 			        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    		 			        viewPager.setInterval(3000);
    		 			        viewPager.startAutoScroll();
    		 			       viewPager.setCurrentItem(0);
    		 			       viewPager.setAutoScrollDurationFactor(5.00);//改变此值可以改变滑动速度 
    	            }
    	        
    	        }else{
    	        	// With no photos the carousel is hidden, no dots are created and no page
    	        	// listener is attached.
    	        	viewPager.setVisibility(View.GONE);
    	        }
    	        
    	        //对activity的值实现
    	    	tvSportName.setText(name);
    			
    			tvTitle.setText("一起玩详情");
    			tvPointOut.setText(pointout);
    			tvSaleCount.setText(salecount+"人");
    			// The content is an HTML fragment decoded as UTF-8; with a null base URL, relative
    			// links in it have no page address to resolve against.
    			tvContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8" , null);
    			tvUKnow.setText(notice);//已知须知
    			tvShare.setText(share);
    			tvCollection.setText(collection);
    			
    	      	// Runs last, after orderList and listPhoto have been filled by this parse.
    	      	invokingAdapter();//调用适配器
    				
    	      			 	      
    	      }
    	      else{
    	    	  MethodUtils.myToast(this, "传递的数据有错误");
    	      }	      	 
    	      
    	} catch (JSONException e) {
    		// Only logged, so a malformed reply leaves the page partly filled without telling the
    		// user.
    		e.printStackTrace();
    	}  	  		     	      	
	    	
	    }
	    
	    /**************************设置适配器********************************/
	    private void invokingAdapter(){
	    	// A new goods adapter is built on each call, over the same orderList that parseJson
	    	// appends to.
	    	ScenicSpotRushAdapter ssra = new ScenicSpotRushAdapter(this, true);
		    ssra.setHomeList(orderList);
	    	lvRush.setAdapter(ssra);
	    	
	    	lvRush.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps on a goods item with stock "0" do nothing at all, whether or not the
					// user is logged in.
					if(!"0".equals(orderList.get(position).getStock())){
					
	              	//判断是否登录
		            		if(UserInfo.getInstance().isHaslogin()){
		            		
		            			Intent intent = new Intent(getApplicationContext(),PlaceOrderActivity.class);
		                       //判断积分兑换
		            			if(orderList.get(position).getType().equals("1")){
		            		     intent.putExtra("from",2);//跳入一起玩商品定制界面
		          			     intent.putExtra("list_id",orderList.get(position).getGoodsid());
		            			 intent.putExtra("list_price", orderList.get(position).getPrice());
		            			 intent.putExtra("list_name", orderList.get(position).getName());
		            			 intent.putExtra("list_type", "1");
		            			 if(isPlay.equals("isPlay")){
		            				 intent.putExtra("g_type", "play");  
		            			 }else{
		            				 intent.putExtra("g_type", "sight");
		            			 }
	            				Log.i("price---->", orderList.get(position).getPrice());
		            			 intent.putExtra("list_content", orderList.get(position).getContent());
		            				startActivity(intent);
		            			}else if( orderList.get(position).getType().equals("0") ){
		            				intent.putExtra("from",2);//跳入一起玩商品定制界面
			          			     intent.putExtra("list_id",orderList.get(position).getGoodsid());
			            			 intent.putExtra("list_price", orderList.get(position).getPrice());
			            			 intent.putExtra("list_name", orderList.get(position).getName());
			            			 intent.putExtra("list_type", "0");
			            			 if(isPlay.equals("isPlay")){
			            				 intent.putExtra("g_type", "play");
			            			 }else{
			            				 intent.putExtra("g_type", "sight");
			            			 }
			            			 intent.putExtra("score_price", orderList.get(position).getScore_price());
			            			 intent.putExtra("list_content", orderList.get(position).getContent());
			            			 intent.putExtra("list_score", orderList.get(position).getScore_price());
			            			 startActivity(intent);
		            			}
		            						           			
		            		}
		            		else{
		            			// Not logged in: the login dialog is shown instead of the order
		            			// page.
		            			showLoginDialog();
		            		}
	              	}	
					
				}
			});
	    	//对于图片的适配
	   		ScenicSpotPhotoAdapter sspa = new ScenicSpotPhotoAdapter(this);
	   		// The grid shows the same listPhoto as the carousel, so a tapped position matches the
	   		// list that setItemPhoto sends.
	   		sspa.setHomeList(listPhoto);
	   		gvPhoto.setAdapter(sspa);
	    
	    }
		 
		 //ViewPager的监听器
		    public  class MyOnPageChangeListener implements OnPageChangeListener{

		        @Override
		        public void onPageScrollStateChanged(int state) {
		        }
		        @Override
		        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		        }
		        @Override
		        public void onPageSelected(int position) {
		            for (int i = 0; i < imageViewArray.length; i++) {
		                imageViewArray[position%pLength].setBackgroundResource(R.drawable.lvyuan);
		                if (position%pLength != i) {
		                    imageViewArray[i].setBackgroundResource(R.drawable.baiyuan);
		                }
		            }
		        }
		    }
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Only the checked tab pages forward. The page counter grows before the request,
				// and goes back if that request fails.
				if(rbSportComment.isChecked()){
	          	page++;
	          	sendConmment();
				}
	          	if(rbShowPic.isChecked()){
	          		spage++;
	          		sendShowPic();
	          	}
			}
	/**
	 * Main-thread receiver for every RequestThread reply: what is the request code, arg1 is
	 * success or failure, and obj is the reply body or error.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply of any kind, so the loading dialog and the pull-to-refresh
			// spinner always end here.
			MethodUtils.DismissDialog();
			svPlay.onRefreshComplete();
			if (msg.what == RequestThread.toPlayDetail) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:

					// A success without a body is ignored without any message.
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						//对json数值的分析
						parseJson(ret);
						
						}

					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// Shows the server's error text, or a generic message when that text is empty.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						err = "数据请求失败";
						MethodUtils.myToast(ToPlayDetailActivity.this, err);
					} else {
						MethodUtils.myToast(ToPlayDetailActivity.this, err);
					}
					break;

				default:
					break;
				}

			} else if (msg.what == RequestThread.collection) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							String msg1 = obj.optString("msg");
							String token = obj.optString("token");
							// optString returns "" for a missing key, so a reply without "token"
							// stores an empty token.
							UserInfo.getInstance().setToken(token);
							MethodUtils.myToast(ToPlayDetailActivity.this, "" + msg1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					String str = String.valueOf(msg.obj);
					// A failure reply is also read as JSON for its msg and token, so the user can
					// see both that message and the error toast below.
					try {
						JSONObject jjObj = new JSONObject(str);
						String msg1=jjObj.optString("msg");
						String token=jjObj.optString("token");
						UserInfo.getInstance().setToken(token);
						MethodUtils.myToast(ToPlayDetailActivity.this,msg1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (MethodUtils.isEmpty(err)) {
						err = "数据请求失败";
						MethodUtils.myToast(ToPlayDetailActivity.this, err);
					} else {
						MethodUtils.myToast(ToPlayDetailActivity.this, err);
					}
					break;
				default:
					break;
				}
			}else if(msg.what ==RequestThread.PlayComment){//评论适配器
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							JSONArray array = obj.optJSONArray("data");
							// An empty or missing page changes nothing; if it was the first page,
							// ComList stays null and opening the tab again requests page 1 once
							// more.
							if (array != null && array.length() != 0) {
								// 上拉加载的一页接在已有的评论后面
								if (ComList == null) ComList = new ArrayList<CommentBean>();
								for(int i=0;i<array.length();i++){
									JSONObject jj = array.getJSONObject(i);
									CommentBean cb = new CommentBean();
									String score=jj.optString("score");
									String content=jj.optString("content");
									String traffic=jj.optString("traffic");
									String service=jj.optString("service");
									String fes_etc=jj.optString("fes_etc");
									String time=jj.optString("create_time");
									String user=jj.optString("user");
									// The user object is read as text and parsed again to get the
									// nickname.
									JSONObject jjuser=new JSONObject(user);
									String name=jjuser.optString("nickname");
									cb.setName(name);
									cb.setScore(score);
									cb.setContent(content);
									cb.setTraffic(traffic);
									cb.setCreate_time(time);
									cb.setService(service);
									cb.setFes_etc(fes_etc);
									JSONArray arrImg=jj.optJSONArray("images");
									if (arrImg != null && arrImg.length() != 0) {
										// Only the first three images are kept, as tu1 to tu3; for
										// example, five images keep the first three.
										for(int k=0;k<arrImg.length();k++){
											String img=arrImg.optString(k);
											if(k==0){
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
									// The adapter gets the same ComList reference each time, so
									// later pages appear after notifyDataSetChanged.
									yca.setOrderList(ComList);
									yca.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 上拉的这一页没有拿到: 页码退回, 下次上拉再请求它
					if (page > 1) page--;
					String err=MethodUtils.getErrText(msg.obj);
					if(MethodUtils.isEmpty(err)){
						err="数据请求失败";
						MethodUtils.myToast(ToPlayDetailActivity.this, err);
					}else{
						MethodUtils.myToast(ToPlayDetailActivity.this, err);
					}
					break;
				default:
					break;
				}
			}else if(msg.what == RequestThread.picPlay){
				switch(msg.arg1){
				case RequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						 
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							JSONArray data = obj.getJSONArray("data");
							// An empty page shows "no more data" and leaves listSum and spage as
							// they are.
							if(data != null && data.length()!=0){
								for(int i=0;i<data.length();i++){
									JSONObject jobj = data.getJSONObject(i);
			                        PicDetailBean pdb = new PicDetailBean();
			                        String content=jobj.optString("content");
									String time = jobj.optString("create_time");
									// getJSONObject throws if "user" is missing, which ends
									// parsing of this page in the catch below; posts already added
									// to listSum stay there.
									JSONObject userObj = jobj.getJSONObject("user");
			                         String name = userObj.optString("nickname");
			                         String userImg = userObj.optString("img");
			                         pdb.setUserName(name);
			                         pdb.setUserTime(time);
			                         pdb.setUserContent(content);
			                         pdb.setUserImg(userImg);
			                         JSONArray arrayImg =jobj.optJSONArray("images");
			                         
			                         if(arrayImg != null && arrayImg.length()!=0){
			                        	 // Each post with images gets its own new list, so posts
			                        	 // never share an image list.
			                        	 listPic = new ArrayList<ShowListBean>(); 
			                         for(int j=0;j<arrayImg.length();j++){
			                        	 
			                        	 JSONObject jobjimg = arrayImg.optJSONObject(j);
			                        	 String imgPath = jobjimg.optString("image_path");
			                        	   ShowListBean ib = new ShowListBean();
			                              ib.setImgPath(imgPath);
			                              listPic.add(ib);
			                              
			                         }
			                        }else{
			                        	 // 无图时不沿用上一条的图片
			                        	 listPic = null;
			                        }
			                         if(listPic!=null && listPic.size()!=0){
			                         pdb.setImgs(listPic);     
			                         }
			                         // Posts are appended across pages; listSum is never cleared.
			                         listSum.add(pdb);
								}
							}else{
								MethodUtils.myToast(ToPlayDetailActivity.this, "没有数据了~~");
							}
							if(listSum!=null && !listSum.isEmpty()){
								// The adapter is handed the whole accumulated list each time.
								pda.setHomeList(listSum);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// 上拉的这一页没有拿到: 页码退回, 下次上拉再请求它
					if (spage > 1) spage--;
					String err=MethodUtils.getErrText(msg.obj);
					if(MethodUtils.isEmpty(err)){
						err="数据请求失败";
						MethodUtils.myToast(ToPlayDetailActivity.this, err);
					}else{
						MethodUtils.myToast(ToPlayDetailActivity.this, err);
					}
					break;
				
				}
			}else if(msg.what==RequestThread.toShare){//分享
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:

				    		String ret = String.valueOf(msg.obj);
				    		ShareDetailBean shareDetailBean;
				    		Gson gson = new Gson();
							// Gson maps the whole reply onto ShareDetailBean; the share then needs
							// data and at least one s_image element.
							shareDetailBean = gson.fromJson(ret, ShareDetailBean.class);
							if(shareDetailBean!=null){
				    			String name = shareDetailBean.getData().getName();
				                String scontent = shareDetailBean.getData().getScontent();
				                String id = shareDetailBean.getData().getId();
				                String image =shareDetailBean.getData().getS_image().get(0).getImg_path();
				                // A non-empty scontent from the share reply means the share uses
				                // that reply's id, name, text and image. Otherwise it uses the
				                // values kept from the detail page.
				                if(scontent != null && !scontent.equals("") ){
				                	MethodUtils.share(ToPlayDetailActivity.this, id,2,name,scontent,image);
				                }else{
				                	MethodUtils.share(ToPlayDetailActivity.this, ToPlayDetailActivity.this.id,2,ToPlayDetailActivity.this.name,ToPlayDetailActivity.this.scontent,ToPlayDetailActivity.this.img);
				                }
				    		}
						break;

					case RequestThread.REQUEST_DATA_FAIL:
						String err=MethodUtils.getErrText(msg.obj);
						if(MethodUtils.isEmpty(err)){
							err="数据请求失败";
							MethodUtils.myToast(ToPlayDetailActivity.this, err);
						}else{
							MethodUtils.myToast(ToPlayDetailActivity.this, err);
						}
						break;
					
					}
			}
		}
	};
	/**
	 * First s_image path from the detail reply, used as the fallback share image.
	 */
	String img;
	/**
	 * Image list of the picture post currently being parsed; it is replaced for each post and set
	 * to null for posts without images.
	 */
	List<ShowListBean> listPic;
	/**
	 * Holds every picture post loaded across pages; while it is empty, opening the picture-post
	 * tab requests page 1.
	 */
	List<PicDetailBean> listSum = new ArrayList<PicDetailBean>();

}
