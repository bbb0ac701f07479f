/*
 * Callbacks a download job reports through as it starts, progresses, ends or fails, plus integer
 * status codes 0 to 4.
 */
package com.weltazo.luting.download;

public interface DownloadJobListener {
	public static final int DOWNLOAD_PREPARE = 0;
	public static final int DOWNLOAD_ING = 1;
	public static final int DOWNLOAD_ED = 2;
	public static final int DOWNLOAD_ERROR = 3;
	public static final int DOWNLOAD_FILE_NOTFOUND = 4;

	void downloadStarted(DownloadJob job);

	void onDownloading(DownloadJob job);

	void downloadEnded(DownloadJob job);

	void onDownloadError(DownloadJob job);

}
