/*
 * Measures a file, or a whole directory tree, and formats the byte count with a binary unit.
 */
package com.weltazo.luting.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

	/** 文件或文件夹的大小，带单位 B/KB/MB/GB */
	public static String getAutoFileOrFilesSize(String path) {
		return formatFileSize(getSize(new File(path)));
	}

	/**
	 * Sums regular files recursively; an unreadable directory adds 0 and a missing path measures
	 * 0, giving "0B".
	 */
	private static long getSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += getSize(child);
				}
			}
			return size;
		}
		return file.length();
	}

	private static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Units step by 1024, so 1536 becomes "1.50KB" and 1023 stays "1023B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}
}
