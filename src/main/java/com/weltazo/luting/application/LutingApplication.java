/*
 * Process-wide object that wires the app's services together. onCreate opens the download
 * database, builds the download manager on it and the player engine on that manager, restores the
 * saved playlist, and registers receivers for play/pause toggling and the playback notification.
 * Server calls post the shared parameters plus call-specific ones, reject any status other than 1,
 * and turn JSON errors into AppException. Collection and download methods delegate to the database
 * and the download queue. saveData and restorePlaylist serialize the engine's playlist to a
 * private file.
 */
package com.weltazo.luting.application;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RemoteViews;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.weltazo.luting.activity.PlayActivity;
import com.weltazo.luting.activity.R;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.AlbumForUpdate;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.BannerItem;
import com.weltazo.luting.api.Catalog;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.api.impl.AlbumFunctions;
import com.weltazo.luting.api.impl.AudioFuctions;
import com.weltazo.luting.api.impl.CatalogFuctions;
import com.weltazo.luting.download.DownloadInterface;
import com.weltazo.luting.download.DownloadJob;
import com.weltazo.luting.download.DownloadManagerImpl;
import com.weltazo.luting.download.FileManager;
import com.weltazo.luting.downloadservice.DownloadDatabaseImpl;
import com.weltazo.luting.media.MediaPlayerEngine;
import com.weltazo.luting.media.PlayerEngine;
import com.weltazo.luting.media.PlayerEngineListener;
import com.weltazo.luting.net.Constant;
import com.weltazo.luting.net.CustomHttpClient;
import com.weltazo.luting.util.SPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局对象：数据库、下载队列、播放引擎和服务器接口
 */
public class LutingApplication extends Application {

	public static final String TAG = "luting";
	/** 是否发起过授权 */
	public static boolean sq_flag = false;
	private static final String PLAYLIST_FILE = "playlist";
	/**
	 * Set in onCreate; it is null until the application object has been created.
	 */
	private static LutingApplication instance;

	private DownloadDatabaseImpl database;
	private DownloadInterface downloadInterface;
	private PlayerEngine playerEngine;

	public static LutingApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the services are built, so getInstance already works for anything
		// reached from the rest of onCreate.
		instance = this;
		File db = getDatabasePath("luting.db");
		// Creates the databases directory if it is absent, so that opening the database by its
		// full path can succeed.
		db.getParentFile().mkdirs();
		database = new DownloadDatabaseImpl(db.getPath());
		downloadInterface = new DownloadManagerImpl(this, database);
		playerEngine = new MediaPlayerEngine(downloadInterface);
		// Runs only after the engine exists, because the restored playlist is handed to it.
		restorePlaylist();

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each "ts_play_pause" broadcast toggles playback according to the engine's
				// current state.
				if (playerEngine.isPlaying()) {
					playerEngine.pause();
				} else {
					playerEngine.play();
				}
			}
		}, new IntentFilter("ts_play_pause"));
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showNotification();
			}
		}, new IntentFilter("ts_show_notify"));
	}

	// ---------------- 服务器接口 ----------------

	private JSONObject postApi(String url, List<NameValuePair> extra) throws AppException {
		ArrayList<NameValuePair> params = CustomHttpClient.getSharedParams();
		params.addAll(extra);
		try {
			JSONObject json = new JSONObject(CustomHttpClient.post(url, params, this));
			int status = json.getInt("status");
			// Any status other than 1 counts as a refusal and carries the status in its message;
			// for example, 0 gives "status 0".
			if (status != 1) {
				throw AppException.server(status);
			}
			return json;
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	private static List<NameValuePair> params(String... nameValues) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Reads the arguments as name/value pairs. A trailing name without a value is dropped:
		// ("a","1","b") gives only a=1.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			list.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		return list;
	}

	public List<Catalog> getCatelogList(String parentId, boolean isRefresh) throws AppException {
		JSONObject json = postApi(Constant.CATALOG_LIST, params("parentId", parentId));
		try {
			return CatalogFuctions.getCatalogs(json.getJSONArray("catalogs"), parentId);
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	public List<Album> getAlbumList(String subcategoryId, int page, boolean isRefresh)
			throws AppException {
		JSONObject json = postApi(Constant.ALBUM_LIST, params("catalogId", subcategoryId,
				"page", String.valueOf(page)));
		try {
			List<Album> albums = AlbumFunctions.getAlbums(json.getJSONArray("albums"));
			for (Album album : albums) {
				// Tags each album with the requested catalog id.
				album.setCatagory_id(subcategoryId);
			}
			return albums;
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	public List<Audio> getAudioList(String albumId, int page, boolean isRefresh)
			throws AppException {
		JSONObject json = postApi(Constant.AUDIO_LIST, params("albumId", albumId,
				"page", String.valueOf(page)));
		try {
			List<Audio> audios = AudioFuctions.getAudios(json.getJSONArray("audios"));
			// The album's total track count is read from the top level of the response and copied
			// onto every audio.
			int total = json.getInt(Album.AUDIO_AMOUNT);
			for (Audio audio : audios) {
				audio.setAlbum_id(albumId);
				audio.setNumalbum(total);
				// The download status comes from the local database, so tracks that are already
				// stored show as such.
				audio.setDownload_status(database.trackAvailable(audio));
			}
			return audios;
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	public List<BannerItem> getBannerList(boolean isRefresh) throws AppException {
		// The banner call sends only the shared parameters and does not go through postApi, so its
		// status field is not checked here.
		ArrayList<NameValuePair> params = CustomHttpClient.getSharedParams();
		try {
			return new BannerItem().parseObjects(CustomHttpClient.post(Constant.BANNER_LIST,
					params, this));
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	/**
	 * 收藏专辑的新音频数，存入数据库后返回
	 */
	public ArrayList<AlbumForUpdate> getUpdateAlbumList(List<Album> albums, boolean isRefresh)
			throws AppException {
		StringBuilder ids = new StringBuilder();
		for (Album album : albums) {
			// Joins the ids with commas and no leading comma: ids 3 and 7 give "3,7".
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(album.getServer_id());
		}
		JSONObject json = postApi(Constant.UPDATE_ALBUMS, params("ids", ids.toString(),
				"date", new SPUtils(this).getBeforeDay()));
		try {
			ArrayList<AlbumForUpdate> result = AlbumFunctions.getUpdateAlbums(json
					.getJSONArray("albums"));
			// The counts are stored before returning, so getUpdateAlbums can read them later.
			database.updateCollectInfo(result);
			return result;
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	/** 0 无网络, 1 wifi, 2 其他 */
	public int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network and a network that is not connected both count as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public boolean isNetworkConnected() {
		return getNetworkType() != 0;
	}

	// ---------------- 收藏 ----------------

	public boolean collectAlbum(Album album) {
		return database.addCollect(album);
	}

	public boolean cancelCollectAlbum(Album album) {
		return database.cancelCollect(album);
	}

	public boolean isAlbumCollected(Album album) {
		return database.isAlbumCollected(album);
	}

	public List<Album> getCollectAlbums() {
		return database.getCollectAlbums();
	}

	public List<AlbumForUpdate> getUpdateAlbums() {
		return database.getUpdateCollectAlbums();
	}

	public void resetUpdateAmount(Album album) {
		database.resetUpdateAmount(album);
	}

	public void updateAlbumOrder(List<Album> albums) {
		database.updateOrder(albums);
	}

	// ---------------- 下载 ----------------

	public DownloadInterface getDownloadInterface() {
		return downloadInterface;
	}

	public ArrayList<DownloadJob> getQueuedDownloads() {
		return downloadInterface.getQueuedDownloads();
	}

	public List<Audio> getAudioListByAlbum(Album album) {
		return database.getAudioListByAlbum(album);
	}

	/** 删除记录和文件 */
	public boolean deleteAudio(Audio audio) {
		// Deletes the file first, then the record. The result reflects only the database delete.
		FileManager.deleteAudio(audio);
		return database.deleteAudio(audio);
	}

	public int getDownloadedAudioCount() {
		return database.getDownloadedAudioCount();
	}

	/** 重新排队未完成的下载 */
	public void startUnFinishedDownloadJob() {
		for (PlaylistEntry entry : database.getUnfinishedDownloadJobs()) {
			// Entries without an album are skipped instead of being queued again.
			if (entry.getAlbum() != null) {
				downloadInterface.addToDownloadQueue(entry);
			}
		}
	}

	/** 每个有已下载音频的收藏专辑一个列表 */
	public List<Playlist> getAlbumAndAudioList() {
		List<Playlist> result = new ArrayList<Playlist>();
		for (Album album : database.getCollectAlbums()) {
			List<Audio> audios = database.getAudioListByAlbum(album);
			// Albums with no stored audio produce no playlist.
			if (audios.size() > 0) {
				Playlist playlist = new Playlist();
				playlist.setAlbum(album);
				playlist.addTracks(audios, album);
				result.add(playlist);
			}
		}
		return result;
	}

	// ---------------- 播放 ----------------

	public PlayerEngine getPlayerEngineInterface() {
		return playerEngine;
	}

	public void setPlayerEngineListener(PlayerEngineListener listener) {
		playerEngine.setListener(listener);
	}

	/** 保存当前播放列表 */
	public void saveData() {
		Playlist playlist = playerEngine.getPlaylist();
		// With no playlist the old file is removed, so the next start restores nothing.
		if (playlist == null) {
			deleteFile(PLAYLIST_FILE);
			return;
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput(PLAYLIST_FILE,
					MODE_PRIVATE));
			out.writeObject(playlist);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void restorePlaylist() {
		File file = getFileStreamPath(PLAYLIST_FILE);
		if (!file.isFile()) {
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			// Any read or cast failure is only logged, and startup continues.
			playerEngine.openPlaylist((Playlist) in.readObject());
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNotification() {
		Playlist playlist = playerEngine.getPlaylist();
		// There is nothing to show when no track is selected, for example with an empty playlist.
		if (playlist == null || playlist.getSelectedTrack() == null) {
			return;
		}
		PlaylistEntry entry = playlist.getSelectedTrack();
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notify_view);
		views.setTextViewText(R.id.audio_name, entry.getAudio().getName());
		views.setTextViewText(R.id.album_anme, entry.getAlbum() == null ? "" : entry.getAlbum().getName());
		Intent intent = new Intent(this, PlayActivity.class);
		// With request code 0 and FLAG_UPDATE_CURRENT, one pending intent is reused and updated
		// for every notification.
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The notification is ongoing only while playing, so a paused one can be dismissed.
		// Posting under the same id replaces the previous notification instead of stacking a new
		// one.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).setContent(views)
				.setContentTitle(entry.getAudio().getName()).setContentIntent(pending)
				.setOngoing(playerEngine.isPlaying()).build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(
				R.drawable.ic_launcher, notification);
	}

	// ---------------- 设置 ----------------

	/** 微博或QQ空间已授权 */
	public boolean isLogin() {
		// True when either platform holds a valid authorization.
		return ShareSDK.getPlatform(this, SinaWeibo.NAME).isValid()
				|| ShareSDK.getPlatform(this, QZone.NAME).isValid();
	}

	/** 设置中"2G/3G下播放"开关，为true时允许非wifi下载 */
	public boolean getIsWifiOnlyMode() {
		// Defaults to false when the preference has never been written.
		return getSharedPreferences("noWifi", MODE_PRIVATE).getBoolean("playThe23G", false);
	}

	/** 删除目录下早于time的文件，返回删除的个数 */
	public int clearCacheFolder(File dir, long time) {
		int deleted = 0;
		// A null dir, or one whose listFiles returns null, yields 0.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return 0;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Recurses into subdirectories and adds their counts, but never deletes
				// directories themselves. A file counts only when it is older than time and its
				// delete succeeds.
				deleted += clearCacheFolder(child, time);
			} else if (child.lastModified() < time && child.delete()) {
				deleted++;
			}
		}
		return deleted;
	}
}
