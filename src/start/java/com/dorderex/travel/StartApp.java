/*
 * Drives two app launches in one test method: the first goes from the welcome screen through every
 * guide page to the home screen, and the second goes through the launch ad to the home screen.
 * Each step builds the next activity from the intent the previous one started. The main looper's
 * clock is advanced by fixed delays, and the test waits for lists and images to fill before
 * capturing. show prints the visible text of a view tree and writes a PNG. The shot counter is
 * shared across calls, so files are numbered in the order they are taken.
 */
package com.dorderex.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 启动演示(不属于测试): 启动服务器替身, 在 Robolectric 中运行启动界面 WelcomeActivity, 首次启动经引导页,
 * 以后启动经启动广告, 都到首页; 打印每个界面可见的文字, 截图存到 target/。
 * 运行: mvn -q -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends ServerTest {

	/**
	 * Incremented before use, so the first screenshot is start-1.png.
	 */
	private int shot = 0;

	@Test
	public void start() throws Exception {
		System.out.println("服务器替身: " + server.base());
		// 手机位置: 大兴区中心
		setLocation(116.34, 39.73);
		// 有 SD 卡: 启动广告图片存在那里
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// 首次启动: 欢迎页 -> 引导页 -> 首页
		Intent next = welcome();
		LeadInPagerActivity guide = Robolectric.buildActivity(LeadInPagerActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_activity);
		// The pager's adapter may not be set when setup returns, so the page count is read only
		// after this wait.
		waitFor(() -> pager.getAdapter() != null);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Passing false turns off the smooth scroll, so the page is current at once before its
			// images are awaited.
			pager.setCurrentItem(i, false);
			waitForImages(pager);
			show("引导页 " + (i + 1), guide);
		}
		guide.findViewById(R.id.btn_guide_gohome).performClick();
		// getNextStartedActivity gives the intent the button click started, and the home step
		// builds MainActivity from it.
		home(shadowOf(guide).getNextStartedActivity());

		// 以后启动: 欢迎页 -> 启动广告 -> 3 秒后首页
		next = welcome();
		// On this second welcome run the started intent is expected to target the ad screen, not
		// the guide.
		NavigatorActivity ad = Robolectric.buildActivity(NavigatorActivity.class, next).setup().get();
		waitForImages(ad.findViewById(R.id.act_navigator_image));
		show("启动广告", ad);
		// Advancing 3000 ms lets the ad screen's delayed move to the home screen fire, so the
		// started intent can be read right after.
		idle(3000);
		home(shadowOf(ad).getNextStartedActivity());
	}

	/** 欢迎页, 1.5 秒后打开的界面 */
	private Intent welcome() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show("欢迎页", welcome);
		// Advancing the main looper 1500 ms runs any delayed work due by then;
		// getNextStartedActivity is null if nothing was started.
		idle(1500);
		return shadowOf(welcome).getNextStartedActivity();
	}

	/** 首页: 等数据和图片加载完 */
	private void home(Intent intent) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The lookup sits inside the condition because the list may not be in place as soon as
		// setup returns.
		waitFor(() -> main.findViewById(R.id.lv_main_tuijian) != null);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_main_tuijian)).getRefreshableView();
		// More than five entries is taken to mean the recommended list has loaded; the adapter
		// count may include header and footer views of the pull-to-refresh list.
		waitFor(() -> list.getAdapter().getCount() > 5);
		waitForImages(list);
		show("首页", main);
		// getLatestDialog can return a dialog from an earlier step, so only a dialog that is still
		// showing is captured and dismissed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			show("首页 - 更新提示", dialog.getWindow().getDecorView());
			dialog.dismiss();
		}
	}

	private static void idle(long millis) {
		// idleFor moves the main looper's clock forward by millis and runs every task due by then,
		// so posted delays fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** 等视图里的图片都显示出来(最多 10 秒) */
	private static void waitForImages(View root) {
		// A short idle lets pending layout and image callbacks run first; the check starts at the
		// root view, so images anywhere in the window count.
		idle(100);
		waitFor(() -> !hasEmptyImage(root.getRootView()));
	}

	private static boolean hasEmptyImage(View v) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees never
		// hold up the wait.
		if (!v.isShown()) {
			return false;
		}
		// An ImageView counts as empty only when it has neither a drawable nor a background, so
		// images set as backgrounds also end the wait.
		if (v instanceof ImageView && ((ImageView) v).getDrawable() == null && v.getBackground() == null) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasEmptyImage(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private void show(String name, Activity activity) throws Exception {
		// The label gets the activity's simple class name in brackets, e.g. a label ending in
		// (MainActivity).
		show(name + " (" + activity.getClass().getSimpleName() + ")", activity.getWindow().getDecorView());
	}

	/** 打印可见文字, 截图存为 target/start-N.png */
	private void show(String name, View root) throws Exception {
		// A 100 ms idle lets pending work settle before the text and pixels are taken.
		idle(100);
		StringBuilder text = new StringBuilder();
		texts(root, text);
		File file = new File("target/start-" + (++shot) + ".png");
		// createBitmap needs a positive width and height, so the view must already be laid out
		// when this runs.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The white fill shows through wherever the window draws nothing, so the PNG has no
		// transparent areas.
		bitmap.eraseColor(Color.WHITE);
		root.draw(new Canvas(bitmap));
		// mkdirs creates target/ on the first shot and returns false once it exists; that result
		// is ignored.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " -> " + file);
		System.out.println(text.length() == 0 ? "(没有文字)" : text.toString().trim());
	}

	private static void texts(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		// Text from every shown TextView, including subclasses such as buttons and edit fields, is
		// collected depth first; newlines are flattened and each entry is followed by " | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
