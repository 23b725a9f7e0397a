/*
 * Shows the app version and a customer-service number, and lets the user leave the page or dial
 * that number. onCreate fills the views and registers this activity as the click listener. onClick
 * either finishes the page or builds a custom confirmation dialog. That dialog's two buttons share
 * the ad field to dismiss it, and the confirm button hands the number to the dialer.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorderex.travel.utils.MethodUtils;

/**
 * 关于我们: 版本号和客服电话
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	/** 客服电话 */
	private static final String PHONE = "4001234567";

	/**
	 * Holds the dialog built most recently in onClick, so the button listeners, which are created
	 * before the dialog is assigned, can dismiss it when tapped.
	 */
	private AlertDialog ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.text_act_about));
		TextView tvVersion = (TextView) findViewById(R.id.about_banben);
		tvVersion.setText(MethodUtils.getVersion(this));
		TextView tvPhone = (TextView) findViewById(R.id.about_banben1);
		tvPhone.setText(PHONE);
		findViewById(R.id.about_rlPhone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.about_rlPhone:// 拨打客服电话
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view1 = View.inflate(this, R.layout.dialog_layout, null);
			TextView body = (TextView) view1.findViewById(R.id.body);
			body.setText("亲,您确定要拨打电话吗??? \n" + PHONE);
			TextView enter = (TextView) view1.findViewById(R.id.dialog_enter);
			TextView cancel = (TextView) view1.findViewById(R.id.dialog_cancel);
			TextView tvdialog = (TextView) view1.findViewById(R.id.tvdialog);
			tvdialog.setText("联系客服喽~~~~~~~~");
			// This listener only runs after a tap, by which time ad has been assigned below, so
			// ad.dismiss() refers to the dialog on screen.
			enter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// 用intent启动拨打电话
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + PHONE));
						// ACTION_DIAL opens the dialer with the number filled in. If no app
						// handles it, startActivity throws, the dismiss is skipped and the catch
						// shows a toast while the dialog stays open.
						startActivity(intent);
						ad.dismiss();
					} catch (Exception e) {
						MethodUtils.myToast(AboutActivity.this, "没有可以打电话的程序哦~");
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Toast.makeText(AboutActivity.this, "取消", Toast.LENGTH_LONG)
							.show();
					ad.dismiss();
				}
			});
			ad = builder.create();
			// Setting the custom view with zero padding on all four sides lets the inflated layout
			// fill the dialog.
			ad.setView(view1, 0, 0, 0, 0);
			ad.show();
			break;
		}
	}
}
