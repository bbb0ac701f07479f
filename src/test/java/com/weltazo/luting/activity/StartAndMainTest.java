/*
 * Robolectric tests cover sign-in through MLoginActivity, MainActivity's tabs and startup work,
 * the CommentActivity prompt and the "ts_show_notify" notification. The backend is started once
 * for the whole class, and it records each login post, so tests can read back the fields sent and
 * count new posts. Application state such as the login, playlists, downloads and "comment"
 * preferences is reached through app(). Playlists for an album id come from TestSupport.playlist.
 */
package com.weltazo.luting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.weltazo.luting.TestSupport;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.api.PlaylistEntry;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.downloadservice.DownloadDatabaseImpl;
import com.weltazo.luting.service.DownloadService;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and sign-in, the main screen, the comment prompt, the notification. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

	@BeforeClass
	public static void backend() {
		// Started once per class with @BeforeClass rather than per test. The login list it records
		// is checked by size, relative to its length at the time of the check.
		TestSupport.server();
	}

	static LutingApplication app() {
		return (LutingApplication) RuntimeEnvironment.getApplication();
	}

	static Playlist playlist(String albumId) throws Exception {
		return TestSupport.playlist(albumId);
	}

	@Test
	public void weiboSignInPostsTheLoginAndOpensMainThenStaysSignedIn() {
		MLoginActivity login = Robolectric.buildActivity(MLoginActivity.class).setup().get();
		// MLoginActivity starts DownloadService as soon as it is set up.
		assertEquals(DownloadService.class.getName(), shadowOf(login).getNextStartedService()
				.getComponent().getClassName());

		login.findViewById(R.id.sina).performClick();
		// Weibo sign-in completes asynchronously. The success toast marks the end, after which
		// MainActivity has been started and the login screen finishes.
		TestSupport.waitFor(() -> "微博登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity()
				.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The last recorded post is this sign-in. It sends usertype "1" and a non-null access
		// token.
		List<Map<String, String>> logins = TestSupport.server().logins();
		Map<String, String> posted = logins.get(logins.size() - 1);
		assertEquals("1", posted.get("usertype"));
		assertNotNull(posted.get("access_token"));
		assertTrue(app().isLogin());

		// After a restart (static fields gone) a later authorization still sends the Weibo token.
		BaseActivity.access_token = null;
		BaseActivity.json = null;
		// Binding QQ from settings sends exactly one more login post. That post still carries the
		// first access token and adds usershow, so the token is found even though the static
		// fields were cleared.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.rl_qq_btn).performClick();
		TestSupport.waitFor(() -> TestSupport.server().logins().size() == logins.size() + 1);
		Map<String, String> again = TestSupport.server().logins().get(logins.size());
		assertEquals(posted.get("access_token"), again.get("access_token"));
		assertNotNull(again.get("usershow"));

		MLoginActivity relaunch = Robolectric.buildActivity(MLoginActivity.class).setup().get();
		// When already signed in, a relaunched login screen finishes at once and opens
		// MainActivity.
		assertTrue(relaunch.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(relaunch).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void suibianOpensMainWithoutSigningIn() {
		MLoginActivity login = Robolectric.buildActivity(MLoginActivity.class).setup().get();
		// suibian opens MainActivity and leaves the user signed out.
		login.findViewById(R.id.suibian).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity()
				.getComponent().getClassName());
		assertFalse(app().isLogin());
	}

	@Test
	public void mainSwitchesTabsOpensThePlayerAndAsksBeforeExit() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		// Tab "3" hosts SetActivity. The found radio selects tab 2, and the settings radio selects
		// tab 3.
		assertEquals(SetActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("3")).getContentAsIntent().getComponent().getClassName());
		((RadioButton) main.findViewById(R.id.tab_rb_found)).performClick();
		assertEquals(2, tabs.getCurrentTab());
		((RadioButton) main.findViewById(R.id.tab_rb_set)).performClick();
		assertEquals(3, tabs.getCurrentTab());

		main.findViewById(R.id.play).performClick();
		// With no playlist open, the play button only shows a toast. Once a playlist is open, it
		// starts PlayActivity.
		assertEquals("无音频", ShadowToast.getTextOfLatestToast());
		app().getPlayerEngineInterface().openPlaylist(playlist("101"));
		main.findViewById(R.id.play).performClick();
		assertEquals(PlayActivity.class.getName(), shadowOf(main).getNextStartedActivity()
				.getComponent().getClassName());

		// The back key is consumed (true) and shows the exit dialog. Its neutral button, after
		// idling, starts an intent with CATEGORY_HOME.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出听说FM?", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void mainPromptsForACommentOnTheFifthDayAndShowsTheUpdateBadge() throws Exception {
		// The stored count of 4 with an earlier last date makes this start count as a new day. The
		// count rises to 5 and CommentActivity starts.
		app().getSharedPreferences("comment", Context.MODE_PRIVATE).edit().putInt("time", 4)
				.putString("last_date", "2000-01-01").commit();
		// A collected album gives the update check something to report. The found tab then shows
		// live_new, and the first update album has new items.
		app().collectAlbum(playlist("101").getAlbum());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(CommentActivity.class.getName(), shadowOf(main).getNextStartedActivity()
				.getComponent().getClassName());
		TestSupport.waitFor(() -> shadowOf(main.findViewById(R.id.tab_rb_found).getBackground())
				.getCreatedFromResId() == R.drawable.live_new);
		assertTrue(app().getUpdateAlbums().get(0).getUpdateNewAmount() > 0);

		// A second start on the same day leaves the count at 5.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(5, app().getSharedPreferences("comment", Context.MODE_PRIVATE).getInt("time", 0));
	}

	@Test
	public void mainResumesUnfinishedDownloadsAndStartsOnQuickListenWithoutNetwork() throws Exception {
		Playlist playlist = playlist("102");
		PlaylistEntry entry = playlist.getFirstEntry();
		// A download row is written straight into luting.db, and the network is removed, before
		// MainActivity starts.
		new DownloadDatabaseImpl(app().getDatabasePath("luting.db").getPath()).addNewAudio(entry);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a network, main opens on tab 1 (kuaiting) and puts the unfinished audio back in
		// the download queue.
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_kuaiting)).isChecked());
		assertEquals(1, app().getQueuedDownloads().size());
		assertEquals(entry.getAudio(), app().getQueuedDownloads().get(0).getPlaylistEntry().getAudio());
	}

	@Test
	public void commentOpensTheStorePageOnce() {
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class).setup().get();
		comment.findViewById(R.id.comment_btn).performClick();
		Intent market = shadowOf(comment).getNextStartedActivity();
		// The store intent is a market URI for this app's own package. Using it finishes the
		// prompt and sets isComment.
		assertEquals("market://details?id=" + comment.getPackageName(), market.getDataString());
		assertTrue(comment.isFinishing());
		assertTrue(app().getSharedPreferences("comment", Context.MODE_PRIVATE).getBoolean("isComment", false));

		CommentActivity later = Robolectric.buildActivity(CommentActivity.class).setup().get();
		// finish_btn closes the prompt without opening the store.
		later.findViewById(R.id.finish_btn).performClick();
		assertTrue(later.isFinishing());

		// Without an app store the prompt closes and is not marked done.
		app().getSharedPreferences("comment", Context.MODE_PRIVATE).edit().clear().commit();
		// With checkActivities(true), starting an intent that no activity resolves throws. The
		// store cannot open, so the prompt closes with isComment left false.
		shadowOf(app()).checkActivities(true);
		CommentActivity noStore = Robolectric.buildActivity(CommentActivity.class).setup().get();
		noStore.findViewById(R.id.comment_btn).performClick();
		assertTrue(noStore.isFinishing());
		assertFalse(app().getSharedPreferences("comment", Context.MODE_PRIVATE).getBoolean("isComment", false));
	}

	@Test
	public void showNotifyBroadcastShowsTheCurrentTrack() throws Exception {
		Playlist playlist = playlist("101");
		app().getPlayerEngineInterface().openPlaylist(playlist);
		// The broadcast posts a notification whose id is R.drawable.ic_launcher. Its title is the
		// open playlist's first audio name.
		app().sendBroadcast(new Intent("ts_show_notify"));
		TestSupport.idle();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(R.drawable.ic_launcher));
		assertEquals(playlist.getFirstEntry().getAudio().getName(), shadowOf(nm)
				.getNotification(R.drawable.ic_launcher).extras.getString("android.title"));
	}
}
