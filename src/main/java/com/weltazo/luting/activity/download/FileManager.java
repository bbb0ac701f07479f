/*
 * Finds and removes downloaded audio files. Each file is located by joining DownloadService's
 * download directory with the MD5-based name from DownloadHelper. deleteAudio checks for the file
 * first, and deleteAudios applies deleteAudio to each item in a list.
 */
package com.weltazo.luting.activity.download;

import com.weltazo.luting.activity.api.Audio;
import com.weltazo.luting.activity.service.DownloadService;

import java.io.File;
import java.util.List;

/**
 * 专辑下载管理 功能包括：删除下载的音频文件  是否已经下载过
 */
public class FileManager {
	/**
	 * Any exception thrown while building the path or checking the file is printed and treated as
	 * "not present", so this method never throws.
	 */
	public static boolean isAudioExist(Audio audio) {
		try {
			String parentPath = DownloadHelper
					.getAbsolutePath(DownloadService.getDownloadPath());
			
			File file = new File(parentPath, DownloadHelper.getFileName(audio));
			return file.exists();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean deleteAudio(Audio audio) {
		if (isAudioExist(audio)) {
			String parentPath = DownloadHelper
					.getAbsolutePath(DownloadService.getDownloadPath());
			File file = new File(parentPath, DownloadHelper.getFileName(audio));
			// The result is false when the file is absent or when the delete fails.
			return file.delete();
		}
		return false;
	}

	/**
	 * The result is true for any non-null list, even an empty one, and the results of the
	 * individual deletes are ignored.
	 */
	public static boolean deleteAudios(List<Audio> audios) {
		if (audios == null) {
			return false;
		}
		for (int i = 0; i < audios.size(); i++) {
			deleteAudio(audios.get(i));
		}
		return true;
	}
}
