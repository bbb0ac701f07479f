/*
 * Maps one album JSON object onto a new Album, copying each known key through Album's key
 * constants. A field keeps its default when its key is absent or JSON null. The int id and rating
 * are never set here.
 */
package com.weltazo.luting.api.impl;

import com.weltazo.luting.api.Album;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumBuilder extends JSONBuilder<Album> {

	@Override
	public Album build(JSONObject json) throws JSONException {

		Album album = new Album();
		// The "id" value goes to server_id, which Album's equals and hashCode depend on.
		if(!json.isNull(Album.ID)){
		album.setServer_id(json.getString(Album.ID));
		}
		if(!json.isNull(Album.NAME)){
		album.setName(json.getString(Album.NAME));
		}
		if(!json.isNull(Album.INTRO)){
			album.setIntro(json.getString(Album.INTRO));
		}
		if(!json.isNull(Album.LAST_UPDATEDATE)){
			album.setLastUpdateDate(json.getString(Album.LAST_UPDATEDATE));
		}
		if(!json.isNull(Album.PIC_URL)){
		album.setPic_url(json.getString(Album.PIC_URL));
		}
		if(!json.isNull(Album.PIC_BIG_URL)){
		album.setPicbigurl(json.getString(Album.PIC_BIG_URL));
		}
		if(!json.isNull(Album.AUDIO_AMOUNT)){
			album.setAudioAmoumnt(json.getString(Album.AUDIO_AMOUNT));
			}
		if(!json.isNull(Album.UPDATE_STATE)){
			album.setUpdateState(json.getString(Album.UPDATE_STATE));
			}
		if(!json.isNull(Album.AUTHOR)){
		album.setAuthor(json.getString(Album.AUTHOR));
		}
		if(!json.isNull(Album.ORDER_FOR)){
		album.setOrderfor(json.getString(Album.ORDER_FOR));
		}
		// Read with getString, so a numeric play count of 120 is stored as the text "120".
		if(!json.isNull(Album.PLAYCOUNT)){
		album.setPlaycount(json.getString(Album.PLAYCOUNT));
		}

		return album;
	}
}
