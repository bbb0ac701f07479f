/*
 * Reports the free space of the external storage volume as a size string formatted for the given
 * context.
 */
package com.weltazo.luting.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

public class FileUtil {

	/** SD卡剩余空间 */
	public static String getSDAvailableSize(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return Formatter.formatFileSize(context, stat.getAvailableBytes());
	}
}
