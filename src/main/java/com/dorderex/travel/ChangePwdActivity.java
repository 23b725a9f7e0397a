/*
 * Collects the old password and a new password typed twice, checks that no field is empty and that
 * both new entries match, then posts them with the current token on a RequestThread. The reply
 * comes back on mHandler on the main thread. On success, the token in the response replaces the
 * one in UserInfo, the saved password is removed from the "UserInfo" preferences, and the screen
 * closes. On failure, a toast shows the server's error text or a generic message. The handler uses
 * the sp and editor fields that onCreate prepares.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.SharedPreferences;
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

public class ChangePwdActivity extends Activity implements View.OnClickListener {
	private EditText etOldPwd,etPwd, etNewPwd;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_changepwd);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.text_act_changemwd));
		findViewById(R.id.act_changepwd_save).setOnClickListener(this);
		etOldPwd=(EditText)findViewById(R.id.act_change_oldpwd);
		etPwd = (EditText) findViewById(R.id.act_change_pwd);
		etNewPwd = (EditText) findViewById(R.id.act_change_newpwd);
		sp = this.getSharedPreferences("UserInfo", this.MODE_PRIVATE);
		editor = sp.edit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.act_changepwd_save:
			// The checks run in order: old, new, then confirm. The first empty field shows its
			// toast and break ends the save, so only one message appears. Emptiness is tested on
			// the raw text, while the values sent are trimmed.
			if (etOldPwd.getText().toString().equals("")) {
				MethodUtils.myToast(ChangePwdActivity.this, "请输入旧密码");
				break;
			}
			if (etPwd.getText().toString().equals("")) {
				MethodUtils.myToast(ChangePwdActivity.this, "请输入新密码");
				break;
			}
			if (etNewPwd.getText().toString().equals("")) {
				MethodUtils.myToast(ChangePwdActivity.this, "请输入再次新密码");
				break;
			}
			
			// Only the confirm entry is sent as newPass, and at this point it equals etPwd.
			if (etNewPwd.getText().toString().equals(etPwd.getText().toString())) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("oldPass", etOldPwd.getText().toString().trim());
				map.put("newPass", etNewPwd.getText().toString().trim());
				map.put("token", UserInfo.getInstance().getToken());
				new RequestThread(RequestThread.changePwd, RequestThread.POST, mHandler, null, map)
						.start();
			}else{
				MethodUtils.myToast(ChangePwdActivity.this, "两次输入的新密码不一致");
			}
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestThread.changePwd:
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// The response must carry both token and msg. A missing key throws
							// JSONException, which is only logged, so the preferences stay
							// untouched and the screen stays open.
							UserInfo.getInstance().setToken(object.getString("token"));
							MethodUtils.myToast(getApplicationContext(),
									object.getString("msg"));
							//手机号存入Sp, 密码不存到手机上
							editor.putString("tel", sp.getString("tel", ""));
							editor.remove("pwd");
							editor.commit();
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				case RequestThread.REQUEST_DATA_FAIL:
					// getErrText may yield an empty text, and in that case the generic failure
					// message is shown instead.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getApplicationContext(), "数据请求失败");
					} else {
						MethodUtils.myToast(getApplicationContext(), err);
					}
					break;
				default:
					break;
				}
			default:
				break;
			}
		}
	};
}
