/*
 * Builds each backend endpoint by appending a path to a single server root, and derives the daily
 * key that requests carry.
 */
package com.weltazo.luting.net;

import com.weltazo.luting.utils.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器地址与接口
 */
public class Constant {

	/** 服务器根地址，系统属性 luting.server 可改 */
	public static final String IP = System.getProperty("luting.server",
			"http://localhost:18080/");

	/**
	 * These values are computed once when the class loads, so the server property has to be set
	 * before then.
	 */
	public static final String LOGIN = IP + "api/login";
	public static final String SS_AUDIO_LIST = IP + "api/search";
	public static final String UPDATE_COUNT = IP + "api/playcount";
	public static final String CATALOG_LIST = IP + "api/catalogs";
	public static final String ALBUM_LIST = IP + "api/albums";
	public static final String AUDIO_LIST = IP + "api/audios";
	public static final String BANNER_LIST = IP + "api/banners";
	public static final String UPDATE_ALBUMS = IP + "api/updates";

	private static final String APP_SECRET = "luting_app_secret";

	/**
	 * 当日的请求key：日期加应用密钥的MD5，每天不同
	 */
	public static String jiami() {
		// Only the yyyy-MM-dd date in the default time zone enters the hash, so the key stays the
		// same all day and changes when the local date does.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return MD5.MD5Encode(today + APP_SECRET);
	}
}
