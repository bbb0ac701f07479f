/*
 * Derives the on-disk name and path of a downloaded track. The file name is the MD5 of the audio's
 * local URL followed by ".mp3", and both overloads give the same name for the same audio.
 */
package com.weltazo.luting.activity.download;

import com.weltazo.luting.activity.api.Audio;
import com.weltazo.luting.activity.api.PlaylistEntry;
import com.weltazo.luting.activity.utils.MD5;

public class DownloadHelper {
	public static String getFileName(PlaylistEntry entry){
		String urlString = entry.getAudio().getLocalurl();
		return MD5.MD5Encode(urlString) + ".mp3";
	}
	
	public static String getFileName(Audio audio){
		String urlString = audio.getLocalurl();
		return MD5.MD5Encode(urlString) + ".mp3";
	}
	
	public static String getRelativePath(PlaylistEntry entry) {//此方法返回保存文件的相对路径 格式如下 /albumName/audioName
		return String.format("/%s/%s",  entry.getAlbum().getName(), entry.getAudio().getName());
	}
	
	/**
	 * Returns the path unchanged, so callers receive the download directory exactly as given.
	 */
	public static String getAbsolutePath(String path){
		return path;
	}
}
