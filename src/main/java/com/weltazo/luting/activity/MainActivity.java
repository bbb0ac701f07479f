/*
 * Hosts the app's four-tab shell: a TabHost whose tabs each run a whole activity, switched by a
 * RadioGroup, plus a play button whose cover image spins while the player engine is playing. On
 * create it wires the tabs, asks for an app update, may prompt for a rating, jumps to the second
 * tab when the network type is 0, starts a background check for updates to collected albums and
 * resumes unfinished downloads. While in the foreground it installs a player listener (set in
 * onResume, cleared in onPause) that broadcasts "ontrackchange" and redraws the cover. Back with
 * an empty fragment back stack opens an exit dialog.
 */
package com.weltazo.luting.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.AlbumForUpdate;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.application.AppException;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.media.PlayerEngine;
import com.weltazo.luting.media.PlayerEngineListener;
import com.weltazo.luting.util.SPUtils;
import com.weltazo.luting.util.TuPian;
import com.weltazo.luting.utils.FileUtils;
import com.weltazo.luting.utils.ImageUtils;
import com.weltazo.luting.utils.UIHelper;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends TabActivity{
	private LutingApplication app;
	private TabHost mTabHost;
	private RadioGroup mTabRg;
	public static boolean isStackBottom = true;
	private FrameLayout play;
	private ImageView iv, iv1;
	/**
	 * Reloaded on every player state change: the spinning animation while playing, the stop
	 * animation otherwise.
	 */
	Animation mRightAnimation = null;
	public FragmentTransaction transaction;
	/**
	 * Album of the selected track, set in onTrackChanged and read by showPic to locate the cached
	 * cover file.
	 */
	private Album mCurrentAlbum;
	// 4个标签页对应的页面
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private final Class[] fragments = {  FoundActivity.class,
			 ListenActivity.class, MyActivity.class,
			SetActivity.class };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		app = (LutingApplication) getApplication();
		initView(savedInstanceState);

		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The player screen opens only when the engine holds a playlist; otherwise a short
				// toast is shown instead.
				if (getPlayerEngine().getPlaylist() != null) {
					UIHelper.toPlay(MainActivity.this, null);
				} else {
					// 无音频
					Toast.makeText(MainActivity.this, "无音频", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 版本升级
		UmengUpdateAgent.update(this);
		
		// 显示提示评价界面
		showCommentOrNot();
		
		// 如果没有网的话，直接跳到快听
		if(app.getNetworkType()==0){
			// Tab index 1 is ListenActivity; checking its radio button keeps the RadioGroup in
			// step, and the check listener sets tab 1 again.
			mTabHost.setCurrentTab(1);
			mTabRg.check(R.id.tab_rb_kuaiting);
		}
		
		// 获取收藏专辑的更新标志
		try {
			// Guarded so that a failure here cannot stop onCreate before the unfinished download
			// jobs are restarted.
			getUpdateInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 继续未完成的下载任务
		app.startUnFinishedDownloadJob();
	}
	
	/**
	 * Starts the update check only when at least one album is collected and SPUtils reports no
	 * update recorded yet; tapping the found tab calls savetodayUpdate, which feeds that flag.
	 */
	private void getUpdateInfo() {
		List<Album> albums = app.getCollectAlbums();
		SPUtils sputil=new SPUtils(this);
		if (albums.size() > 0&&!sputil.hasUpdated()) {
			AudioTask audiotask = new AudioTask();
			audiotask.execute(albums);
		}
	}
	
	/**
	 * Fetches update info for the collected albums off the main thread, then marks the found tab
	 * with the live_new background when any album comes back. Any exception leaves the result
	 * null, so no badge is shown.
	 */
	class AudioTask extends
			AsyncTask<List<Album>, AppException, List<AlbumForUpdate>> {

		@Override
		protected List<AlbumForUpdate> doInBackground(List<Album>... params) {
			ArrayList<AlbumForUpdate> serveralbums = null;
			try {
				serveralbums = app.getUpdateAlbumList(params[0], true);
			} catch (AppException e) {
				e.printStackTrace();
				publishProgress(e);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return serveralbums;
		}

		@Override
		protected void onPostExecute(List<AlbumForUpdate> result) {
			super.onPostExecute(result);
			if (result != null) {
				if(result.size()>0){
				findViewById(R.id.tab_rb_found).setBackgroundResource(R.drawable.live_new);
				}
			}
		}

		@Override
		protected void onProgressUpdate(AppException... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Counts the distinct days on which this activity is created and asks for a rating on the
	 * fifth day and every seventh day after it. For example, time values 5, 12 and 19 prompt,
	 * since (12 - 5) % 7 and (19 - 5) % 7 are 0, while 6 to 11 do not. Once "isComment" is true,
	 * nothing is counted.
	 */
	private void showCommentOrNot() {
		SharedPreferences sp = getSharedPreferences("comment", MODE_PRIVATE);
		boolean isComment = sp.getBoolean("isComment", false);
		if (!isComment) {
			String last_date = sp.getString("last_date", "");
			int time = sp.getInt("time", 0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String today = sdf.format(new Date(System.currentTimeMillis()));
			// Only the first creation on a given calendar day increments the counter; later
			// creations that day match last_date and skip everything.
			if (!last_date.equals(today)) {
				// 保存今天日期
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("last_date", today);
				time++;
				// 次数增加
				editor.putInt("time", time);
				// The new count is saved before the prompt, so a day is counted even if the rating
				// screen is never opened.
				editor.commit();
				// 第五次提示评价, 或者， 第五次评价后，每七天评价一次
				boolean isFifth = time == 5;
				boolean isTime = ((time > 5) && ((time - 5) % 7 == 0));
				if (isFifth | isTime) {
					UIHelper.toComment(MainActivity.this);
				}
			}
		}
	}

	/**
	 * Re-installs the listener each time the activity returns, then replays onTrackChanged with
	 * the selected track so the cover and animation match the player's current state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 设置监听
		LutingApplication.getInstance().setPlayerEngineListener(
				mPlayerEngineListener);
		if (getPlayerEngine() != null
				&& getPlayerEngine().getPlaylist() != null) {
			mPlayerEngineListener.onTrackChanged(getPlayerEngine()
					.getPlaylist().getSelectedTrack());
		}
	}

	private PlayerEngine getPlayerEngine() {
		return LutingApplication.getInstance().getPlayerEngineInterface();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("shan", "on restart excute");
	}

	/**
	 * Adds one tab per entry of fragments, tagged "0" to "3", then maps each radio button id to
	 * its tab index: shoucang to 0 (FoundActivity), kuaiting to 1 (ListenActivity), found to 2
	 * (MyActivity), set to 3 (SetActivity).
	 */
	private void initView(Bundle savedInstanceState) {
		iv = (ImageView) findViewById(R.id.iv);
		iv1 = (ImageView) findViewById(R.id.iv1);
		play = (FrameLayout) findViewById(R.id.play);
		// 实例化TabHost
		mTabHost = getTabHost();
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			Intent intent = new Intent(this, fragments[i]);
			// 为每一个Tab按钮设置文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i)
					.setIndicator(i + "test").setContent(intent);
			// 将Tab按钮添加进Tabhost中
			mTabHost.addTab(tabSpec);
		}

		// 实例化RadioGroup
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.tab_rb_shoucang:
					mTabHost.setCurrentTab(0);
					break;

				case R.id.tab_rb_kuaiting:
					mTabHost.setCurrentTab(1);
					break;

				case R.id.tab_rb_found:
					// Opening this tab records today's update as seen and swaps the live_new badge
					// back to the normal selector.
					SPUtils sputil=new SPUtils(MainActivity.this);
					sputil.savetodayUpdate();
					MainActivity.this.findViewById(R.id.tab_rb_found).setBackgroundResource(R.drawable.tab_selector_shoucang);
					mTabHost.setCurrentTab(2);
					break;

				case R.id.tab_rb_set:
					mTabHost.setCurrentTab(3);
					break;

				default:
					break;
				}

			}
		});
		mTabHost.setCurrentTab(0);
	}

	/**
	 * Only Back presses with the platform fragment back stack empty are consumed to show the exit
	 * dialog; child tabs such as MyActivity forward Back here once their own stacks are empty.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			FragmentManager fragmentManager = getFragmentManager();
			if (fragmentManager.getBackStackEntryCount() == 0) {
				Log.d("shan", "show m dialog ");
				showMDialog();
				return true;
			} else
				return super.onKeyDown(keyCode, event);

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Three choices: "取消" just dismisses, "最小化" sends the home intent and leaves the process
	 * running, and "退出" saves data, removes the notification whose id is R.drawable.ic_launcher,
	 * then finishes and ends the process.
	 */
	private void showMDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出");
		builder.setMessage("是否退出听说FM?");
		builder.setPositiveButton("取消", null);
		builder.setNeutralButton("最小化", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.addCategory(Intent.CATEGORY_HOME);
		        startActivity(intent);
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Must run before System.exit, which ends the process.
				app.saveData();// 保存本地资源和播放状态
				 ((NotificationManager)
				 getSystemService(NOTIFICATION_SERVICE)).cancel(R.drawable.ic_launcher);
				finish();
				System.exit(0);
				
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Called by MyActivity through getParent() when its empty-list tip is tapped; switches to tab
	 * 0 and checks the matching radio button so both stay in step.
	 */
	void onReceive() {
		mTabHost.setCurrentTab(0);
		mTabRg.check(R.id.tab_rb_shoucang);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared while paused so player callbacks stop touching this activity's views; onResume
		// installs the listener again.
		LutingApplication.getInstance().setPlayerEngineListener(null);
	}

	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {

		@Override
		public void onTrackProgress(int time) {

		}

		@Override
		public void onTrackChanged(PlaylistEntry entry) {
			notifyFragments();
			// Stored before showPic runs below, because showPic builds the cover file name from
			// this album's pic_url.
			mCurrentAlbum=entry.getAlbum();
			if (getPlayerEngine() != null) {
				Log.d(LutingApplication.TAG,
						"lutingApplication    ontrackchanged getPlayerEngine() != null");
				// Playing hides the iv1 overlay and spins the cover with a linear interpolator for
				// constant speed; otherwise the overlay shows btn5_new2 and the stop animation
				// replaces the spin.
				if (getPlayerEngine().isPlaying()) {
					Log.d(LutingApplication.TAG,
							"lutingApplication    ontrackchanged getPlayerEngine() != null else");
					iv1.setVisibility(View.GONE);
					showPic();
					mRightAnimation = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.retateright);
					LinearInterpolator lin = new LinearInterpolator();
					mRightAnimation.setInterpolator(lin);
					iv.startAnimation(mRightAnimation);
				} else {
					iv1.setVisibility(View.VISIBLE);
					iv1.setBackgroundResource(R.drawable.btn5_new2);
					showPic();
					mRightAnimation = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.stop);
					iv.startAnimation(mRightAnimation);
				}
			}

		}
		
		// Lets the other tab activities learn of the track change through the "ontrackchange"
		// broadcast.
		private void notifyFragments() {
			Intent intent = new Intent("ontrackchange");
			sendBroadcast(intent);
		}

		@Override
		public void onTrackBuffering(int percent) {

		}

		@Override
		public void onTrackStop() {
			iv1.setVisibility(View.VISIBLE);
			iv1.setBackgroundResource(R.drawable.btn5_new2);
			showPic();
			mRightAnimation = AnimationUtils.loadAnimation(MainActivity.this,
					R.anim.stop);
			iv.startAnimation(mRightAnimation);
		}

		@Override
        public boolean onTrackStart() {
			iv1.setVisibility(View.GONE);
			showPic();
			mRightAnimation = AnimationUtils.loadAnimation(MainActivity.this,
					R.anim.retateright);
			LinearInterpolator lin = new LinearInterpolator();
			mRightAnimation.setInterpolator(lin);
			iv.startAnimation(mRightAnimation);
            return true;
        }

		@Override
		public void onTrackPause() {
			Log.d(LutingApplication.TAG, "on Track Pause in mainactivity");
			iv1.setVisibility(View.VISIBLE);
			iv1.setBackgroundResource(R.drawable.btn5_new2);
			showPic();
			mRightAnimation = AnimationUtils.loadAnimation(MainActivity.this,
					R.anim.stop);
			iv.startAnimation(mRightAnimation);

		}

		@Override
		public void onTrackStreamError() {
			Toast.makeText(MainActivity.this, "my god!粗错了", Toast.LENGTH_LONG)
					.show();
		}

	};

	private Bitmap bm;
	/**
	 * Looks up the locally saved cover by the file name taken from the album's pic_url and draws
	 * it rounded as iv's background. When no bitmap is found, the previous background stays.
	 */
	private void showPic() {
		bm = ImageUtils.getBitmap(MainActivity.this,
				FileUtils.getFileName(mCurrentAlbum.getPic_url()));
		if (bm != null) {
			iv.setBackgroundDrawable(new BitmapDrawable(TuPian
					.toRoundBitmap(bm)));
		} 
	}

}
