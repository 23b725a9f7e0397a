/*
 * Submits a ticket's card number and password together with the user's token. onClick checks both
 * fields and posts them through a RequestThread. mHandler handles the reply on the main thread: on
 * success it saves the new token, shows the server message and closes the page; on failure it
 * shows the error text.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大兴券: 输入卡号和密码兑换积分
 */
public class DaXingQuanActivity extends Activity implements View.OnClickListener {

	private EditText etNum, etPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_daxingquan);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("大兴券");
		etNum = (EditText) findViewById(R.id.et_ticketnum);
		etPwd = (EditText) findViewById(R.id.et_ticketpwd);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_confirm:
			String num = etNum.getText().toString().trim();
			String pwd = etPwd.getText().toString().trim();
			// The checks run in order, so an empty number is reported before an empty password.
			// Both values are trimmed, so input of only spaces fails the check.
			if (num.equals("")) {
				MethodUtils.myToast(this, "请输入卡号");
				break;
			}
			if (pwd.equals("")) {
				MethodUtils.myToast(this, "请输入密码");
				break;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("number", num);
			map.put("password", pwd);
			map.put("token", UserInfo.getInstance().getToken());
			// The loading dialog stays up until mHandler dismisses it when the reply arrives.
			MethodUtils.LoadingDialog(this);
			new RequestThread(RequestThread.daXingQuanCommit, RequestThread.POST, mHandler, null, map).start();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MethodUtils.DismissDialog();
			switch (msg.what) {
			case RequestThread.daXingQuanCommit:
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// getString throws when token or msg is absent, which skips the toast
							// and finish and leaves the form filled in.
							UserInfo.getInstance().setToken(object.getString("token"));
							MethodUtils.myToast(getApplicationContext(),
									object.getString("msg"));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// Shows a generic failure text when getErrText returns nothing, otherwise the
					// server's error text.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getApplicationContext(), "数据请求失败");
					} else {
						MethodUtils.myToast(getApplicationContext(), err);
					}
					break;
				}
				break;
			}
		}
	};
}
