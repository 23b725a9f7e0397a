// Part of the API server stand-in (see StubServer): the search screen's hot words and filter choices (Search)
// and the search itself (Search/searchByKey): key, filter choice, paging and distance.
package com.dorderex.travel.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchApi {

	static void register(StubServer s) {
		// 热门搜索词; 筛选条件放在回复顶层的 chooses
		s.route("Search", r -> {
			JSONArray hot = new JSONArray();
			for (JSONObject row : s.where("search", "kind", "hot")) {
				hot.put(new JSONObject().put("name", row.getString("name")));
			}
			JSONArray chooses = new JSONArray();
			for (JSONObject row : s.where("search", "kind", "choose")) {
				chooses.put(new JSONObject().put("id", row.getString("id")).put("name", row.getString("name"))
						.put("val", row.getString("val")));
			}
			return new StubServer.Msg("成功", hot).with("chooses", chooses);
		});
		// 搜索: key 匹配名称、商品名、简介; choose 为景点分类(classify); 按距离排序分页
		s.route("Search/searchByKey", r -> {
			String key = r.get("key").trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : s.where("play".equals(r.get("type")) ? "plays" : "sights", null, null)) {
				boolean match = row.optString("name").contains(key) || row.optString("goodsname").contains(key)
						|| row.optString("goodsdesc").contains(key);
				if (match && (r.get("choose").isEmpty() || r.get("choose").equals(row.optString("classify")))) {
					rows.add(row);
				}
			}
			return HomeApi.list(rows, r, true);
		});
	}
}
