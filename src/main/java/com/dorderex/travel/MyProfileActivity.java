/*
 * Shows the user's profile and opens SetUserInfoActivity to edit one field of it. onResume sends a
 * GET request with the token each time the page comes to the front. mHandler fills the text views,
 * maps the sex code to a label and loads the avatar through ImageLoader. setInfo passes a title
 * and a field number to the editing page.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料: 显示个人信息, 点击各项进入修改
 */
public class MyProfileActivity extends Activity implements View.OnClickListener {

	private ImageView ivImg;
	/**
	 * Text views filled from the profile reply. tvPhone has no row with a click handler, so the
	 * mobile number is display-only on this page.
	 */
	private TextView tvNike, tvSex, tvQianming, tvPhone, tvEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myprofile);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.text_act_profile));
		ivImg = (ImageView) findViewById(R.id.act_pro_img);
		tvNike = (TextView) findViewById(R.id.act_profile_tv_nike);
		tvSex = (TextView) findViewById(R.id.act_profile_tv_sex);
		tvQianming = (TextView) findViewById(R.id.act_profile_tv_qianming);
		tvPhone = (TextView) findViewById(R.id.act_profile_tv_phone);
		tvEmail = (TextView) findViewById(R.id.act_profile_tv_email);
		findViewById(R.id.act_profile_lin_nike).setOnClickListener(this);
		findViewById(R.id.act_profile_lin_sex).setOnClickListener(this);
		findViewById(R.id.act_profile_lin_email).setOnClickListener(this);
		findViewById(R.id.act_profile_lin_qianming).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页重新获取, 显示修改后的资料
		MethodUtils.LoadingDialog(this);
		// The token is the only query parameter and is appended as is.
		String httpStr = "token=" + UserInfo.getInstance().getToken();
		new RequestThread(RequestThread.getuserinfo, RequestThread.GET, mHandler, httpStr, null).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.act_profile_lin_nike:
			// The numbers 0 to 3 select which field the editing page changes, matching setInfo's
			// comment.
			setInfo("修改昵称", 0);
			break;
		case R.id.act_profile_lin_sex:
			setInfo("修改性别", 1);
			break;
		case R.id.act_profile_lin_email:
			setInfo("修改邮箱", 2);
			break;
		case R.id.act_profile_lin_qianming:
			setInfo("修改签名", 3);
			break;
		}
	}

	/**
	 * 进入修改页面 infoState: 0昵称 1性别 2邮箱 3签名
	 */
	private void setInfo(String infoTitle, int infoState) {
		Intent intent = new Intent(this, SetUserInfoActivity.class);
		intent.putExtra("infoTitle", infoTitle);
		intent.putExtra("infoState", infoState);
		startActivity(intent);
	}

	/** 服务器的空值(null)显示为空 */
	private String showText(JSONObject data, String key) {
		// optString returns "" for a missing key, and a JSON null comes back as the text "null",
		// which is mapped to "". For example, {"email":null} shows an empty email.
		String text = data.optString(key);
		return "null".equals(text) ? "" : text;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MethodUtils.DismissDialog();
			switch (msg.what) {
			case RequestThread.getuserinfo:
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// Replaces the stored token with the one from this reply before any
							// view is filled; if it is missing, the catch skips filling the views.
							UserInfo.getInstance().setToken(object.getString("token"));
							JSONObject data = object.getJSONObject("data");
							tvNike.setText(showText(data, "nickname"));
							// 性别: 1男 2女 0保密
							String sex = data.optString("sex");
							if ("1".equals(sex)) {
								tvSex.setText("男");
							} else if ("2".equals(sex)) {
								tvSex.setText("女");
							} else {
								tvSex.setText("保密");
							}
							tvEmail.setText(showText(data, "email"));
							tvQianming.setText(showText(data, "ind_signature"));
							tvPhone.setText(showText(data, "mobile"));
							String img = showText(data, "img");
							// Only a non-empty URL is loaded, so when there is no avatar the view
							// keeps whatever image it already shows.
							if (!MethodUtils.isEmpty(img)) {
								ImageLoader.getInstance().displayImage(img, ivImg);
							}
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
