/*
 * Exercises DownloadDatabaseImpl on the file test.db in the app's database folder, opened before
 * each test. Small builders make albums and entries that carry only ids, names and a local URL.
 * The tests cover what an unopenable database answers, how cancelling a collection deletes that
 * album's finished rows and files, the order of collected albums, how update counts accumulate,
 * and how unfinished jobs come back with or without their album.
 */
package com.weltazo.luting.downloadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.AlbumForUpdate;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.database.AlbumDatabaseBuilder;
import com.weltazo.luting.download.DownloadHelper;
import com.weltazo.luting.service.DownloadService;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseImplTest {

	private DownloadDatabaseImpl db;

	@Before
	public void open() {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("test.db");
		// The database folder may not exist yet, and creating it first lets the database file be
		// made there.
		file.getParentFile().mkdirs();
		db = new DownloadDatabaseImpl(file.getPath());
	}

	static Album album(String id) {
		Album album = new Album();
		album.setServer_id(id);
		album.setName("专辑" + id);
		return album;
	}

	/**
	 * The album travels with the entry, so download rows can be tied back to it by server id.
	 */
	static PlaylistEntry entry(Album album, String audioId) {
		Audio audio = new Audio();
		audio.setServer_id(audioId);
		audio.setName("音频" + audioId);
		audio.setLocalurl("http://localhost/" + audioId + ".mp3");
		PlaylistEntry entry = new PlaylistEntry();
		entry.setAlbum(album);
		entry.setTrack(audio);
		return entry;
	}

	@Test
	public void anUnopenableDatabaseGivesEmptyAnswersAndAFoundAlbumRowBuilds() {
		// A directory can't be opened as a database.
		DownloadDatabaseImpl none = new DownloadDatabaseImpl(RuntimeEnvironment.getApplication().getFilesDir().getPath());
		PlaylistEntry entry = entry(album("1"), "a");
		// On a database that cannot be opened, each call must answer false or empty, or do
		// nothing, rather than throw.
		assertFalse(none.addNewAudio(entry));
		none.setStatus(entry, 1);
		assertTrue(none.getCollectAlbums().isEmpty());

		// Reading found_albums back through a separate read-only connection shows that the stored
		// row holds enough for AlbumDatabaseBuilder to rebuild the name.
		db.addAlbums(Arrays.asList(album("7")));
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("test.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor row = sql.rawQuery("select * from found_albums", null);
		assertTrue(row.moveToFirst());
		assertEquals("专辑7", new AlbumDatabaseBuilder().build(row).getName());
		row.close();
		sql.close();
	}

	@Test
	public void uncollectRemovesThatAlbumsDownloadedRowsAndFiles() throws Exception {
		PlaylistEntry done = entry(album("1"), "a");
		PlaylistEntry other = entry(album("2"), "b");
		db.addNewAudio(done);
		db.addNewAudio(other);
		db.setStatus(done, 1);
		db.setStatus(other, 1);
		// The file sits where DownloadHelper names it under the download folder, which is where
		// cancelCollect is expected to delete it.
		File file = new File(DownloadService.getDownloadPath(), DownloadHelper.getFileName(done));
		assertTrue(file.createNewFile());

		// Album 1 counts as collected only because it has a finished download; addCollect is never
		// called for it.
		assertTrue(db.isAlbumCollected(album("1")));
		assertTrue(db.cancelCollect(album("1")));

		assertFalse(db.isAlbumCollected(album("1")));
		// After the cancel the audio is no longer available (0) and its file is gone. Album 2's
		// row is untouched, and a second cancel finds nothing and returns false.
		assertEquals(0, db.trackAvailable(done.getAudio()));
		assertFalse(file.exists());
		assertEquals(1, db.getAudioListByAlbum(album("2")).size());
		assertFalse(db.cancelCollect(album("1")));
	}

	@Test
	public void collectOrderPutsNewestFirstAndUpdateOrderStoresAnOrder() {
		db.addCollect(album("1"));
		db.addCollect(album("2"));
		db.addCollect(album("3"));
		// Collecting album 1 again neither duplicates it nor moves it forward, so the list stays
		// 3, 2, 1.
		db.addCollect(album("1"));
		assertEquals(Arrays.asList("3", "2", "1"), ids(db.getCollectAlbums()));

		List<Album> reordered = Arrays.asList(album("1"), album("3"), album("2"));
		// updateOrder stores the order exactly as given, and getCollectAlbums follows it: 1, 3, 2.
		db.updateOrder(reordered);
		assertEquals(Arrays.asList("1", "3", "2"), ids(db.getCollectAlbums()));
	}

	@Test
	public void updateCountsAddUpAndReset() {
		db.addCollect(album("1"));
		AlbumForUpdate update = new AlbumForUpdate();
		update.setServer_id("1");
		update.setUpdateNewAmount(2);
		// Counts are added, not replaced: two updates of 2 give 4.
		db.updateCollectInfo(Arrays.asList(update));
		db.updateCollectInfo(Arrays.asList(update));
		assertEquals(4, db.getUpdateCollectAlbums().get(0).getUpdateNewAmount());

		db.resetUpdateAmount(album("1"));
		assertEquals(0, db.getUpdateCollectAlbums().get(0).getUpdateNewAmount());
	}

	@Test
	public void unfinishedJobsComeBackWithTheirAlbum() {
		db.addNewAudio(entry(album("1"), "a"));
		db.addNewAudio(entry(album("1"), "b"));
		// A new entry object with the same ids marks b finished, so status is matched by ids, not
		// by object identity; only a stays unfinished.
		db.setStatus(entry(album("1"), "b"), 1);

		List<PlaylistEntry> jobs = db.getUnfinishedDownloadJobs();
		assertEquals(1, jobs.size());
		assertEquals("a", jobs.get(0).getAudio().getS_id());
		assertEquals("1", jobs.get(0).getAlbum().getServer_id());

		// After the album is uncollected, job a still comes back, but with a null album.
		db.cancelCollect(album("1"));
		assertNull(db.getUnfinishedDownloadJobs().get(0).getAlbum());
	}

	private static List<String> ids(List<Album> albums) {
		String[] ids = new String[albums.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = albums.get(i).getServer_id();
		}
		return Arrays.asList(ids);
	}
}
