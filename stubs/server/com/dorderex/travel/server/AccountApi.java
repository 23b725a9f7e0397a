package com.dorderex.travel.server;

import java.util.Random;

import org.json.JSONObject;

/**
 * 账号: 验证码、注册、登录、个人资料、改密码、找回密码、退出.
 * 不发短信: 验证码记在表 sms_codes ({mobile, code}), 测试从 server.find("sms_codes", "mobile", m) 读,
 * 同时打印在控制台.
 */
class AccountApi {

	/** 资料里可以修改的字段 */
	private static final String[] FIELDS = { "nickname", "sex", "email", "ind_signature" };

	static void register(StubServer s) {
		Random random = new Random();

		s.route("User/getSmsCode", r -> {
			String mobile = r.get("mobile");
			if (!mobile.matches("1[3-9]\\d{9}")) {
				throw new StubServer.Fail("请输入正确的手机号");
			}
			// %06d pads to six digits, so a draw of 4821 becomes 004821.
			String code = String.format("%06d", random.nextInt(1000000));
			synchronized (s) {
				JSONObject row = s.find("sms_codes", "mobile", mobile);
				if (row == null) {
					s.table("sms_codes").put(new JSONObject().put("mobile", mobile).put("code", code));
				} else {
					row.put("code", code);
				}
			}
			System.out.println("短信验证码 " + mobile + ": " + code);
			return new StubServer.Msg("验证码已发送", "");
		});

		s.route("User/singupMobile", r -> {
			String mobile = r.get("mobile");
			checkCode(s, mobile, r.get("code"));
			checkPassword(r.get("password"));
			synchronized (s) {
				if (s.find("users", "mobile", mobile) != null) {
					throw new StubServer.Fail("该手机号已注册");
				}
				useCode(s, mobile);
				s.table("users").put(new JSONObject().put("uid", s.newId()).put("mobile", mobile)
						.put("password", r.get("password")).put("nickname", JSONObject.NULL).put("sex", "0")
						.put("email", JSONObject.NULL).put("ind_signature", JSONObject.NULL)
						.put("img", JSONObject.NULL).put("score", "0"));
			}
			return new StubServer.Msg("注册成功", "");
		});

		s.route("User/signInMobile", r -> {
			JSONObject user = s.find("users", "mobile", r.get("mobile"));
			if (user == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			if (!user.optString("password").equals(r.get("password"))) {
				throw new StubServer.Fail("密码错误");
			}
			r.token = s.signIn(user);
			return new StubServer.Msg("登录成功", profile(user));
		});

		s.route("User/getUserInfo", r -> profile(r.user()));

		s.route("User/setUserInfo", r -> {
			JSONObject user = r.user();
			for (String field : FIELDS) {
				if (r.params.containsKey(field)) {
					user.put(field, r.get(field));
				}
			}
			return new StubServer.Msg("修改成功", profile(user));
		});

		s.route("User/resetPass", r -> {
			JSONObject user = r.user();
			if (!user.optString("password").equals(r.get("oldPass"))) {
				throw new StubServer.Fail("原密码错误");
			}
			checkPassword(r.get("newPass"));
			user.put("password", r.get("newPass"));
			return new StubServer.Msg("密码修改成功", "");
		});

		s.route("User/forgotPass", r -> {
			String mobile = r.get("mobile");
			JSONObject user = s.find("users", "mobile", mobile);
			if (user == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			checkCode(s, mobile, r.get("code"));
			checkPassword(r.get("password"));
			useCode(s, mobile);
			user.put("password", r.get("password"));
			return new StubServer.Msg("密码已重置,", "");
		});

		s.route("User/signOut", r -> {
			r.user();
			s.signOut(r.get("token"));
			r.token = null;
			return new StubServer.Msg("退出成功", "");
		});
	}

	/** 验证码要等于给这个手机号发的最后一个 */
	private static void checkCode(StubServer s, String mobile, String code) {
		JSONObject row = s.find("sms_codes", "mobile", mobile);
		if (row == null || !row.optString("code").equals(code)) {
			throw new StubServer.Fail("验证码错误");
		}
	}

	/** 验证码用过一次就作废 */
	private static void useCode(StubServer s, String mobile) {
		s.find("sms_codes", "mobile", mobile).remove("code");
	}

	private static void checkPassword(String password) {
		if (password.length() < 6 || password.length() > 18) {
			throw new StubServer.Fail("密码应为6-18位");
		}
	}

	/** 返回给客户端的资料: 不带密码 */
	private static JSONObject profile(JSONObject user) throws Exception {
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		return out;
	}
}
