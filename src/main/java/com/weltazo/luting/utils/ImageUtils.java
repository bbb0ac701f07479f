/*
 * Reads a picture saved in the app's private files, and re-encodes a bitmap as an in-memory PNG
 * stream.
 */
package com.weltazo.luting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class ImageUtils {

	/** 从应用文件目录读取图片，不存在时返回null */
	public static Bitmap getBitmap(Context context, String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return null;
		}
		// getFileStreamPath resolves into the same private directory that openFileOutput writes
		// to.
		File file = context.getFileStreamPath(fileName);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public static InputStream bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the result.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
