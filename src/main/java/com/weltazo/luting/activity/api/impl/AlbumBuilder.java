/*
 * Maps one JSON object onto a new Album, copying each key named by Album's constants into its
 * field. isNull is true for both a missing key and a JSON null, so either case leaves that field
 * at its default instead of throwing.
 */
package com.weltazo.luting.activity.api.impl;

import com.weltazo.luting.activity.api.Album;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumBuilder extends JSONBuilder<Album> {

	@Override
	public Album build(JSONObject o) throws JSONException {
		Album album = new Album();
		if (!o.isNull(Album.ID)) {
			// The JSON "id" becomes server_id, which drives Album.equals and hashCode; the local
			// int id is not touched.
			album.setServer_id(o.getString(Album.ID));
		}
		if (!o.isNull(Album.NAME)) {
			album.setName(o.getString(Album.NAME));
		}
		if(!o.isNull(Album.INTRO)){
			album.setIntro(o.getString(Album.INTRO));
		}
		if(!o.isNull(Album.LAST_UPDATEDATE)){
			album.setLastUpdateDate(o.getString(Album.LAST_UPDATEDATE));
		}
		if (!o.isNull(Album.PIC_URL)) {
			album.setPic_url(o.getString(Album.PIC_URL));
		}
		if(!o.isNull(Album.PIC_BIG_URL)){
			album.setPicbigurl(o.getString(Album.PIC_BIG_URL));
		}
		if(!o.isNull(Album.AUDIO_AMOUNT)){
			album.setAudioAmoumnt(o.getString(Album.AUDIO_AMOUNT));
		}
		if (!o.isNull(Album.UPDATE_STATE)) {
			album.setUpdateState(o.getString(Album.UPDATE_STATE));
		}
		if(!o.isNull(Album.AUTHOR)){
			album.setAuthor(o.getString(Album.AUTHOR));
		}
		if(!o.isNull(Album.ORDER_FOR)){
			album.setOrderfor(o.getString(Album.ORDER_FOR));
		}
		if(!o.isNull(Album.PLAYCOUNT)){
			album.setPlaycount(o.getString(Album.PLAYCOUNT));
		}

		return album;
	}
}
