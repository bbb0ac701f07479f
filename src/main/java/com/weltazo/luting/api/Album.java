/*
 * Holds one album's data as parsed from server JSON. AlbumBuilder looks up the key constants
 * declared here to fill the fields. Instances are compared and hashed by server_id alone, so
 * collections treat two copies with the same server id as one album. Most values, including counts
 * and dates, are kept as the raw strings read from the JSON.
 */
package com.weltazo.luting.api;

import java.io.Serializable;

public class Album implements Serializable {

	private static final long serialVersionUID = 8517633545835124349L;

	/**
	 * JSON key names that AlbumBuilder looks up; the value under ID fills server_id, not the int
	 * id field.
	 */
	public static String ID = "id";
	public static String NAME = "name";
	public static String INTRO = "intro";
	public static String LAST_UPDATEDATE = "lastUpdateDate";
	public static String PIC_URL = "picRUL";
	public static String PIC_BIG_URL = "pic_big_url";
	public static String PLAYCOUNT = "playCount";
	public static String AUDIO_AMOUNT = "audioAmount";
	public static String UPDATE_STATE = "updateState";
	public static String AUTHOR = "author";
	public static String ORDER_FOR = "orderfor";

	/**
	 * These state codes are ints, while updateState is stored as the raw String read from the
	 * JSON.
	 */
	public static final int ALBUM_UPDATESTATED = 0;
	public static final int ALBUM_UPDATING = 1;

	/**
	 * Local integer id, separate from server_id; none of the builders in these files set it.
	 */
	private int id;
	/**
	 * Server-side identifier read from the "id" key; equals and hashCode are based on it alone.
	 */
	private String server_id;
	private String name;
	private String image;
	private String author;
	private double rating;
	private String catagory_id;
	private String orderfor;
	private String audioAmoumnt;
	private String updateState;
	private String pic_url;
	private String picbigurl;
	private String playcount;
	private String lastUpdateDate;
	private String intro;

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getAudioAmoumnt() {
		return audioAmoumnt;
	}

	public void setAudioAmoumnt(String audioAmoumnt) {
		this.audioAmoumnt = audioAmoumnt;
	}

	public String getUpdateState() {
		return updateState;
	}

	public void setUpdateState(String updateState) {
		this.updateState = updateState;
	}

	public String getOrderfor() {
		return orderfor;
	}

	public void setOrderfor(String orderfor) {
		this.orderfor = orderfor;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String artistName) {
		this.author = artistName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public double getRating() {
		return rating;
	}

	public String getPicbigurl() {
		return picbigurl;
	}

	public void setPicbigurl(String picbigurl) {
		this.picbigurl = picbigurl;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getCatagory_id() {
		return catagory_id;
	}

	public void setCatagory_id(String catagory_id) {
		this.catagory_id = catagory_id;
	}

	public String getPlaycount() {
		return playcount;
	}

	public void setPlaycount(String playcount) {
		this.playcount = playcount;
	}

	@Override
	public boolean equals(Object o) {
		// Equality compares server_id only. The argument must be a non-null Album whose server_id
		// is non-null, otherwise the cast or the equals call throws.
		Album album = (Album) o;
		return album.getServer_id().equals(getServer_id());
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null server_id, so equal server ids always give equal hashes, as equals
		// requires.
		return server_id == null ? 0 : server_id.hashCode();
	}
	

}
