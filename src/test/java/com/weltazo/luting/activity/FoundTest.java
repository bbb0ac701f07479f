/*
 * Robolectric tests drive FoundActivity and the screens it opens, checking catalog paging, banner
 * rotation and banner targets, album detail paging, collecting, playing, downloading and search.
 * Every test starts from openFound, which starts the TestSupport backend, builds the activity and
 * waits until the catalog row and the first album page are shown. openAlbumDetail reaches the
 * album detail fragment through the first banner, as a user would. The helper wrapped reads
 * through XListView's header wrapper to the data adapter, and network sets the shadow connectivity
 * state. The expected counts and texts come from the data that TestSupport.server() serves.
 */
package com.weltazo.luting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weltazo.luting.TestSupport;
import com.weltazo.luting.activity.adapter.AudioListAdapter;
import com.weltazo.luting.activity.lib.internal.XListView;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.service.DownloadService;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Browse, banners, album detail, download, search. */
@RunWith(RobolectricTestRunner.class)
public class FoundTest {

	/**
	 * Activity under test. openFound builds a new one before each test, so no state on it carries
	 * between tests.
	 */
	private FoundActivity found;

	static LutingApplication app() {
		return (LutingApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * The list adapter is a HeaderViewListAdapter because the list has header or footer views, and
	 * its count includes those views. Unwrapping it counts only the data rows, so 15 means 15
	 * albums.
	 */
	static ListAdapter wrapped(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * A negative type means no active network, so the info is null. Any other value installs a
	 * connected network of that ConnectivityManager type. For example, network(-1) makes the
	 * download button show check_net.
	 */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Before
	public void openFound() {
		// The backend is started before the activity is built, so the loads the activity begins on
		// setup have something to answer them.
		TestSupport.server();
		found = Robolectric.buildActivity(FoundActivity.class).setup().get();
		final XListView list = (XListView) found.findViewById(R.id.water_view);
		// Waits for 4 catalog entries in the second row and a first page of 15 albums. The tests
		// assume this loaded state as their starting point.
		TestSupport.waitFor(() -> ((LinearLayout) found.findViewById(R.id.liny1)).getChildCount() == 4
				&& wrapped(list).getCount() == 15);
	}

	@Test
	public void catalogsFillAlbumsPageByThirtyAndACatalogSwitchReloads() {
		LinearLayout row1 = (LinearLayout) found.findViewById(R.id.liny);
		LinearLayout row2 = (LinearLayout) found.findViewById(R.id.liny1);
		// The first row holds 3 views, and the second row starts with the default catalog whose
		// title is asserted.
		assertEquals(3, row1.getChildCount());
		assertEquals("热门推荐", ((TextView) row2.getChildAt(0)).getText().toString());
		XListView list = (XListView) found.findViewById(R.id.water_view);

		// The first load-more adds the last 2 albums (15 to 17). The next load-more finds nothing
		// left, and the footer hint switches to xlist_view_full.
		found.onLoadMore();
		TestSupport.waitFor(() -> wrapped(list).getCount() == 17);
		found.onLoadMore();
		assertEquals(found.getString(R.string.xlist_view_full), ((TextView) list.findViewById(
				R.id.xlistview_footer_hint_textview)).getText().toString());

		// Choosing the second catalog swaps lists: water_view_other becomes visible and loads that
		// catalog's single album, while the main list is hidden.
		row2.getChildAt(1).performClick();
		XListView other = (XListView) found.findViewById(R.id.water_view_other);
		assertEquals(View.VISIBLE, other.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		TestSupport.waitFor(() -> wrapped(other).getCount() == 1);

		// A load-more while the first page is still loading skips no page.
		row2.getChildAt(0).performClick();
		found.onLoadMore();
		// Switching back reloads from the first page, so the count returns to 15. Only the next
		// load-more brings it to 17, which shows the early load-more added nothing on top.
		TestSupport.waitFor(() -> wrapped(list).getCount() == 15);
		found.onLoadMore();
		TestSupport.waitFor(() -> wrapped(list).getCount() == 17);

		// Tapping the search field opens SearchActivity instead of editing in place.
		found.findViewById(R.id.et_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(found).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void bannersFlowOnTheirTimerAndEachTypeOpensItsTarget() {
		ViewFlow flow = (ViewFlow) found.findViewById(R.id.viewflow);
		// ViewFlow shows one banner view at a time, while the indicator counts all 4 banners.
		TestSupport.waitFor(() -> flow.getChildCount() == 1);
		assertEquals(4, ((CircleFlowIndicator) found.findViewById(R.id.viewflowindic)).getCount());
		// Advancing the main looper by 7.5 s lets the banner timer run. Afterwards the shown
		// image's tag ends with banner1.png.
		ShadowLooper.idleMainLooper(7500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(flow.findViewById(R.id.imgView).getTag().toString().endsWith("banner1.png"));

		// Each selection index tests one banner type. Index 0 opens PlayActivity, 2 opens
		// WebActivity with a url extra, 3 sends an ACTION_VIEW intent, and 4 adds the album detail
		// fragment.
		flow.getChildAt(0).performClick();
		assertEquals(PlayActivity.class.getName(), shadowOf(found).getNextStartedActivity()
				.getComponent().getClassName());
		flow.setSelection(2);
		flow.getChildAt(0).performClick();
		Intent web = shadowOf(found).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("web/about.html"));
		// Building WebActivity from the captured intent checks that the url extra is the one
		// loaded into its WebView.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals(web.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(
				R.id.webview)).getLastLoadedUrl());
		flow.setSelection(3);
		flow.getChildAt(0).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(found).getNextStartedActivity().getAction());
		flow.setSelection(4);
		flow.getChildAt(0).performClick();
		// The fragment transaction commits on the main looper, so it is idled before the lookup by
		// tag.
		TestSupport.idle();
		assertNotNull(found.getSupportFragmentManager().findFragmentByTag("foundFragment"));
	}

	/** Opens album 101 (35 audios) from the first banner, as the user would. */
	private Fragment openAlbumDetail() {
		ViewFlow flow = (ViewFlow) found.findViewById(R.id.viewflow);
		TestSupport.waitFor(() -> flow.getChildCount() == 1);
		flow.getChildAt(0).performClick();
		// The detail fragment is added by a transaction, so the looper must run before
		// findFragmentByTag can see it.
		TestSupport.idle();
		Fragment detail = found.getSupportFragmentManager().findFragmentByTag("foundFragment");
		XListView audios = (XListView) detail.getView().findViewById(R.id.audio_list);
		// The first page shows 30 of the album's 35 audios.
		TestSupport.waitFor(() -> wrapped(audios).getCount() == 30);
		return detail;
	}

	@Test
	public void albumDetailPagesAudiosCollectsAndPlaysWithAPlayCount() throws Exception {
		Fragment detail = openAlbumDetail();
		View view = detail.getView();
		XListView audios = (XListView) view.findViewById(R.id.audio_list);
		// The sum field shows the album's total of 35, not the 30 rows loaded so far.
		assertEquals("35", ((TextView) view.findViewById(R.id.sum)).getText().toString());
		assertEquals("晨读旧事·第1季", ((TextView) view.findViewById(R.id.name)).getText().toString());
		// A page that fails to load is asked for again on the next load-more.
		TestSupport.server().setDown(true);
		((XListView.IXListViewListener) detail).onLoadMore();
		// While the backend is down, the failed page shows the no_network_tv view. After recovery
		// the same page is asked for again and brings the last 5 rows (30 + 5 = 35).
		TestSupport.waitFor(() -> view.findViewById(R.id.no_network_tv).getVisibility() == View.VISIBLE);
		TestSupport.server().setDown(false);
		((XListView.IXListViewListener) detail).onLoadMore();
		TestSupport.waitFor(() -> wrapped(audios).getCount() == 35);

		// A duration that is no number of seconds is read from its "mm:ss" text.
		Audio first = (Audio) wrapped(audios).getItem(0);
		first.setDuration("abc");
		first.setDurationStr("02:30");
		// getView is called directly with a null convertView, so the row is built fresh from the
		// changed item. "02:30" is expected to render as "2.50分".
		assertEquals("2.50分", ((TextView) wrapped(audios).getView(0, null, audios).findViewById(R.id.tiem))
				.getText().toString());

		// The sc button toggles collecting. This first click adds the album, sets the mark
		// background and shows collect_ok, and the click at the end removes it again.
		view.findViewById(R.id.sc).performClick();
		TestSupport.waitFor(() -> app().getCollectAlbums().size() == 1
				&& shadowOf(view.findViewById(R.id.sc).getBackground()).getCreatedFromResId() == R.drawable.mark);
		assertEquals(found.getString(R.string.collect_ok), ShadowToast.getTextOfLatestToast());

		// The play count of the first album in catalog "10" is read before playing, so an increase
		// of exactly one can be checked afterwards.
		String before = app().getAlbumList("10", 1, false).get(0).getPlaycount();
		audios.performItemClick(null, 3, 0);
		Intent play = shadowOf(found).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// PlayActivity receives the whole Playlist as a serializable extra, with the clicked audio
		// as the selected track.
		Playlist playlist = (Playlist) play.getSerializableExtra("playlist");
		assertEquals("晨读旧事·第1季 第3集", playlist.getSelectedTrack().getAudio().getName());
		TestSupport.waitFor(() -> {
			// Any exception, whether from the request or from parsing a count that is not numeric,
			// counts as "not yet", so waitFor keeps polling.
			try {
				return Long.parseLong(app().getAlbumList("10", 1, false).get(0).getPlaycount()) == Long
						.parseLong(before) + 1;
			} catch (Exception e) {
				return false;
			}
		});

		view.findViewById(R.id.sc).performClick();
		TestSupport.waitFor(() -> app().getCollectAlbums().isEmpty());
	}

	@Test
	public void downloadButtonFollowsTheNetworkRulesAndShowsTheDownloadedTag() {
		Fragment detail = openAlbumDetail();
		View view = detail.getView();
		XListView list = (XListView) view.findViewById(R.id.audio_list);
		AudioListAdapter adapter = (AudioListAdapter) wrapped(list);

		// With no network the click only shows check_net. On a mobile network it shows not_wifi,
		// and the download queue stays empty.
		network(-1);
		adapter.getView(0, null, list).findViewById(R.id.xia_zai).performClick();
		assertEquals(found.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_MOBILE);
		adapter.getView(0, null, list).findViewById(R.id.xia_zai).performClick();
		assertEquals(found.getString(R.string.not_wifi), ShadowToast.getTextOfLatestToast());
		assertTrue(app().getQueuedDownloads().isEmpty());

		network(ConnectivityManager.TYPE_WIFI);
		// On Wi-Fi the audio is queued after the looper idles: its status becomes 3, and its album
		// is collected as a side effect.
		adapter.getView(0, null, list).findViewById(R.id.xia_zai).performClick();
		TestSupport.idle();
		Audio audio = (Audio) adapter.getItem(0);
		assertEquals(3, audio.getDownload_status());
		assertTrue(app().isAlbumCollected(app().getDownloadInterface().getQueuedDownloads().get(0)
				.getPlaylistEntry().getAlbum()));

		// Starting DownloadService runs the queue. The audio's status becomes 1, and the row then
		// shows the downloaded tag and hides the download button.
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		TestSupport.waitFor(() -> audio.getDownload_status() == 1);
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tag).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.xia_zai).getVisibility());

		// Once an audio of the album is downloaded, the collect button shows a dialog with
		// tip_info.
		view.findViewById(R.id.sc).performClick();
		assertEquals(found.getString(R.string.tip_info), shadowOf(
				org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void searchListsMatchesForEachKeystrokeAndOpensTheAlbum() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TextView field = (TextView) search.findViewById(R.id.et_search);
		android.widget.ListView results = (android.widget.ListView) search.findViewById(R.id.lv_searchalbum);
		// "晨读" matches 4 albums. Text of only spaces keeps the previous 4 results, and "平凡"
		// narrows them to 1.
		field.setText("晨读");
		TestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 4);
		field.setText("   ");
		TestSupport.idle();
		assertEquals(4, results.getAdapter().getCount());
		field.setText("平凡");
		TestSupport.waitFor(() -> results.getAdapter().getCount() == 1);
		assertEquals("平凡的世界", ((Album) results.getAdapter().getItem(0)).getName());

		// Picking a result opens the album detail fragment inside SearchActivity itself, and
		// cancel_tv finishes the activity.
		results.performItemClick(null, 0, 0);
		TestSupport.idle();
		assertNotNull(search.getSupportFragmentManager().findFragmentByTag("foundFragment"));
		search.findViewById(R.id.cancel_tv).performClick();
		assertTrue(search.isFinishing());
	}
}
