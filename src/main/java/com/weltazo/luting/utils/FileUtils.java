/*
 * Takes the text after the last slash, so "a/b/c.png" gives "c.png"; with no slash the whole
 * string is returned.
 */
package com.weltazo.luting.utils;

public class FileUtils {

	/** 地址中最后一个'/'之后的文件名 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
