/*
 * Stand-in for ShareSDK (not served by any registry): sign-in and share are not rebuilt; each
 * platform authorizes a local account kept in SharedPreferences.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Does nothing here, unlike ShareSDK, whose initSDK initializes the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		synchronized (platforms) {
			Platform platform = platforms.get(name);
			if (platform == null || platform.getContext() != context.getApplicationContext()) {
				platform = new Platform(context.getApplicationContext(), name);
				platforms.put(name, platform);
			}
			return platform;
		}
	}
}
