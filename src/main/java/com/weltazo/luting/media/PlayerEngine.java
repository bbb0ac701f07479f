/*
 * Contract for playing a Playlist: open a list, control playback of its selected entry, and report
 * state changes to one listener.
 */
package com.weltazo.luting.media;

import com.weltazo.luting.api.Playlist;

/**
 * 播放引擎
 */
public interface PlayerEngine {

	public void openPlaylist(Playlist playlist);

	public Playlist getPlaylist();

	/** 暂停时继续播放，否则播放选中的音频 */
	public void play();

	public void pause();

	public void stop();

	/** 播放下一项，已是最后一项时不动 */
	public void next();

	public void seekTo(int seconds);

	public boolean isPlaying();

	public void setListener(PlayerEngineListener listener);
}
