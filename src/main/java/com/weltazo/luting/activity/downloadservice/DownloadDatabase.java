/*
 * Storage for download status per audio: add an entry for an audio, set its status and read its
 * status back.
 */
package com.weltazo.luting.activity.downloadservice;

import com.weltazo.luting.activity.api.Audio;
import com.weltazo.luting.activity.api.PlaylistEntry;

public interface DownloadDatabase {
	public void setStatus(PlaylistEntry downloadEntry, int status);

	public boolean addNewAudio(PlaylistEntry downloadEntry);

	public int trackAvailable(Audio track);
}
