/*
 * Derives names and paths for downloaded audio. A file name is built from the audio's local url
 * alone plus .mp3, so both overloads give the same name for an entry and its audio;
 * getAbsolutePath returns its argument unchanged.
 */
package com.weltazo.luting.download;

import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.utils.MD5;

public class DownloadHelper {
	public static String getFileName(PlaylistEntry entry) {
		String url = entry.getAudio().getLocalurl();
		String md5 = MD5.MD5Encode(url);
		return md5 + ".mp3";
	}

	public static String getFileName(Audio audio) {
		String url = audio.getLocalurl();
		String md5 = MD5.MD5Encode(url);
		return md5 + ".mp3";
	}

	public static String getRelativePath(PlaylistEntry entry) {
		return String.format("/%s/%s", entry.getAlbum().getName(), entry
				.getAudio().getName());
	}

	public static String getAbsolutePath(String fileName) {
		return fileName;
	}
}
