/*
 * Shows the account screen: onCreateView builds the layout and routes every entry to onClick, and
 * onResume requests the profile when UserInfo says a user is logged in. mHandler turns the replies
 * to that request and to logout into UI changes. onClick opens the matching activity for a
 * logged-in user, while a logged-out user gets a login prompt for every entry except About. The
 * UserInfo singleton's login flag and token are shared state: clicks read them and the handler
 * writes them.
 */
package com.dorderex.travel.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorderex.travel.AboutActivity;
import com.dorderex.travel.ChangePwdActivity;
import com.dorderex.travel.CommentActivity;
import com.dorderex.travel.DaXingQuanActivity;
import com.dorderex.travel.IntegralActivity;
import com.dorderex.travel.MyCollectionActivity;
import com.dorderex.travel.MyOrderActivity;
import com.dorderex.travel.MyPhotoActivity;
import com.dorderex.travel.MyProfileActivity;
import com.dorderex.travel.R;
import com.dorderex.travel.Register_LoginActivity;
import com.dorderex.travel.TicketActivity;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.utils.RequestThread;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMine extends Fragment implements View.OnClickListener {

	private TextView nikename;
	private Button btExit;
	private ImageView img;
	private TextView tvnane;
	private ImageView ivimg;
	private String score;
	private AlertDialog ad;
	/**
	 * Preferences file UserInfo and its editor, opened in onCreateView; the signOut success branch
	 * blanks the tel and pwd entries through this editor.
	 */
	SharedPreferences sp  ;
	SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_mine, null);
		view.findViewById(R.id.back).setVisibility(View.GONE);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText(getString(R.string.text_fra_mine));
		init(view);
		tvnane.setText("亲！您还没有登录");
		sp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		if (UserInfo.getInstance().isHaslogin()) {
			MethodUtils.LoadingDialog(getActivity());
			String httpStr = "token=" + UserInfo.getInstance().getToken();
			// Request code getuserinfo must match the branch in mHandler that fills the profile.
			new RequestThread(RequestThread.getuserinfo, RequestThread.GET, mHandler, httpStr, null)
					.start();
			btExit.setVisibility(View.VISIBLE);
		} else {
			
			// Logged out: the exit button is hidden, so the bt_exit case can only be reached
			// through the logged-in branch of onClick.
			btExit.setVisibility(View.GONE);
			
		}

	}

	/**
	 * Registers this fragment as the click listener for the twelve entry views and the exit
	 * button, and keeps the name and avatar views that the handler updates later.
	 */
	private void init(View view) {
		
		view.findViewById(R.id.frg_mine_jingdian).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_yiqiwan).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_dianzipiao).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_jifen).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_daxingquan).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_shoucang).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_xiangce).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_dianping).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_ziliao).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_guanyu).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_gaimima).setOnClickListener(this);
		view.findViewById(R.id.frg_mine_myziliao).setOnClickListener(this);

		btExit = (Button) view.findViewById(R.id.bt_exit);
		btExit.setOnClickListener(this);

		tvnane = (TextView) view.findViewById(R.id.frg_mine_name);
		ivimg = (ImageView) view.findViewById(R.id.frg_mine_img);

	}

	/**
	 * The login flag is read at click time, so once a logout reply clears it, later clicks take
	 * the prompt path.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (UserInfo.getInstance().isHaslogin()) {
			switch (v.getId()) {
			case R.id.frg_mine_myziliao:
			case R.id.frg_mine_ziliao:
				intent.setClass(getActivity(), MyProfileActivity.class);
				startActivity(intent);
				break;
			case R.id.frg_mine_jingdian:
				intent.setClass(getActivity(), MyOrderActivity.class);
				// The two order entries open the same MyOrderActivity and differ only in the State
				// extra, jingdian here and yiqiwan below; TicketActivity also receives yiqiwan.
				intent.putExtra("State", "jingdian");
				startActivity(intent);
				break;
			case R.id.frg_mine_yiqiwan:
				intent.setClass(getActivity(), MyOrderActivity.class);
				intent.putExtra("State", "yiqiwan");
				startActivity(intent);
				break;
			case R.id.frg_mine_dianzipiao:
				intent.setClass(getActivity(), TicketActivity.class);
				intent.putExtra("State", "yiqiwan");
				startActivity(intent);
				break;
			case R.id.frg_mine_jifen:
				intent.setClass(getActivity(), IntegralActivity.class);
				// score is only set after a getuserinfo response, so it may still be null if the
				// profile has not loaded yet.
				intent.putExtra("score", score);
				startActivity(intent);
				break;
			case R.id.frg_mine_daxingquan:
				intent.setClass(getActivity(), DaXingQuanActivity.class);
				startActivity(intent);
				break;
			case R.id.frg_mine_shoucang:
				intent.setClass(getActivity(), MyCollectionActivity.class);
				startActivity(intent);
				break;
			case R.id.frg_mine_xiangce:
				intent.setClass(getActivity(), MyPhotoActivity.class);
				startActivity(intent);
				break;
			case R.id.frg_mine_dianping:
				intent.setClass(getActivity(), CommentActivity.class);
				startActivity(intent);
				break;

			case R.id.frg_mine_gaimima:
				intent.setClass(getActivity(), ChangePwdActivity.class);
				startActivity(intent);
				break;

			case R.id.frg_mine_guanyu:

				intent.setClass(getActivity(), AboutActivity.class);
				startActivity(intent);
				break;

			case R.id.bt_exit:
				String httpString = "token=" + UserInfo.getInstance().getToken();
				// Request code signOut is the logout call handled in mHandler; no loading dialog is
				// shown for it.
				new RequestThread(RequestThread.signOut, RequestThread.GET, mHandler, httpString,
						null).start();
				break;

			}
		} else {
			// Logged out: eleven entries share one login prompt, About still opens directly, and
			// any other id, bt_exit included, does nothing.
			switch (v.getId()) {
			case R.id.frg_mine_myziliao:
			case R.id.frg_mine_jingdian:
			case R.id.frg_mine_yiqiwan:
			case R.id.frg_mine_dianzipiao:
			case R.id.frg_mine_jifen:
			case R.id.frg_mine_daxingquan:
			case R.id.frg_mine_shoucang:
			case R.id.frg_mine_xiangce:
			case R.id.frg_mine_dianping:
			case R.id.frg_mine_ziliao:
			case R.id.frg_mine_gaimima:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				View view = View.inflate(getActivity(), R.layout.dialog_layout,
						null);
				((TextView) view.findViewById(R.id.body)).setText("是否火速登录~");
				TextView enter = (TextView) view
						.findViewById(R.id.dialog_enter);
				TextView cancel = (TextView) view
						.findViewById(R.id.dialog_cancel);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvdialog);
				tvTitle.setText("亲,您还没有登录！ ");
				enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),Register_LoginActivity.class);
						startActivity(intent);
						ad.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(getActivity(), "取消", Toast.LENGTH_LONG)
								.show();
						ad.dismiss();
					}
				});
				ad = builder.create();
				ad.setView(view, 0, 0, 0, 0);
				ad.show();
				break;

			case R.id.frg_mine_guanyu:
				intent.setClass(getActivity(), AboutActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
	 * that constructs the fragment, and handleMessage runs there. msg.what picks the request
	 * (signOut or getuserinfo), msg.arg1 its outcome, and msg.obj carries the reply body or error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Called for every reply, including signOut, for which onClick opened no dialog.
			MethodUtils.DismissDialog();
			if (msg.what == RequestThread.signOut) {
				// The local login flag is cleared before the outcome is checked, so even a failed
				// logout leaves the app treating the user as logged out.
				UserInfo.getInstance().setHaslogin(false);
				
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:

					// A null body skips all cleanup below, leaving the exit button, name, avatar,
					// token and stored credentials as they were.
					if (msg.obj != null) {

						String ret = String.valueOf(msg.obj);
						try {
							// If the reply is not JSON, the catch skips everything below; if it
							// parses but lacks msg, the UI reset and token clear already done
							// stay, but tel and pwd are not blanked.
							JSONObject object = new JSONObject(ret);
							btExit.setVisibility(View.GONE);
							tvnane.setText("亲！您还没有登录");
							ivimg.setImageResource(R.drawable.ico);
							UserInfo.getInstance().setToken("");
							MethodUtils.myToast(getActivity(),
									object.getString("msg"));
							// Stored tel and pwd are overwritten with empty strings; commit writes
							// them synchronously before the login screen opens.
							editor.putString("tel", "");
							editor.putString("pwd", "");
							//清空登录密码
							editor.commit();
							
							Intent intent1 = new Intent(getActivity(),Register_LoginActivity.class);
							startActivity(intent1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					// An empty error text only shows a generic toast; any non-empty error skips
					// the toast and opens the login screen instead.
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getActivity(), "数据请求失败");
					} else {
						Intent intent1 = new Intent(getActivity(),Register_LoginActivity.class);
						startActivity(intent1);
					}
					break;
				}

			} else if (msg.what == RequestThread.getuserinfo) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							// The token from this reply replaces the stored one, so the next
							// request sends the token the server last returned.
							UserInfo.getInstance().setToken(object.getString("token"));
							JSONObject data = object.getJSONObject("data");
							// getString turns a JSON null into the text null, so this also catches
							// a nickname sent as JSON null and asks the user to complete the
							// profile.
							if (data.getString("nickname").equals("null")) {
								tvnane.setText("请您补充个人资料");
							} else {
								tvnane.setText(data.getString("nickname"));
							}
							// optString yields an empty string instead of throwing when score is
							// absent, so a missing score does not stop the avatar from loading.
							score = data.optString("score");
							ImageLoader.getInstance().displayImage(data.getString("img"), ivimg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					String err = MethodUtils.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getActivity(), "数据请求失败");
					} else {
						MethodUtils.myToast(getActivity(), err);
					}
					break;
				}

			}
		}

	};

}
