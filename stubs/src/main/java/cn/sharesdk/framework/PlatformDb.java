/*
 * Stand-in for ShareSDK's PlatformDb: the stand-in account's fields, kept in SharedPreferences.
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {

	private final SharedPreferences prefs;

	PlatformDb(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	void save(String token, String userId, String userName, String userIcon) {
		prefs.edit().putString("token", token).putString("userId", userId)
				.putString("userName", userName).putString("userIcon", userIcon).commit();
	}

	void clear() {
		prefs.edit().clear().commit();
	}

	public String getToken() {
		return prefs.getString("token", null);
	}

	public String getUserId() {
		return prefs.getString("userId", null);
	}

	public String getUserName() {
		return prefs.getString("userName", null);
	}

	public String getUserIcon() {
		return prefs.getString("userIcon", null);
	}
}
