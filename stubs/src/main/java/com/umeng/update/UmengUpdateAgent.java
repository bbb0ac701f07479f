/*
 * Small working replacement for Umeng's update check: asks the URL in system property
 * umeng.update.url for the latest version ({"versionCode","version","updateLog","path"}) and
 * compares it with the app's versionCode. Reports 0 with the response when newer, 1 when not,
 * 3 when the URL is unset or does not answer.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UmengUpdateAgent {

	public static final int STATUS_YES = 0;
	public static final int STATUS_NO = 1;
	public static final int STATUS_TIMEOUT = 3;

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		check(context, false);
	}

	/**
	 * check never reads force, so unlike Umeng's forceUpdate, which ignores the user's skipped
	 * version and Wi-Fi-only setting, this acts just like update.
	 */
	public static void forceUpdate(Context context) {
		check(context, true);
	}

	private static void check(final Context context, final boolean force) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				UpdateResponse response = fetch();
				int status = STATUS_TIMEOUT;
				if (response != null) {
					status = response.versionCode > appVersionCode(context) ? STATUS_YES
							: STATUS_NO;
				}
				final int result = status;
				final UpdateResponse info = status == STATUS_YES ? response : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(result, info);
						} else if (result == STATUS_YES) {
							showUpdateDialog(context, info);
						}
					}
				});
			}
		}, "umeng-update").start();
	}

	private static int appVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private static UpdateResponse fetch() {
		String url = System.getProperty("umeng.update.url");
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			UpdateResponse response = new UpdateResponse();
			response.versionCode = json.getInt("versionCode");
			response.version = json.optString("version");
			response.updateLog = json.optString("updateLog");
			response.path = json.optString("path");
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
