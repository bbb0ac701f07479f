/*
 * Builds a list of Audio objects, in array order, by running AudioBuilder on each element of a
 * JSON array.
 */
package com.weltazo.luting.activity.api.impl;

import com.weltazo.luting.activity.api.Audio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AudioFuctions {
	/**
	 * Each element is built as an Audio whatever the parameter is called, and an empty array gives
	 * an empty list.
	 */
	public static ArrayList<Audio> getAudios(JSONArray jsonArrayAlbums) throws JSONException {
		int n = jsonArrayAlbums.length();
		ArrayList<Audio> audios = new ArrayList<Audio>();
		AudioBuilder builder = new AudioBuilder();
		for (int i = 0; i < n; i++) {
			audios.add(builder.build(jsonArrayAlbums.getJSONObject(i)));
		}
		return audios;
	}
}
