/*
 * Stores the app's records in one SQLite file at the constructor's path: found_albums for albums
 * seen in listings, collect_albums for collected albums with an orderfor rank and an updateAmount
 * counter, and audios with one row per track and a downloaded status, where 1 means finished. Most
 * lookups match on server_id, not the autoincrement id. Registering an audio first collects its
 * album; cancelling a collection removes that album's finished audio rows and files.
 */
package com.weltazo.luting.downloadservice;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.AlbumForUpdate;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.database.AlbumDatabaseBuilder;
import com.weltazo.luting.database.AudioDatabaseBuilder;
import com.weltazo.luting.download.FileManager;
import com.weltazo.luting.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store for catalogs, found albums, collected albums and audios. Every method opens its own
 * connection through getDb and closes it itself; while the database can't be opened, each method
 * but getDownloadedAudioCount does nothing and gives an empty answer.
 */
public class DownloadDatabaseImpl implements DownloadDatabase, OnCollectChange,
		OnReceiveData {
	/**
	 * IF NOT EXISTS lets these run on every start against an existing file; columns without a
	 * declared type keep each value in the type it was written with.
	 */
	private static final String CREATE_CATAGORY = "CREATE TABLE IF NOT EXISTS catalogs(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id,catagory_id,name,orderfor)";
	private static final String CREATE_FOUND_ALBUM = "CREATE TABLE IF NOT EXISTS found_albums(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id,parent_id,name,author,intro,lastupdatedate,pic_url,pic_big_url,playcount,audioamount,updatestate,orderfor)";
	/**
	 * Same columns as found_albums plus updateAmount, which starts at 0 because
	 * AlbumDatabaseBuilder never writes it.
	 */
	private static final String CREATE_COLLECT_ALBUM = "CREATE TABLE IF NOT EXISTS collect_albums(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id,parent_id,name,author,intro,lastupdatedate,pic_url,pic_big_url,playcount,audioamount,updatestate,orderfor,updateAmount Integer default 0)";
	private static final String CREATE_AUDIOS = "CREATE TABLE IF NOT EXISTS audios(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id,album_id,name,audiolocalurl,audioWebUrl,duration INTEGER,durationStr,audioSize,orderfor,downloaded)";
	private static final String TABLE_COLLECT_ALBUM = "collect_albums";
	private static final String TABLE_FOUND_ALBUM = "found_albums";
	private static final String TABLE_CATAGORY = "catalogs";
	private static final String TABLE_AUDIOS = "audios";
	private String mPath;

	public DownloadDatabaseImpl(String path) {
		super();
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

	/**
	 * mkdirs runs on every call and returns true only when it created the directory, so the log
	 * appears only when the directory is new; an SQLException from opening is logged and yields
	 * null.
	 */
	private SQLiteDatabase getDb() {
		SQLiteDatabase db = null;
		boolean flag = new File(DownloadService.getDownloadPath()).mkdirs();
		if (flag)
			Log.i(LutingApplication.TAG,
					"Directory: /sdcard/luting created");
		try {
			db = SQLiteDatabase.openDatabase(mPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (SQLException e) {
			Log.e(LutingApplication.TAG,
					"Failed creating database");
			e.printStackTrace();
		}
		return db;
	}

	@Override
	public boolean addNewAudio(PlaylistEntry entry) {
		boolean flag = false;
		addCollect(entry.getAlbum());
		SQLiteDatabase db = getDb();
		if (db == null)
			return flag;
		// addNewAudio writes status 3; like any status but 1, the unfinished-audio queries treat
		// it as not finished.
		int downloading = 3;
		ContentValues values = new ContentValues();
		values.put("downloaded", downloading);
		values.putAll(new AudioDatabaseBuilder()
				.deconstruct(entry.getAudio()));
		values.put("album_id", entry.getAlbum().getServer_id());
		String s_id = String.valueOf(entry.getAudio().getS_id());
		String[] whereArgs = { s_id };
		// Update-then-insert keeps one row per server_id. Only an update gives true: registering a
		// new track inserts and gives false, while registering it again overwrites its row, resets
		// the status to 3 and gives true.
		int row_count = db.update(TABLE_AUDIOS, values, "server_id=?",
				whereArgs);
		if (row_count == 0) {
			db.insert(TABLE_AUDIOS, null, values);
		}
		db.close();
		return flag = row_count == 0 ? false : true;
	}

	@Override
	public void setStatus(PlaylistEntry entry, int status) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;
		Log.e(LutingApplication.TAG, "开始执行setstatus "
				+ status);
		// No insert happens here: without an audios row for this server_id only the log is
		// written, so addNewAudio must run first.
		ContentValues values = new ContentValues();
		values.put("downloaded", status);
		String s_id = String.valueOf(entry.getAudio().getS_id());
		String[] whereArgs = { s_id };
		int row_count = db.update(TABLE_AUDIOS, values, "server_id=?",
				whereArgs);
		if (row_count == 0) {
			Log.e(LutingApplication.TAG,
					"Failed to update set status  " + TABLE_AUDIOS);
		}
		db.close();
	}

	@Override
	public int trackAvailable(Audio track) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			Log.d(LutingApplication.TAG,
					"因为db== null返回 0");
			return 0;
		}
		String s_id = String.valueOf(track.getS_id());
		String[] selectionArgs = { s_id };
		Cursor cursor = db.query(TABLE_AUDIOS, null, "server_id=?",
				selectionArgs, null, null, null);
		try {
			// No matching row, an unopened database or any read or parse error gives 0; the
			// finally block closes cursor and database on every path, early returns included.
			boolean flag = cursor.moveToFirst();
			if (!flag) {
				return 0;
			} else {
				int downloadedIndex = cursor.getColumnIndex("downloaded");
				String s = cursor.getString(downloadedIndex);
				return Integer.parseInt(s);
			}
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
		boolean ret = false;
		SQLiteDatabase db = getDb();
		if (db == null)
			return ret;
		// This connection only tests that the database opens; each addAlbum opens its own, and one
		// failed insert doesn't stop the rest.
		db.close();
		for (int i = 0; i < albums.size(); i++) {
			Album album = albums.get(i);
			addAlbum(album);
		}
		ret = true;
		return ret;
	}

	private boolean isExist(Album album) {
		boolean isExist = false;
		SQLiteDatabase db = getDb();
		if (db == null)
			return isExist;
		String s_id = String.valueOf(album.getServer_id());
		String[] selectionArgs = { s_id };
		Cursor cursor = db.query(TABLE_FOUND_ALBUM, null, "server_id=?",
				selectionArgs, null, null, null);
		if (cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		db.close();
		return isExist;
	}

	/**
	 * 添加到发现列表。
	 */
	private boolean addAlbum(Album album) {
		boolean ret = true;
		// An album already in found_albums counts as success without a write, so repeated listings
		// add no duplicates; a failed insert returns -1 and gives false.
		if (isExist(album))
			return ret;
		SQLiteDatabase db = getDb();
		if (db == null)
			return false;
		ContentValues values = new ContentValues();
		values.putAll(new AlbumDatabaseBuilder().deconstruct(album));
		long id = db.insert(TABLE_FOUND_ALBUM, null, values);
		db.close();
		return ret = id <= 0 ? false : true;
	}

	/**
	 * 记录已存在返回ture 不存在为false
	 */

	public boolean isAlbumCollected(Album album) {
		boolean isExist = false;
		SQLiteDatabase db = getDb();
		if (db == null)
			return isExist;
		String s_id = String.valueOf(album.getServer_id());
		String[] selectionArgs = { s_id };
		Cursor cursor = db.query(TABLE_COLLECT_ALBUM, null, "server_id=?",
				selectionArgs, null, null, null);
		if (cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		db.close();
		return isExist;
	}

	@Override
	public boolean addCollect(Album album) {
		boolean ret = true;
		int order = 0;
		// An already collected album keeps its row and rank unchanged.
		if (isAlbumCollected(album))
			return ret;
		SQLiteDatabase db = getDb();
		if (db == null)
			return false;
		/** 获取orderfor属性的max值，并加一 */
		Cursor cursor = db.rawQuery(
				"select max(orderfor) from collect_albums limit 1", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Example: with orderfor 1, 2 and 5 stored, the album gets 6 and lists first in
			// getCollectAlbums; the rank is also set on the caller's object.
			order = cursor.getInt(0);
		}
		cursor.close();
		order = order + 1;
		album.setOrderfor(String.valueOf(order));
		ContentValues values = new ContentValues();
		values.putAll(new AlbumDatabaseBuilder().deconstruct(album));
		long id = db.insert(TABLE_COLLECT_ALBUM, null, values);
		db.close();
		return ret = id <= 0 ? false : true;
	}

	@Override
	public boolean cancelCollect(Album album) {
		boolean ret = false;
		SQLiteDatabase db = getDb();
		if (db == null)
			return ret;
		String s_id = String.valueOf(album.getServer_id());
		String[] whereArgs = { s_id };
		int num = db.delete(TABLE_COLLECT_ALBUM, "server_id=?", whereArgs);
		db.close();
		// The finished audios are read before their rows are deleted, since that list names both
		// the rows and the files to remove; audios of any other status keep their rows, and the
		// result reflects only the album delete.
		List<Audio> audios = getAudioListByAlbum(album);
		deleteAudios(audios);
		FileManager.deleteAudios(audios);
		return ret = num > 0 ? true : false;
	}

	public List<Album> getCollectAlbums() {
		List<Album> albums = new ArrayList<Album>();
		SQLiteDatabase db = getDb();
		if (db == null)
			return albums;
		Cursor cursor = null;
		// An exception stops reading and returns the albums built so far; each element is an
		// AlbumForUpdate carrying updateAmount.
		try {
			cursor = db
					.rawQuery("select * from collect_albums order by orderfor desc",
							null);
			while (cursor.moveToNext()) {
				AlbumForUpdate album = new AlbumDatabaseBuilder()
						.build(cursor);
				albums.add(album);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return albums;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return albums;
	}

	public List<AlbumForUpdate> getUpdateCollectAlbums() {
		List<AlbumForUpdate> albums = new ArrayList<AlbumForUpdate>();
		SQLiteDatabase db = getDb();
		if (db == null)
			return albums;
		// Same query as getCollectAlbums, but with no catch, so read errors reach the caller.
		Cursor cursor = db.rawQuery(
				"select * from collect_albums order by orderfor desc", null);
		while (cursor.moveToNext()) {
			AlbumForUpdate album = new AlbumDatabaseBuilder().build(cursor);
			albums.add(album);
		}
		cursor.close();
		db.close();
		return albums;
	}

	/** 该方法更新我听列表中全部album的排序属性 */
	public void updateOrder(List<Album> albums) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;
		int order = 0;
		// The first element gets the highest rank: three albums get 3, 2 and 1, so
		// getCollectAlbums then returns them in this list's order.
		order = albums.size();
		for (int i = 0; i < albums.size(); i++) {
			int var = order - i;
			albums.get(i).setOrderfor(String.valueOf(var));
			// All builder columns are rewritten from each object while updateAmount is kept, and
			// the passed albums' orderfor fields change too.
			db.update(TABLE_COLLECT_ALBUM,
					new AlbumDatabaseBuilder().deconstruct(albums.get(i)),
					"server_id=?", new String[] { albums.get(i).getServer_id() });
		}
		db.close();
	}

	/** 根据Album ID获取其下面下载完成的audio列表 */
	public List<Audio> getAudioListByAlbum(Album album) {
		List<Audio> audios = new ArrayList<Audio>();
		SQLiteDatabase db = getDb();
		if (db == null)
			return audios;
		// album_id holds the album's server_id, as addNewAudio stores it; only finished rows
		// match.
		Cursor cursor = db
				.rawQuery(
						"select * from audios where album_id=? and downloaded=1",
						new String[] { album.getServer_id() });
		while (cursor.moveToNext()) {
			Audio audio = new AudioDatabaseBuilder().build(cursor);
			audios.add(audio);
		}
		cursor.close();
		db.close();
		return audios;
	}

	/** 获取所有下载未完成的audio */
	public List<Audio> getUnFinishedAudios() {
		List<Audio> audios = new ArrayList<Audio>();
		SQLiteDatabase db = getDb();
		if (db == null)
			return audios;
		Cursor cursor = db.rawQuery(
				"select * from audios where downloaded<>1", null);
		while (cursor.moveToNext()) {
			Audio audio = new AudioDatabaseBuilder().build(cursor);
			audios.add(audio);
		}
		cursor.close();
		db.close();
		return audios;
	}

	public List<PlaylistEntry> getUnfinishedDownloadJobs() {
		List<Audio> audios = this.getUnFinishedAudios();
		List<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
		// The album comes from collect_albums only and is null when not collected; each audio
		// opens another connection.
		for (int i = 0; i < audios.size(); i++) {
			PlaylistEntry entry = new PlaylistEntry();
			Audio audio = audios.get(i);
			entry.setTrack(audio);
			entry.setAlbum(this.getAlbumByAudio(audio));
			entries.add(entry);
		}
		return entries;
	}

	/** 以audios表中最大的id作为audio总数 */
	public int getDownloadedAudioCount() {
		int count = 0;
		SQLiteDatabase db = getDb();
		// The result is the highest id still present, not a count by status: after rows 1 to 3 are
		// inserted and row 1 deleted it is still 3.
		Cursor cursor = db.rawQuery("select max(id) from audios", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count;
	}

	/** 根据audio 获取album */
	public Album getAlbumByAudio(Audio audio) {
		Album album = null;
		SQLiteDatabase db = getDb();
		if (db == null)
			return album;
		// Only collect_albums is searched; the first matching row is used.
		Cursor cursor = db.rawQuery(
				"select * from collect_albums where server_id=?",
				new String[] { audio.getAlbum_id() });
		if (cursor.moveToFirst()) {
			album = new AlbumDatabaseBuilder().build(cursor);
		}
		cursor.close();
		db.close();
		return album;
	}

	/** 根据s_id删除audio */
	public boolean deleteAudio(Audio audio) {
		boolean flag = false;
		SQLiteDatabase db = getDb();
		if (db == null)
			return flag;
		// Removes the database row only; the file stays, unlike in cancelCollect, which also calls
		// FileManager.
		long i = db.delete(TABLE_AUDIOS, "server_id=?",
				new String[] { audio.getS_id() });
		db.close();
		return flag = i > 0 ? true : false;
	}

	/** 根据s_id删除audio列表 */
	public boolean deleteAudios(List<Audio> audios) {
		boolean flag = false;
		// Null or empty gives false without opening the database; otherwise all deletes share one
		// connection and the result is true whether or not rows matched.
		if (audios == null || audios.size() == 0) {
			return flag;
		}
		SQLiteDatabase db = getDb();
		if (db == null)
			return flag;
		String[] whereArgs = null;
		for (int i = 0; i < audios.size(); i++) {
			whereArgs = new String[] { audios.get(i).getS_id() };
			db.delete(TABLE_AUDIOS, "server_id=?", whereArgs);
		}
		db.close();
		flag = true;
		return flag;
	}

	/** 删除没有下载完的audio记录 */
	public boolean deleteAudioUndownload() {
		boolean flag = false;
		SQLiteDatabase db = getDb();
		if (db == null)
			return flag;
		// Removes every status other than 1, including the status 3 rows from addNewAudio; no
		// files are touched.
		db.delete(TABLE_AUDIOS, "downloaded<>1", null);
		db.close();
		return flag = true;
	}

	public void updateCollectInfo(List<AlbumForUpdate> albums) {
		if (albums == null || albums.size() == 0) {
			return;
		}
		SQLiteDatabase db = getDb();
		if (db == null)
			return;
		for (int i = 0; i < albums.size(); i++) {
			// The amount is added to the stored counter, not put in its place: a stored 2 plus a
			// new 3 gives 5 until resetUpdateAmount sets it to 0; albums not in collect_albums
			// match no row.
			db.execSQL(
					"update collect_albums set updateAmount= updateAmount+? where server_id=?",
					new String[] {
							String.valueOf(albums.get(i).getUpdateNewAmount()),
							albums.get(i).getServer_id() });
		}
		db.close();
	}

	public void resetUpdateAmount(Album album) {
		SQLiteDatabase db = getDb();
		if (db == null)
			return;
		db.execSQL(
				"update collect_albums set updateAmount= 0 where server_id=?",
				new String[] { album.getServer_id() });
		db.close();
	}
}
