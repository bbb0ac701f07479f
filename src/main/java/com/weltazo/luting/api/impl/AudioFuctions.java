/*
 * Builds an Audio list from a JSON array with one AudioBuilder call per element, in array order. A
 * non-object element throws JSONException, and no partial list is returned.
 */
package com.weltazo.luting.api.impl;

import com.weltazo.luting.api.Audio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AudioFuctions {

	public static ArrayList<Audio> getAudios(JSONArray jsonArrayAlbums)
			throws JSONException {
		int n = jsonArrayAlbums.length();
		ArrayList<Audio> audios = new ArrayList<Audio>();
		AudioBuilder builder = new AudioBuilder();
		for (int i = 0; i < n; i++) {
			audios.add(builder.build(jsonArrayAlbums.getJSONObject(i)));
		}
		return audios;
	}
}
