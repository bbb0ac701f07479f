/*
 * Contract for a download manager: queue a playlist entry, find a track's file path, and list all,
 * queued or completed jobs.
 */
package com.weltazo.luting.download;

import com.weltazo.luting.api.PlaylistEntry;

import java.util.ArrayList;

public interface DownloadInterface {
	public void addToDownloadQueue(PlaylistEntry entry);

	public String getTrackPath(PlaylistEntry track);

	public ArrayList<DownloadJob> getAllDownloads();

	public ArrayList<DownloadJob> getQueuedDownloads();

	public ArrayList<DownloadJob> getCompletedDownloads();
}
