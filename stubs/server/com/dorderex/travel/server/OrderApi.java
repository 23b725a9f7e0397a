package com.dorderex.travel.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单: 下单、微信支付、支付结果、取消、我的订单、订单详情、退票、评价、电子票.
 * 表 orders ({id, ordernumber, uid, g_type, tid, goods_id, goodsname, img, amount, price, total_price, status,
 * type, promotion, create_time, users, address}) 和 tickets ({id, oid, uid, g_type, code, status, create_time,
 * s_time, e_time, goodsname, img, promotion, norefund}), 种子在 data/orders.json, data/tickets.json.
 * 订单 status: 0 已取消, 1 待付款, 2 已付款(已玩, 评价后也回到 2), 3 待评价, 4 已退款; type: 1 现金, 2 积分.
 * 电子票 status: 0 已取消, 1 可退票, 2 已使用, 4 未付款作废, 5 退票成功. 每张票一个 code.
 * 积分抵扣商品(goods type 0)按 App 送来的金额(money)下成未付款的现金订单, 和其他订单一样用微信支付;
 * 全用积分付的订单(type 2)只在种子数据里, 退票时退回积分.
 */
class OrderApi {

	static void register(StubServer s) {

		s.route("Buy/newsbuygoods", r -> {
			JSONObject user = r.user();
			synchronized (s) {
				JSONObject goods = s.find("goods", "id", r.get("goods_id"));
				if (goods == null) {
					throw new StubServer.Fail("商品不存在");
				}
				int amount = r.getInt("amount", 0);
				if (amount < 1) {
					throw new StubServer.Fail("请选择数量");
				}
				boolean play = goods.optString("g_type").equals("play");
				if (amount > goods.optInt("stock") - (play ? goods.optInt("sold") : 0)) {
					throw new StubServer.Fail("库存不足");
				}
				String total = String.format(Locale.US, "%.2f", goods.optString("type").equals("0")
						? r.getDouble("money") : goods.optDouble("price") * amount);
				sell(s, goods, amount);
				JSONObject owner = s.find(play ? "plays" : "sights", "id", goods.optString("tid"));
				String promotion = !play && s.find("promotions", "id", goods.optString("tid")) != null ? "1" : "0";
				long now = System.currentTimeMillis() / 1000;
				String id = s.newId();
				String number = new java.text.SimpleDateFormat("yyyyMMdd").format(now * 1000)
						+ String.format("1%05d", Integer.parseInt(id));
				JSONObject order = new JSONObject().put("id", id).put("ordernumber", number)
						.put("uid", user.optString("uid")).put("g_type", goods.optString("g_type"))
						.put("tid", goods.optString("tid")).put("goods_id", goods.optString("id"))
						.put("goodsname", owner.optString("name") + goods.optString("name"))
						.put("img", owner.optString("img")).put("amount", String.valueOf(amount))
						.put("price", goods.optString("price")).put("total_price", total)
						.put("status", "1").put("type", "1").put("promotion", promotion)
						.put("create_time", String.valueOf(now))
						.put("users", r.get("users").isEmpty() ? new JSONArray() : new JSONArray(r.get("users")))
						.put("address", r.get("address"));
				s.table("orders").put(order);
				// 一张票一个 code; 景点票 90 天内有效, 一起玩按活动时间
				for (int i = 1; i <= amount; i++) {
					s.table("tickets").put(new JSONObject().put("id", s.newId()).put("oid", id)
							.put("uid", user.optString("uid")).put("g_type", goods.optString("g_type"))
							.put("code", number.substring(6) + String.format("%02d", i)).put("status", "4")
							.put("create_time", String.valueOf(now))
							.put("s_time", play ? goods.optString("s_time") : String.valueOf(now))
							.put("e_time", play ? goods.optString("e_time") : String.valueOf(now + 90 * 86400))
							.put("goodsname", order.optString("goodsname")).put("img", order.optString("img"))
							.put("promotion", promotion).put("norefund", play ? "0" : owner.optString("norefund", "0")));
				}
				return new StubServer.Msg("下单成功",
						new JSONObject().put("oid", id).put("orderNumber", number).put("total_price", total));
			}
		});

		s.route("Order/payOrder", r -> {
			JSONObject order = order(s, r.user(), r.get("oid"));
			if (!order.optString("status").equals("1")) {
				throw new StubServer.Fail("该订单不能支付");
			}
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			JSONObject pay = new JSONObject().put("appid", "YOUR_WX_APP_ID").put("partnerid", "1900000109")
					.put("prepayid", "wx" + order.optString("ordernumber")).put("package", "Sign=WXPay")
					.put("noncestr", StubServer.MD5(order.optString("ordernumber") + time).substring(0, 16))
					.put("timestamp", time);
			return pay.put("sign", StubServer.MD5(pay.toString()).toUpperCase(Locale.US));
		});

		// 微信支付成功的通知, 不带 token: 按单号把订单记为已付款
		s.route("PayNotify/wx", r -> {
			synchronized (s) {
				JSONObject order = s.find("orders", "ordernumber", r.get("payno"));
				if (order == null) {
					throw new StubServer.Fail("订单不存在");
				}
				if (order.optString("status").equals("1")) {
					order.put("status", "2");
					setTickets(s, order, "1");
				}
				return new StubServer.Msg("支付成功", "");
			}
		});

		s.route("Order/orderPayStatus", r -> {
			JSONObject order = order(s, r.user(), r.get("oid"));
			if (order.optString("status").equals("1") || order.optString("status").equals("0")) {
				throw new StubServer.Fail("订单未支付");
			}
			return new StubServer.Msg("支付成功", new JSONObject().put("status", order.optString("status")));
		});

		s.route("Order/payOrderCancle", r -> {
			JSONObject order = order(s, r.user(), r.get("oid"));
			synchronized (s) {
				if (!order.optString("status").equals("1")) {
					throw new StubServer.Fail("该订单不能取消");
				}
				order.put("status", "0");
				setTickets(s, order, "0");
				sell(s, s.find("goods", "id", order.optString("goods_id")), -order.optInt("amount"));
			}
			return new StubServer.Msg("订单已取消", "");
		});

		// status 0 全部, 其余按订单状态; type 为 sight / play
		s.route("Order/index", r -> {
			String uid = r.user().optString("uid");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : newest(s.where("orders", "uid", uid))) {
				if (o.optString("g_type").equals(r.get("type"))
						&& (r.getInt("status", 0) == 0 || o.optString("status").equals(r.get("status")))) {
					rows.add(o);
				}
			}
			return orNull(StubServer.page(rows, r.page()));
		});

		s.route("Order/getOrderDetail", r -> {
			JSONObject order = new JSONObject(order(s, r.user(), r.get("oid")).toString());
			return order.put("tickets", new JSONArray(s.where("tickets", "oid", order.optString("id"))));
		});

		s.route("Buy/returnBack", r -> {
			JSONObject user = r.user();
			synchronized (s) {
				JSONObject ticket = s.find("tickets", "code", r.get("code"));
				if (ticket == null || !ticket.optString("uid").equals(user.optString("uid"))) {
					throw new StubServer.Fail("电子票不存在");
				}
				if (!ticket.optString("status").equals("1")) {
					throw new StubServer.Fail("该票不能退");
				}
				if (ticket.optString("norefund").equals("1")) {
					throw new StubServer.Fail("促销商品不能退票！");
				}
				ticket.put("status", "5");
				JSONObject order = s.find("orders", "id", ticket.optString("oid"));
				sell(s, s.find("goods", "id", order.optString("goods_id")), -1);
				// 积分订单退回这张票的积分
				if (order.optString("type").equals("2")) {
					changeScore(s, user, order.optInt("total_price") / order.optInt("amount"), order.optString("goodsname"));
				}
				boolean all = true;
				for (JSONObject t : s.where("tickets", "oid", order.optString("id"))) {
					all &= t.optString("status").equals("5");
				}
				if (all) {
					order.put("status", "4");
				}
			}
			return new StubServer.Msg("退票成功", "");
		});

		// 评价待评价的订单: 存进 comments, 景点或一起玩的评论里就有了; 订单回到已玩
		s.route("Order/orderComment", r -> {
			JSONObject user = r.user();
			JSONObject order = order(s, user, r.get("oid"));
			synchronized (s) {
				if (!order.optString("status").equals("3")) {
					throw new StubServer.Fail("该订单不能评价");
				}
				if (r.getInt("score", 0) < 1 || r.getInt("score", 0) > 5) {
					throw new StubServer.Fail("请给出评分");
				}
				JSONObject comment = new JSONObject().put("id", s.newId()).put("g_type", order.optString("g_type"))
						.put("tid", order.optString("tid")).put("uid", user.optString("uid"))
						.put("user", new JSONObject().put("nickname", user.opt("nickname")).put("img", user.opt("img")))
						.put("create_time", String.valueOf(System.currentTimeMillis() / 1000))
						.put("content", r.get("content")).put("images", new JSONArray())
						.put("ordernumber", order.optString("ordernumber")).put("count", order.optString("amount"))
						.put("price", order.optString("total_price"));
				for (String key : new String[] { "score", "traffic", "service", "fes_etc" }) {
					comment.put(key, String.valueOf(r.getInt(key, 0)));
				}
				s.table("comments").put(comment);
				order.put("status", "2");
			}
			return new StubServer.Msg("评价成功", "");
		});

		// 电子票: 已付款订单的票, type 为 sight / play
		s.route("Order/ticketsList", r -> {
			String uid = r.user().optString("uid");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : newest(s.where("tickets", "uid", uid))) {
				String status = s.find("orders", "id", t.optString("oid")).optString("status");
				if (t.optString("g_type").equals(r.get("type")) && !status.equals("0") && !status.equals("1")) {
					rows.add(t);
				}
			}
			return orNull(StubServer.page(rows, r.page()));
		});
	}

	/** 当前用户的订单, 别人的算不存在 */
	private static JSONObject order(StubServer s, JSONObject user, String oid) {
		JSONObject order = s.find("orders", "id", oid);
		if (order == null || !order.optString("uid").equals(user.optString("uid"))) {
			throw new StubServer.Fail("订单不存在");
		}
		return order;
	}

	/** 空页给 null: 页面把 "null" 当作没有数据 */
	private static Object orNull(JSONArray page) {
		return page.length() == 0 ? JSONObject.NULL : page;
	}

	/** 新的在前 */
	private static List<JSONObject> newest(List<JSONObject> rows) {
		rows.sort((a, b) -> a.optLong("create_time") != b.optLong("create_time")
				? Long.compare(b.optLong("create_time"), a.optLong("create_time"))
				: Long.compare(b.optLong("id"), a.optLong("id")));
		return rows;
	}

	private static void setTickets(StubServer s, JSONObject order, String status) throws Exception {
		for (JSONObject t : s.where("tickets", "oid", order.optString("id"))) {
			t.put("status", status);
		}
	}

	/** 卖出 n 件(负数为退回): 景点商品 stock 是剩余数, 一起玩商品剩余 stock - sold, 活动的 salecount 跟着变 */
	private static void sell(StubServer s, JSONObject goods, int n) throws Exception {
		if (goods.optString("g_type").equals("play")) {
			JSONObject play = s.find("plays", "id", goods.optString("tid"));
			play.put("salecount", String.valueOf(play.optInt("salecount") + n));
		} else {
			goods.put("stock", String.valueOf(goods.optInt("stock") - n));
		}
		goods.put("sold", String.valueOf(goods.optInt("sold") + n));
	}

	/** 改用户积分, 并记一条积分明细(type 1 获得, 2 消费) */
	private static void changeScore(StubServer s, JSONObject user, int score, String name) throws Exception {
		user.put("score", String.valueOf(user.optInt("score") + score));
		s.table("scores").put(new JSONObject().put("id", s.newId()).put("uid", user.optString("uid"))
				.put("type", score < 0 ? "2" : "1").put("score", String.valueOf(Math.abs(score))).put("gname", name)
				.put("create_time", String.valueOf(System.currentTimeMillis() / 1000)));
	}
}
