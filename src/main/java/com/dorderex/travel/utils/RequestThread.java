/*
 * Runs one HTTP request off the calling thread and reports the outcome to a Handler. The caller
 * builds the thread with a request-type constant, GET or POST, an optional query suffix and a
 * parameter map, then starts it. run() maps the type to a relative path from Constants, resolves
 * it with Constants.getRequestUrl and sends it through HttpUtil. It then posts one Message whose
 * what is the type, whose arg1 is REQUEST_DATA_SUCCESS or REQUEST_DATA_FAIL and whose obj is the
 * raw response text. A failure response carrying the session-expiry message also marks UserInfo as
 * logged out.
 */
package com.dorderex.travel.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorderex.travel.bean.UserInfo;

import java.util.Map;

import org.json.JSONObject;

public class RequestThread extends Thread {	
	
	/**
	 * Request-type constant; it picks the path and is copied unchanged into msg.what, so one
	 * Handler can tell replies from different requests apart.
	 */
	private int mType;
	/**
	 * Stored by reference, so the par_key entry that run() adds on POST also appears in the
	 * caller's map.
	 */
	private Map<String, String> mMap;
	/**
	 * Receives one message per run; it is used outside the try, so a null handler ends the thread
	 * with an exception instead of a reply.
	 */
	private Handler mHandler;

	/**
	 * pType selects the API path in run(). pMethod must be GET or POST, and any other value sends
	 * no request. httpStr is appended to the URL for GET only. pMap is needed for POST and is
	 * modified there.
	 */
	public RequestThread(int pType,int pMethod,Handler mHandler,String httpStr, Map<String, String> pMap) {
		mType = pType;
		mMap = pMap;
		this.mHandler = mHandler;
		// mMethod and httpStr are declared further down, but their initializers run before this
		// constructor body, so the values assigned here are the ones that remain.
		mMethod = pMethod;
		this.httpStr =  httpStr;
	}
	/**
	 * The default 0 matches neither GET nor POST; the only constructor overwrites it.
	 */
	private int mMethod = 0;
	
	/**
	 * A null or empty httpStr makes GET use the bare resolved URL.
	 */
	private String httpStr = "";
	
	/**
	 * run() compares mMethod against these values; they are static but not final, so reassigning
	 * them would change which method code run() treats as GET or POST.
	 */
	public static int GET=1001,POST=1002;
/**********************************数据请求**开始***********************************/
	/*
	 * 数据请求的相关标识 
	 */
	/** 登录 */
	public final static int login = 0X01;
	/** 发送验证码 */
	public final static int sms = 0X02;
	/** 注册 */
	public final static int registe = 0X03;
	/** 找回密码 */
	public final static int find = 0X04;
	/** 景区id */
	public final static int scenicSpot = 0X05;
	/** 景区列表翻页 */
	public final static int scenicSpotNextData = 0X06;
	/** 景区详情 */
	public final static int scenicSpotDetail= 0X07;
	/** 月票 */
	public final static int monthCard = 0X08;
	/** 酒店详情 */
	public final static int hotelDetail = 0X09;
	/** 玩转详情 */
	public final static int toPlayDetail = 0X0a;
	/** 查询主页 */
	public final static int toSearch = 0X0b;
	/** 查询 */
	public final static int toSearchData = 0X0c;
	/** 收藏 */
	public final static int collection = 0X0d;
	/** 取消收藏 */
	public final static int cancalCollection = 0X0e;
	/** 我的收藏 */
	public final static int myCollection = 0X0f;
	/** 我的点评 */
	public final static int dianPing = 0X10;
	/** 提交点评 */
	public final static int tiDianPing = 0X11;
	/** 微信支付通知 */
	public final static int sendInfo = 0X12;
	/** 分享 */
	public final static int toShare  = 0X13;
	/** 我的订单 / 我的日票 */
	public final static int order  = 0X14;
	/** 获取用户信息 */
	public final static int getuserinfo  = 0X15;
	/** 提交用户信息修改 */
	public final static int setUserInfo  = 0X16;	
	/** 修改密码 */
	public final static int changePwd  = 0X17;
	/** 退出 */
	public final static int signOut  = 0X18;
	/** 首页数据 */
	public final static int main  = 0X19;
	/**首页翻页*/
	public final static int playNextData  = 0X1a;
	/** 资讯数据 */
	public final static int Info  = 0X1b;
	/** 资讯下一页 */
	public final static int InfoNextData  = 0X1c;
	/** 攻略数据 */
	public final static int Line  = 0X1d;
	/** 攻略下一页 */
	public final static int LineNextData  = 0X1e;
	/** 玩转 */
	public final static int play  = 0X1f;
	/** 景酒数据 */
	public final static int hotel  = 0X20;
	/** 景酒下一页 */
	public final static int hotelNextData  = 0X21;
	/** 资讯详情数据 */
	public final static int InfogetContent  = 0X22;
	/** 攻略详情数据 */
	public final static int LinegetContent  = 0X23;
	/** 购买 */
	public final static int buygoods  = 0X24;
	/** 完成购买 */
	public final static int payOrder  = 0X25;
	/** 支付验证结果 */
	public final static int orderPayStatus  = 0X26;
	/** 订单翻页 */
	public final static int orderNextData  = 0X27;	
	/** 月票列表请求 */
	public final static int ticket = 0X28;
	/** 月票列表加载*/
	public final static int ticketNextData = 0X29;
	/** 订单详情 */
	public final static int OrderDetail = 0X2A;
	/** 订单取消 */
	public final static int OrderCancle = 0X2B;
	/** 订单取消:退订 */
	public final static int BackOrder = 0X2C;
	/** 促销 */
	public final static int cuXiao = 0X2D;
	/** 促销 下一页 */
	public final static int cuXiaoNextData = 0X2E;
	/**大兴圈提交 */
	public final static int daXingQuanCommit = 0X2F;
	/**获取引导页图片 */
	public final static int getGuideImg = 0X30;
	/** 附近景点 */
	public final static int nearBySight = 100;
	/** 附近玩转 */
	public final static int nearByPlay = 101;
	/** 景点点评 */
	public final static int SightComment = 102;
	/** 玩转点评 */
	public final static int PlayComment = 103;
	/** 我的发布 */
	public final static int myPhoto = 104;
	/** 景点图片列表 */
	public final static int picSight = 105;
	/** 玩转图片列表 */
	public final static int picPlay  = 106;
	/** 我的发布 图片发布 */
	public final static int showPicList = 107;
	/** 版本更新 IDX */
	public final static int edition = 108;
	/** 我的积分 */
	public final static int MyScore = 109;
	/** 能乐 */
	public final static int SightSkee = 110;
	/** 能乐 下一页 */
	public final static int SightSkeeNextData = 111;
	/**启动页图片信息*/
	public final static int NavigatorInfo = 112;
	/** 版本更新 检查 */
	public final static int CheckVersion = 113;
/**********************************数据请求**结束***********************************/
	
	
	/**
	 * 方式请求返回数据表示 
	 */
	/** 数据请求成功标识. */
	public final static int REQUEST_DATA_SUCCESS = 0X00;
	/** 数据请求失败标识. */
	public final static int REQUEST_DATA_FAIL = 0X01;
	
	/**
	 * Does the network work on this thread only when started with start(); calling run() directly
	 * would block the caller instead.
	 */
	public void run() {
		MethodUtils.myLog("ProcessThread--start : 请求的数据  =	" + mType);
		String apiid = "";
		// Every case only chooses the relative path; the page, id or query that completes a path
		// comes from httpStr on GET or from mMap on POST.
		switch (mType) {
		case login:
			apiid = Constants.apiid_login_official;
			break;
		case sms:
			apiid = Constants.apiid_sms_official;
			break;
		case registe:
			apiid = Constants.apiid_register_official;
			break;
		case find:
			apiid = Constants.apiid_findpwd_official;
			break;
		case scenicSpot:
			apiid = Constants.apiid_sport_official;
			break;
		case scenicSpotNextData:
			apiid = Constants.apiid_sport_next_data_official;
			break;
		case scenicSpotDetail:
			apiid = Constants.apiid_sport_detail_official;
			break;
		case monthCard:
			apiid = Constants.apiid_monthCard_official;
			break;
		case hotelDetail:
			apiid = Constants.apiid_hotelDetail_official;
			break;
		case toPlayDetail:
			apiid = Constants.apiid_toPlayDetail_official;
			break;
		case toSearch:
			apiid = Constants.apiid_Search_official;
			break;
		case toSearchData:
			apiid = Constants.apiid_SearchData_official;
			break;
		case collection:
			apiid = Constants.apiid_collection_official;
			break;
		case cancalCollection:
			apiid = Constants.apiid_cancalcollection_official;
			break;
		case myCollection:
			apiid = Constants.apiid_myCollection_official;
			break;
		case dianPing:
			apiid = Constants.apiid_dianPing_official;
			break;
		case tiDianPing:
			apiid = Constants.apiid_tiJiaodianPing_official;
			break;
			
		case sendInfo:
			apiid = Constants.apiid_paySend_official;
			break;
			
		case toShare:
			apiid = Constants.apiid_Share_official;
			break;
			
		case getuserinfo:
			apiid = Constants.apiid_getuserinfo_official;
			break;
			
		case setUserInfo:
			apiid = Constants.apiid_setUserInfo_official;
			break;
			
		// order and orderNextData share one path, so the requests differ only in the parameters
		// the caller passes.
		case order:
			apiid = Constants.apiid_order_official;
			break;
		case orderNextData:
			apiid = Constants.apiid_order_official;
			break;
		case changePwd:
			apiid = Constants.apiid_changePwd_official;
			break;
		case signOut:
			apiid = Constants.apiid_signOut_official;
			break;
		case main:
			apiid = Constants.apiid_main_official;
			break;
		case playNextData:
			apiid = Constants.apiid_playNextData_official;
			break;
		case Info:
			apiid = Constants.apiid_Info_official;
			break;
		case InfoNextData:
			apiid = Constants.apiid_InfoNextData_official;
			break;
		case Line:
			apiid = Constants.apiid_Line_official;
			break;
		case LineNextData:
			apiid = Constants.apiid_LineNextData_official;
			break;
		case play:
			apiid = Constants.apiid_play_official;
			break;
		case hotel:
			apiid = Constants.apiid_hotel_official;
			break;
		case hotelNextData:
			apiid = Constants.apiid_hotelNextData_official;
			break;
		case InfogetContent:
			apiid = Constants.apiid_InfogetContent_official;
			break;
			
		case LinegetContent:
			apiid = Constants.apiid_LinegetContent_official;
			break;
		case payOrder:
			apiid = Constants.apiid_payOrder_official;
			break;
		case orderPayStatus:
			apiid = Constants.apiid_payCheck_official;
			break;
		case ticket:
			apiid = Constants.apiid_ticket_official;
			break;
		// Same path as ticket; the paging difference must come from the caller's suffix or map.
		case ticketNextData:
			apiid = Constants.apiid_ticket_official;
			break;
		case OrderDetail:
			apiid = Constants.apiid_OrderDetail_official;
			break;
		// buygoods is sent to the newbuygoods path, not to apiid_buygoods_official.
		case buygoods:
			apiid = Constants.apiid_newbuygoods_official;
			break;
		case OrderCancle:
			apiid = Constants.apiid_OrderCancle_official;
			break;
		case BackOrder:
			apiid = Constants.apiid_BackOrder_official;
			break;
		case cuXiao:
			apiid = Constants.apiid_cuxiao_official;
			break;
		case cuXiaoNextData:
			apiid = Constants.apiid_cuxiaoContent_official;
			break;
		case daXingQuanCommit:
			apiid = Constants.apiid_DaxingquanCommit_official;
			break;
		case getGuideImg:
			apiid =Constants.apiid_guide_getimg;
			break;	
		case nearBySight:
			apiid = Constants.apiid_nearBySight_official;
			break;
		case nearByPlay:
			apiid =Constants.apiid_nearByPlay_official;
			break;	
		case SightComment:
			apiid = Constants.apiid_sightConmment_official;
			break;
		case PlayComment:
			apiid = Constants.apiid_playConmment_official;
			break;	
		case myPhoto:
			apiid =Constants.apiid_myphoto_official;
			break;	
		case picPlay:
			apiid = Constants.apiid_showplaypic_official;
			break;
		case picSight:
			apiid = Constants.apiid_showsightpic_official;
			break;	
		case showPicList:
			apiid =Constants.apiid_showpicList_official;
			break;
		// edition falls through, so edition and CheckVersion request the same path and differ only
		// in their msg.what.
		case edition:
		case CheckVersion:
			apiid = Constants.apiid_edition_official;
			break;
		case MyScore:
			apiid = Constants.apiid_MyScore_official;
			break;
		case SightSkeeNextData:
			apiid = Constants.apiid_SightSkeeNextData_official;
			break;
		case SightSkee:
			apiid = Constants.apiid_SightSkee_official;
			break;
		case NavigatorInfo:
			apiid = Constants.apiid_navigatorInfo;
			break;
			// An unknown type leaves apiid empty, so the request goes to the bare API base, the
			// same URL that main uses.
			default:
				break;
		}
		
		// Resolved on every run, so a travel.server property set before start() redirects this
		// request.
		String requestURL = Constants.getRequestUrl(apiid);

		Message msg = new Message();
		// Set before the try, so even a request that throws still reports its type to the handler.
		msg.what = mType;
		
		// Stays "" if an exception occurs before any response is assigned, so the handler then
		// gets empty text in obj.
		String ret = "";
		
		try {
			if(mMethod == POST){
				
				// The argument is evaluated before put, so the hash covers only the entries
				// already in the map; reusing one map for a second request would feed the earlier
				// par_key into the new hash.
				mMap.put("par_key", MethodUtils.MD5(HttpUtil.parKey(mMap)));
				
				// The JSON form serves only the log output; the request itself sends mMap as form
				// data.
				String source = MethodUtils.map2json(mMap);
				MethodUtils.myLog("上传的参数 :  " + source);
				MethodUtils.myLog("post请求网址 :  " + requestURL);
				ret = HttpUtil.postForm(requestURL, mMap);
			}else if(mMethod == GET){
				// TextUtils.isEmpty treats null and "" alike; httpStr is appended with no
				// separator, so path "User/getUserInfo?" plus httpStr "a=1" gives the base
				// followed by User/getUserInfo?a=1.
				if(!TextUtils.isEmpty(httpStr)){
					ret = HttpUtil.get(requestURL+httpStr);
					MethodUtils.myLog("get请求地址: "+requestURL+httpStr);
				}else{
					ret = HttpUtil.get(requestURL);
					MethodUtils.myLog("get请求地址: "+requestURL);
				}
			}
			
			// If mMethod is neither GET nor POST, ret is still "" here and is classified like any
			// other response.
			MethodUtils.myLog("服务器返回数据 :  " + ret);
		
			// Success is judged from the response text alone, and on success the login flag is
			// left untouched.
			if (MethodUtils.checkResult(ret)) {
				msg.arg1 = REQUEST_DATA_SUCCESS;
			} else {
				msg.arg1 = REQUEST_DATA_FAIL;
				// An empty or non-JSON body throws here; the catch then keeps arg1 at FAIL and the
				// session-expiry check is skipped.
				JSONObject jj = new JSONObject(ret);
				String info = jj.optString("msg");
				// Exact match against the server's session-expiry text; any other failure message
				// keeps the login flag, and optString returns "" when msg is absent.
				if(info.equals("会话TOKEN过期")){
					UserInfo.getInstance().setHaslogin(false);
				}			    
			}			
		} catch (Exception e) {
			// Any exception, whether from a null mMap on POST, from HttpUtil or from JSON parsing,
			// ends as FAIL with whatever ret held.
			e.printStackTrace();
			msg.arg1 = REQUEST_DATA_FAIL;
		}
		// obj is set on success and failure alike, so the handler always receives the raw text and
		// must parse it itself.
		msg.obj = ret;
		// result为服务器返回的数据			
		mHandler.sendMessage(msg);
		// Logged after sendMessage, so the handler may already be processing the reply when this
		// end entry appears.
		MethodUtils.myLog("ProcessThread--end  :请求的数据  =	" + mType);
	}

}
