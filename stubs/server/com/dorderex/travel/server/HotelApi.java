// Part of the API server stand-in (see StubServer): the hotel list (first page with its banner, further
// pages) and a hotel's detail.
package com.dorderex.travel.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelApi {

	static void register(StubServer s) {
		s.route("Hotel", r -> new JSONObject()
				.put("adv", new JSONArray(s.where("adverts", "page", "hotel")))
				.put("hotel", StubServer.page(s.where("hotels", null, null), 1)));
		s.route("Hotel/getList", r -> StubServer.page(s.where("hotels", null, null), r.page()));
		s.route("Hotel/getContent", r -> {
			JSONObject hotel = s.find("hotels", "id", r.get("id"));
			if (hotel == null) {
				throw new StubServer.Fail("酒店不存在");
			}
			return hotel;
		});
	}
}
