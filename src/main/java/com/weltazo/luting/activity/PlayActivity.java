/*
 * Drives the audio player screen: it shows the current track's name, album, cover, background,
 * elapsed and total time, and turns button and seek bar input into calls on the shared
 * PlayerEngine or into broadcasts. On each resume it registers mPlayerEngineListener with
 * LutingApplication, loads the playlist from the launching intent (or takes the engine's own), and
 * replays onTrackChanged so the views match the engine at once. The listener is cleared in
 * onPause, so engine callbacks touch these views only while the screen is in front. A slide-in
 * panel shares the selected track to WeChat, QQ or Weibo, each with a link built from the track's
 * encrypted local URL.
 */
package com.weltazo.luting.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.media.PlayerEngine;
import com.weltazo.luting.media.PlayerEngineListener;
import com.weltazo.luting.net.Constant;
import com.weltazo.luting.util.Common;
import com.weltazo.luting.util.DESCurKeyTool;
import com.weltazo.luting.util.TuPian;
import com.weltazo.luting.utils.BitmapManager;
import com.weltazo.luting.utils.FileUtils;
import com.weltazo.luting.utils.ImageUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.tsz.afinal.core.AsyncTask;

/**
 * Acts as its own click handler for the return, share and share-panel views, and as the WeChat SDK
 * event handler passed to handleIntent.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler{
	/** icon在播放界面的显示 */
	private ImageView share_imageView,  next_imageView, return_imageView,
			friends, qqfriend;
	/** 分享 */
	private ImageView weibo, weichat;
	private Button shareCancelBtn;

	/**
	 * Share panel, shown by the share icon and hidden by the cancel button, each with an
	 * animation.
	 */
	private LinearLayout sharePlatForm;
	/** 当前播放时间 */
	private TextView start_textView;
	/** 音频总时间 */
	private TextView sum_textView;
	/** 音频名字，专辑名 */
	private TextView audioName_textView, albumNameTextView;
	/** 圆形图片 */
	private ImageView mAlbumBitmapImageView;
	private SeekBar seekbar;
	/** 背景 */
	private RelativeLayout mbgRelativeLayout;
	private BitmapManager bitmapManager;
	private Playlist mPlaylist;
	private Album mCurrentAlbum;
	
	/**
	 * albumBitmap holds the current cover and is reused as the WeChat thumbnail; backgroudBitmap
	 * is built once and kept until it is null or recycled.
	 */
	private Bitmap albumBitmap, backgroudBitmap;

	private Tencent mTencent;
	private IWXAPI api;
	/**
	 * Two drawables for the background-building branch, picked at random by index 0 or 1.
	 */
	private int[] images = { R.drawable.im2,
			R.drawable.im3 };
	/**
	 * Set true by onRestart and never cleared here, so once the activity has been restarted,
	 * loadPlaylist no longer starts playback by itself.
	 */
	private boolean isFirstRestart;
	/** 返回按钮已经打开了主界面 */
	private boolean isReturned;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		handler = new Handler();
		initView();
		initShare();
	}

	/**
	 * Creates the QQ and WeChat clients; handleIntent lets the WeChat SDK read the launching
	 * intent and report to onReq/onResp.
	 */
	private void initShare() {
		mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.handleIntent(getIntent(), this);
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	@Override
	protected void onRestart() {
		
		super.onRestart();
		isFirstRestart=true;
	}
	/**
	 * The listener must be registered before the manual onTrackChanged call below, so later engine
	 * events also reach this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("shantest", "on resume play activity");
		//注册一个播放状态监听器
		LutingApplication.getInstance().setPlayerEngineListener(mPlayerEngineListener);
		handleIntent();
		if (getPlayerEngine() != null) {
			if (getPlayerEngine().getPlaylist() == null) {
				Toast.makeText(this, "no audio", Toast.LENGTH_LONG).show();
			} else {
				// Replays the current track into the listener because it only fires on later
				// changes, so without this the views would stay empty until the track changes.
				mPlayerEngineListener.onTrackChanged(getPlayerEngine().getPlaylist().getSelectedTrack());
			}
		}
	
		
		
	}
	@Override
	protected void onPause() {
	
		super.onPause();
		// Unregisters so the engine stops updating this screen's views while it is not in front.
		LutingApplication.getInstance().setPlayerEngineListener(null);
	}

	private void initView() {
		bitmapManager = new BitmapManager();

		share_imageView = (ImageView) findViewById(R.id.fx);
		mPlayImageView = (ImageView) findViewById(R.id.play_state);
		next_imageView = (ImageView) findViewById(R.id.next);
		return_imageView = (ImageView) findViewById(R.id.return_);
		start_textView = (TextView) findViewById(R.id.start_time);
		sum_textView = (TextView) findViewById(R.id.sum_time);
		audioName_textView = (TextView) findViewById(R.id.audio_name);
		mbgRelativeLayout = (RelativeLayout) findViewById(R.id.fm);
		mAlbumBitmapImageView = (ImageView) findViewById(R.id.tv);
		albumNameTextView = (TextView) findViewById(R.id.album_anme);
		seekbar = (SeekBar) findViewById(R.id.seeker_bar);
		// 设置seekBar的进度监听器
		seekbar.setOnSeekBarChangeListener(seekbarListener);
		// 设置播放监听器
		mPlayImageView.setOnClickListener(mPlayOnClickListener);
		next_imageView.setOnClickListener(mNextOnClickListener);
		// 分享弹出
		sharePlatForm = (LinearLayout) this.findViewById(R.id.dong_l);
		sharePlatForm.setOnClickListener(this);
		weibo = (ImageView) findViewById(R.id.weibo);
		weichat = (ImageView) findViewById(R.id.weichat);
		friends = (ImageView) findViewById(R.id.friends);
		qqfriend = (ImageView) findViewById(R.id.qqfriend);
		shareCancelBtn = (Button) findViewById(R.id.huadong);
		weibo.setOnClickListener(this);
		weichat.setOnClickListener(this);
		friends.setOnClickListener(this);
		qqfriend.setOnClickListener(this);
		share_imageView.setOnClickListener(this);
		shareCancelBtn.setOnClickListener(this);
		return_imageView.setOnClickListener(this);

	}

	/**
	 * Looked up on each call rather than cached, so it always returns the engine LutingApplication
	 * currently holds.
	 */
	private PlayerEngine getPlayerEngine() {
		return LutingApplication.getInstance().getPlayerEngineInterface();
	}

	/** seekbar的监听器 */
	private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {

		// Seeks only when the finger is lifted, to the bar's value; the bar's max is set in
		// seconds by setDurationSum, so the progress is a second count.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			getPlayerEngine().seekTo(seekBar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Only user drags update the label here; engine progress updates set the label
			// themselves in onTrackProgress.
			if (fromUser) {

				start_textView.setText(Common.secToTime(progress));
			}

		}
	};
	
	/**
	 * Runs on every resume, so the same intent extra is read again each time the screen returns.
	 */
	private void handleIntent(){
		Playlist playlist=(Playlist) getIntent().getSerializableExtra("playlist");
		loadPlaylist(playlist);
	}
	
	/**
	 * A null playlist means no list came with the intent: the engine's current list is used, and
	 * playback starts only if it is stopped and the activity has not been restarted.
	 */
	private void loadPlaylist(Playlist playlist) {
		Log.i(LutingApplication.TAG,"PlayerActivity.loadPlaylist");
		if (playlist == null) {
			mPlaylist = application.getPlayerEngineInterface().getPlaylist();
			Log.i(LutingApplication.TAG, "loadPlayList+playlist == null");
			if (!getPlayerEngine().isPlaying()&&!isFirstRestart) {
				getPlayerEngine().play();
			}
		}else {
			// The comparison is by reference, so any playlist object that is not the engine's own
			// instance is opened and played from its selected track.
			mPlaylist = playlist;
			//如果mPlaylist不等于播放器中的列表
			if (mPlaylist != getPlayerEngine().getPlaylist()) {
				Log.i(LutingApplication.TAG, "loadPlayList+playlist != null");
				getPlayerEngine().openPlaylist(mPlaylist);
				getPlayerEngine().play();
			}
		}
	}
	private View.OnClickListener mPlayOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Play/pause goes out as a broadcast, not a direct engine call; the extra named
			// "playlist" holds the selected entry, or null when no list is loaded.
			Intent play = new Intent("ts_play_pause");
			play.putExtra("playlist", mPlaylist == null ? null : mPlaylist.getSelectedTrack());
			sendBroadcast(play);
		}
	};

	private View.OnClickListener mNextOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getPlayerEngine().next();
		}
	};
	private ImageView mPlayImageView;

	/**
	 * Loads the large cover off the UI thread, passing the current albumBitmap to loadBitmap; on
	 * failure it returns null and the cover shown by setImages stays.
	 */
	public class PicTask extends
			AsyncTask<String, Exception, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap=null;
			try {
				bitmap=bitmapManager.loadBitmap(params[0], albumBitmap, 0, 0,
						PlayActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				this.publishProgress(e);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result leaves the current round cover as it is.
			if (result != null) {
				Log.d("PlayActivity","result is "+result);
				mAlbumBitmapImageView.setBackgroundDrawable(new BitmapDrawable(
						TuPian.toRoundBitmap(result)));
			}
		}
	}
	/**
	 * Callbacks from the player engine that keep the views in step with playback; each state
	 * change except progress and buffering also sends the "ts_show_notify" broadcast.
	 */
	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {

		@Override
		public void onTrackChanged(PlaylistEntry playlistEntry) {
			Log.d(LutingApplication.TAG, "lutingApplication    ontrackchanged");
			mCurrentAlbum = playlistEntry.getAlbum();
			if (getPlayerEngine() != null) {

				Log.d(LutingApplication.TAG,
						"lutingApplication    ontrackchanged getPlayerEngine() != null");
				// The play button shows the pause icon while playing and the play icon otherwise;
				// with no engine it shows pause.
				if (getPlayerEngine().isPlaying()) {

					Log.d(LutingApplication.TAG,
							"lutingApplication    ontrackchanged getPlayerEngine() != null if");
					mPlayImageView.setImageResource(R.drawable.pause);
				} else {

					Log.d(LutingApplication.TAG,
							"lutingApplication    ontrackchanged getPlayerEngine() != null else");
					mPlayImageView.setImageResource(R.drawable.play);
				}
			} else {
				mPlayImageView.setImageResource(R.drawable.pause);
			}
			setImages();
			audioName_textView.setText(playlistEntry.getAudio().getName());
			albumNameTextView.setText(mCurrentAlbum.getName());
			start_textView.setText("00:00");

			setDurationSum(playlistEntry);
			Intent it = new Intent("ts_show_notify");
			sendBroadcast(it);

		}

		// Total length comes from the numeric duration truncated to whole seconds, e.g. "215.7"
		// gives 215; the bar's max is set to that value and its progress reset to 0.
		private void setDurationSum(PlaylistEntry playlistEntry) {
			String songlenStr = playlistEntry.getAudio().getDurationStr();
			int canPlaySec = 0;
			// parseFloat throws on null or non-numeric text; the catch then derives the seconds
			// from the duration string through Common.getDuration.
			try {
				canPlaySec = (int) Float.parseFloat(playlistEntry.getAudio()
						.getDuration());
			} catch (Exception e) {
				e.printStackTrace();
				canPlaySec = Common.getDuration(songlenStr);
			}

			// The duration string is shown as given when present; only if it is null or empty is
			// the label formatted from the second count.
			if (songlenStr == null || songlenStr.equals("")) {
				sum_textView.setText(Common.secToTime(canPlaySec));
			} else {
				sum_textView.setText(songlenStr);
			}
			seekbar.setMax(canPlaySec);
			seekbar.setProgress(0);
			
		}

		/**
		 * 专门用来设置封面和背景图片
		 */
		private void setImages() {
			// Cover lookup falls back in three steps: a stored image file named after the picture
			// URL, then the bitmap manager's cache, then the default1 drawable.
			albumBitmap = ImageUtils.getBitmap(PlayActivity.this, FileUtils.getFileName(mCurrentAlbum.getPic_url()));
			if (null == albumBitmap) {
				//获取网络图片
				albumBitmap = bitmapManager.getBitmapFromCache(mCurrentAlbum
						.getPic_url());
			}
			if (null == albumBitmap) {
				albumBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.default1);
			}
			// The round cover is drawn from whatever step found an image, before the large picture
			// arrives from PicTask.
			if (albumBitmap != null) {
			
				mAlbumBitmapImageView.setBackgroundDrawable(new BitmapDrawable(
						TuPian.toRoundBitmap(albumBitmap)));
				// 背景图片不存在时才生成
				if (backgroudBitmap == null
						|| backgroudBitmap.isRecycled()) {
					if (null == albumBitmap) {
						
						InputStream inputStream=getResources().openRawResource(images[(int)(Math.random()*2)]);
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inJustDecodeBounds=false;
						options.inSampleSize=100;
					
						backgroudBitmap=BitmapFactory.decodeStream(inputStream,null, options);
					} else {
						
						InputStream inputStream=ImageUtils.bitmap2InputStream(albumBitmap);
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inJustDecodeBounds=false;
						// Decoding the cover again with a sample size of 100 yields a very small
						// bitmap, which the layout stretches across its background.
						options.inSampleSize=100;
						backgroudBitmap=BitmapFactory.decodeStream(inputStream, null, options);
					}
				}
				mbgRelativeLayout
						.setBackgroundDrawable(new BitmapDrawable(
								backgroudBitmap));
			}
			// Starts the large-cover download on every track change, even when a local cover was
			// found.
			new PicTask().execute(mCurrentAlbum.getPicbigurl());
		}

		@Override
		public void onTrackProgress(int seconds) {
			// Engine progress in seconds drives both the seek bar position and the elapsed-time
			// label.
			seekbar.setProgress(seconds);
			start_textView.setText(Common.secToTime(seconds));
		}

		@Override
		public void onTrackBuffering(int seconds) {

			Log.d(LutingApplication.TAG, "on track buffering playactivity"
					+ seconds);
		}

		@Override
		public void onTrackStop() {

			Log.d(LutingApplication.TAG, "on Track stop play activiy");
			mPlayImageView.setImageResource(R.drawable.play);
			Intent it = new Intent("ts_show_notify");
			sendBroadcast(it);

		}

		@Override
		public boolean onTrackStart() {

			Log.d(LutingApplication.TAG, "on Track Strart");
			mPlayImageView.setImageResource(R.drawable.pause);
			Intent it = new Intent("ts_show_notify");
			sendBroadcast(it);
			return true;
		}

		@Override
		public void onTrackPause() {

			Log.d(LutingApplication.TAG, "on Track Pause play activity");
			mPlayImageView.setImageResource(R.drawable.play);
			Intent it = new Intent("ts_show_notify");
			sendBroadcast(it);

		}

		@Override
		public void onTrackStreamError() {

			// Picks the message by connectivity: a network failure text when offline, a general
			// error text otherwise.
			if (!application.isNetworkConnected()) {
				Toast.makeText(PlayActivity.this, "网络连接失败", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(PlayActivity.this, "my god!粗错了",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Dispatches by view id to return, open or close the share panel, or share to one of the three
	 * platforms.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_:
			Intent intent = new Intent(PlayActivity.this, MainActivity.class);
			startActivity(intent);
			PlayActivity.this.overridePendingTransition(
					R.anim.activity_open, R.anim.activity_close);
			// Marks that MainActivity is already open, so onDestroy does not open it a second
			// time.
			isReturned = true;
			PlayActivity.this.finish();
			break;
		case R.id.fx:
			sharePlatForm.setVisibility(View.VISIBLE);
			// 动态设置分享栏的
			Animation openAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.activity_open);
			sharePlatForm.setAnimation(openAnimation);

			break;
		case R.id.weichat:
			fWeiXin(0);
			break;
		case R.id.friends:
			fWeiXin(1);
			break;
		case R.id.qqfriend:
			onClickShareFromTencent();
			break;
		case R.id.weibo:
			if (mPlaylist == null)
				break;
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(4);
			PlaylistEntry entry = mPlaylist.getSelectedTrack();
			// The link carries the DES cipher text of the local audio URL with '+' changed to '-'
			// and spaces to '*', so a '+' is not read as a space in the query string.
			String weiboPath = Constant.IP
					+ "ting.jsp?localAudioUrl="
					+ DESCurKeyTool.getCipherTextByText(
							entry.getAudio().getLocalurl()).replace("+", "-")
							.replace(" ", "*");
			sp.setText("《"
					+ entry.getAudio().getName()
					+ "》"
					+ "这个节目值得听听！ “听说FM”APP，让路上时光美好起来…  点击链接可下载"
					+ weiboPath);
			String image = entry.getAlbum().getPicbigurl();
			sp.setImageUrl(image);
			FxPingTai(sinaWeibo, SinaWeibo.NAME, sp);
			break;
		case R.id.huadong:
			Animation closeAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.activity_close);
			sharePlatForm.setAnimation(closeAnimation);
			sharePlatForm.setVisibility(View.GONE);
		
			break;
		}
	}

	/**
	 * Shares to QQ as a titled link whose target URL is built the same way as the Weibo link,
	 * using the large cover as the image; does nothing with no playlist.
	 */
	private void onClickShareFromTencent() {
			
			//图文模式
			if (mPlaylist == null)
				return;
		    PlaylistEntry entry=mPlaylist.getSelectedTrack();
			Bundle qqBundle = new Bundle();
			qqBundle.putInt("req_type", 1);
			qqBundle.putString("title", "点开听听啊，喜欢！听说FM");
			qqBundle.putString("summary", "《"+entry.getAudio().getName()+"》");
			String path= Constant.IP
					+ "ting.jsp?localAudioUrl="+DESCurKeyTool.getCipherTextByText(entry.getAudio().getLocalurl()).replace("+", "-").replace(" ", "*");
			qqBundle.putString("targetUrl", path);
			String imageUrl=entry.getAlbum().getPicbigurl();
			qqBundle.putString("imageUrl", imageUrl);
			qqBundle.putString("appName", getResources().getString(R.string.app_name));
			mTencent.shareToQQ(PlayActivity.this, qqBundle, null);
		
	}

	/**
	 * Shares the selected track to WeChat as a music message; tag becomes the scene, so 0 sends to
	 * a chat and 1 to the friends feed.
	 */
	private void fWeiXin(int tag) {
		if (mPlaylist == null)
			return;
		PlaylistEntry entry = mPlaylist.getSelectedTrack();
		// Without WeChat installed, only a toast is shown and no request is built.
		if (api.isWXAppInstalled()) {
			// 音频
			WXMusicObject music = new WXMusicObject();
			music.musicDataUrl = entry.getAudio().getLocalurl();
			// 网址
			music.musicUrl = Constant.IP
					+ "ting.jsp?localAudioUrl="
					+ DESCurKeyTool.getCipherTextByText(
							entry.getAudio().getLocalurl()).replace("+", "-")
							.replace(" ", "*");

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = "点开听听啊，喜欢！听说FM";
			msg.description = "《" + entry.getAudio().getName() + "》";
			// 压缩
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// The current cover is compressed as JPEG at quality 10 to keep the thumbnail bytes
			// small.
			albumBitmap.compress(Bitmap.CompressFormat.JPEG, 10, os);
			byte[] result = os.toByteArray();
			msg.thumbData = result;
			// 发出
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("music");
			req.message = msg;
			req.scene = tag; //0 微信好友, 1 朋友圈
			api.sendReq(req);//发送请求
		} else {
			Toast.makeText(PlayActivity.this, "微信分享失败 可能没有安装微信",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends the current time in milliseconds to the type, e.g. "music" at 1234 ms gives
	 * "music1234", so each request gets its own transaction id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}
	/**
	 * Ignores its arguments and always applies activity_open and activity_close, so every
	 * transition requested from this activity uses that pair.
	 */
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		
		super.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Opens MainActivity when the player is closed, unless the return button already did; a
		// configuration change does not close it.
		if (isFinishing() && !isReturned) {
			Intent intent = new Intent(PlayActivity.this, MainActivity.class);
			startActivity(intent);
			PlayActivity.this.overridePendingTransition(
					R.anim.activity_open, R.anim.activity_close);
		}
	}
}
