/*
 * Robolectric tests cover PlayActivity and SetActivity: play and pause, seeking, changing tracks,
 * the player without a playlist, the share targets, and each settings row. play() builds the
 * player with a Playlist extra and idles the looper so playback has started when it returns. The
 * player engine and preferences belong to the application, so the tests check them through app()
 * next to the views. The TestSupport backend is started before each test, and the Umeng update
 * listener is cleared after each one.
 */
package com.weltazo.luting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.weltazo.luting.TestSupport;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.application.LutingApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The player, sharing from it, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAndSettingsTest {

	static LutingApplication app() {
		return TestSupport.app();
	}

	@Before
	public void backend() {
		// Started before every test, because the player, sharing and settings steps all make
		// requests to the backend.
		TestSupport.server();
	}

	@After
	public void noUpdateListener() {
		// UmengUpdateAgent keeps its listener in static state, which would otherwise reach later
		// tests in the same process.
		UmengUpdateAgent.setUpdateListener(null);
	}

	private PlayActivity play(Playlist playlist) {
		Intent intent = new Intent(app(), PlayActivity.class).putExtra("playlist", playlist);
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
		// Idling runs the work the activity posted on setup, so the engine is already playing when
		// the activity is returned.
		TestSupport.idle();
		return play;
	}

	private static int image(PlayActivity play) {
		// Resource id of the play/pause button's drawable: pause while playing, play while paused.
		return shadowOf(((ImageView) play.findViewById(R.id.play_state)).getDrawable()).getCreatedFromResId();
	}

	private static String text(android.app.Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void playerPlaysPausesSeeksMovesOnAndReturns() throws Exception {
		Playlist playlist = TestSupport.playlist("105");
		PlayActivity play = play(playlist);
		assertTrue(app().getPlayerEngineInterface().isPlaying());
		assertEquals(playlist.getFirstEntry().getAudio().getName(), text(play, R.id.audio_name));
		assertEquals(playlist.getAlbum().getName(), text(play, R.id.album_anme));
		assertEquals(R.drawable.pause, image(play));

		// Each click toggles the engine, and the button image follows.
		play.findViewById(R.id.play_state).performClick();
		TestSupport.idle();
		assertFalse(app().getPlayerEngineInterface().isPlaying());
		assertEquals(R.drawable.play, image(play));
		play.findViewById(R.id.play_state).performClick();
		TestSupport.idle();
		assertTrue(app().getPlayerEngineInterface().isPlaying());

		// One second of main-looper time moves the elapsed label to 00:01.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("00:01", text(play, R.id.start_time));
		SeekBar seek = (SeekBar) play.findViewById(R.id.seeker_bar);
		seek.setProgress(2);
		// setProgress does not call onStopTrackingTouch, which is where the player seeks, so the
		// listener is called directly.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Zero-padded "mm:ss" strings sort like times, so ">= 00:02" shows the seek took effect.
		assertTrue(text(play, R.id.start_time).compareTo("00:02") >= 0);

		// next moves to the playlist's last entry, and return_ starts MainActivity and finishes
		// the player.
		play.findViewById(R.id.next).performClick();
		TestSupport.idle();
		assertEquals(playlist.getLastEntry().getAudio().getName(), text(play, R.id.audio_name));

		play.findViewById(R.id.return_).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity()
				.getComponent().getClassName());
		assertTrue(play.isFinishing());
	}

	@Test
	public void playerWithoutAPlaylistIgnoresPlayAndShareAndOpensMainOnlyOnceWhenClosed() {
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class).setup();
		// Without a playlist extra the player shows "no audio" on setup. The play and share clicks
		// that follow leave the engine stopped.
		assertEquals("no audio", ShadowToast.getTextOfLatestToast());
		PlayActivity play = controller.get();
		for (int id : new int[] { R.id.play_state, R.id.weichat, R.id.qqfriend, R.id.weibo }) {
			play.findViewById(id).performClick();
		}
		TestSupport.idle();
		assertFalse(app().getPlayerEngineInterface().isPlaying());

		// Starts are read from the application shadow so that starts from any instance are seen.
		// Recreating starts nothing, and only the return_ click opens MainActivity. Destroying the
		// activity afterwards starts no second one.
		controller.recreate();
		assertNull(shadowOf(app()).getNextStartedActivity());
		controller.get().findViewById(R.id.return_).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity()
				.getComponent().getClassName());
		controller.pause().stop().destroy();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void sharePanelSendsToEachTarget() throws Exception {
		PlayActivity play = play(TestSupport.playlist("105"));
		// fx opens the share panel dong_l, and huadong hides it at the end.
		play.findViewById(R.id.fx).performClick();
		assertEquals(View.VISIBLE, play.findViewById(R.id.dong_l).getVisibility());

		play.findViewById(R.id.weichat).performClick();
		// Without a WeChat package the click shows this toast. After a PackageInfo for that
		// package is installed, the friends target logs a WXAPI call ending with scene=1.
		assertEquals("微信分享失败 可能没有安装微信", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(play.getPackageManager()).installPackage(wechat);
		play.findViewById(R.id.friends).performClick();
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.endsWith("scene=1"));

		play.findViewById(R.id.qqfriend).performClick();
		// The QQ share logs under the "Tencent" tag a link that contains the audio's URL
		// parameter.
		assertTrue(ShadowLog.getLogsForTag("Tencent").get(0).msg.contains("ting.jsp?localAudioUrl="));

		// The first Weibo click signs in, and the second shares. The ShareSDK log then carries the
		// share text.
		play.findViewById(R.id.weibo).performClick();
		TestSupport.waitFor(() -> app().isLogin());
		play.findViewById(R.id.weibo).performClick();
		TestSupport.idle();
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.contains("这个节目值得听听"));

		play.findViewById(R.id.huadong).performClick();
		assertEquals(View.GONE, play.findViewById(R.id.dong_l).getVisibility());
	}

	@Test
	public void settingsBindSwitchCheckClearAndLogout() throws Exception {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.rl_qq_btn).performClick();
		// Binding QQ fills qq_name once the authorization completes, and a second tap reports that
		// the account is already bound.
		TestSupport.waitFor(() -> text(set, R.id.qq_name).startsWith("腾讯QQ  QZone用户"));
		set.findViewById(R.id.rl_qq_btn).performClick();
		assertEquals("已经绑定", ShadowToast.getTextOfLatestToast());

		set.findViewById(R.id.rl_ziyuan_btn).performClick();
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		// The disclaimer dialog closes through its queding button.
		disclaimer.findViewById(R.id.queding).performClick();
		assertFalse(disclaimer.isShowing());

		// The switch turns wifi-only mode on. A newly built SetActivity reads it back and shows
		// kg_bg_on.
		set.findViewById(R.id.rl_playThe23G).performClick();
		assertTrue(app().getIsWifiOnlyMode());
		SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals(R.drawable.kg_bg_on, shadowOf(again.findViewById(R.id.rl_playThe23G).getBackground())
				.getCreatedFromResId());

		again.findViewById(R.id.rl_update).performClick();
		// The update check is asynchronous, so the test waits until the latest dialog is no longer
		// the disclaimer. The new dialog's title names version 1.1.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != disclaimer);
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Raising the installed versionCode to 2 makes the next check answer "up to date" with a
		// toast instead of a dialog.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
		again.findViewById(R.id.rl_update).performClick();
		TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		File cache = new File(again.getFilesDir(), "cover.png");
		cache.createNewFile();
		// The cache file is dated one second after the epoch. Clearing deletes it, and the toast
		// must report a positive file count with no leading zero.
		cache.setLastModified(1000);
		again.findViewById(R.id.rl_clear_cache).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().matches("已经为您清理了[1-9]\\d*个文件"));
		assertFalse(cache.exists());

		// Logging out opens MLoginActivity, clears the login and resets wifi-only mode.
		again.findViewById(R.id.tuichu).performClick();
		assertEquals(MLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity()
				.getComponent().getClassName());
		assertFalse(app().isLogin());
		assertFalse(app().getIsWifiOnlyMode());
	}
}
