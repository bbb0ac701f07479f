/*
 * Contract for an audio's download record: register a track, set its status, read it back.
 */
package com.weltazo.luting.downloadservice;

import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.PlaylistEntry;

public interface DownloadDatabase {

	public void setStatus(PlaylistEntry entry, int status);

	public int trackAvailable(Audio track);

	public boolean addNewAudio(PlaylistEntry track);
}
