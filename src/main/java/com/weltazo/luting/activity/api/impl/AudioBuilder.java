/*
 * Maps one JSON object onto a new Audio, setting only the fields whose literal keys are present
 * and not null.
 */
package com.weltazo.luting.activity.api.impl;

import com.weltazo.luting.activity.api.Audio;
import com.weltazo.luting.activity.util.JsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioBuilder extends JSONBuilder<Audio> {

	@Override
	public Audio build(JSONObject o) throws JSONException {
		Audio audio = new Audio();
		
		if (!o.isNull("id")) {
			audio.setServer_id(o.getString("id"));
		}
		if (!o.isNull("name")) {
			// name is the only value passed through JsonTool.getEscStr before it is stored.
			audio.setName(JsonTool.getEscStr(o.getString("name")));
		}
		if (!o.isNull("audioLocalURL")) {
			audio.setLocalurl(o.getString("audioLocalURL"));
		}
		if (!o.isNull("audioWebURL")) {
			audio.setWeburl(o.getString("audioWebURL"));
		}
		if (!o.isNull("duration")) {
			audio.setDuration(o.getString("duration"));
		}
		if (!o.isNull("durationStr")) {
			audio.setDurationStr(o.getString("durationStr"));
		}
		if (!o.isNull("audioSize")) {
			audio.setAudioSize(o.getString("audioSize"));
		}
		// This is the same "orderfor" key that Album.ORDER_FOR names.
		if (!o.isNull("orderfor")) {
			audio.setOrderfor(o.getString("orderfor"));
		}
		return audio;
	}

}
