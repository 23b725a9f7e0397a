/*
 * Sends blocking HTTP requests and returns the response body as UTF-8 text. get and postForm both
 * open a connection with the shared timeout and then read it; postForm first URL-encodes the map
 * into a form body and writes it before reading. parKey builds a key-sorted, unencoded string from
 * a map, skipping par_key, for signing. read disconnects in a finally block, so each connection
 * serves one request.
 */
package com.dorderex.travel.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求: GET 与表单 POST, 返回服务器数据
 */
public class HttpUtil {

	public static String get(String url) throws IOException {
		return read(open(url));
	}

	/** 表单提交 (application/x-www-form-urlencoded, UTF-8) */
	public static String postForm(String url, Map<String, String> map) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Keys and values are encoded separately so an & or = inside them cannot split a pair;
			// String.valueOf turns a null value into the text null.
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		byte[] body = sb.toString().getBytes("UTF-8");
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return read(conn);
	}

	/** 签名原文: 按 key 排序, key=value 以 & 连接, 不含 par_key */
	public static String parKey(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts keys in natural String order, e.g. {b=2, a=1, par_key=x}
		// gives a=1&b=2; values are not URL-encoded here.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
			if ("par_key".equals(entry.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Constants.time);
		conn.setReadTimeout(Constants.time);
		return conn;
	}

	/** 读取返回数据, 非 2xx 时读错误流 */
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// getResponseCode sends the request if it has not been sent; for a non-2xx status the
			// error body is read instead, and a null error stream yields an empty string.
			InputStream in = code >= 200 && code < 300 ? conn.getInputStream()
					: conn.getErrorStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
