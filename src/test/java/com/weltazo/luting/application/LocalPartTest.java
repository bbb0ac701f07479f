/*
 * Drives the application's playback and persistence against the local backend that TestSupport
 * starts once for the class. The first test opens album 105's playlist in the app's PlayerEngine
 * and records each listener callback as a string. It then advances Robolectric's main looper by
 * hand to observe the track start, one progress tick, a pause and resume sent by broadcast, and
 * the move to the next track. The second test saves a selected playlist of album 106 and checks
 * that a fresh LutingApplication attached to the same base context restores the same selected
 * audio without playing it.
 */
package com.weltazo.luting.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltazo.luting.TestSupport;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.media.PlayerEngine;
import com.weltazo.luting.media.PlayerEngineListener;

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

	/**
	 * The first page of the album's audios as the app fetches them; the tests index into it to
	 * know which track should be selected.
	 */
	static List<Audio> audios(String albumId) throws AppException {
		return app().getAudioList(albumId, 1, false);
	}

	static Album album(String id) throws AppException {
		return TestSupport.album(id);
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
		// Posted work runs only when the main looper is idled, so each step below idles it before
		// asserting.
		ShadowLooper.idleMainLooper();
		assertTrue(engine.isPlaying());
		// One simulated second must give exactly one progress report, in this order: the change to
		// the first audio, the start, then progress 1.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("[changed " + audios.get(0).getS_id() + ", start, progress 1]", events.toString());

		// The ts_play_pause broadcast toggles playback: the first one pauses and the second
		// resumes.
		app().sendBroadcast(new Intent("ts_play_pause"));
		ShadowLooper.idleMainLooper();
		assertFalse(engine.isPlaying());
		app().sendBroadcast(new Intent("ts_play_pause"));
		ShadowLooper.idleMainLooper();
		assertTrue(engine.isPlaying());

		// Ten more simulated seconds are expected to outlast the first track, whose completion
		// must report and select the second audio.
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(events.contains("changed " + audios.get(1).getS_id()));
		assertEquals(audios.get(1).getName(), playlist.getSelectedTrack().getAudio().getName());
	}

	@Test
	public void savedPlaylistIsOpenedByTheNextApplication() throws Exception {
		Playlist playlist = new Playlist();
		playlist.addTracks(audios("106"), album("106"));
		playlist.select(1);
		app().getPlayerEngineInterface().openPlaylist(playlist);
		app().saveData();

		LutingApplication next = new LutingApplication();
		// callAttach gives the new application the same base context before onCreate runs, and
		// onCreate is where the saved playlist is expected to be reopened.
		shadowOf(next).callAttach(app());
		next.onCreate();
		Playlist restored = next.getPlayerEngineInterface().getPlaylist();
		assertEquals(playlist.getSelectedTrack().getAudio(), restored.getSelectedTrack().getAudio());
		// Restoring the playlist must not start playback.
		assertFalse(next.getPlayerEngineInterface().isPlaying());
	}
}
