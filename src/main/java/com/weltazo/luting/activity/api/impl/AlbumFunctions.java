/*
 * Turns JSON arrays into lists of albums. Full albums are built by AlbumBuilder, while the
 * update-count entries are read inline and carry only an id and a count.
 */
package com.weltazo.luting.activity.api.impl;

import com.weltazo.luting.activity.api.Album;
import com.weltazo.luting.activity.api.AlbumForUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumFunctions {
	/**
	 * Builds the albums in array order, and an empty array gives an empty list. An element that is
	 * not a JSON object throws JSONException, so no list is returned.
	 */
	public static ArrayList<Album> getAlbums(JSONArray jsonArrayAlbums) throws JSONException {
		int n = jsonArrayAlbums.length();
		ArrayList<Album> albums = new ArrayList<Album>();
		AlbumBuilder albumBuilder = new AlbumBuilder();
		for (int i = 0; i < n; i++) {
			albums.add(albumBuilder.build(jsonArrayAlbums.getJSONObject(i)));
		}
		return albums;
	}
	
	/**
	 * Unlike AlbumBuilder, this reads "id" and "updateNewAmount" without isNull checks. A missing
	 * key, or a count that isn't an integer, throws and aborts the whole list.
	 */
	public static ArrayList<AlbumForUpdate> getUpdateAlbums(JSONArray jsonArrayAlbums) throws JSONException {
		int n = jsonArrayAlbums.length();
		ArrayList<AlbumForUpdate> albums = new ArrayList<AlbumForUpdate>();
		for (int i = 0; i < n; i++) {
			JSONObject json = jsonArrayAlbums.getJSONObject(i);
			AlbumForUpdate album = new AlbumForUpdate();
			album.setServer_id(json.getString("id"));
			album.setUpdateNewAmount(json.getInt("updateNewAmount"));
			albums.add(album);
		}
		return albums;
	}

}
