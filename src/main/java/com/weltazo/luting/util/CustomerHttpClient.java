/*
 * Varargs wrapper over CustomHttpClient.post that passes no Context and turns any AppException
 * into a printed stack trace and a null result.
 */
package com.weltazo.luting.util;

import com.weltazo.luting.application.AppException;
import com.weltazo.luting.net.CustomHttpClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;

public class CustomerHttpClient {

	/** 返回应答内容，失败时返回null */
	public static String post(String url, NameValuePair... params) {
		try {
			return CustomHttpClient.post(url,
					new ArrayList<NameValuePair>(Arrays.asList(params)), null);
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		}
	}
}
