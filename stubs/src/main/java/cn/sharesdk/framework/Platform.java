/*
 * Stand-in for ShareSDK's Platform: showUser authorizes a local stand-in account (no real
 * sign-in), share only logs what it is handed; both report to the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
		this.db = new PlatformDb(context.getSharedPreferences("sharesdk_" + name,
				Context.MODE_PRIVATE));
	}

	Context getContext() {
		return context;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getToken() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 授权一个本地账号并返回其资料 */
	public void showUser(String account) {
		// Ignores account and invents a local user instead of signing in with the platform, as
		// real ShareSDK does.
		if (!isValid()) {
			String userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
			db.save(UUID.randomUUID().toString().replace("-", ""), userId, name + "用户" + userId.substring(0, 4),
					"http://localhost/avatar/" + userId + ".png");
		}
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("name", db.getUserName());
		res.put("profile_image_url", db.getUserIcon());
		complete(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", name + " share: " + params);
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	public void removeAccount() {
		db.clear();
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	public static class ShareParams {
		private int shareType;
		private String text;
		private String imageUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		@Override
		public String toString() {
			return "type=" + shareType + " text=" + text + " image=" + imageUrl;
		}
	}
}
