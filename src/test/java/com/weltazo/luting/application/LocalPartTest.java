package com.weltazo.luting.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weltazo.luting.TestSupport;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.media.PlayerEngine;
import com.weltazo.luting.media.PlayerEngineListener;
import com.weltazo.luting.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalPartTest {

	@BeforeClass
	public static void backend() {
		TestSupport.server();
	}

	static LutingApplication app() {
		return TestSupport.app();
	}

	static List<Audio> audios(String albumId) throws AppException {
		return app().getAudioList(albumId, 1, false);
	}

	static Album album(String id) throws AppException {
		return TestSupport.album(id);
	}

	static PlaylistEntry download(Album album, Audio audio) {
		return TestSupport.download(album, audio);
	}

	@Test
	public void aQueuedAudioDownloadsAndBothBroadcastsGoOut() throws Exception {
		final List<String> actions = new ArrayList<String>();
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getAction() + ":" + ((Audio) intent.getSerializableExtra("audio")).getS_id());
			}
		}, new IntentFilter() {
			{
				addAction("add_playlist_entry");
				addAction("remove_playlist_entry");
			}
		});
		Audio audio = audios("102").get(0);
		PlaylistEntry entry = download(album("102"), audio);

		String path = app().getDownloadInterface().getTrackPath(entry);
		assertTrue(new File(path).length() > 1000);
		assertTrue(path.startsWith(DownloadService.getDownloadPath()));
		assertEquals(1, audios("102").get(0).getDownload_status());
		assertEquals(1, app().getDownloadInterface().getCompletedDownloads().size());
		assertEquals("[add_playlist_entry:" + audio.getS_id() + ", remove_playlist_entry:"
				+ audio.getS_id() + "]", actions.toString());

		app().getDownloadInterface().addToDownloadQueue(entry);
		assertTrue(app().getQueuedDownloads().isEmpty());
	}

	@Test
	public void uncollectingRemovesDownloadedFilesAndListenGroupsByAlbum() throws Exception {
		PlaylistEntry a = download(album("103"), audios("103").get(0));
		download(album("103"), audios("103").get(1));
		download(album("104"), audios("104").get(0));

		List<Playlist> groups = app().getAlbumAndAudioList();
		assertEquals(2, groups.size());
		assertEquals("104", groups.get(0).getAlbum().getServer_id());
		assertNull(groups.get(0).getLastEntry());
		assertEquals("103", groups.get(1).getAlbum().getServer_id());
		assertNotNull(groups.get(1).getLastEntry());

		String path = app().getDownloadInterface().getTrackPath(a);
		app().cancelCollectAlbum(album("103"));
		assertFalse(new File(path).exists());
		assertEquals(1, app().getAlbumAndAudioList().size());
	}

	@Test
	public void playingReportsAndMovesToTheNextEntryOnCompletion() throws Exception {
		Playlist playlist = TestSupport.playlist("105");
		List<Audio> audios = audios("105");
		final List<String> events = new ArrayList<String>();
		PlayerEngine engine = app().getPlayerEngineInterface();
		app().setPlayerEngineListener(new PlayerEngineListener() {
			public boolean onTrackStart() {
				events.add("start");
				return true;
			}

			public void onTrackChanged(PlaylistEntry entry) {
				events.add("changed " + entry.getAudio().getS_id());
			}

			public void onTrackProgress(int seconds) {
				events.add("progress " + seconds);
			}

			public void onTrackBuffering(int percent) {
			}

			public void onTrackStop() {
				events.add("stop");
			}

			public void onTrackPause() {
				events.add("pause");
			}

			public void onTrackStreamError() {
				events.add("error");
			}
		});
		engine.openPlaylist(playlist);
		engine.play();
		ShadowLooper.idleMainLooper();
		assertTrue(engine.isPlaying());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("[changed " + audios.get(0).getS_id() + ", start, progress 1]", events.toString());

		app().sendBroadcast(new Intent("ts_play_pause"));
		ShadowLooper.idleMainLooper();
		assertFalse(engine.isPlaying());
		app().sendBroadcast(new Intent("ts_play_pause"));
		ShadowLooper.idleMainLooper();
		assertTrue(engine.isPlaying());

		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(events.contains("changed " + audios.get(1).getS_id()));
		assertEquals(1, playlist.getSelectedIndex());
	}

	@Test
	public void savedPlaylistIsOpenedByTheNextApplication() throws Exception {
		Playlist playlist = new Playlist();
		playlist.addTracks(audios("106"), album("106"));
		playlist.select(1);
		app().getPlayerEngineInterface().openPlaylist(playlist);
		app().saveData();

		LutingApplication next = new LutingApplication();
		shadowOf(next).callAttach(app());
		next.onCreate();
		Playlist restored = next.getPlayerEngineInterface().getPlaylist();
		assertEquals(playlist.getSelectedTrack().getAudio(), restored.getSelectedTrack().getAudio());
		assertFalse(next.getPlayerEngineInterface().isPlaying());
	}

	@Test
	public void clearCacheFolderCountsTheOlderFilesBelowIt() throws Exception {
		Application context = app();
		File dir = new File(context.getCacheDir(), "c");
		new File(dir, "sub").mkdirs();
		File old = new File(dir, "old");
		old.createNewFile();
		old.setLastModified(1000);
		new File(dir, "sub/older").createNewFile();
		new File(dir, "sub/older").setLastModified(1000);
		File fresh = new File(dir, "fresh");
		fresh.createNewFile();
		fresh.setLastModified(System.currentTimeMillis() + 60000);

		assertEquals(2, app().clearCacheFolder(dir, System.currentTimeMillis()));
		assertTrue(fresh.exists());
		assertFalse(old.exists());
	}
}
