/*
 * Downloads queued jobs in order on one background thread. The service stops itself once the queue
 * is empty. The worker field marks a running thread, so repeated start commands do not start a
 * second one. When the loop drains, the main thread clears the field and checks the queue again
 * before it decides to stop.
 */
package com.weltazo.luting.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.download.DownloadJob;
import com.weltazo.luting.download.DownloadManagerImpl;

/**
 * Runs the queued download jobs one at a time on a worker thread and stops itself when none is
 * left.
 */
public class DownloadService extends Service {

	/**
	 * Read and written on the main thread, where it is cleared after the worker posts back.
	 */
	private Thread worker;

	/** 音频下载目录 */
	public static String getDownloadPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/luting/audios";
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (worker == null) {
			startWorker();
		}
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	private void startWorker() {
		final DownloadManagerImpl manager = (DownloadManagerImpl) ((LutingApplication) getApplication())
				.getDownloadInterface();
		final Handler handler = new Handler(Looper.getMainLooper());
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				DownloadJob job;
				// Runs jobs one after another until nextJob() gives null.
				while ((job = manager.nextJob()) != null) {
					job.start();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The queue is asked again here, so a job added after the loop ended
						// starts a new worker instead of the service stopping.
						worker = null;
						if (manager.nextJob() == null) {
							stopSelf();
						} else {
							startWorker();
						}
					}
				});
			}
		}, "download");
		worker.start();
	}
}
