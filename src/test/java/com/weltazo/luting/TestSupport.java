package com.weltazo.luting;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.application.AppException;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.service.DownloadService;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.BackendServer;

/**
 * The host's part in tests: the backend stand-in, and waiting for work that the app hands to
 * other threads while the main looper runs.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** The backend stand-in, answering (a test before may have left it down). */
	public static BackendServer server() {
		try {
			BackendServer server = BackendServer.shared();
			server.setDown(false);
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// Wall-clock limit. Each pass runs the main looper, checks the condition, then sleeps so
		// other threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static LutingApplication app() {
		return (LutingApplication) RuntimeEnvironment.getApplication();
	}

	/** An album of the backend stand-in, as the album lists give it. */
	public static Album album(String id) throws AppException {
		// Searches only the first page of these catalogs. An unknown id throws
		// IllegalArgumentException.
		for (String catalog : new String[] { "10", "1", "2", "3", "11", "12", "13" }) {
			for (Album album : app().getAlbumList(catalog, 1, false)) {
				if (album.getServer_id().equals(id)) {
					return album;
				}
			}
		}
		throw new IllegalArgumentException(id);
	}

	/** The album's first page of audios as a playlist, each audio playable by MediaPlayer. */
	public static Playlist playlist(String albumId) throws AppException {
		Album album = album(albumId);
		Playlist playlist = new Playlist();
		playlist.setAlbum(album);
		playlist.addTracks(app().getAudioList(albumId, 1, false), album);
		// Registers each audio URL with ShadowMediaPlayer: 10000 ms long, with no preparation
		// delay. An unregistered source cannot be prepared.
		for (int i = 0; i < playlist.size(); i++) {
			playlist.select(i);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playlist.getSelectedTrack()
					.getAudio().getLocalurl()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		}
		// Leaves the first entry selected.
		playlist.select(0);
		return playlist;
	}

	/** Queues the audio and runs the download service until the queue is empty. */
	public static PlaylistEntry download(Album album, Audio audio) {
		PlaylistEntry entry = new PlaylistEntry();
		entry.setAlbum(album);
		entry.setTrack(audio);
		app().getDownloadInterface().addToDownloadQueue(entry);
		// Creates the service and sends it one start command.
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		// Returns only once the queue is empty.
		waitFor(() -> app().getQueuedDownloads().isEmpty());
		return entry;
	}
}
