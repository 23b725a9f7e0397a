/*
 * Lets a user reset a password by phone: they enter a mobile number, request an SMS code, then
 * submit the number, code and new password. Clicks arrive through onClick. A code request starts a
 * GET RequestThread and a countdown thread, and both post to the single handler. The handler
 * updates the code button each second, and on a successful reset reply it toasts the server's
 * "msg" and moves to Register_LoginActivity. sendFindPwdData fills the fields num, authCode and
 * pwd, which sendFindPwd then reads.
 */
package com.dorderex.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.tools.Configuration;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	private EditText etNum, etAuthCode, etPwd;
	private TextView tvAuthCode;
	private ImageView ivSure;
	ImageView ivReturn;
	private int type;
	/**
	 * Each prefix is joined to a raw value to form a query string; sendAuthoCode builds
	 * "mobile=<number>" this way.
	 */
	String mobile = "mobile=", password = "password=", sCode = "code=";
	String authCode, pwd, num;

	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 请求无标题栏特性
		setContentView(R.layout.activity_forget_pwd);
		init();
	}

	private void init() {
		etNum = (EditText) findViewById(R.id.forgetpwd_content_down_input_etnum);
		etAuthCode = (EditText) findViewById(R.id.forgetpwd_content_down_input_etauthcode);
		etPwd = (EditText) findViewById(R.id.forgetpwd_content_down_input_etpwd);
		tvAuthCode = (TextView) findViewById(R.id.forgetpwd_content_down_tvauthcode);
		ivSure = (ImageView) findViewById(R.id.forgetpwd_content_down_loginandregister);
		ivReturn = (ImageView) findViewById(R.id.forget_content_title_img);
		initSetOnListener();
	}

	private void initSetOnListener() {
		tvAuthCode.setOnClickListener(this);
		ivSure.setOnClickListener(this);
		ivReturn.setOnClickListener(this);
	}

	/**
	 * Runs on the main thread. arg1 carries the seconds left for countdown messages, or a request
	 * status for reset replies.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Configuration.UPDATE_AUTHCODE_CHECK_TEXTVIEW) {
				// The countdown ends on 0, which re-enables the button. Any other value, such as
				// the first tick of 59, disables it and shows that number in the formatted text.
				if (msg.arg1 == 0) {
					tvAuthCode.setEnabled(true);
					tvAuthCode.setText("获取验证码");
				} else {
					tvAuthCode.setEnabled(false);
					tvAuthCode.setText(String.format(
							getString(R.string.msg_send_sms_sec), msg.arg1));
				}
			}
			// Only REQUEST_DATA_SUCCESS is handled here; any other status falls through with no UI
			// change.
			if (msg.what == RequestThread.find) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// If "msg" is missing, getString throws; the catch only prints it, so
							// the screen stays open.
							String info = object.getString("msg");
							MethodUtils.myToast(ForgetPwdActivity.this, info
									+ "请您登录吧!");
							intent = new Intent(ForgetPwdActivity.this,
									Register_LoginActivity.class);
							startActivity(intent);
							ForgetPwdActivity.this.finish();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}

			}
		}
	};

	private void sendAuthoCode() {// 发送验证码
		type = RequestThread.sms;
		String httpStr = mobile + etNum.getText().toString().trim();
		new RequestThread(type, RequestThread.GET, handler, httpStr, null)
				.start();// 获取验证码

	}

	/**
	 * Sends 60 ticks, from 59 down to 0, one per second. The first tick is posted at once, so the
	 * button is disabled right after the click.
	 */
	private void daoJiShi() {// 验证码倒计时
		new Thread() {
			public void run() {
				for (int i = 59; i >= 0; i--) {
					Message msg = new Message();
					msg.what = Configuration.UPDATE_AUTHCODE_CHECK_TEXTVIEW;
					msg.arg1 = i;
					handler.sendMessage(msg);
					try {
						// An interrupt is only printed and the loop goes on to the next tick.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * Checks in order: the phone format, a non-empty code, then a non-empty password. The first
	 * failure shows a toast and stops. The fields are assigned as each check is reached.
	 */
	private void sendFindPwdData(Context context) {
		num = etNum.getText().toString().trim();
		if (!MethodUtils.isMobileNO(num)) {
			MethodUtils.myToast(context, "请输入正确的手机号");
		} else {
			authCode = etAuthCode.getText().toString().trim();
			if (TextUtils.isEmpty(etAuthCode.getText().toString().trim())) {
				MethodUtils.myToast(context, "请输入验证码");
			} else {
				pwd = etPwd.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					MethodUtils.myToast(context, "密码不能为空");
				} else {
					sendFindPwd();
				}
			}
		}
	}

	/**
	 * Relies on num, authCode and pwd set by sendFindPwdData, so it must be called only after
	 * those checks pass. The values go as a POST map rather than a query string.
	 */
	private void sendFindPwd() {// 发送忘记密码数据
		type = RequestThread.find;
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", num);
		map.put("code", authCode);
		map.put("password", pwd);
		new RequestThread(type, RequestThread.POST, handler, null, map).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpwd_content_down_tvauthcode:// 验证码
			// This local num shadows the field, so the field is not updated by a code request.
			String num = etNum.getText().toString().trim();
			if (!MethodUtils.isMobileNO(num)) {
				MethodUtils.myToast(this, "请输入正确的手机号");
			} else {
				sendAuthoCode();
				daoJiShi();
			}
			break;
		case R.id.forgetpwd_content_down_loginandregister:// 重置密码
			sendFindPwdData(this);
			break;
		case R.id.forget_content_title_img:
			finish();
			break;
		}
	}
}
