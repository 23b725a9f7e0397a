// Part of the API server stand-in (see StubServer): news (Info) and routes (Line), each a list (first page
// with its banner, further pages) and a detail, and the month card (Card); the details carry their
// recommended sights and plays, with the distance from the caller's lng/lat.
package com.dorderex.travel.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoApi {

	static void register(StubServer s) {
		for (String kind : new String[] { "info", "line" }) {
			String table = kind + "s", path = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
			s.route(path, r -> new JSONObject()
					.put("adv", new JSONArray(s.where("adverts", "page", kind)))
					.put(kind, StubServer.page(s.where(table, null, null), 1)));
			s.route(path + "/getList", r -> StubServer.page(s.where(table, null, null), r.page()));
			s.route(path + "/getContent", r -> detail(s, s.find(table, "id", r.get("id")), r));
		}
		// 月季卡: 只有一张
		s.route("Card", r -> detail(s, s.table("cards").getJSONObject(0), r));
	}

	/** 详情加上推荐的景点和活动(sight_ids, play_ids) */
	static JSONObject detail(StubServer s, JSONObject row, StubServer.Request r) throws Exception {
		if (row == null) {
			throw new StubServer.Fail("内容不存在");
		}
		return new JSONObject(row.toString())
				.put("sight", HomeApi.list(rows(s, "sights", row.getJSONArray("sight_ids")), r, false))
				.put("play", HomeApi.list(rows(s, "plays", row.getJSONArray("play_ids")), r, false));
	}

	static List<JSONObject> rows(StubServer s, String table, JSONArray ids) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < ids.length(); i++) {
			rows.add(s.find(table, "id", ids.optString(i)));
		}
		return rows;
	}
}
