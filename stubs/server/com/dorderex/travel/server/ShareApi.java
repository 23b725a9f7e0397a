// Part of the API server stand-in (see StubServer): picture posts (晒图). Share/index lists the posts of one
// type (sight/play), and the upload /Api/Share/add (multipart/form-data: token, type, id, content and the
// images[] files) stores a post in the shares table, where Sight/shares, Play/shares and User/myShare find it,
// and serves each uploaded picture under the path it stores.
package com.dorderex.travel.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class ShareApi {

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	static void register(StubServer s) {
		// 晒图列表: type sight/play, 最近的在前, 分页; 作者取用户表里的昵称和头像
		s.route("Share/index", r -> StubServer.page(SightApi.byUser(s, s.where("shares", "g_type", r.get("type"))),
				r.page()));
		// 发布晒图: 先解析上传的表单, 再查登录
		s.route("Share/add", r -> {
			List<byte[]> images = multipart(r).get("images[]");
			JSONObject user = r.user();
			String type = r.get("type");
			JSONObject owner = type.matches("sight|play") ? s.find(type + "s", "id", r.get("id")) : null;
			if (owner == null) {
				throw new StubServer.Fail("请先选择景点");
			}
			if (images == null || images.isEmpty()) {
				throw new StubServer.Fail("请添加图片");
			}
			String id = s.newId();
			JSONArray paths = new JSONArray();
			for (int i = 0; i < images.size(); i++) {
				if (images.get(i).length == 0) {
					throw new StubServer.Fail("图片是空的");
				}
				// 上传的图片按存下的路径送回
				String path = "/Uploads/share/" + id + "_" + (i + 1) + ".png";
				byte[] image = images.get(i);
				s.route(path, x -> image);
				paths.put(new JSONObject().put("image_path", s.base() + path));
			}
			s.table("shares").put(new JSONObject().put("id", id).put("g_type", type).put("tid", owner.getString("id"))
					.put("title", owner.getString("name")).put("uid", user.getString("uid"))
					.put("user", new JSONObject().put("nickname", user.opt("nickname")).put("img", user.opt("img")))
					.put("content", r.get("content")).put("create_time", String.valueOf(System.currentTimeMillis() / 1000))
					.put("images", paths));
			return new StubServer.Msg("发布成功", "");
		});
	}

	/** multipart/form-data: 文字字段放进 r.params, 文件按字段名收集 */
	static Map<String, List<byte[]>> multipart(StubServer.Request r) {
		String type = r.contentType == null ? "" : r.contentType;
		int at = type.indexOf("boundary=");
		if (!type.startsWith("multipart/form-data") || at < 0) {
			throw new StubServer.Fail("请求格式错误");
		}
		Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();
		// ISO-8859-1 一字节一字符, 切开后字节不变
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote("--" + type.substring(at + 9).replace("\"", "")))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find()) {
				continue;
			}
			byte[] value = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0))
					.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) {
				files.computeIfAbsent(name.group(1), k -> new ArrayList<byte[]>()).add(value);
			} else {
				r.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
			}
		}
		return files;
	}
}
