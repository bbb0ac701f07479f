/*
 * Sends form-encoded POST requests and returns the reply body as UTF-8 text. Callers start from
 * getSharedParams(), which supplies the daily key and the device type, and add their own pairs.
 * Any status other than 200, and any I/O failure, reaches the caller as an AppException. readAll
 * is also used on its own to load picture bytes.
 */
package com.weltazo.luting.net;

import android.content.Context;

import com.weltazo.luting.application.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts form parameters to the backend and returns the answer's body.
 */
public class CustomHttpClient {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	/** 通用参数：当日key与设备类型 */
	public static ArrayList<NameValuePair> getSharedParams() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", Constant.jiami()));
		params.add(new BasicNameValuePair("devices", "2"));
		return params;
	}

	/** 读完并关闭输入流 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Copies in 4096-byte chunks until read() returns -1 at the end of the stream.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public static String post(String url, List<NameValuePair> params,
			Context context) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// Parameters are URL-encoded as UTF-8 form fields, so a pair name "a b" with value
			// "x&y" is sent as a+b=x%26y.
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes(
					StandardCharsets.UTF_8));
			out.close();
			int code = conn.getResponseCode();
			// Any code but 200 fails, including other 2xx codes such as 204.
			if (code != HttpURLConnection.HTTP_OK) {
				throw AppException.http(code);
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (IOException e) {
			// Timeouts and connection failures are I/O errors too, so they arrive here.
			throw AppException.network(e);
		} finally {
			// Runs on success and on failure, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
