/*
 * Serializable data holder for one audio track, filled through setters. equals and hashCode both
 * use server_id alone, so two instances with the same server id are equal whatever their other
 * fields hold. This lets them match in lists and hash sets. A null id equals only another null id.
 */
package com.weltazo.luting.api;

import java.io.Serializable;

/**
 * One audio as read from server JSON or the audios table; only the server id takes part in
 * equality.
 */
public class Audio implements Serializable {

	/**
	 * A fixed serialVersionUID lets saved instances load after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String server_id;
	private String album_id;
	private String name;
	private String localurl;
	private String weburl;
	private String duration;
	private String durationStr;
	private String audioSize;
	private String orderfor;
	/** 0 未下载, 3 下载中, 1 已下载 */
	private int download_status;
	/** 所属专辑的音频总数 */
	private int numalbum;

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	/**
	 * A second accessor for the same server id that getServer_id returns.
	 */
	public String getS_id() {
		return server_id;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocalurl() {
		return localurl;
	}

	public void setLocalurl(String localurl) {
		this.localurl = localurl;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDurationStr() {
		return durationStr;
	}

	public void setDurationStr(String durationStr) {
		this.durationStr = durationStr;
	}

	public String getAudioSize() {
		return audioSize;
	}

	public void setAudioSize(String audioSize) {
		this.audioSize = audioSize;
	}

	public String getOrderfor() {
		return orderfor;
	}

	public void setOrderfor(String orderfor) {
		this.orderfor = orderfor;
	}

	public int getDownload_status() {
		return download_status;
	}

	public void setDownload_status(int download_status) {
		this.download_status = download_status;
	}

	public int getNumalbum() {
		return numalbum;
	}

	public void setNumalbum(int numalbum) {
		this.numalbum = numalbum;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) is false.
		if (!(o instanceof Audio)) {
			return false;
		}
		String other = ((Audio) o).getServer_id();
		return server_id == null ? other == null : server_id.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same server id gives the same hash, and a null id maps to 0.
		return server_id == null ? 0 : server_id.hashCode();
	}
}
