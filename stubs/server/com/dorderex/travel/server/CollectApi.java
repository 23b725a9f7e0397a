// Part of the API server stand-in (see StubServer): each user's collections of sights and plays
// (User/collect, User/cancleCollect, User/myCollect), kept in the "collections" table.
package com.dorderex.travel.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectApi {

	static void register(StubServer s) {
		// 收藏: type sight/play, id; 收藏过的不再重复
		s.route("User/collect", r -> {
			JSONObject user = r.user();
			// The type sight or play picks the table sights or plays by adding "s".
			JSONObject item = s.find(r.get("type") + "s", "id", r.get("id"));
			if (item == null) {
				throw new StubServer.Fail("收藏的内容不存在");
			}
			for (JSONObject row : s.where("collections", "uid", user.getString("uid"))) {
				if (row.getString("type").equals(r.get("type")) && row.getString("tid").equals(r.get("id"))) {
					return new StubServer.Msg("您已经收藏过了", "");
				}
			}
			s.table("collections").put(new JSONObject().put("id", s.newId()).put("uid", user.getString("uid"))
					.put("type", r.get("type")).put("tid", r.get("id")));
			item.put("collection", String.valueOf(item.optInt("collection") + 1));
			return new StubServer.Msg("收藏成功", "");
		});
		// 取消收藏: id 为收藏记录的 id
		s.route("User/cancleCollect", r -> {
			JSONObject user = r.user();
			JSONArray t = s.table("collections");
			for (int i = 0; i < t.length(); i++) {
				JSONObject row = t.getJSONObject(i);
				if (row.getString("id").equals(r.get("id")) && row.getString("uid").equals(user.getString("uid"))) {
					t.remove(i);
					JSONObject item = s.find(row.getString("type") + "s", "id", row.getString("tid"));
					// The counter is kept as a string, and max stops it going below 0.
					item.put("collection", String.valueOf(Math.max(0, item.optInt("collection") - 1)));
					return new StubServer.Msg("已取消收藏", "");
				}
			}
			throw new StubServer.Fail("收藏不存在");
		});
		// 我的收藏: 按 type 分页, 最近收藏的在前; 请求带位置时给出距离, 否则距离为 0
		s.route("User/myCollect", r -> {
			JSONObject user = r.user();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : s.where("collections", "uid", user.getString("uid"))) {
				if (row.getString("type").equals(r.get("type"))) {
					rows.add(row);
				}
			}
			// Rows come in insertion order, so reversing puts the newest first before paging.
			Collections.reverse(rows);
			JSONArray page = StubServer.page(rows, r.page());
			JSONArray out = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject row = page.getJSONObject(i);
				JSONObject item = StubServer.byDistance(Collections.singletonList(
						s.find(row.getString("type") + "s", "id", row.getString("tid"))), r).get(0);
				out.put(new JSONObject().put("id", row.getString("id")).put("sight_id", item.getString("id"))
						.put("name", item.getString("name")).put("img", item.getString("img"))
						.put("price", item.getString("price")).put("goodsname", item.optString("goodsname"))
						.put("originalprice", item.getString("originalprice"))
						.put("distance", item.optString("distance", "0")));
			}
			return out;
		});
	}
}
