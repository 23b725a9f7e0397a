/*
 * Handles the login and registration screen: one layout holds two panels, swapped by tab images,
 * and each action checks its input before starting a RequestThread that reports back through a
 * Handler. Input that passes the checks is kept in the fields num, pwd and authCode, so the send
 * methods and the response handlers read the same values. A successful registration starts a login
 * with those same values, and a successful login saves the number and token, then asks for the
 * user's details through a second Handler. A background countdown thread drives the label of the
 * verification-code button through the first handler.
 */
package com.dorderex.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Activity serves as the click listener for every clickable view, and onClick picks the action
 * by view id.
 */
public class Register_LoginActivity extends Activity implements View.OnClickListener {

	/************************** 登陆界面参数 ************************************************/

	/** 注册 */
	private ImageView ivRegister;
	/** 登录 */
	private ImageView ivLogin;

	/** 布局 */
	private LinearLayout lllogin, llregister;

	// 登录
	/** 手机号 */
	EditText etLoginNum;
	/** 密码 */
	EditText etLoginPwd;

	// 下边的一部分布局
	/** 图片登录 */
	private ImageView ivBtnLogin;
	/** 忘记密码 */
	private TextView tvForget;

	/************************** 注册界面参数 ************************************************/

	EditText etRegNum;
	EditText etRegAuthCode;
	EditText etRegPwd;

	TextView tvAuthCode;
	ImageView ivRegLog;
	ImageView ivReturn;

	TextView tvTitle;

	/**
	 * Both are set in onCreate and written by the login-success branch of handler, which stores
	 * the phone number under "tel".
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	/************************** 全局变量 ************************************************/

	/** 请求类型 */
	private int type;
	Intent intent;

	View view;

	/**
	 * These hold the most recently checked input; sendLoginData and sendRegiste read them rather
	 * than the EditTexts.
	 */
	String num;
	String pwd;
	String authCode;

	/**
	 * Used as the query prefix in sendAuthoCode, giving a request string such as mobile=<number>.
	 */
	String mobile = "mobile=";
	String password = "password=";

	String sCode = "code=";

	/**
	 * Receives four kinds of message on the main thread: countdown ticks with what 0, and results
	 * for login, sms and registe, where arg1 holds the RequestThread status and obj the response
	 * body.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The countdown sends arg1 from 59 down to 0; each nonzero value keeps the code button
			// disabled and formats the seconds into its label, and 0 enables it again.
			if (msg.what == 0) {
				if (msg.arg1 == 0) {
					tvAuthCode.setEnabled(true);
					tvAuthCode.setText("获取验证码");
				} else {
					tvAuthCode.setEnabled(false);
					tvAuthCode.setText(String.format(
							getString(R.string.msg_send_sms_sec), msg.arg1));
				}
			}
			// On success the JSON reply must hold "msg" and "token"; if either is missing, the
			// JSONException skips every later step, including saving the number and fetching user
			// info.
			if (msg.what == RequestThread.login) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							String info = obj.getString("msg");
							MethodUtils.myToast(Register_LoginActivity.this,
									info);
							finish();
							UserInfo.getInstance().setHaslogin(true);
							UserInfo.getInstance().setToken(
									obj.getString("token"));

							editor.putString("tel", num);
							// 密码不存到手机上
							editor.remove("pwd");
							editor.commit();

							// getUserInfo reads the token that was just stored in UserInfo, so
							// this call must follow setToken.
							getUserInfo();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// A failure shows the server's error text when there is any, and a fixed
					// fallback message when it is empty.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(Register_LoginActivity.this,
								"数据请求失败");
					} else {
						MethodUtils.myToast(Register_LoginActivity.this, err);
					}
					break;
				default:
					break;
				}
			}
			// Only the success case gives feedback; a failed code request falls to default and
			// shows nothing.
			if (msg.what == RequestThread.sms) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							String info = obj.getString("msg");
							MethodUtils.myToast(Register_LoginActivity.this,
									info);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					break;
				default:
					break;
				}
			}
			if (msg.what == RequestThread.registe) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject obj = new JSONObject(ret);
							String info = obj.getString("msg");
							MethodUtils.myToast(Register_LoginActivity.this,
									info);
							// Logs in straight away with num and pwd, which sendRegisteData filled
							// from the registration fields.
							sendLoginData();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(Register_LoginActivity.this,
								"数据请求失败");
					} else {
						MethodUtils.myToast(Register_LoginActivity.this, err);
					}
					break;
				default:
					break;
				}
			}
		}

	};

	/*** 登录后获得个人信息 ***/
	private Handler mHandler = new Handler() {
		// The progress dialog is dismissed first, for every message, before its type is checked.
		public void handleMessage(android.os.Message msg) {
			MethodUtils.DismissDialog();
			if (msg.what == RequestThread.getuserinfo) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// Replaces the login token with the one returned by the user-info
							// reply.
							UserInfo.getInstance().setToken(
									object.getString("token"));

							JSONObject object2 = object.getJSONObject("data");
							// getJSONObject throws if "data" is absent, while optString gives an
							// empty string when "score" is missing.
							String score = object2.optString("score");

							UserInfo.getInstance().setScore(score);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(Register_LoginActivity.this,
								"数据请求失败");
					} else {
						MethodUtils.myToast(Register_LoginActivity.this, err);
					}
					break;
				default:
					break;
				}
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 此行代码用来设置activity为无标题

		setContentView(R.layout.activity_register__login);

		// init must run before the visibility calls, since it is what fills lllogin and
		// llregister.
		init();

		// The screen opens on the login panel.
		lllogin.setVisibility(View.VISIBLE);
		llregister.setVisibility(View.GONE);

		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		editor = sp.edit();

	}

	/*** 初始化 ***/

	private void init() {

		// 界面的
		ivLogin = (ImageView) findViewById(R.id.reg_login_content_login);
		ivRegister = (ImageView) findViewById(R.id.reg_login_content_reg);

		lllogin = (LinearLayout) findViewById(R.id.login_ll);
		llregister = (LinearLayout) findViewById(R.id.register_ll);

		// 登录界面的
		etLoginNum = (EditText) findViewById(R.id.register_login_content_down_input_etnum);
		etLoginPwd = (EditText) findViewById(R.id.register_login_content_down_input_etpwd);

		ivBtnLogin = (ImageView) findViewById(R.id.register_login_content_down_imglogin);
		tvForget = (TextView) findViewById(R.id.register_login_content_down_tvforget);

		// 注册界面的
		etRegNum = (EditText) findViewById(R.id.register_content_down_input_etnum);
		etRegAuthCode = (EditText) findViewById(R.id.register_content_down_input_etauthcode);
		etRegPwd = (EditText) findViewById(R.id.register_content_down_input_etpwd);

		tvAuthCode = (TextView) findViewById(R.id.register_content_down_tvauthcode);
		ivRegLog = (ImageView) findViewById(R.id.register_content_down_loginandregister);

		// 返回键
		ivReturn = (ImageView) findViewById(R.id.back);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("我的用户中心");

		initSetOnListener();
	}

	/*** 设置点击监听事件 ***/
	private void initSetOnListener() {

		ivLogin.setOnClickListener(this);
		ivRegister.setOnClickListener(this);

		ivBtnLogin.setOnClickListener(this);

		tvForget.setOnClickListener(this);

		tvAuthCode.setOnClickListener(this);
		ivRegLog.setOnClickListener(this);

		ivReturn.setOnClickListener(this);

	}

	/*** 点击事件 ***/

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.reg_login_content_login:
			ivLogin.setImageResource(R.drawable.denglu_tab);
			ivRegister.setImageResource(R.drawable.zhuce_tab);

			lllogin.setVisibility(View.VISIBLE);
			llregister.setVisibility(View.GONE);
			break;

		// Both tab images change, so the selected tab shows as the active one.
		case R.id.reg_login_content_reg:
			ivLogin.setImageResource(R.drawable.denglu_tab2);
			ivRegister.setImageResource(R.drawable.zhuce_tab2);

			lllogin.setVisibility(View.GONE);
			llregister.setVisibility(View.VISIBLE);

			break;

		case R.id.back:
			finish();
			break;

		/*** 下边登录界面 ***/
		case R.id.register_login_content_down_imglogin:
			sendLogin(this);

			break;

		case R.id.register_login_content_down_tvforget:
			intent = new Intent(this, ForgetPwdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;

		/********* 注册界面 **************/

		case R.id.register_content_down_tvauthcode:
			// This local num hides the field, so asking for a code leaves the saved login number
			// unchanged.
			String num = etRegNum.getText().toString().trim();
			if (!MethodUtils.isMobileNO(num)) {
				MethodUtils.myToast(this, "请输入正确的手机号");
			} else {
				sendAuthoCode();
				// The countdown starts as soon as the request is sent, whatever the server
				// replies.
				daoJiShi();
			}
			break;

		case R.id.register_content_down_loginandregister:
			sendRegisteData(this);
			break;
		}

	}

	/********************** 登录功能 **************************/
	// 请求登录数据,判断一下http请求是否成功
	private void sendLogin(Context context) {
		// Checks run in order (number format, empty password, length 6 to 18), and only the first
		// failure is shown.
		num = etLoginNum.getText().toString().trim();
		if (!MethodUtils.isMobileNO(num)) {
			MethodUtils.myToast(context, "请输入正确的手机号");
		} else {
			pwd = etLoginPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				MethodUtils.myToast(context, "密码不能为空");
			} else if (pwd.length() < 6 || pwd.length() > 18) {
				MethodUtils.myToast(context, "手机号或密码错误");
			} else {
				sendLoginData();
			}
		}

	}

	/**
	 * Sends mobile and password as a POST body; the reply goes to handler with what set to
	 * RequestThread.login.
	 */
	private void sendLoginData() {
		type = RequestThread.login;
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", num);
		map.put("password", pwd);
		new RequestThread(type, RequestThread.POST, handler,
				null, map).start();
	}

	/********************** 注册功能 **************************/
	// 获取验证码
	private void sendAuthoCode() {
		type = RequestThread.sms;
		// Sends a GET with the query built from the prefix, for example mobile=13800000000, and
		// uses no body map.
		String httpStr = mobile + etRegNum.getText().toString().trim();
		new RequestThread(type, RequestThread.GET, handler, httpStr, null).start();
	}

	// 获取验证码倒计时
	private void daoJiShi() {
		new Thread() {
			@Override
			public void run() {
				// Sends 60 ticks, 59 down to 0, about one second apart, so the button is locked
				// for roughly a minute.
				for (int time = 59; time >= 0; time--) {
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = time;
					handler.sendMessage(msg);
					try {
						// 等待一秒
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	// 注册请求
	private void sendRegisteData(Context context) {
		num = etRegNum.getText().toString().trim();
		if (!MethodUtils.isMobileNO(num)) {
			MethodUtils.myToast(context, "请输入正确的手机号");
		} else {
			authCode = etRegAuthCode.getText().toString().trim();
			// A code made only of spaces counts as empty, because the text is trimmed before the
			// check.
			if (TextUtils.isEmpty(etRegAuthCode.getText().toString().trim())) {
				MethodUtils.myToast(context, "请输入验证码");
			} else {
				pwd = etRegPwd.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					MethodUtils.myToast(context, "密码不能为空");
				} else if (pwd.length() < 6 || pwd.length() > 18) {
					// Registration allows only passwords of 6 to 18 characters after trimming, so
					// a 5-character password stops here.
					MethodUtils.myToast(context, "您的密码应在6-18位");
				} else {
					sendRegiste();
				}
			}
		}
	}

	/**
	 * Posts mobile, code and password; the reply arrives in handler with what set to
	 * RequestThread.registe.
	 */
	private void sendRegiste() {
		type = RequestThread.registe;
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", num);
		map.put("code", authCode);
		map.put("password", pwd);
		new RequestThread(type, RequestThread.POST, handler,
				null, map).start();
	}

	// *****************登录获取详细信息*******************
	private void getUserInfo() {
		// The token travels as a query parameter, and the reply goes to mHandler, not handler.
		String httpStr = "token=" + UserInfo.getInstance().getToken();
		new RequestThread(RequestThread.getuserinfo,
				RequestThread.GET, mHandler, httpStr,
				null).start();
	}
}
