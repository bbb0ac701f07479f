package com.weltazo.luting.downloadservice;

import com.weltazo.luting.api.Album;

import java.util.List;

/**
 * 接受数据的处理
 * 
 * 
 */
public interface OnReceiveData {
	/**
	 * 注册一个新的专辑，如果接受的专辑ID已经存在于数据表中，则什么也不做
	 * 
	 * @param albums
	 * @return 数据库可用返回true，否则false
	 */
	public boolean addAlbums(List<Album> albums);
}
