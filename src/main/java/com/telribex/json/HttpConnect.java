/*
 * Blocking HTTP helpers built on HttpURLConnection: post sends a URL-encoded form body, getUrls,
 * doHttpGet and getUrlparms issue GETs, and download streams a response into a file. Every request
 * is opened through open, which applies one timeout to both connecting and reading. Text requests
 * end in readBody, which returns the literal "error" for any status other than 200 instead of
 * throwing. encodeParams is shared by post and getUrlparms, so form bodies and query strings are
 * encoded the same way. UpdateManager calls download from a worker thread.
 */
package com.telribex.json;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求：POST表单、GET、文件下载
 */
public class HttpConnect {

	/**
	 * Milliseconds, applied separately to the connect phase and to each read, so a stalled request
	 * can take longer than 15 seconds in total.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 表单POST，成功返回响应内容，非200返回"error"
	 */
	public static String post(String url, Map<String, String> params, String charset) throws IOException {
		// A null charset falls back to UTF-8, and that one name encodes the parameters, labels the
		// Content-Type and decodes the reply.
		String enc = charset == null ? "UTF-8" : charset;
		// The body is encoded before the connection opens so that its exact byte length is known
		// for fixed-length streaming.
		byte[] body = encodeParams(params, enc).getBytes(enc);
		HttpURLConnection conn = open(url, TIMEOUT);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + enc);
			// Fixed-length mode sends a Content-Length header instead of buffering or chunking, so
			// exactly body.length bytes must be written below.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(body);
			} finally {
				// Closing the stream completes the request body before readBody asks for the
				// response code.
				os.close();
			}
			return readBody(conn, enc);
		} finally {
			// disconnect runs even when the write or readBody throws, so the connection is
			// released on every path.
			conn.disconnect();
		}
	}

	/**
	 * GET，返回响应内容，非200返回"error"
	 */
	public static String getUrls(String url) throws IOException {
		return doHttpGet(url, TIMEOUT);
	}

	/**
	 * 带参数的GET，参数按charset编码
	 */
	public static String getUrlparms(String url, Map<String, String> params, String charset) throws IOException {
		String query = encodeParams(params, charset);
		// Null or empty params give an empty query, and the URL is then left unchanged.
		if (query.length() > 0) {
			// Uses '&' if the URL already has a query; for example, "a?x=1" with y=2 becomes
			// "a?x=1&y=2".
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = open(url, TIMEOUT);
		try {
			return readBody(conn, charset);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Unlike getUrls, the caller picks the timeout here, and the body is always decoded as UTF-8.
	 */
	public static String doHttpGet(String url, int timeout) throws IOException {
		HttpURLConnection conn = open(url, timeout);
		try {
			return readBody(conn, "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 下载文件：1 成功；-1 本地存储错误；0 网络或HTTP错误。失败时删除未完成的文件
	 */
	public static int download(String url, File file) {
		File parent = file.getParentFile();
		// A parent directory that is missing and cannot be created returns -1 before any network
		// work starts.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			return -1;
		}
		// result follows the step in progress. It is -1 just before each local-file step and 0
		// just before each network read, so when an IOException reaches the catch, its value tells
		// which side failed.
		int result = 0;
		boolean created = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = open(url, TIMEOUT);
			// A non-200 response skips the body and leaves result at 0, with no file created.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				result = -1;
				out = new FileOutputStream(file);
				// created is set only after FileOutputStream has opened the file, so the cleanup
				// below deletes only a file this call created.
				created = true;
				byte[] buf = new byte[8192];
				while (true) {
					result = 0;
					int n = in.read(buf);
					if (n == -1) {
						break;
					}
					result = -1;
					out.write(buf, 0, n);
				}
				result = -1;
				// The close is counted as a local step because buffered bytes can still fail to
				// reach storage; result becomes 1 only after it succeeds.
				out.close();
				// Clearing the reference stops the finally block from closing the stream a second
				// time.
				out = null;
				result = 1;
			}
		} catch (IOException e) {
			// result tells whether the network (0) or the local file (-1) failed
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
			// Any outcome but success removes the partial file. For example, a read timeout
			// halfway through leaves result at 0 and the file is deleted.
			if (result != 1 && created) {
				file.delete();
			}
		}
		return result;
	}

	private static HttpURLConnection open(String url, int timeout) throws IOException {
		// openConnection does not contact the server; the request goes out on the first call that
		// needs it, such as getResponseCode.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	private static String readBody(HttpURLConnection conn, String charset) throws IOException {
		// getResponseCode sends the request. Any other status, including 204 or 404, gives "error"
		// and the body is not read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "error";
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// All bytes are collected before decoding, so a multibyte character split across two
			// reads still decodes correctly.
			return new String(bos.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	private static String encodeParams(Map<String, String> params, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Null values become empty; for example, key a with a null value encodes as "a=".
				// Pairs follow the map's iteration order.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(value, charset));
			}
		}
		return sb.toString();
	}

	/**
	 * Closes quietly so that, inside download's finally block, a failing close cannot replace the
	 * return value or the original exception.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
