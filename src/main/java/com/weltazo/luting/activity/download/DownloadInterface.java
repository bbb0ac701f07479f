package com.weltazo.luting.activity.download;

import com.weltazo.luting.activity.api.PlaylistEntry;

import java.util.ArrayList;

/**
 * Tracks download jobs for playlist entries and resolves where a finished track is stored.
 */
public interface DownloadInterface {
	void addToDownloadQueue(PlaylistEntry entry);
	/** Get the local file path of a track for playback */
	public String getTrackPath(PlaylistEntry entry);
	/** Get all downloads of either completed or queued */
	public ArrayList<DownloadJob> getAllDownloads();
	/** Get completed downloads **/
	public ArrayList<DownloadJob> getCompletedDownloads();
	/** Get downloads in queue **/
	public ArrayList<DownloadJob> getQueuedDownloads();

}
