package com.weltazo.luting.api;

import java.io.Serializable;

/**
 * One audio together with the album it belongs to.
 */
public class PlaylistEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private Album album;
	private Audio audio;

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public Audio getAudio() {
		return audio;
	}

	/**
	 * Sets the audio that getAudio returns.
	 */
	public void setTrack(Audio audio) {
		this.audio = audio;
	}
}
