/*
 * Collects star ratings for the overall score, traffic, service and a fourth category, plus a
 * review text, for one order and submits them. onCreate reads the order id from the intent.
 * onClick validates the text, builds the form map and starts a RequestThread. mHandler runs on the
 * main thread: it dismisses the loading dialog, then stores the returned token and closes the page
 * on success, or shows an error text on failure.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价订单: 总评分、交通、服务、食娱购评分和评论内容
 */
public class CommmentThisActivity extends Activity implements View.OnClickListener {

	private RatingBar rbScore, rbTraffic, rbService, rbLuan;
	private EditText etContent;
	/**
	 * Order id passed in by the caller as the "oid" extra; it is null if the extra is absent.
	 */
	private String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commment_this);
		oid = getIntent().getStringExtra("oid");
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.title_activity_commment_this));
		rbScore = (RatingBar) findViewById(R.id.conmment_this_up_rbar);
		rbTraffic = (RatingBar) findViewById(R.id.conmment_this_up_ettraffic);
		rbService = (RatingBar) findViewById(R.id.conmment_this_up_etservice);
		rbLuan = (RatingBar) findViewById(R.id.conmment_this_up_etluan);
		etContent = (EditText) findViewById(R.id.conmment_this_up_etconmment);
		findViewById(R.id.conmment_this_up_pictj).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.conmment_this_up_pictj:// 提交评价
			String content = etContent.getText().toString().trim();
			// The text is trimmed first, so input of only spaces counts as empty and nothing is
			// sent.
			if (content.equals("")) {
				MethodUtils.myToast(this, "请输入评论内容");
				break;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("oid", oid);
			// The int cast truncates fractional ratings, so 3.5 stars is sent as "3".
			map.put("score", (int) rbScore.getRating() + "");
			map.put("traffic", (int) rbTraffic.getRating() + "");
			map.put("service", (int) rbService.getRating() + "");
			map.put("fes_etc", (int) rbLuan.getRating() + "");
			map.put("content", content);
			map.put("token", UserInfo.getInstance().getToken());
			MethodUtils.LoadingDialog(this);
			new RequestThread(RequestThread.tiDianPing, RequestThread.POST, mHandler, null, map).start();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the dialog shown in onClick is closed whatever the
			// outcome.
			MethodUtils.DismissDialog();
			switch (msg.what) {
			case RequestThread.tiDianPing:
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// getString throws if token or msg is missing, and the catch then
							// skips the toast and finish, leaving the form open.
							UserInfo.getInstance().setToken(object.getString("token"));
							MethodUtils.myToast(getApplicationContext(),
									object.getString("msg"));
							// Closes only after the server's message toast is queued, which uses
							// the application context so it outlives this activity.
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
}
