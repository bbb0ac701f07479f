/*
 * Album favorites operations plus a bulk insert of albums, implemented by DownloadDatabaseImpl.
 */
package com.weltazo.luting.activity.downloadservice;

import com.weltazo.luting.activity.api.Album;

import java.util.List;

public interface DataChange {
	public boolean addCollect(Album album);

	public boolean cancelCollect(Album album);

	public boolean addAlbums(List<Album> albums);
}
