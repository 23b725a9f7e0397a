// Stand-in for the Baidu navigation SDK: opens navigation as an Android ACTION_VIEW Intent with the Baidu Maps
// route URI baidumap://map/direction?origin=lat,lng&destination=lat,lng&mode=driving.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption option, Context context) {
		Uri uri = Uri.parse("baidumap://map/direction?origin=" + option.startPoint.latitude + ","
				+ option.startPoint.longitude + "&destination=" + option.endPoint.latitude + ","
				+ option.endPoint.longitude + "&mode=driving");
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
