/*
 * Plays the playlist's selected entry with an Android MediaPlayer and tells the listener about
 * each change of state. It prefers the path the download interface reports for the entry, and
 * falls back to the audio's local URL. play() either resumes a paused player or releases the
 * current one and prepares a new one asynchronously. The prepared callback starts playback and the
 * progress loop, completion moves on with next() or ends with stop(), and any error releases the
 * player. The player, prepared and paused fields are shared state that release() resets together,
 * and a main-looper Handler drives the once-a-second progress report.
 */
package com.weltazo.luting.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.download.DownloadInterface;

import java.io.IOException;

/**
 * PlayerEngine over MediaPlayer: plays the downloaded file when there is one, else the audio's
 * URL, reports progress about once a second and moves to the next entry on completion.
 */
public class MediaPlayerEngine implements PlayerEngine {

	private final DownloadInterface downloads;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlayerEngineListener listener;
	private Playlist playlist;
	private MediaPlayer player;
	/**
	 * Set only when the asynchronous prepare finishes, so seeking and resuming do nothing before
	 * that.
	 */
	private boolean prepared;
	/**
	 * True only between pause() and the next resume or release, which tells play() to resume
	 * instead of reopening the entry.
	 */
	private boolean paused;

	/**
	 * Reposts itself every second only while isPlaying() holds, so pausing or releasing ends the
	 * loop; a position of 61500 ms is reported as 61.
	 */
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				if (listener != null) {
					listener.onTrackProgress(player.getCurrentPosition() / 1000);
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public MediaPlayerEngine(DownloadInterface downloads) {
		this.downloads = downloads;
	}

	@Override
	public void openPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	@Override
	public Playlist getPlaylist() {
		return playlist;
	}

	@Override
	public void setListener(PlayerEngineListener listener) {
		this.listener = listener;
	}

	@Override
	public void play() {
		// Resume branch: keeps the prepared player and its position instead of opening the entry
		// again.
		if (player != null && prepared && paused) {
			player.start();
			paused = false;
			started();
			return;
		}
		if (playlist == null || playlist.getSelectedTrack() == null) {
			return;
		}
		PlaylistEntry entry = playlist.getSelectedTrack();
		// Frees any earlier player first, which also cancels its pending progress report.
		release();
		String path = downloads.getTrackPath(entry);
		if (path == null) {
			path = entry.getAudio().getLocalurl();
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
				started();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On the last entry playback ends through stop(); otherwise next() selects and
				// opens the following entry.
				if (playlist.isLastTrackOnList()) {
					stop();
				} else {
					next();
				}
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (listener != null) {
					listener.onTrackBuffering(percent);
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener and skip to the next entry.
				streamError();
				return true;
			}
		});
		if (listener != null) {
			listener.onTrackChanged(entry);
		}
		try {
			player.setDataSource(path);
			// Returns at once; playback begins later in onPrepared.
			player.prepareAsync();
		} catch (IOException e) {
			Log.e(LutingApplication.TAG, "cannot open " + path, e);
			streamError();
		}
	}

	private void started() {
		if (listener != null) {
			listener.onTrackStart();
		}
		// Removing before posting keeps a single progress loop even when a start is reported
		// twice.
		handler.removeCallbacks(progress);
		handler.postDelayed(progress, 1000);
	}

	private void streamError() {
		release();
		if (listener != null) {
			listener.onTrackStreamError();
		}
	}

	@Override
	public void pause() {
		if (isPlaying()) {
			player.pause();
			paused = true;
			handler.removeCallbacks(progress);
			if (listener != null) {
				listener.onTrackPause();
			}
		}
	}

	@Override
	public void stop() {
		release();
		if (listener != null) {
			listener.onTrackStop();
		}
	}

	@Override
	public void next() {
		if (playlist != null && playlist.selectNext()) {
			// Clears the flag so play() opens the newly selected entry rather than resuming the
			// old player.
			paused = false;
			play();
		}
	}

	@Override
	public void seekTo(int seconds) {
		if (player != null && prepared) {
			// Converts seconds to milliseconds, so 90 seeks to 90000; calls before prepare are
			// dropped.
			player.seekTo(seconds * 1000);
		}
	}

	@Override
	public boolean isPlaying() {
		return player != null && prepared && !paused && player.isPlaying();
	}

	private void release() {
		handler.removeCallbacks(progress);
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		paused = false;
	}
}
