/*
 * Robolectric base class for the app's screen tests. Before each test it starts a StubServer and
 * resets the UserInfo and SharePrefUitl singletons. After each test it drains pending requests,
 * app background threads and image-loader threads, then stops the server. Subclasses shape the
 * device with signIn, setLocation or setOffline/setOnline, drive a screen, and call
 * waitForRequests or waitFor so that RequestThread replies are handled on the main looper before
 * they assert. pullUp, failedPullUpEnds and offlinePullUpEnds hold the pull-to-refresh checks
 * shared by list screens. setOnline puts back the NetworkInfo saved by the last setOffline, so it
 * is meant to follow a setOffline call.
 */
package com.dorderex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.server.StubServer;
import com.dorderex.travel.utils.RequestThread;
import com.dorderex.travel.utils.SharePrefUitl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 每个测试启动自己的服务器替身, 从未登录开始 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// 单例在测试之间保留: 清掉上一个测试的登录和配置
		UserInfo.getInstance().setHaslogin(false);
		UserInfo.getInstance().setToken("");
		UserInfo.getInstance().setLongitude(0);
		UserInfo.getInstance().setLatitude(0);
		// Both static fields are nulled by reflection so SharePrefUitl builds them again for this
		// test's application instead of keeping the previous test's preferences.
		for (String name : new String[] { "sharePrefUitl", "sharedPreferences" }) {
			Field f = SharePrefUitl.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void stopServer() {
		// 不让这个测试的回复和图片落到下一个测试里: 等请求结束, 停下图片加载(UIL)并等它的线程结束;
		// 下一个测试的 MyApplication 重新 init
		waitForRequests();
		// 验证码倒计时线程每秒发一次消息, 会落到下一个测试的启动里: 打断它的每一秒让它跑完, 消息在这里处理掉
		PrintStream err = System.err;
		// Anything written to System.err while the threads are interrupted is discarded; the
		// original stream is restored right after the loop.
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is in the app's package are touched. Each is interrupted
			// and yielded to repeatedly until it is no longer alive, so a thread that sleeps many
			// times is woken on every sleep.
			while (t.getClass().getName().startsWith("com.dorderex.travel.") && t.isAlive()) {
				t.interrupt();
				Thread.yield();
			}
		}
		System.setErr(err);
		// Runs the messages those threads posted while finishing, so they are consumed here and
		// not at the next test's start.
		shadowOf(Looper.getMainLooper()).idle();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// Gives the image loader's pool threads, matched by their name pattern, up to 10 seconds
		// to end after destroy.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && Thread
				.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().matches("uil-pool-\\d+-thread-\\d+"));) {
			Thread.yield();
		}
		server.stop();
		WXAPIFactory.setPaidForTest(false);
	}

	/** 种子用户(uid 1)直接登录, 返回 token */
	protected String signIn() {
		// Looks up the seed row with uid "1" and has the server issue a token for it. The
		// client-side UserInfo is then marked logged in with that token, without going through the
		// login screen.
		String token = server.signIn(server.find("users", "uid", "1"));
		UserInfo.getInstance().setToken(token);
		UserInfo.getInstance().setHaslogin(true);
		return token;
	}

	/** 空转主线程, 直到条件成立 (如 RequestThread 的回复已处理) */
	protected static void waitFor(BooleanSupplier done) {
		// The deadline is 10 seconds of wall time. Each pass runs the main looper's pending
		// messages and yields so worker threads can post their results.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	/** 设定手机位置: 定位替身(LocationClient)从 LocationManager 取到它 */
	protected static void setLocation(double lng, double lat) {
		Context app = RuntimeEnvironment.getApplication();
		// Location permissions are granted first so the app's lookup is not refused. The fix is
		// stored as the network provider's last known location, stamped with the current time.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/**
	 * Connection that was active before the last setOffline; stays null until setOffline runs.
	 */
	private static NetworkInfo network;

	/** 断网: MethodUtils.isHasNet 取不到连接 */
	protected static void setOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current connection is saved so setOnline can restore it.
		network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** 联网: 恢复断网前的连接 */
	protected static void setOnline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(network);
	}

	/** 上拉的这一页服务器回失败: 提示它的话, 上拉收起 */
	@SuppressWarnings("rawtypes")
	protected void failedPullUpEnds(String path, PullToRefreshBase list) throws Exception {
		// Every request to this path now fails with 服务器忙. The test expects that text as the latest
		// toast and the list to have left the refreshing state.
		server.route(path, r -> {
			throw new StubServer.Fail("服务器忙");
		});
		pullUp(list);
		waitForRequests();
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isRefreshing());
	}

	/** 断网时上拉: 请求没有发出, 提示检查网络, 上拉收起 */
	@SuppressWarnings("rawtypes")
	protected static void offlinePullUpEnds(PullToRefreshBase list) throws Exception {
		// The device stays offline afterwards; callers use setOnline to restore it. No wait is
		// needed because no request is sent.
		setOffline();
		pullUp(list);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isRefreshing());
	}

	/** 等所有已发出的请求(RequestThread)都回来并处理完 */
	protected static void waitForRequests() {
		// The looper is idled before waiting so queued work that starts a RequestThread runs
		// first. It is idled again after the wait so the replies those threads posted are handled.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof RequestThread));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 上拉加载: 像手指上拉一样进入刷新状态, 再调用界面注册的 OnRefreshListener */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static void pullUp(PullToRefreshBase list) throws Exception {
		// The listener field is private, so it is read by reflection. setRefreshing puts the list
		// into the refreshing state before onRefresh runs, just as a real pull would.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		list.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener) f.get(list)).onRefresh(list);
	}
}
