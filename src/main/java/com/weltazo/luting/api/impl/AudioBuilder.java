/*
 * Maps one audio JSON object onto a new Audio, setting each field only when its key is present and
 * not JSON null. Only the name passes through JsonTool.getEscStr; all other values are stored as
 * read.
 */
package com.weltazo.luting.api.impl;

import com.weltazo.luting.api.Audio;
import com.weltazo.luting.util.JsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioBuilder extends JSONBuilder<Audio> {

	@Override
	public Audio build(JSONObject json) throws JSONException {
		Audio audio = new Audio();
		if(!json.isNull("id")){
			audio.setServer_id(json.getString("id"));
		}
		if(!json.isNull("name")){
			audio.setName(JsonTool.getEscStr(json.getString("name")));
		}
		if(!json.isNull("audioLocalURL")){
			audio.setLocalurl(json.getString("audioLocalURL"));
		}
		if(!json.isNull("audioWebURL")){
			audio.setWeburl(json.getString("audioWebURL"));
		}
		if(!json.isNull("duration")){
			audio.setDuration(json.getString("duration"));
		}
		// Both duration and its display form durationStr are copied when present; neither is
		// derived from the other here.
		if(!json.isNull("durationStr")){
			audio.setDurationStr(json.getString("durationStr"));
		}
		if(!json.isNull("audioSize")){
			audio.setAudioSize(json.getString("audioSize"));
		}
		if(!json.isNull("orderfor")){
			audio.setOrderfor(json.getString("orderfor"));
		}
		
		return audio;
	}

}
