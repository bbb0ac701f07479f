/*
 * Runs one download synchronously on the caller's thread. It marks itself started, opens the
 * audio's local URL with 10-second timeouts, and streams it in 8 KB chunks into the download
 * directory under DownloadHelper's file name. It reports start, progress, end or error to its
 * listener. progress and started are volatile, so other threads reading them see the updates.
 */
package com.weltazo.luting.download;

import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.service.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one audio's local URL into DownloadService.getDownloadPath(), keeping its progress
 * 0-100.
 */
public class DownloadJob {

	private final PlaylistEntry entry;
	private final DownloadJobListener listener;
	private volatile int progress;
	private volatile boolean started;

	public DownloadJob(PlaylistEntry entry, DownloadJobListener listener) {
		this.entry = entry;
		this.listener = listener;
	}

	public PlaylistEntry getPlaylistEntry() {
		return entry;
	}

	public int getProgress() {
		return progress;
	}

	public boolean isStarted() {
		return started;
	}

	/** 在调用线程中下载 */
	public void start() {
		// Set before any I/O, so a scan such as nextJob does not hand the job out a second time.
		started = true;
		listener.downloadStarted(this);
		File dir = new File(DownloadService.getDownloadPath());
		dir.mkdirs();
		File target = new File(dir, DownloadHelper.getFileName(entry));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(entry.getAudio()
					.getLocalurl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the length is unknown. Progress then stays 0 until
			// the final 100.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					// Multiplying before dividing keeps the precision in long arithmetic: 3,000 of
					// 12,000 bytes gives 25.
					progress = (int) (done * 100 / total);
					listener.onDownloading(this);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			progress = 100;
			listener.downloadEnded(this);
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partial file so that it is not taken for a finished download.
			target.delete();
			listener.onDownloadError(this);
		}
	}
}
