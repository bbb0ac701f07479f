/*
 * Callbacks an engine makes as playback changes: new entry, start, progress in seconds, buffering
 * percent, pause, stop and stream error.
 */
package com.weltazo.luting.media;

import com.weltazo.luting.api.PlaylistEntry;

/**
 * 播放状态回调，均在主线程调用
 */
public interface PlayerEngineListener {

	public boolean onTrackStart();

	public void onTrackChanged(PlaylistEntry playlistEntry);

	public void onTrackProgress(int seconds);

	public void onTrackBuffering(int percent);

	public void onTrackStop();

	public void onTrackPause();

	public void onTrackStreamError();
}
