/*
 * Static helpers shared across screens: toasts, debug logging, a single loading dialog, reading
 * the server's JSON status and message, MD5 hashing, screen size and dp conversion, phone-number
 * checks, version and network lookups, and a system share sheet. The only shared state is the
 * static dialog field. LoadingDialog calls DismissDialog before creating a new dialog, so at most
 * one loading dialog opened through these methods is showing at a time.
 */
package com.dorderex.travel.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 公用方法: 提示、加载框、返回数据判断、屏幕尺寸、校验等
 */
public class MethodUtils {

	/** 全局唯一的加载框 */
	private static ProgressDialog dialog;

	/** 提示 */
	public static void myToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 打开加载框 */
	public static void LoadingDialog(Context context) {
		// Dismissing first keeps an earlier dialog from staying on screen with no reference left
		// to close it.
		DismissDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 关闭加载框 */
	public static void DismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a second call does
		// nothing.
		dialog = null;
	}

	/** 打印log */
	public static void myLog(String text) {
		if (Constants.isDebug) {
			Log.i("travel", text);
		}
	}

	/** 请求是否成功: status 为 1 */
	public static boolean checkResult(String ret) {
		try {
			// Any parse failure, including null or non-JSON input, counts as failure; a numeric
			// status 1 also matches, because optString turns it into the text 1.
			return "1".equals(new JSONObject(ret).optString("status"));
		} catch (Exception e) {
			return false;
		}
	}

	/** 失败时服务器返回的 msg */
	public static String getErrText(Object obj) {
		if (obj == null) {
			return "";
		}
		try {
			return new JSONObject(obj.toString()).optString("msg");
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** MD5 加密, 小写 */
	public static String MD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte becomes
				// exactly two hex digits, e.g. -1 gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String map2json(Map<String, String> map) {
		return new JSONObject(map).toString();
	}

	/** 屏幕宽度 px */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度 px */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** dp 转 px */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
		// 4.5, plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** dp 转 px */
	public static int setIPx(Context context, int dp) {
		return dp2px(context, dp);
	}

	/** 手机号 */
	public static boolean isMobileNO(String num) {
		// Matches eleven digits that start with 1 followed by 3 to 9, e.g. 13800138000 matches and
		// 12800138000 does not.
		return !isEmpty(num) && Pattern.matches("^1[3-9]\\d{9}$", num);
	}

	/** 电话号码: 手机或固话 */
	public static boolean isPhoneNumber(String num) {
		// A landline is 0, two or three more digits, an optional hyphen and then seven or eight
		// digits, e.g. 010-60250001.
		return isMobileNO(num)
				|| (!isEmpty(num) && Pattern.matches("^0\\d{2,3}-?\\d{7,8}$", num));
	}

	/** 当前版本名 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 是否有网络 */
	public static boolean isHasNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 分享: 系统分享
	 * @param type 1 景点 2 玩转
	 */
	public static void share(Activity activity, String id, int type,
			String title, String content, String img) {
		// Title, content and image text are joined with newlines and empty parts are skipped; trim
		// removes the trailing newline left when the last part is empty.
		StringBuilder text = new StringBuilder();
		if (!isEmpty(title)) {
			text.append(title).append("\n");
		}
		if (!isEmpty(content)) {
			text.append(content).append("\n");
		}
		if (!isEmpty(img)) {
			text.append(img);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
