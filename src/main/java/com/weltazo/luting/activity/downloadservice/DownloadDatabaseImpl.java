/*
 * Keeps download and favorites data in one SQLite file at the given path, with tables for
 * catalogs, found albums, collected albums and audio tracks with a download status. Each method
 * opens the database through getDb, does its work and closes it again, so no connection is held
 * between calls. Rows are matched by server_id, and AlbumDatabaseBuilder and AudioDatabaseBuilder
 * map objects to columns. Adding an audio also collects its album. Cancelling a collection removes
 * that album's audio rows with downloaded=1 together with their files.
 */
package com.weltazo.luting.activity.downloadservice;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.weltazo.luting.activity.api.Album;
import com.weltazo.luting.activity.api.AlbumForUpdate;
import com.weltazo.luting.activity.api.Audio;
import com.weltazo.luting.activity.api.PlaylistEntry;
import com.weltazo.luting.activity.application.LutingApplication;
import com.weltazo.luting.activity.database.AlbumDatabaseBuilder;
import com.weltazo.luting.activity.database.AudioDatabaseBuilder;
import com.weltazo.luting.activity.download.FileManager;
import com.weltazo.luting.activity.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDatabaseImpl implements DownloadDatabase, OnCollectChange,
		OnReceiveData {

	private static final String CREATE_CATAGORY = "CREATE TABLE IF NOT EXISTS catalogs(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id,catagory_id,name,orderfor)";
	private static final String TABLE_CATAGORY = "catalogs";
	private static final String CREATE_FOUND_ALBUM = "CREATE TABLE IF NOT EXISTS found_albums(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id,parent_id,name,author,intro,lastupdatedate,pic_url,pic_big_url,playcount,audioamount,updatestate,orderfor)";
	private static final String TABLE_FOUND_ALBUM = "found_albums";
	/**
	 * collect_albums is the only table with updateAmount. It defaults to 0, is added to by
	 * updateCollectInfo and is cleared by resetUpdateAmount.
	 */
	private static final String CREATE_COLLECT_ALBUM = "CREATE TABLE IF NOT EXISTS collect_albums(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id,parent_id,name,author,intro,lastupdatedate,pic_url,pic_big_url,playcount,audioamount,updatestate,orderfor,updateAmount Integer default 0)";
	private static final String TABLE_COLLECT_ALBUM = "collect_albums";
	private static final String CREATE_AUDIOS = "CREATE TABLE IF NOT EXISTS audios(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id,album_id,name,audiolocalurl,audioWebUrl,duration INTEGER,durationStr,audioSize,orderfor,downloaded)";
	private static final String TABLE_AUDIOS = "audios";
	private String mPath;

	/**
	 * All four tables are created here if missing. If getDb returns null, no table is created and
	 * the constructor still completes.
	 */
	public DownloadDatabaseImpl(String path) {
		mPath = path;
		SQLiteDatabase db = getDb();
		if (db != null) {
			db.execSQL(CREATE_CATAGORY);
			db.execSQL(CREATE_FOUND_ALBUM);
			db.execSQL(CREATE_COLLECT_ALBUM);
			db.execSQL(CREATE_AUDIOS);
			db.close();
		}
	}

	private SQLiteDatabase getDb() {
		SQLiteDatabase db = null;

		// mkdirs returns false when the directory already exists, so the log line appears only on
		// the call that creates it.
		boolean success = new File(DownloadService.getDownloadPath()).mkdirs();
		if (success)
			Log.i(LutingApplication.TAG, "Directory: /sdcard/luting created");

		try {
			// CREATE_IF_NECESSARY creates the file when it is absent. A SQLException is logged and
			// null is returned. addNewAudio, setStatus, trackAvailable and addAlbums check for
			// that null.
			db = SQLiteDatabase.openDatabase(mPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (SQLException e) {
			Log.e(LutingApplication.TAG, "Failed creating database");
			e.printStackTrace();

		}
		return db;
	}

	@Override
	public boolean addNewAudio(PlaylistEntry downloadEntry) {
		// The album is collected first, so that getAlbumByAudio later finds it in collect_albums
		// when an unfinished job is rebuilt.
		addCollect(downloadEntry.getAlbum());
		SQLiteDatabase db = getDb();
		if (db == null)
			return false;
		boolean isExist = true;
		ContentValues values = new ContentValues();
		// The status is put before putAll. deconstruct has no downloaded key, so the 3 survives,
		// and every new or re-added audio starts with status 3 until setStatus changes it.
		values.put("downloaded", 3);
		values.putAll(new AudioDatabaseBuilder().deconstruct(downloadEntry
				.getAudio()));
		values.put("album_id", downloadEntry.getAlbum().getServer_id());
		String[] args = { String.valueOf(downloadEntry.getAudio().getS_id()) };
		// This is an upsert keyed on server_id: update first, and insert only if no row matched.
		// The method returns true when the row already existed and false after an insert. The
		// insert's own result is not checked.
		int count = db.update(TABLE_AUDIOS, values, "server_id=?", args);
		if (count == 0) {
			db.insert(TABLE_AUDIOS, null, values);
			isExist = false;
		}
		db.close();
		return isExist;
	}

	@Override
	public void setStatus(PlaylistEntry downloadEntry, int status) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;
		Log.e(LutingApplication.TAG, "开始执行setstatus " + status);
		ContentValues values = new ContentValues();
		values.put("downloaded", status);
		String[] args = { String.valueOf(downloadEntry.getAudio().getS_id()) };
		// A count of 0 means no audio row has this id. Nothing is inserted in that case, so
		// setStatus only changes rows that addNewAudio has already created.
		int count = db.update(TABLE_AUDIOS, values, "server_id=?", args);
		if (count == 0) {
			Log.e(LutingApplication.TAG, "Failed to update set status  audios");
		}
		db.close();

	}

	@Override
	public int trackAvailable(Audio track) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			Log.d(LutingApplication.TAG, "因为db== null返回 0");
			return 0;
		}

		String status = "";
		String[] args = { String.valueOf(track.getS_id()) };
		Cursor cursor = db.query(TABLE_AUDIOS, null, "server_id=?", args, null,
				null, null);
		try {
			if (!cursor.moveToFirst())
				return 0;
			int index = cursor.getColumnIndex("downloaded");
			status = cursor.getString(index);

			return Integer.parseInt(status);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return 0;

	}

	@Override
	public boolean addAlbums(List<Album> albums) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return false;
		}
		// The database is opened here only to confirm that it can be opened. Each addAlbum call
		// then opens and closes its own connection.
		db.close();
		for (int i = 0; i < albums.size(); i++) {
			Album album = albums.get(i);
			addAlbum(album);
		}
		return true;
	}

	/**
	 * Only found_albums is checked, so an album that is collected but not found is reported as
	 * absent here.
	 */
	private boolean isExist(Album album) {
		SQLiteDatabase db = getDb();
		String[] args = { String.valueOf(album.getServer_id()) };
		Cursor cursor = db.query(TABLE_FOUND_ALBUM, null, "server_id=?", args,
				null, null, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count > 0 ? true : false;

	}

	/**
	 * An album that already exists counts as success and its row is not refreshed. db.insert
	 * returns -1 on failure, which makes the result false.
	 */
	private boolean addAlbum(Album album) {
		if (!isExist(album)) {
			SQLiteDatabase db = getDb();
			ContentValues values = new ContentValues();
			values.putAll(new AlbumDatabaseBuilder().deconstruct(album));
			long id = db.insert(TABLE_FOUND_ALBUM, null, values);
			db.close();
			return id > 0;
		}
		return true;
	}

	public boolean isAlbumCollected(Album album) {
		SQLiteDatabase db = getDb();
		String args[] = { String.valueOf(album.getServer_id()) };
		Cursor cursor = db.query(TABLE_COLLECT_ALBUM, null, "server_id=?",
				args, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count > 0 ? true : false;

	}

	@Override
	public boolean addCollect(Album album) {
		if (!isAlbumCollected(album)) {
			SQLiteDatabase db = getDb();

			// The new album gets the highest orderfor plus one, so it sorts first under "order by
			// orderfor desc". For example, an existing maximum of 4 gives 5. On an empty table the
			// aggregate still returns one row, whose NULL reads as 0 through the SQLite cursor,
			// giving 1. The caller's album object is modified through setOrderfor.
			Cursor cursor = db.rawQuery(
					"select max(orderfor) from collect_albums limit 1", null);
			int id = 0;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				id = cursor.getInt(0);
			}
			cursor.close();
			int currentMaxId = id + 1;
			album.setOrderfor(String.valueOf(currentMaxId));
			ContentValues values = new ContentValues();
			values.putAll(new AlbumDatabaseBuilder().deconstruct(album));
			long inid = db.insert(TABLE_COLLECT_ALBUM, null, values);
			db.close();
			return inid > 0;

		}
		return true;
	}

	@Override
	public boolean cancelCollect(Album album) {
		SQLiteDatabase db = getDb();
		String[] args = { String.valueOf(album.getServer_id()) };
		// The favorite row is deleted before the album's audios are read. That read uses the
		// audios table, not collect_albums, so the order does not hide any tracks.
		int i = db.delete(TABLE_COLLECT_ALBUM, "server_id=?", args);
		db.close();
		// The list must be read before deleteAudios removes the rows, because FileManager needs
		// each audio's local URL to find its file. Only rows with downloaded=1 are removed. The
		// return value reflects only the favorite row.
		List<Audio> audios = getAudioListByAlbum(album);
		deleteAudios(audios);
		FileManager.deleteAudios(audios);
		return i > 0;
	}

	public List<Album> getCollectAlbums() {
		List<Album> list = new ArrayList<Album>();
		SQLiteDatabase db = getDb();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from collect_albums order by orderfor desc",
					null);
			while (cursor.moveToNext()) {
				Album album = new AlbumDatabaseBuilder().build(cursor);
				list.add(album);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * The query is the same as in getCollectAlbums, but the elements keep their AlbumForUpdate
	 * type, which carries updateAmount.
	 */
	public List<AlbumForUpdate> getUpdateCollectAlbums() {
		List<AlbumForUpdate> list = new ArrayList<AlbumForUpdate>();
		SQLiteDatabase db = getDb();
		Cursor cursor = db.rawQuery(
				"select * from collect_albums order by orderfor desc", null);
		while (cursor.moveToNext()) {
			AlbumForUpdate album = new AlbumDatabaseBuilder().build(cursor);
			list.add(album);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void updateOrder(List<Album> list) {
		SQLiteDatabase db = getDb();
		int numm = list.size();
		for (int i = 0; i < list.size(); i++) {
			// The first item gets the highest value. For a list of 3 this gives 3, 2 and 1, so
			// reading back with "order by orderfor desc" reproduces the list order. Each update
			// rewrites every mapped column from the list object, but leaves updateAmount
			// unchanged.
			int orderfor = numm - i;
			list.get(i).setOrderfor(String.valueOf(orderfor));
			db.update(TABLE_COLLECT_ALBUM,
					new AlbumDatabaseBuilder().deconstruct(list.get(i)),
					"server_id=?", new String[] { list.get(i).getServer_id() });
		}
		db.close();

	}

	public List<Audio> getAudioListByAlbum(Album album) {
		List<Audio> list = new ArrayList<Audio>();
		SQLiteDatabase db = getDb();
		Cursor cursor = db.rawQuery(
				"select * from audios where album_id=? and downloaded=1",
				new String[] { album.getServer_id() });
		while (cursor.moveToNext()) {
			Audio audio = new AudioDatabaseBuilder().build(cursor);
			list.add(audio);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * "downloaded<>1" is not true for a NULL status, so rows with no status are left out. Rows
	 * written by addNewAudio always have a status.
	 */
	public List<Audio> getUnFinishedAudios() {
		List<Audio> list = new ArrayList<Audio>();
		SQLiteDatabase db = getDb();
		Cursor cursor = db.rawQuery(
				"select * from audios where downloaded<>1", null);
		while (cursor.moveToNext()) {
			Audio audio = new AudioDatabaseBuilder().build(cursor);
			list.add(audio);
		}
		cursor.close();
		db.close();
		return list;
	}

	public List<PlaylistEntry> getUnfinishedDownloadJobs() {
		List<Audio> audios = getUnFinishedAudios();
		List<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
		for (int i = 0; i < audios.size(); i++) {
			PlaylistEntry entry = new PlaylistEntry();
			Audio audio = audios.get(i);
			entry.setTrack(audio);
			// The album comes from collect_albums. The entry's album is null when that album is no
			// longer collected.
			Album album = getAlbumByAudio(audio);
			entry.setAlbum(album);
			entries.add(entry);
		}
		return entries;
	}

	public int getDownloadedAudioCount() {
		SQLiteDatabase db = getDb();
		// This is the largest id, not a row count. AUTOINCREMENT ids are never reused, so after
		// inserting 3 rows and deleting 1 the result is still 3. Rows of every status are
		// included.
		Cursor cursor = db.rawQuery("select max(id) from audios", null);
		int id = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return id;
	}

	public Album getAlbumByAudio(Audio audio) {
		SQLiteDatabase db = getDb();
		Cursor cursor = db.rawQuery(
				"select * from collect_albums where server_id=?",
				new String[] { audio.getAlbum_id() });
		Album album = null;
		if (cursor.moveToFirst()) {
			album = new AlbumDatabaseBuilder().build(cursor);
		}
		cursor.close();
		db.close();

		return album;
	}

	/**
	 * Only the database row is removed. The downloaded file stays until FileManager deletes it.
	 */
	public boolean deleteAudio(Audio audio) {
		SQLiteDatabase db = getDb();
		long id = db.delete(TABLE_AUDIOS, "server_id=?",
				new String[] { audio.getS_id() });
		db.close();
		return id > 0;
	}

	/**
	 * One connection serves every delete. An empty or null list returns false without opening the
	 * database.
	 */
	public boolean deleteAudios(List<Audio> audios) {
		if (audios == null || audios.size() == 0) {
			return false;
		}
		SQLiteDatabase db = getDb();
		for (int i = 0; i < audios.size(); i++) {
			Audio audio = audios.get(i);
			db.delete(TABLE_AUDIOS, "server_id=?",
					new String[] { audio.getS_id() });
		}
		db.close();
		return true;
	}

	// 删除状态未完成下载的任务
	public boolean deleteAudioUndownload() {
		// Rows whose status is NULL are kept, because NULL<>1 does not evaluate to true.
		SQLiteDatabase db = getDb();
		db.delete(TABLE_AUDIOS, "downloaded<>1", null);
		db.close();
		return true;
	}

	// 更新专辑更新的数目
	public void updateCollectInfo(List<AlbumForUpdate> updateData) {
		if (updateData == null || updateData.size() == 0) {
			return;
		}
		SQLiteDatabase db = getDb();
		for (int i = 0; i < updateData.size(); i++) {
			// The new amount is added to the stored one rather than replacing it. For example, a
			// stored 2 plus an incoming 3 gives 5. An album that is not collected matches no row
			// and is skipped.
			String sql = "update collect_albums set updateAmount= updateAmount+? where server_id=?";
			db.execSQL(
					sql,
					new String[] {
							String.valueOf(updateData.get(i).getUpdateNewAmount()),
							updateData.get(i).getServer_id() });
		}
		db.close();
	}

	public void resetUpdateAmount(Album catalog) {
		SQLiteDatabase db = getDb();
		// Clears the counter that updateCollectInfo accumulates for this album. Other columns of
		// the row are unchanged.
		String sql = "update collect_albums set updateAmount= 0 where server_id=?";
		db.execSQL(sql, new String[] { catalog.getServer_id() });
		db.close();

	}
}
