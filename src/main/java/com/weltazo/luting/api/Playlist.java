/*
 * Serializable ordered list of PlaylistEntry objects with a selected index that starts at 0.
 * addTrack wraps each audio together with its album. selectNext moves forward until the last
 * entry. getSelectedTrack returns null when the index is at or past the end, for example on an
 * empty list.
 */
package com.weltazo.luting.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entries of one album with a selected index; the first entry is selected until select is called.
 */
public class Playlist implements Serializable {

	private static final long serialVersionUID = 1L;

	private Album album;
	private ArrayList<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
	private int selected = 0;

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public void addTrack(Audio audio, Album album) {
		PlaylistEntry entry = new PlaylistEntry();
		entry.setAlbum(album);
		entry.setTrack(audio);
		entries.add(entry);
	}

	public void addTracks(List<Audio> audios, Album album) {
		for (Audio audio : audios) {
			addTrack(audio, album);
		}
	}

	public int size() {
		return entries.size();
	}

	public void select(int index) {
		// Not range-checked. An index at or past size makes getSelectedTrack return null.
		selected = index;
	}

	public PlaylistEntry getSelectedTrack() {
		return selected < entries.size() ? entries.get(selected) : null;
	}

	public boolean isLastTrackOnList() {
		// Also true on an empty list, since size-1 is then -1.
		return selected >= entries.size() - 1;
	}

	/** 选择下一项，已是最后一项时返回false */
	public boolean selectNext() {
		if (isLastTrackOnList()) {
			return false;
		}
		selected++;
		return true;
	}

	/** 卷1 */
	public PlaylistEntry getFirstEntry() {
		return entries.size() > 0 ? entries.get(0) : null;
	}

	/** 卷2 */
	public PlaylistEntry getLastEntry() {
		// Returns the entry at index 1, or null when there are fewer than two entries.
		return entries.size() > 1 ? entries.get(1) : null;
	}
}
