package com.weltazo.luting.downloadservice;

import com.weltazo.luting.api.Album;

/**
 * Collection changes, matched on the album's server_id.
 */
public interface OnCollectChange {
	/**
	 * 添加一个专辑的收藏
	 * 
	 * @param album
	 *            专辑
	 * @return 专辑已收藏或添加成功返回true，添加失败返回false
	 */
	public boolean addCollect(Album album);

	/**
	 * 删除一个已经收藏的专辑
	 * 
	 * @param album
	 *            专辑
	 * @return 有收藏记录被删除返回true，否则false
	 */
	public boolean cancelCollect(Album album);

}
