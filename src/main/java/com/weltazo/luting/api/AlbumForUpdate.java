/*
 * Extends Album with the updateNewAmount count; AlbumFunctions.getUpdateAlbums fills only
 * server_id and this value.
 */
package com.weltazo.luting.api;

import java.io.Serializable;

public class AlbumForUpdate  extends Album implements Serializable  {
	
	private static final long serialVersionUID = 1L;

	private int updateNewAmount;

	public int getUpdateNewAmount() {
		return updateNewAmount;
	}

	public void setUpdateNewAmount(int updateNewAmount) {
		this.updateNewAmount = updateNewAmount;
	}
	
	

}
