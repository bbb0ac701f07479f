/*
 * Holds one album as delivered by the server, in a Serializable form. AlbumBuilder creates an
 * instance and fills it from a JSON object, using the static string constants below as the key
 * names. Equality and hashing rest only on server_id, so two Album objects parsed from the same
 * server record match in lists and hash-based collections even when their other fields differ.
 */
package com.weltazo.luting.activity.api;

import java.io.Serializable;

public class Album implements Serializable {

	/**
	 * Integer codes for an album's update state; the updateState field itself is kept as a String
	 * copied from JSON.
	 */
	public static final int ALBUM_UPDATESTATED = 0;
	public static final int ALBUM_UPDATING = 1;
	
	private static final long serialVersionUID = 8517633545835124349L;

	/**
	 * Local numeric id, separate from server_id; AlbumBuilder sets server_id, not this field, from
	 * the JSON "id" key.
	 */
	private int id;
	
	// server_id 
	private String server_id;
	// category_id
	private String catagory_id;
	
	private String image;

	private String name;

	// the cover url
	private String pic_url;
	// the big cover url
	private String picbigurl;

	private String author;

	/**
	 * AlbumBuilder reads no rating key, so after build this stays 0.0 unless set directly.
	 */
	private double rating;

	private String updateState;

	/**
	 * Kept as the raw JSON string, so a caller that needs a number must parse it.
	 */
	private String playcount;

	private String orderfor;
	
	private String intro;
	
	private String lastUpdateDate;
	
	private String audioAmoumnt;

	/**
	 * JSON key names that AlbumBuilder.build looks up. Each must match the server's key exactly;
	 * the strings differ from the field names, e.g. the pic_url field is filled from the key held
	 * in PIC_URL.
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

	// image
	public String getImage() {
		return image;
	}

	// image
	public void setImage(String image) {
		this.image = image;
	}

	// album name
	public String getName() {
		return name;
	}

	// album name
	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String artistName) {
		this.author = artistName;
	}

	// @param album id
	public void setId(int id) {
		this.id = id;
	}

	// @return album id
	public int getId() {
		return id;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public double getRating() {
		return rating;
	}

	// big cover url
	public String getPicbigurl() {
		return picbigurl;
	}

	// big cover url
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

	/**
	 * Two albums are equal when their server_id strings match. Any non-Album argument throws
	 * ClassCastException, and a null server_id on this or the other album throws
	 * NullPointerException. hashCode follows server_id too.
	 */
	@Override
	public boolean equals(Object o) {
		Album album = (Album) o;
		return album.getServer_id().equals(getServer_id());
	}

	@Override
	public int hashCode() {
		return server_id == null ? 0 : server_id.hashCode();
	}

}
