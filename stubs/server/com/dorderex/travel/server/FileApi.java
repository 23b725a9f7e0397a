// Part of the API server stand-in (see StubServer): files outside /Api/. Every image path but the uploaded
// pictures (ShareApi) answers the one small plain PNG of data/image.png.
package com.dorderex.travel.server;

import java.io.InputStream;

class FileApi {

	static void register(StubServer s) {
		s.route("file", r -> {
			try (InputStream in = FileApi.class.getResourceAsStream("/data/image.png")) {
				return StubServer.readAll(in);
			}
		});
	}
}
