/*
 * Drives RequestThread directly. run builds a thread from a request type, GET or POST, a handler
 * on the main looper, a URL suffix and a parameter map, starts it, and polls until the handler
 * stores the reply. The reply has the request type in what, success or failure in arg1, and the
 * reply text in obj. Each test routes one endpoint on the stub server, then checks that Message
 * and any side effect, such as the UserInfo login flag or a par_key added to the caller's map.
 */
package com.dorderex.travel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorderex.travel.ServerTest;
import com.dorderex.travel.bean.UserInfo;
import com.dorderex.travel.server.StubServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class RequestThreadTest extends ServerTest {

	private Message reply;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The Looper recycles a message once handleMessage returns, so a copy is kept.
			reply = Message.obtain(msg);
		}
	};

	private Message run(int type, int state, String suffix, Map<String, String> map) {
		// Cleared first so that waitFor waits for this run's reply and not an earlier one.
		reply = null;
		new RequestThread(type, state, handler, suffix, map).start();
		waitFor(() -> reply != null);
		return reply;
	}

	@Test
	public void getAppendsSuffixAndReportsSuccess() throws Exception {
		// The route echoes the id from the suffix, so the "7" read under data shows that the
		// suffix reached the server.
		server.route("Sight/getContent", r -> new JSONObject().put("id", r.get("id")));
		Message msg = run(RequestThread.scenicSpotDetail, RequestThread.GET, "id=7", null);
		assertEquals(RequestThread.scenicSpotDetail, msg.what);
		assertEquals(RequestThread.REQUEST_DATA_SUCCESS, msg.arg1);
		assertEquals("7", new JSONObject((String) msg.obj).getJSONObject("data").getString("id"));
	}

	@Test
	public void versionCheckAsksTheVersionApi() throws Exception {
		Message msg = run(RequestThread.CheckVersion, RequestThread.GET, "", null);
		assertEquals(RequestThread.REQUEST_DATA_SUCCESS, msg.arg1);
		assertEquals("1.1", new JSONObject((String) msg.obj).getJSONArray("data").getJSONObject(1).getString("u_version"));
	}

	@Test
	public void failureCarriesTheServersMessage() {
		server.route("User/signInMobile", r -> {
			throw new StubServer.Fail("密码错误");
		});
		// The POST goes with a null suffix and an empty map.
		Message msg = run(RequestThread.login, RequestThread.POST, null, new HashMap<String, String>());
		assertEquals(RequestThread.REQUEST_DATA_FAIL, msg.arg1);
		assertEquals("密码错误", MethodUtils.getErrText(msg.obj));
	}

	@Test
	public void expiredSessionSignsTheUserOut() {
		server.route("User/getUserInfo", r -> r.user());
		UserInfo.getInstance().setHaslogin(true);
		// The route answers with r.user() for the token "stale". The test expects this to fail and
		// to clear the signed-in flag that was set just before.
		Message msg = run(RequestThread.getuserinfo, RequestThread.GET, "token=stale", null);
		assertEquals(RequestThread.REQUEST_DATA_FAIL, msg.arg1);
		assertFalse(UserInfo.getInstance().isHaslogin());
	}

	@Test
	public void postIsSignedWithParKey() {
		// 服务器替身校验 par_key = MD5(按 key 排序的 key=value&...)
		server.route("User/resetPass", r -> r.get("newPass"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("oldPass", "123456");
		map.put("newPass", "新密码");
		Message msg = run(RequestThread.changePwd, RequestThread.POST, null, map);
		assertEquals(RequestThread.REQUEST_DATA_SUCCESS, msg.arg1);
		// RequestThread writes par_key into the map it was given, so the caller's map changes.
		assertTrue(map.containsKey("par_key"));
		// Sorted by key, "newPass" comes before "oldPass" because 'n' < 'o'.
		assertEquals(MethodUtils.MD5("newPass=新密码&oldPass=123456"), map.get("par_key"));
	}
}
