/*
 * Checks for and deletes downloaded audio files, each found under the DownloadHelper file name
 * inside DownloadService's download path.
 */
package com.weltazo.luting.download;

import com.weltazo.luting.api.Audio;
import com.weltazo.luting.service.DownloadService;

import java.io.File;
import java.util.List;

public class FileManager {
	public static boolean isAudioExist(Audio audio) {
		boolean isExist = false;
		// Any exception while building the path or name is printed and reported as not existing.
		try {
			String path = DownloadHelper.getAbsolutePath(DownloadService
					.getDownloadPath());

			File f = new File(path, DownloadHelper.getFileName(audio));
			if (f.exists())
				isExist = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	public static boolean deleteAudio(Audio audio) {
		boolean flag = false;
		if (isAudioExist(audio)) {
			String path = DownloadHelper.getAbsolutePath(DownloadService
					.getDownloadPath());
			File f = new File(path, DownloadHelper.getFileName(audio));
			flag = f.delete();
		}
		return flag;
	}

	/**
	 * Gives true for any non-null list, even when some files were missing or could not be deleted;
	 * per-file results are ignored.
	 */
	public static boolean deleteAudios(List<Audio> audios) {
		boolean flag = false;
		if (audios == null) {
			return flag;
		}
		for (int i = 0; i < audios.size(); i++) {
			deleteAudio(audios.get(i));
		}
		flag = true;
		return flag;
	}
}
