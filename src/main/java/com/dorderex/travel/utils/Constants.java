/*
 * Holds compile-time settings and the relative API paths, and resolves each path against a base
 * URL chosen at call time. getURL picks the base: the travel.server system property with "/Api/"
 * appended when it is set, otherwise URL_OFFICIAL or URL_TEST depending on isOfficial.
 * getRequestUrl prepends that base to a path, and RequestThread passes it one of these constants
 * for each request type. getUploadURL picks a separate base, from the same property or from
 * BaseUploadURL, without the API segment. Paths ending in "?" or "/" are completed by the GET
 * suffix that the caller supplies.
 */
package com.dorderex.travel.utils;

/**
 * 类 <code>Constants</code> 根据项目情况配置常量.
 */
public class Constants {
	/**
	 * 数据时间显示 true : 显示 、 false ： 隐藏
	 */
    public static final boolean timeData = true;
	/**
	 * 打印log true:显示;false:隐藏
	 */
	public static final boolean isDebug =false;
	/**
	 * getURL consults this only when the travel.server property is unset: true selects
	 * URL_OFFICIAL and false selects URL_TEST.
	 */
	public static final boolean isOfficial = true;
	
	/**
	 * 网络延时时间
	 */
	public static final int time = 5000;


    /**
     * Default base for getUploadURL; unlike URL_OFFICIAL it has no "/Api/" segment, so upload and
     * download addresses are not resolved under the API path.
     */
    public static final String BaseUploadURL = "https://www.travel-app.example";

    /**
     * 测试地址
     */
     public static final String URL_TEST = "https://test.travel-app.example/Api/";
	
	/**
	 * 正式地址
	 */
	public static final String URL_OFFICIAL = "https://www.travel-app.example/Api/";

	/**
	 * 引导页图片 API
	 */
	public static final String apiid_guide_getimg = "Adv/index";
	/**
	 * 大兴全APi
	 */
	public static final String apiid_DaxingquanCommit_official = "User/usePoint";
	/**
	 * 取消退款APi
	 */
	public static final String apiid_BackOrder_official = "Buy/returnBack";
	/**
	 * 促销列表赋值APi
	 */
	public static final String apiid_cuxiaoContent_official = "Promotion/getContent/id/?";
	/**
	 * 促销列表加载APi
	 */
	public static final String apiid_cuxiao_official = "Promotion/getList/page/?";
	/**
	 * 预约取消订单
	 */
	public static final String apiid_OrderCancle_official = "Order/payOrderCancle";
	/**
	 * 攻略列表赋值APi
	 */
	public static final String apiid_LinegetContent_official = "Line/getContent/id/?";
	/**
	 * 攻略列表加载APi
	 */
	public static final String apiid_LineNextData_official = "Line/getList/page/?";
	/**
	 * 资讯列表赋值APi
	 */
	public static final String apiid_InfogetContent_official = "Info/getContent/id/?";
	/**
	 * 资讯列表加载APi
	 */
	public static final String apiid_InfoNextData_official = "Info/getList/page/?";
	/**
	 * 获取订单详情正式
	 */
	public static final String apiid_OrderDetail_official = "Order/getOrderDetail/?";
	/**
	 * 发布图片
	 */
	public static final String apiid_showpicList_official = "Share/index/";
	/**
	 * 分享
	 */
	public static final String apiid_Share_official = "Play/getContent?";
	/**
	 * 景酒详情
	 */
	public static final String apiid_hotelDetail_official = "Hotel/getContent/id/?";
	/**
	 * 下一页
	 */
	public static final String apiid_hotelNextData_official = "Hotel/getList/page/?";
	/**
	 * 能乐数据
	 */
	public static final String apiid_SightSkee_official = "SightSkee/index/";
	/**
	 * 能乐下一页
	 */
	public static final String apiid_SightSkeeNextData_official = "SightSkee/getList/";
	/**
	 * 找回密码
	 */
	public static final String apiid_findpwd_official = "User/forgotPass?";
	/**
	 * 日票
	 */
	public static final String apiid_ticket_official = "Order/ticketsList/?";
	/**
	 * 预约支付验证
	 */
	public static final String apiid_payCheck_official = "Order/orderPayStatus?";
	/** 
	 * 我的图片正式 
	 */					 
	public static final String apiid_myphoto_official = "User/myShare";
	/**
	 * 启动页引导页APi
	 */					 
	public static final String LEADINPAGER_LIST = "adver_list";
	/**
	 * 资讯 APi
	 */
	public static final String apiid_Info_official = "Info";
	/**
	 * 攻略 APi
	 */					 
	public static final String apiid_Line_official = "Line";
	/**
	 * 启动页信息 APi
	 */					 
	public static final String apiid_navigatorInfo = "bootup/getBootup";
	/**
	 * 登陆 APi
	 */					 
	public static final String apiid_login_official = "User/signInMobile?";					 
	/**
	 * 提交点评
	 */
	public static final String apiid_tiJiaodianPing_official = "Order/orderComment?";
	/**
	 * 微信支付通知
	 */
	public static final String apiid_paySend_official = "PayNotify/wx?";
	/**
	 * 我的点评数据
	 */
	public static final String apiid_dianPing_official = "User/myComments?";
	/**
	 * 取消收藏
	 */
	public static final String apiid_cancalcollection_official = "User/cancleCollect";
	/**
	 * 我的收藏数据
	 */
	public static final String apiid_myCollection_official = "User/myCollect";
	/**
	 * 收藏
	 */
	public static final String apiid_collection_official = "User/collect";
	/**
	 * 玩转区域信息
	 */
	public static final String apiid_play_official = "Play";
	/**
	 * 景酒区域信息
	 */
	public static final String apiid_hotel_official = "Hotel";
	/**
	 * 景区篇正式
	 */
	public static final String apiid_sport_official = "Sight/?";						 
	/**
	 * 景区详情地址 APi
	 */
	public static final String apiid_sport_detail_official ="Sight/getContent/id/?";
	/**
	 * 月票详细地址 APi
	 */
	public static final String apiid_monthCard_official = "Card";
	/**
	 * 玩转详情地址 APi
	 */
	public static final String apiid_toPlayDetail_official ="Play/getContent/id/?";
	/**
	 * 首页 APi
	 */
	public static final String apiid_main_official = "";
	/**
	 * 玩转下一页 APi
	 */
	public static final String apiid_playNextData_official = "Play/getList/page/?";
	/**
	 * 查询主页 APi
	 */
	public static final String apiid_Search_official = "Search";
	/**
	 * 查询
	 */
	public static final String apiid_SearchData_official = "Search/searchByKey?";
	/**
	 * 景区 下一页数据加载
	 */
	public static final String apiid_sport_next_data_official = "Sight/getList/page/?";
	/**
	 * 发送验证码
	 */
	public static final String apiid_sms_official = "User/getSmsCode?";
	/**
	 * 用户个人信息修改
	 * */
	public static final String apiid_setUserInfo_official = "User/setUserInfo";
	/**
	 * 修改密码
	 * */
	public static final String apiid_changePwd_official = "User/resetPass";
	/**
	 * 注册
	 * */
	public static final String apiid_register_official = "User/singupMobile";
	/**
	 * 用户个人信息获取
	 * */
	public static final String apiid_getuserinfo_official = "User/getUserInfo?";
	/**
	 * 生成订单
	 * */
	public static final String apiid_order_official = "Order/index?";
					 
	/**
	 * 旧接口 能配旧微信
	 * */				 
	public static final String apiid_buygoods_official = "Buy/buygoods";
	/**
	 * 新微信支付接口
	 * */
	public static final String apiid_newbuygoods_official = "Buy/newsbuygoods";
	/**
	 * 完成购买
	 * */
	public static final String apiid_payOrder_official = "Order/payOrder";
	/**
	 * 玩转点评
	 * */
	public static final String apiid_playConmment_official = "Play/getCommentByPlay/";
	/**
	 * 景区详情点评
	 * */
	public static final String apiid_sightConmment_official = "Sight/getCommentBySight/";		 
	/**
	 * 玩转图片列表
	 * */
	public static final String apiid_showplaypic_official = "Play/shares/";
	/**
	 * 景点图片列表
	 * */
	public static final String apiid_showsightpic_official = "Sight/shares/";
	/**
	 * 版本更新
	 * */
	public static final String apiid_edition_official = "Renewal/";
	/**
	 * 我的积分
	 * */
	public static final String apiid_MyScore_official = "User/myScore";
	
	
	/**
	 * Like the other paging paths it ends in "?", so the query text that RequestThread appends
	 * from httpStr for GET follows it directly.
	 */
	public static final String apiid_nearBySight_official = "Sight/near/page/?";
	/**
	 * 获取距离
	 */
	public static final String apiid_nearByPlay_official = "Play/near/page/?";
	/**
	 * 退出登录
	 */
	public static final String apiid_signOut_official = "User/signOut?";

	/** 指定服务器地址的系统属性, 如 http://127.0.0.1:8080 */
	public static final String SERVER_PROPERTY = "travel.server";

	/**
	 * 上传/下载地址: BaseUploadURL, 或 travel.server 指定的服务器
	 */
	public static String getUploadURL() {
		// A set property is returned exactly as given, with nothing appended, unlike getURL;
		// BaseUploadURL is used only when the property is absent.
		return System.getProperty(SERVER_PROPERTY, BaseUploadURL);
	}

	/**
	 * Plain concatenation with no separator handling: the base already ends in "/Api/", so
	 * "User/myScore" lands directly after it, a leading slash in partUrl would produce a double
	 * slash, and an empty partUrl yields the bare base.
	 */
	public static String getRequestUrl(String partUrl){	
		return getURL() + partUrl;
	}
	
	/**
	 * 根据 isOfficial 返回服务器地址
	 */
	public static String getURL() {
		// 系统属性 travel.server 指定了服务器(如本地测试服务器)时用它; otherwise the official base
		// whenever isOfficial is true, else the test base.
		if (System.getProperty(SERVER_PROPERTY) != null) {
			// The property value is used raw, so a value H resolves every path against H/Api/; a
			// trailing slash in H would leave a double slash before Api.
			return System.getProperty(SERVER_PROPERTY) + "/Api/";
		}
		// isOfficial is a compile-time constant, so this choice is fixed when the app is built;
		// with the value true, as it is here, this branch returns URL_OFFICIAL whenever the
		// property is unset.
		if (isOfficial == true) {
			return URL_OFFICIAL;
		} 
		// Reached only when the property is unset and isOfficial is false.
		return URL_TEST;
	}

}
