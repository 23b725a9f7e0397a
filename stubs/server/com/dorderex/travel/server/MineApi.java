// Part of the API server stand-in (see StubServer): the Mine tab's own lists: points history (User/myScore),
// redeeming a 大兴券 card (User/usePoint), my comments (User/myComments) and my picture posts' images
// (User/myShare), over the tables scores, pointcards, comments and shares.
package com.dorderex.travel.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MineApi {

	static void register(StubServer s) {
		// 我的积分: type 1 获得, 2 消费; 最近的在前, 分页
		s.route("User/myScore", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : newest(s.where("scores", "uid", r.user().getString("uid")))) {
				if (row.getString("type").equals(r.get("type"))) {
					rows.add(row);
				}
			}
			return StubServer.page(rows, r.page());
		});
		// 大兴券: 卡号和密码对了, 花掉卡的积分价一次, 记在消费积分里
		s.route("User/usePoint", r -> {
			JSONObject user = r.user();
			synchronized (s) {
				JSONObject card = s.find("pointcards", "number", r.get("number"));
				if (card == null || !card.getString("password").equals(r.get("password"))) {
					throw new StubServer.Fail("卡号或密码错误");
				}
				if (card.getString("used").equals("1")) {
					throw new StubServer.Fail("该券已使用");
				}
				if (user.optInt("score") < card.getInt("points")) {
					throw new StubServer.Fail("积分不足");
				}
				String now = String.valueOf(System.currentTimeMillis() / 1000);
				card.put("used", "1").put("uid", user.getString("uid")).put("use_time", now);
				s.table("scores").put(new JSONObject().put("id", s.newId()).put("uid", user.getString("uid"))
						.put("type", "2").put("score", card.getString("points"))
						.put("gname", "大兴券" + card.getString("number")).put("create_time", now));
				user.put("score", String.valueOf(user.optInt("score") - card.getInt("points")));
			}
			return new StubServer.Msg("兑换成功", "");
		});
		// 我的点评: 按所评的景点/活动和订单分组; 带 type (sight/play) 只取那一种
		s.route("User/myComments", r -> {
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject c : newest(s.where("comments", "uid", r.user().getString("uid")))) {
				String type = c.getString("g_type");
				if (!r.get("type").isEmpty() && !r.get("type").equals(type)) {
					continue;
				}
				String key = type + "/" + c.getString("tid") + "/" + c.optString("ordernumber");
				JSONObject group = groups.get(key);
				if (group == null) {
					JSONObject owner = s.find(type + "s", "id", c.getString("tid"));
					group = new JSONObject().put("ordernumber", c.optString("ordernumber"))
							.put("count", c.optString("count")).put("price", c.optString("price"))
							.put("goodsname", owner.getString("goodsname")).put("img", owner.getString("img"))
							.put("comments", new JSONArray());
					groups.put(key, group);
				}
				JSONObject comment = new JSONObject();
				for (String k : new String[] { "score", "content", "traffic", "service", "fes_etc", "create_time" }) {
					comment.put(k, c.getString(k));
				}
				group.getJSONArray("comments").put(comment.put("imgs", c.optJSONArray("images")));
			}
			return StubServer.page(new ArrayList<JSONObject>(groups.values()), r.page());
		});
		// 我的晒图: 我发的晒图的所有图片, 最近的在前, 每页 10 张
		s.route("User/myShare", r -> {
			List<JSONObject> imgs = new ArrayList<JSONObject>();
			for (JSONObject share : newest(s.where("shares", "uid", r.user().getString("uid")))) {
				JSONArray images = share.getJSONArray("images");
				for (int i = 0; i < images.length(); i++) {
					imgs.add(new JSONObject().put("img", images.getJSONObject(i).getString("image_path")));
				}
			}
			return StubServer.page(imgs, r.page());
		});
	}

	/** 按 create_time 从新到旧 */
	static List<JSONObject> newest(List<JSONObject> rows) {
		rows.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
		return rows;
	}
}
