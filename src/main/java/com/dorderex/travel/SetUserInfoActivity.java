/*
 * Edits one profile field chosen by the infoState extra and posts it with the user's token as a
 * setUserInfo request. States 0, 2 and 3 send the text typed into the box as nickname, email or
 * ind_signature. State 1 hides the box and shows a radio group whose listener writes a code into
 * that hidden box, so the save path reads the value the same way. The reply goes to mHandler.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserInfoActivity extends Activity implements View.OnClickListener {

	private EditText etBody;
	private String bodyUrl;
	/**
	 * Looked up only for state 1, the same case in which the radio listener is attached, so they
	 * are set whenever the listener fires.
	 */
	private RadioButton radiobutton1, radiobutton2, radiobutton3;

	HashMap<String, String> map;
	/**
	 * Type setUserInfo is the save reply. On success it stores the returned token, shows the server
	 * msg and closes the screen. If msg or token is missing, the JSON error is only logged and the
	 * screen stays open.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestThread.setUserInfo:
				String ret;
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							UserInfo.getInstance().setToken(
									object.getString("token"));
							MethodUtils.myToast(getApplicationContext(),
									object.getString("msg"));

							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:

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
	private RadioGroup.OnCheckedChangeListener mradiogroup = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The three buttons map to the codes 1, 2 and 0, stored as text in the hidden box so
			// onClick sends them as the sex value.
			if (checkedId == radiobutton1.getId()) {
				etBody.setText("1");
			} else if (checkedId == radiobutton2.getId()) {
				etBody.setText("2");
			} else if (checkedId == radiobutton3.getId()) {
				etBody.setText("0");
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setinfo);
		findViewById(R.id.back).setOnClickListener(this);
		TextView mTextView = (TextView) this.findViewById(R.id.tv_title);
		mTextView.setText(getIntent().getStringExtra("infoTitle"));
		this.etBody = (EditText) this.findViewById(R.id.act_setinfo_et_body);
		if (getIntent().getExtras().getInt("infoState") == 1) {
			etBody.setVisibility(View.GONE);
			RadioGroup radiogroup = (RadioGroup) this
					.findViewById(R.id.sex_radiogroup);
			radiogroup.setOnCheckedChangeListener(mradiogroup);
			radiogroup.setVisibility(View.VISIBLE);
			radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
			radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
			radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);
		}
		this.findViewById(R.id.act_setinfo_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.act_setinfo_save:
			String content = etBody.getText().toString().trim();
			map = new HashMap<String, String>();
			// Empty or blank input, including a sex choice not yet made, stops here with a toast
			// and no request.
			if (!TextUtils.isEmpty(content)) {
				try {
					// A state outside 0 to 3 adds no field, so only the token is sent.
					switch (getIntent().getExtras().getInt("infoState")) {
					case 0:
						map.put("nickname", content);
						break;
					case 1:
						map.put("sex", content);
						break;
					case 2:
						map.put("email", content);
						break;
					case 3:
						map.put("ind_signature", content);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The token goes into every save request, whichever field is set.
				map.put("token", UserInfo.getInstance().getToken());
				new RequestThread(RequestThread.setUserInfo, RequestThread.POST,
						mHandler, null, map).start();
			} else {
				MethodUtils.myToast(getApplicationContext(), "输入内容不能为空");
			}
			break;
		}

	}

}
