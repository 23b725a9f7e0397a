/*
 * Tests app start-up: the welcome screen opens either the guide pages or the start ad after 1.5
 * seconds, the guide falls back to home when it cannot show, and the start ad has a timer, a skip
 * button and a tap-through link. Time moves by idling the main looper for fixed durations, so
 * timers fire exactly when the test advances the clock. The first launch in each test goes to the
 * guide pages, so tests that need the ad call launch once before openAd.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.dorderex.travel.server.StubServer;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** 启动广告图片存入图库要解码图片: 用真实的图形库 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ServerTest {

	/** 启动应用: 欢迎页 1.5 秒后打开的界面 */
	private static Intent launch() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the paused main looper by 1.5 seconds, which runs the welcome screen's delayed
		// start.
		idle(1500);
		return shadowOf(welcome).getNextStartedActivity();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Returns the next started Intent after checking that it targets the given class. It throws a
	 * NullPointerException if nothing was started.
	 */
	private static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 启动广告页, 等广告信息回来 */
	private static NavigatorActivity openAd() {
		NavigatorActivity ad = Robolectric.buildActivity(NavigatorActivity.class, launch()).setup().get();
		waitForRequests();
		return ad;
	}

	@Test
	public void firstLaunchShowsGuidePagesThenLaterLaunchesTheStartAd() {
		Intent intent = launch();
		assertEquals(LeadInPagerActivity.class.getName(), intent.getComponent().getClassName());
		LeadInPagerActivity guide = Robolectric.buildActivity(LeadInPagerActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_activity);
		// The pager gets its adapter only after the guide data arrives, so the test waits for that
		// instead of using a fixed delay.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		View go = guide.findViewById(R.id.btn_guide_gohome);
		assertEquals(View.GONE, go.getVisibility());
		// The enter button stays hidden until the last of the 3 pages, index 2, is current.
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		next(guide, MainActivity.class);
		assertTrue(guide.isFinishing());

		// A second launch in the same test goes to NavigatorActivity, because the guide has
		// already been passed.
		assertEquals(NavigatorActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void guideThatCannotBeShownGoesHome() throws Exception {
		// 引导页缺字段(没有 top), 请求失败: 都直接进入首页
		server.route("Adv/index", r -> new JSONObject().put("adv",
				new JSONArray().put(new JSONObject().put("tid", "1").put("img", "x").put("url", "").put("type", "0"))));
		LeadInPagerActivity guide = Robolectric.buildActivity(LeadInPagerActivity.class).setup().get();
		waitForRequests();
		next(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
		server.route("Adv/index", r -> {
			throw new StubServer.Fail("服务器忙");
		});
		guide = Robolectric.buildActivity(LeadInPagerActivity.class).setup().get();
		waitForRequests();
		next(guide, MainActivity.class);
		// 只有一页: 进入按钮马上就有
		server.route("Adv/index", r -> new JSONObject().put("adv", new JSONArray().put(server.table("guides").get(0))));
		guide = Robolectric.buildActivity(LeadInPagerActivity.class).setup().get();
		waitForRequests();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_guide_gohome).getVisibility());
	}

	@Test
	public void startAdOpensHomeByTimerOrJump() {
		// External storage is reported as mounted so the ad image can be saved to the file checked
		// at the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 首次启动走引导页, 以后才是启动广告
		launch();
		NavigatorActivity ad = openAd();
		// The ad's timer is 3 seconds: at 2.9 seconds nothing has started, and 100 ms later
		// MainActivity has.
		idle(2900);
		assertNull(shadowOf(ad).getNextStartedActivity());
		idle(100);
		next(ad, MainActivity.class);

		ad = openAd();
		ad.findViewById(R.id.act_navigator_jump).performClick();
		// Skipping opens home with no nav extra.
		assertNull(next(ad, MainActivity.class).getStringExtra("nav"));
		// 计时到了也不再打开第二次
		idle(3000);
		assertNull(shadowOf(ad).getNextStartedActivity());
		// 广告图片下载后存到手机上
		waitFor(() -> new File(Environment.getExternalStorageDirectory(), "com.wsfk.travel/Image/navigatorImage.jpg").exists());
	}

	@Test
	public void tapOnStartAdOpensHomeAndItsLink() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 首次启动走引导页, 以后才是启动广告
		launch();
		NavigatorActivity ad = openAd();
		// Tapping the image opens home with nav "1". MainActivity then opens WebViewActivity with
		// the ad's URL on the stub server, and the WebView loads that URL.
		ad.findViewById(R.id.act_navigator_image).performClick();
		Intent home = next(ad, MainActivity.class);
		assertEquals("1", home.getStringExtra("nav"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		Intent web = next(main, WebViewActivity.class);
		assertEquals(server.base() + "/web/2.html", web.getStringExtra("url"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals(server.base() + "/web/2.html",
				shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
	}
}
