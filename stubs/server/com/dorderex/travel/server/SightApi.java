// Part of the API server stand-in (see StubServer): the sight list's first page with its banner, a sight's
// detail (goods, photos, share picture, collection and share counts), and its comments and picture posts.
package com.dorderex.travel.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SightApi {

	static void register(StubServer s) {
		// 景点列表第一页: 轮播图(page sight)和景点
		s.route("Sight", r -> new JSONObject().put("adv", new JSONArray(s.where("adverts", "page", "sight")))
				.put("sight", HomeApi.list(s.where("sights", null, null), r, false)));
		// 景点详情: 带上它的商品(goods 表 g_type sight)
		s.route("Sight/getContent", r -> {
			JSONObject sight = s.find("sights", "id", r.get("id"));
			if (sight == null) {
				throw new StubServer.Fail("景点不存在");
			}
			return new JSONObject(sight.toString()).put("goods", new JSONArray(owned(s, "goods", "sight", r.get("id"))));
		});
		// 景点的点评, 最新的在前
		s.route("Sight/getCommentBySight", r -> StubServer.page(byUser(s, owned(s, "comments", "sight", r.get("id"))),
				r.page()));
		// 景点的晒图, 最新的在前
		s.route("Sight/shares", r -> StubServer.page(byUser(s, owned(s, "shares", "sight", r.get("id"))), r.page()));
	}

	/** 表中属于某个景点或一起玩(g_type + tid)的行 */
	static List<JSONObject> owned(StubServer s, String table, String gType, String tid) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : s.where(table, "tid", tid)) {
			if (row.optString("g_type").equals(gType)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** 按时间倒序, user 取用户表里现在的昵称和头像 */
	static List<JSONObject> byUser(StubServer s, List<JSONObject> rows) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			JSONObject copy = new JSONObject(row.toString());
			JSONObject user = s.find("users", "uid", row.optString("uid"));
			if (user != null) {
				copy.put("user", new JSONObject().put("nickname", user.opt("nickname")).put("img", user.opt("img")));
			}
			out.add(copy);
		}
		return MineApi.newest(out);
	}
}
