/*
 * Holds the download queue. addToDownloadQueue records the entry in the database, appends a job,
 * marks the audio with status 3, broadcasts it and starts DownloadService. nextJob hands out the
 * oldest job that has not started. When a job ends, status 1 is written to the database at once,
 * while the list move, the in-memory status and the removal broadcast are posted to the main
 * thread. A failed job only leaves the queue.
 */
package com.weltazo.luting.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.downloadservice.DownloadDatabase;
import com.weltazo.luting.service.DownloadService;

import java.io.File;
import java.util.ArrayList;

/**
 * The download queue: records each queued audio with status 3, lets DownloadService run the jobs,
 * and on the main thread moves a finished job to the completed list with status 1.
 */
public class DownloadManagerImpl implements DownloadInterface, DownloadJobListener {

	private final Context context;
	private final DownloadDatabase database;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<DownloadJob> queued = new ArrayList<DownloadJob>();
	private final ArrayList<DownloadJob> completed = new ArrayList<DownloadJob>();

	public DownloadManagerImpl(Context context, DownloadDatabase database) {
		this.context = context;
		this.database = database;
	}

	@Override
	public void addToDownloadQueue(PlaylistEntry entry) {
		// Locks the queue so that a concurrent nextJob scan never sees it half-updated.
		synchronized (queued) {
			database.addNewAudio(entry);
			queued.add(new DownloadJob(entry, this));
		}
		entry.getAudio().setDownload_status(3);
		broadcast("add_playlist_entry", entry);
		// Starting an already running service only delivers another start request.
		context.startService(new Intent(context, DownloadService.class));
	}

	/** 下一个尚未开始的任务，没有时为null */
	public DownloadJob nextJob() {
		synchronized (queued) {
			// Jobs are appended in order, so the first unstarted one found is the oldest.
			for (DownloadJob job : queued) {
				if (!job.isStarted()) {
					return job;
				}
			}
			return null;
		}
	}

	@Override
	public String getTrackPath(PlaylistEntry entry) {
		File file = new File(DownloadService.getDownloadPath(),
				DownloadHelper.getFileName(entry));
		// Returns the path only when FileManager reports the audio present; otherwise it returns
		// null.
		return FileManager.isAudioExist(entry.getAudio()) ? file.getPath() : null;
	}

	@Override
	public ArrayList<DownloadJob> getAllDownloads() {
		// Builds a fresh combined list, with queued jobs first and then completed ones.
		ArrayList<DownloadJob> all = new ArrayList<DownloadJob>(queued);
		all.addAll(completed);
		return all;
	}

	@Override
	public ArrayList<DownloadJob> getQueuedDownloads() {
		// Returns the live queue itself, not a copy.
		return queued;
	}

	@Override
	public ArrayList<DownloadJob> getCompletedDownloads() {
		return completed;
	}

	@Override
	public void downloadStarted(DownloadJob job) {
	}

	@Override
	public void onDownloading(DownloadJob job) {
	}

	@Override
	public void downloadEnded(final DownloadJob job) {
		// The database is updated on the calling thread before the post, so the stored status is 1
		// before the lists change.
		database.setStatus(job.getPlaylistEntry(), 1);
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (queued) {
					queued.remove(job);
				}
				completed.add(job);
				job.getPlaylistEntry().getAudio().setDownload_status(1);
				broadcast("remove_playlist_entry", job.getPlaylistEntry());
			}
		});
	}

	/** 失败的任务离开队列，数据库记录留给 startUnFinishedDownloadJob */
	@Override
	public void onDownloadError(final DownloadJob job) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (queued) {
					queued.remove(job);
				}
			}
		});
	}

	private void broadcast(String action, PlaylistEntry entry) {
		Intent intent = new Intent(action);
		// Audio is Serializable, which lets it travel as an intent extra.
		intent.putExtra("audio", entry.getAudio());
		context.sendBroadcast(intent);
	}
}
