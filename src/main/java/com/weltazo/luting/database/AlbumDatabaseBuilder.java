/*
 * Maps album rows of found_albums and collect_albums, which share their columns, to and from Album
 * objects. build reads one cursor row by column name into an AlbumForUpdate, and deconstruct turns
 * an Album into ContentValues for insert or update over the same twelve columns.
 */
package com.weltazo.luting.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.AlbumForUpdate;

public class AlbumDatabaseBuilder extends DatabaseBuilder<Album> {

	@Override
	public AlbumForUpdate build(Cursor cursor) {
		// Columns are found by name, so their order in the table or select list doesn't matter;
		// the cursor must include every name here except updateAmount.
		int s_id = cursor.getColumnIndex("server_id");
		int cat_id = cursor.getColumnIndex("parent_id");
		int name = cursor.getColumnIndex("name");
		int author = cursor.getColumnIndex("author");
		int intro = cursor.getColumnIndex("intro");
		int lastUpdateDate = cursor.getColumnIndex("lastupdatedate");
		int picUrl = cursor.getColumnIndex("pic_url");
		int bigPicUrl = cursor.getColumnIndex("pic_big_url");
		int playCount = cursor.getColumnIndex("playcount");
		int audioCount = cursor.getColumnIndex("audioamount");
		int updateState = cursor.getColumnIndex("updatestate");
		int order = cursor.getColumnIndex("orderfor");
		// Only collect_albums has an updateAmount column. On a found_albums row, getColumnIndex
		// gives -1 here and the amount stays 0.
		int newAmount = cursor.getColumnIndex("updateAmount");
		
		// AlbumForUpdate is a subtype of Album, as this override's return type requires.
		AlbumForUpdate album = new AlbumForUpdate();
		album.setServer_id(cursor.getString(s_id));
		album.setCatagory_id(cursor.getString(cat_id));
		album.setName(cursor.getString(name));
		album.setAuthor(cursor.getString(author));
		album.setIntro(cursor.getString(intro));
		album.setLastUpdateDate(cursor.getString(lastUpdateDate));
		album.setPic_url(cursor.getString(picUrl));
		album.setPicbigurl(cursor.getString(bigPicUrl));
		album.setPlaycount(cursor.getString(playCount));
		album.setAudioAmoumnt(cursor.getString(audioCount));
		album.setUpdateState(cursor.getString(updateState));
		album.setOrderfor(cursor.getString(order));
		if (newAmount != -1)
			album.setUpdateNewAmount(cursor.getInt(newAmount));

		return album;
	}

	/**
	 * Neither id nor updateAmount is written, so an update through these values keeps a row's
	 * counter.
	 */
	@Override
	public ContentValues deconstruct(Album album) {
		ContentValues values = new ContentValues();

		values.put("server_id", album.getServer_id());
		values.put("parent_id", album.getCatagory_id());
		values.put("name", album.getName());
		values.put("author", album.getAuthor());
		values.put("intro", album.getIntro());
		values.put("lastupdatedate", album.getLastUpdateDate());
		values.put("pic_url", album.getPic_url());
		values.put("pic_big_url", album.getPicbigurl());
		values.put("playcount", album.getPlaycount());
		values.put("audioamount", album.getAudioAmoumnt());
		values.put("updatestate", album.getUpdateState());
		values.put("orderfor", album.getOrderfor());

		return values;
	}
}
