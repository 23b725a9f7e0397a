// Stand-in for the WeChat SDK: WXAPIFactory. No WeChat app is reached: a pay request is answered at once by
// starting the app's .wxapi.WXPayEntryActivity with a cancelled (-2) response, or a paid (0) one only after a
// test has called setPaidForTest(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";

	private static boolean paidForTest = false;

	/** 仅供测试：之后的支付请求回应“已付款”（0），否则回应“用户取消”（-2） */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The appId is ignored here; the WeChat SDK's API object keeps it for registering and
		// requests.
		return new WXAPI(context);
	}

	private static class WXAPI implements IWXAPI {

		private Context context;

		WXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// 只有支付请求（类型 5）
			if (req.getType() != 5) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, paidForTest ? 0 : -2);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
			handler.onResp(resp);
			return true;
		}
	}
}
