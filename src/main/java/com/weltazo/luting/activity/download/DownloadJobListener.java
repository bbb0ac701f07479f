/*
 * Callbacks for the stages of a download job. The status codes 0 to 4 are the integer values a job
 * state can take.
 */
package com.weltazo.luting.activity.download;

public interface DownloadJobListener {
	public static final int DOWNLOAD_PREPARE = 0;
	public static final int DOWNLOAD_ING = 1;
	public static final int DOWNLOAD_ED = 2;
	public static final int DOWNLOAD_ERROR = 3;
	public static final int DOWNLOAD_FILE_NOTFOUND = 4;
	public void downloadStarted(DownloadJob job);
	public void downloadEnded(DownloadJob job);
	public void onDownloading(DownloadJob job);
	public void onDownloadError(DownloadJob job);
}
