// Stand-in for the WeChat SDK: the API object the app talks to WeChat through.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** 发请求给微信 */
	boolean sendReq(BaseReq req);

	/** 从微信回来的 Intent 里取出回应交给 handler */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
