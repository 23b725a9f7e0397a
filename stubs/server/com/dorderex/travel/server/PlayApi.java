// Part of the API server stand-in (see StubServer): the play (一起玩) list's first page with its banner, a
// play's detail with its goods (also the share data), and a play's comments and picture posts, paged.
// Further pages of the list are HomeApi's Play/getList; collections are CollectApi's.
package com.dorderex.travel.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayApi {

	static void register(StubServer s) {
		// 一起玩首页: 轮播图和第一页(正在进行和往期都在, 由 shelves 区分)
		s.route("Play", r -> new JSONObject()
				.put("adv", new JSONArray(s.where("adverts", "page", "play")))
				.put("play", HomeApi.list(s.where("plays", null, null), r, false)));
		// 详情(分享也用它): 活动和它的商品
		s.route("Play/getContent", r -> {
			JSONObject play = s.find("plays", "id", r.get("id"));
			if (play == null) {
				throw new StubServer.Fail("活动不存在");
			}
			return new JSONObject(play.toString()).put("goods", new JSONArray(SightApi.owned(s, "goods", "play", r.get("id"))));
		});
		s.route("Play/getCommentByPlay", r -> StubServer.page(newest(s, "comments", "play", r.get("id")), r.page()));
		s.route("Play/shares", r -> StubServer.page(newest(s, "shares", "play", r.get("id")), r.page()));
	}

	/** 某景点或活动的评论或图说, 新的在前 */
	static List<JSONObject> newest(StubServer s, String table, String type, String id) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : s.where(table, "tid", id)) {
			if (row.optString("g_type").equals(type)) {
				JSONObject copy = new JSONObject(row.toString());
				// 昵称和头像以用户表为准
				JSONObject user = s.find("users", "uid", row.optString("uid"));
				if (user != null) {
					copy.put("user", new JSONObject().put("nickname", user.optString("nickname"))
							.put("img", user.optString("img")));
				}
				rows.add(copy);
			}
		}
		rows.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
		return rows;
	}
}
