/*
 * Favorites operations: collect an album and cancel its collection.
 */
package com.weltazo.luting.activity.downloadservice;

import com.weltazo.luting.activity.api.Album;

public interface OnCollectChange {
	public boolean addCollect(Album album) ;

	public boolean cancelCollect(Album album);

}
