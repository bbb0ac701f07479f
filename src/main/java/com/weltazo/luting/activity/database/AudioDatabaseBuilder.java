/*
 * Converts audio rows to and from Audio objects for the audios table. build reads every column of
 * one cursor row, including album_id and the downloaded status. deconstruct writes neither of
 * those two columns, so callers such as addNewAudio put them into the values themselves.
 */
package com.weltazo.luting.activity.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.weltazo.luting.activity.api.Audio;

public class AudioDatabaseBuilder extends DatabaseBuilder<Audio> {

	@Override
	public Audio build(Cursor cursor) {
		int server_id = cursor.getColumnIndex("server_id");
		int album_id = cursor.getColumnIndex("album_id");
		int name = cursor.getColumnIndex("name");
		int local_url = cursor.getColumnIndex("audiolocalurl");
		int weburl = cursor.getColumnIndex("audioWebUrl");
		int duration = cursor.getColumnIndex("duration");
		int duration_str = cursor.getColumnIndex("durationStr");
		int audioSize = cursor.getColumnIndex("audioSize");
		int orderfor = cursor.getColumnIndex("orderfor");
		int downloaded = cursor.getColumnIndex("downloaded");
		Audio audio = new Audio();
		audio.setServer_id(cursor.getString(server_id));
		audio.setName(cursor.getString(name));
		audio.setLocalurl(cursor.getString(local_url));
		audio.setWeburl(cursor.getString(weburl));
		audio.setDuration(cursor.getString(duration));
		audio.setDurationStr(cursor.getString(duration_str));
		audio.setOrderfor(cursor.getString(orderfor));
		audio.setAudioSize(cursor.getString(audioSize));
	  	audio.setAlbum_id(cursor.getString(album_id));
	  	// The status column is read as a string and parsed. A row whose downloaded value is null
	  	// or not an integer makes parseInt throw NumberFormatException. Rows written by
	  	// addNewAudio always carry a status.
	  	audio.setDownload_status(Integer.parseInt(cursor.getString(downloaded)));
		return audio;
	}

	@Override
	public ContentValues deconstruct(Audio audio) {
		ContentValues values = new ContentValues();
		// The id is read through getS_id. This is the same getter DownloadDatabaseImpl binds to
		// its server_id=? lookups, so rows written here match those lookups.
		values.put("server_id", audio.getS_id());
		values.put("name", audio.getName());
		values.put("audiolocalurl", audio.getLocalurl());
		values.put("audioWebUrl", audio.getWeburl());
		values.put("duration", audio.getDuration());
		values.put("durationStr", audio.getDurationStr());
		values.put("audioSize", audio.getAudioSize());
		values.put("orderfor", audio.getOrderfor());
		return values;
	}

}
