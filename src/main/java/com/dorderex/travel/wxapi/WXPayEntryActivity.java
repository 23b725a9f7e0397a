/*
 * Receives WeChat SDK callbacks for this app, shows the payment outcome in a dialog and closes
 * itself when the user confirms. onCreate and onNewIntent both pass the incoming intent to the
 * IWXAPI instance, which dispatches to onReq or onResp. On a successful payment onResp sets the
 * static WXPAYSTATE flag and starts a RequestThread that posts the payment number from
 * MyPayActivity, with mHandler as the reply target.
 */
package com.dorderex.travel.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorderex.travel.MyPayActivity;
import com.dorderex.travel.R;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信支付回调
 *
 * @Description: 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	/**
	 * Static, so it stays true for the process after any successful payment; no code here sets it
	 * back to false.
	 */
	public static boolean WXPAYSTATE = false;

	/**
	 * Reply target for the RequestThread started in onResp; every arg1 of a sendInfo message falls
	 * to default, so no further action follows.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestThread.sendInfo:
				switch (msg.arg1) {
				default:
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zhifureturn);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent() returns this one rather than the
		// launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only responses whose type is 5 are handled; any other response is ignored and the
		// activity stays open.
		if(resp.getType() == 5){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Set on every handled response, whether the payment succeeded or not.
			MyPayActivity.isFirst=true;
			Log.i("WXPayEntryActivity", "微信支付错误信息-->" + String.valueOf(resp.errCode)+"-*-0->成功，1->错误，2->用户取消");
			// errCode is compared as text, so only an errCode of 0 takes the success branch; every
			// other value shows the failure message.
			if("0".equals(String.valueOf(resp.errCode))){
				builder.setTitle(R.string.app_tip);
				builder.setMessage(getString(R.string.pay_result_callback_msg, "您已经付款成功。。。"));
				WXPAYSTATE = true;

				MethodUtils.LoadingDialog(WXPayEntryActivity.this);
				HashMap<String, String> stringParamsMap = new HashMap<String, String>();
				stringParamsMap.put("payno", MyPayActivity.payId);
				// Posts payno with the sendInfo request; replies go to mHandler.
				new RequestThread(RequestThread.sendInfo, RequestThread.POST, mHandler, null, stringParamsMap).start();
			}else{
				builder.setTitle(R.string.app_tip);
				builder.setMessage(getString(R.string.pay_result_callback_msg, "您支付失败。。。"));
			}
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Closing the dialog also finishes the activity.
					finish();
					
				}
			});
			builder.show();
			
		}
		
	}
	
	
}
