/*
 * Contract for collecting and un-collecting one album and registering a batch of albums.
 */
package com.weltazo.luting.downloadservice;

import com.weltazo.luting.api.Album;

import java.util.List;

public interface DataChange {
	public boolean addCollect(Album album);

	public boolean cancelCollect(Album album);

	public boolean addAlbums(List<Album> albums);
}
