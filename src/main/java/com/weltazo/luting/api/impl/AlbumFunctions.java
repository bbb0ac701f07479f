/*
 * Converts JSON arrays into album lists. getAlbums builds full Album objects with one shared
 * AlbumBuilder. getUpdateAlbums reads only "id" and "updateNewAmount" into AlbumForUpdate items.
 */
package com.weltazo.luting.api.impl;

import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.AlbumForUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumFunctions {

	public static ArrayList<Album> getAlbums(JSONArray jsonArrayAlbums)
			throws JSONException {
		int n = jsonArrayAlbums.length();
		ArrayList<Album> albums = new ArrayList<Album>();
		AlbumBuilder builder = new AlbumBuilder();

		for (int i = 0; i < n; i++) {
				albums.add(builder.build(jsonArrayAlbums.getJSONObject(i)));
		}
		return albums;
	}
	
	public static ArrayList<AlbumForUpdate> getUpdateAlbums(JSONArray jsonArrayAlbums)
			throws JSONException {
		int n = jsonArrayAlbums.length();
		ArrayList<AlbumForUpdate> albums = new ArrayList<AlbumForUpdate>();
		for (int i = 0; i < n; i++) {
			JSONObject jalbum = jsonArrayAlbums.getJSONObject(i);
			AlbumForUpdate album = new AlbumForUpdate();
			// Unlike in AlbumBuilder, both keys are required here: a missing key or a non-numeric
			// count throws JSONException and aborts the whole list.
			album.setServer_id(jalbum.getString("id"));
			album.setUpdateNewAmount(jalbum.getInt("updateNewAmount"));
			albums.add(album);
		}
		return albums;
	}
}
