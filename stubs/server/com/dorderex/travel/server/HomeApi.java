// Part of the API server stand-in (see StubServer): the start screens (guide pages, start ad), the home,
// promotion and nearby tabs, the version check, the ski and hot-spring list, and the paged sight and play
// lists that the sight and play areas share (list()). Also the download page, the 科普 page and the web links
// of the data.
package com.dorderex.travel.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeApi {

	static void register(StubServer s) {
		// 首页: 轮播图, 推荐景点和一起玩的第一页, 科普菜单
		s.route("", r -> new JSONObject()
				.put("adv", new JSONArray(s.where("adverts", "page", "home")))
				.put("sight", list(s.where("sights", null, null), r, false))
				.put("play", list(s.where("plays", null, null), r, false))
				.put("menu", s.table("menu")));
		// 引导页图片
		s.route("Adv/index", r -> new JSONObject().put("adv", s.table("guides")));
		// 启动广告
		s.route("bootup/getBootup", r -> s.table("bootup").getJSONObject(0));
		// 版本记录, 最后一条是最新版本
		s.route("Renewal", r -> s.table("versions"));
		s.route("Promotion/getList", r -> StubServer.page(s.where("promotions", null, null), r.page()));
		s.route("Sight/getList", r -> list(s.where("sights", null, null), r, false));
		s.route("Play/getList", r -> list(s.where("plays", null, null), r, false));
		s.route("Sight/near", r -> list(s.where("sights", null, null), r, true));
		s.route("Play/near", r -> list(s.where("plays", null, null), r, true));
		// 滑雪(classify 2)和温泉(3): 各自的第一页, 以后按 classify 分页
		s.route("SightSkee/index", r -> {
			JSONArray sight = list(s.where("sights", "classify", "2"), r, true);
			JSONArray spring = list(s.where("sights", "classify", "3"), r, true);
			for (int i = 0; i < spring.length(); i++) {
				sight.put(spring.get(i));
			}
			return new JSONObject().put("adv", new JSONArray(s.where("adverts", "page", "ski"))).put("sight", sight);
		});
		s.route("SightSkee/getList", r -> list(s.where("sights", "classify", r.get("classify")), r, true));
		s.route("/download/index.html", r -> html("大兴旅游新版本下载", "新版本安装包下载页。"));
		// 科普页: 列出首页科普菜单的各项
		s.route("/download/kepu.html", r -> {
			List<String> names = new ArrayList<String>();
			for (JSONObject menu : s.where("menu", null, null)) {
				names.add(menu.optString("name"));
			}
			return html("旅游科普", String.join("<br>", names));
		});
		s.route("/web/1.html", r -> html("冬季活动专题", "大兴冬季旅游活动一览。"));
		s.route("/web/2.html", r -> html("大兴旅游", "欢迎来到大兴, 精彩景点等你来。"));
	}

	/**
	 * 分页列表(page 从 1 开始, 每页 10 行); near 时按离请求者的距离排序, 否则保持数据顺序(推荐顺序)。
	 * 请求带 lng/lat 时每行带上 distance(米)。
	 */
	public static JSONArray list(List<JSONObject> rows, StubServer.Request r, boolean near) throws Exception {
		if (near) {
			return StubServer.page(StubServer.byDistance(rows, r), r.page());
		}
		JSONArray page = StubServer.page(rows, r.page());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < page.length(); i++) {
			out.addAll(StubServer.byDistance(Collections.singletonList(page.getJSONObject(i)), r));
		}
		return new JSONArray(out);
	}

	static String html(String title, String line) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + line + "</p></body></html>";
	}
}
