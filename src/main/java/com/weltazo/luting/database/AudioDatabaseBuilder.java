/*
 * Maps rows of the audios table to Audio objects and back. build reads every column by name,
 * including album_id and the downloaded status; deconstruct writes only the track's own fields and
 * leaves album_id and the status to the caller.
 */
package com.weltazo.luting.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.weltazo.luting.api.Audio;

public class AudioDatabaseBuilder extends DatabaseBuilder<Audio> {
	@Override
	public Audio build(Cursor cursor) {
		int s_id = cursor.getColumnIndex("server_id");
		int album_id = cursor.getColumnIndex("album_id");
		int name = cursor.getColumnIndex("name");
		int localurl = cursor.getColumnIndex("audiolocalurl");
		int weburl = cursor.getColumnIndex("audioWebUrl");
		int duration = cursor.getColumnIndex("duration");
		int durationStr = cursor.getColumnIndex("durationStr");
		int audioSize = cursor.getColumnIndex("audioSize");
		int order = cursor.getColumnIndex("orderfor");
		int status = cursor.getColumnIndex("downloaded");

		Audio track = new Audio();
		track.setServer_id(cursor.getString(s_id));
		track.setName(cursor.getString(name));
		track.setLocalurl(cursor.getString(localurl));
		track.setWeburl(cursor.getString(weburl));
		track.setDuration(cursor.getString(duration));
		track.setDurationStr(cursor.getString(durationStr));
		track.setOrderfor(cursor.getString(order));
		track.setAudioSize(cursor.getString(audioSize));
		track.setAlbum_id(cursor.getString(album_id));
		// The status is read as text and parsed, so the downloaded column must hold a decimal
		// integer in every row read here.
		track.setDownload_status(Integer.parseInt(cursor.getString(status)));

		return track;
	}

	/**
	 * addNewAudio puts downloaded and album_id around these values itself; the result here
	 * contains neither key, so merging it overwrites nothing.
	 */
	@Override
	public ContentValues deconstruct(Audio track) {
		ContentValues values = new ContentValues();
		
		values.put("server_id", track.getS_id());
		values.put("name", track.getName());
		values.put("audiolocalurl", track.getLocalurl());
		values.put("audioWebUrl", track.getWeburl());
		values.put("duration", track.getDuration());
		values.put("durationStr", track.getDurationStr());
		values.put("audioSize", track.getAudioSize());
		values.put("orderfor", track.getOrderfor());
		
		return values;
	}

}
