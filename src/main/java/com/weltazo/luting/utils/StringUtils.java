/*
 * Null, empty and whitespace-only text all count as empty, because the check trims first.
 */
package com.weltazo.luting.utils;

public class StringUtils {

	/** null或空白串返回true */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
