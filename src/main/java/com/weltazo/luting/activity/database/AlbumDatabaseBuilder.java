/*
 * Converts album rows to and from Album objects for the found_albums and collect_albums tables
 * used by DownloadDatabaseImpl. build reads one cursor row by column name into an AlbumForUpdate,
 * and deconstruct turns an Album into ContentValues keyed by the same column names. The row column
 * parent_id holds the album's Catagory_id.
 */
package com.weltazo.luting.activity.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.weltazo.luting.activity.api.Album;
import com.weltazo.luting.activity.api.AlbumForUpdate;

public class AlbumDatabaseBuilder extends DatabaseBuilder<Album> {

	@Override
	public AlbumForUpdate build(Cursor cursor) {
		// Indexes are looked up by name, so the order of columns in the query does not matter. The
		// twelve columns other than updateAmount are read without a -1 check, so the cursor must
		// carry them.
		int server_id = cursor.getColumnIndex("server_id");
		int parent_id = cursor.getColumnIndex("parent_id");
		int name = cursor.getColumnIndex("name");
		int author = cursor.getColumnIndex("author");
		int intro = cursor.getColumnIndex("intro");
		int lastupdatedate = cursor.getColumnIndex("lastupdatedate");
		int pic_url = cursor.getColumnIndex("pic_url");
		int pic_big_url = cursor.getColumnIndex("pic_big_url");
		int playcount = cursor.getColumnIndex("playcount");
		int audioamount = cursor.getColumnIndex("audioamount");
		int updatestate = cursor.getColumnIndex("updatestate");
		int orderfor = cursor.getColumnIndex("orderfor");
		int updateAmount = cursor.getColumnIndex("updateAmount");
		
		// An AlbumForUpdate is returned even though the builder is typed on Album. This lets
		// getUpdateCollectAlbums read the update amount without a cast, while getCollectAlbums
		// still sees a plain Album.
		AlbumForUpdate album = new AlbumForUpdate();
		album.setServer_id(cursor.getString(server_id));
		album.setCatagory_id(cursor.getString(parent_id));
		album.setName(cursor.getString(name));
		album.setAuthor(cursor.getString(author));
		album.setIntro(cursor.getString(intro));
		album.setLastUpdateDate(cursor.getString(lastupdatedate));
		album.setPic_url(cursor.getString(pic_url));
		album.setPicbigurl(cursor.getString(pic_big_url));
		album.setPlaycount(cursor.getString(playcount));
		album.setAudioAmoumnt(cursor.getString(audioamount));
		album.setUpdateState(cursor.getString(updatestate));
		album.setOrderfor(cursor.getString(orderfor));
		// updateAmount exists only in collect_albums; a found_albums cursor gives index -1 here,
		// and the amount stays 0.
		if (updateAmount != -1)
			album.setUpdateNewAmount(cursor.getInt(updateAmount));
		return album;
	}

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
