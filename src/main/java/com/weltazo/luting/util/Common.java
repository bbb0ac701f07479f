/*
 * Small UI helpers: converting between seconds and "mm:ss" text, showing a toast, opening a
 * screen, and asking before an album delete is broadcast.
 */
package com.weltazo.luting.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.weltazo.luting.api.Album;

public class Common {

	/** 秒数转成 "mm:ss" */
	public static String secToTime(int seconds) {
		// Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** "mm:ss" 转成秒数，无法解析时为0 */
	public static int getDuration(String time) {
		if (time == null) {
			return 0;
		}
		// Each part multiplies the running total by 60, so "1:02:03" gives 3723 and "90" gives 90;
		// an empty part such as "" or "1:" fails to parse and gives 0.
		String[] parts = time.trim().split(":");
		int seconds = 0;
		try {
			for (String part : parts) {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 打开指定界面 */
	public static void setMethod(Context context, Class<?> activityClass) {
		Intent intent = new Intent(context, activityClass);
		context.startActivity(intent);
	}

	/** 确认后广播删除专辑 */
	public static void showTip(final Context context, final Album album) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("确定删除《" + album.getName() + "》吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Receivers registered for this action get the album in the "album" extra;
						// nothing is deleted until the positive button is pressed.
						Intent intent = new Intent("album_action_delete");
						intent.putExtra("album", album);
						context.sendBroadcast(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
