/*
 * Stand-in for Umeng's update listener (small working replacement of the update check).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
