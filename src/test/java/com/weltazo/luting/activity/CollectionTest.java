package com.weltazo.luting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltazo.luting.TestSupport;
import com.weltazo.luting.activity.lib.internal.XListView;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.Playlist;
import com.weltazo.luting.application.LutingApplication;
import com.weltazo.luting.download.DownloadHelper;
import com.weltazo.luting.service.DownloadService;
import com.weltazo.luting.view.DragGridView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Quick listen and my collection. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

	/**
	 * Page one of album 103's audios as the backend gives it; the first two are downloaded before
	 * each test.
	 */
	private List<Audio> downloaded;

	static LutingApplication app() {
		return TestSupport.app();
	}

	@Before
	public void downloadTwoAudios() throws Exception {
		TestSupport.server();
		Album album = TestSupport.album("103");
		downloaded = app().getAudioList("103", 1, false);
		// Each download call waits until the queue is empty, so both files exist before any test
		// starts.
		TestSupport.download(album, downloaded.get(0));
		TestSupport.download(album, downloaded.get(1));
	}

	@Test
	public void quickListenPlaysVolumesManagesDownloadsAndDeletes() {
		ListenActivity listen = Robolectric.buildActivity(ListenActivity.class).setup().get();
		ListView list = (ListView) listen.findViewById(R.id.kuai_lsit);
		// The list loads off the main thread; both downloaded audios belong to one album, so one
		// row is expected.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(downloaded.get(0).getName(), ((TextView) row.findViewById(R.id.audio1)).getText().toString());
		assertEquals(downloaded.get(1).getName(), ((TextView) row.findViewById(R.id.audio2)).getText().toString());

		// Clicking an audio name starts the player screen with the playlist selected at that
		// audio; getNextStartedActivity consumes each intent, so the second check sees the second
		// click.
		row.findViewById(R.id.audio2).performClick();
		Playlist played = (Playlist) shadowOf(listen).getNextStartedActivity().getSerializableExtra("playlist");
		assertEquals(downloaded.get(1), played.getSelectedTrack().getAudio());
		row.findViewById(R.id.audio1).performClick();
		played = (Playlist) shadowOf(listen).getNextStartedActivity().getSerializableExtra("playlist");
		assertEquals(downloaded.get(0), played.getSelectedTrack().getAudio());

		// Opens the download manager fragment; idle commits the transaction before its used-space
		// and free-space labels are read.
		listen.findViewById(R.id.xia_zai).performClick();
		TestSupport.idle();
		Fragment manager = listen.getSupportFragmentManager().findFragmentById(R.id.listen);
		assertTrue(((TextView) manager.getView().findViewById(R.id.yy_size)).getText().toString().startsWith("已用空间:"));
		assertTrue(((TextView) manager.getView().findViewById(R.id.sy_size)).getText().toString().startsWith("可用空间:"));
		listen.getSupportFragmentManager().popBackStackImmediate();

		// An item click opens the album detail fragment tagged "MyFragment"; popping returns to
		// the list.
		list.performItemClick(row, 0, 0);
		TestSupport.idle();
		assertNotNull(listen.getSupportFragmentManager().findFragmentByTag("MyFragment"));
		listen.getSupportFragmentManager().popBackStackImmediate();

		// The edit toggle switches the button to the finish text and shows each row's delete
		// control.
		listen.findViewById(R.id.ed).performClick();
		assertEquals(listen.getString(R.string.finish), ((TextView) listen.findViewById(R.id.ed)).getText().toString());
		View editing = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, editing.findViewById(R.id.del).getVisibility());
		editing.findViewById(R.id.del).performClick();
		// Deletion finishes asynchronously, shown by the empty-list tip; the album also leaves the
		// collection.
		TestSupport.waitFor(() -> listen.findViewById(R.id.listen_tip_textView).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(app().getCollectAlbums().isEmpty());
	}

	@Test
	public void downloadManagerShowsTheQueue() throws Exception {
		FoundTest.network(android.net.ConnectivityManager.TYPE_WIFI);
		com.weltazo.luting.api.PlaylistEntry entry = new com.weltazo.luting.api.PlaylistEntry();
		entry.setAlbum(TestSupport.album("104"));
		entry.setTrack(app().getAudioList("104", 1, false).get(0));
		// No download service is started here, so the row is expected to show the waiting text.
		app().getDownloadInterface().addToDownloadQueue(entry);

		ListenActivity listen = Robolectric.buildActivity(ListenActivity.class).setup().get();
		listen.findViewById(R.id.xia_zai).performClick();
		TestSupport.idle();
		ListView queue = (ListView) listen.getSupportFragmentManager().findFragmentById(R.id.listen)
				.getView().findViewById(R.id.audio_downlsit);
		ListAdapter adapter = queue.getAdapter();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, queue);
		assertEquals(entry.getAudio().getName(), ((TextView) row.findViewById(R.id.item_text)).getText().toString());
		assertEquals(listen.getString(R.string.waiting), ((TextView) row.findViewById(R.id.xia_zai)).getText().toString());
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same; the event is recycled after dispatch because
		// obtain() takes it from a pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void myCollectionShowsNewCountsReordersByDragAndDeletesAfterAsking() throws Exception {
		app().collectAlbum(TestSupport.album("101"));
		app().collectAlbum(TestSupport.album("102"));
		// Loads update data for the collected albums, so the first cell is expected to show a "new
		// " count.
		app().getUpdateAlbumList(app().getCollectAlbums(), true);

		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		DragGridView grid = (DragGridView) my.findViewById(R.id.dragGridView);
		// Three cells: album 103 from setup plus the two collected here.
		assertEquals(3, grid.getAdapter().getCount());
		TextView newText = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.new_text);
		assertEquals(View.VISIBLE, newText.getVisibility());
		assertTrue(newText.getText().toString().startsWith("new "));

		// Lets the grid lay out its cells, so getChildAt returns positioned children.
		TestSupport.idle();
		View first = grid.getChildAt(0);
		View third = grid.getChildAt(2);
		touch(grid, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5);
		// Advancing the clock past the long-press timeout runs the grid's long-press task, so the
		// following move drags.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
		// One move straight from the first cell to the third, then a release; the new order is
		// expected to be stored in the collection.
		touch(grid, MotionEvent.ACTION_MOVE, third.getLeft() + 5, third.getTop() + 5);
		touch(grid, MotionEvent.ACTION_UP, third.getLeft() + 5, third.getTop() + 5);
		List<Album> order = app().getCollectAlbums();
		assertEquals("101", order.get(0).getServer_id());
		assertEquals("103", order.get(1).getServer_id());
		assertEquals("102", order.get(2).getServer_id());

		my.findViewById(R.id.ed).performClick();
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.delete).getVisibility());
		cell.findViewById(R.id.delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The delete waits for the dialog; only the positive button removes the album.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
		// Checks the album that was first after the drag, which the delete removed.
		assertFalse(app().isAlbumCollected(order.get(0)));
	}

	@Test
	public void myAlbumDetailEndsLoadingAfterAFullPageAndTellsOfAFailedLoad() throws Exception {
		app().collectAlbum(TestSupport.album("101"));
		// Clicking position 0 opens the detail of the first collected album.
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		((DragGridView) my.findViewById(R.id.dragGridView)).performItemClick(null, 0, 0);
		TestSupport.idle();
		View detail = my.getSupportFragmentManager().findFragmentByTag("MyFragment").getView();
		XListView list = (XListView) detail.findViewById(R.id.audio_list);
		// The first page is expected to hold 30 audios before a further page is requested.
		TestSupport.waitFor(() -> FoundTest.wrapped(list).getCount() == 30);

		TestSupport.server().setDown(true);
		int rows = list.getAdapter().getCount();
		list.onScroll(null, 0, rows, rows);
		TestSupport.waitFor(() -> detail.findViewById(R.id.no_network_tv).getVisibility() == View.VISIBLE);
		// Brought back up right away; the footer is expected to return to its normal hint after
		// the failure.
		TestSupport.server().setDown(false);
		assertEquals(my.getString(R.string.xlistview_footer_hint_normal), ((TextView) list.findViewById(
				R.id.xlistview_footer_hint_textview)).getText().toString());
	}

	@Test
	public void myAlbumDetailTogglesToDownloadedAudiosAndDeletesOne() throws Exception {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		DragGridView grid = (DragGridView) my.findViewById(R.id.dragGridView);
		grid.performItemClick(null, 0, 0);
		TestSupport.idle();
		Fragment detail = my.getSupportFragmentManager().findFragmentByTag("MyFragment");
		XListView list = (XListView) detail.getView().findViewById(R.id.audio_list);
		// Album 103 from setup is the first cell; its first page has three audios.
		TestSupport.waitFor(() -> FoundTest.wrapped(list).getCount() == 3);

		// The toggle switches to downloaded audios only: the two from setup, and the sum shows 2.
		detail.getView().findViewById(R.id.ll_list).performClick();
		TestSupport.waitFor(() -> FoundTest.wrapped(list).getCount() == 2);
		assertEquals("2", ((TextView) detail.getView().findViewById(R.id.sum)).getText().toString());
		Audio local = (Audio) FoundTest.wrapped(list).getItem(1);
		// Duration does not parse, so the row is expected to use the "02:30" text: 150 s shown as
		// 2.50 minutes.
		local.setDuration("abc");
		local.setDurationStr("02:30");
		assertEquals("2.50分", ((TextView) FoundTest.wrapped(list).getView(1, null, list).findViewById(R.id.tiem))
				.getText().toString());
		// The downloaded file lies in the download directory, under the name DownloadHelper gives
		// the audio.
		File file = new File(DownloadService.getDownloadPath(), DownloadHelper.getFileName(downloaded.get(0)));
		assertTrue(file.exists());

		// Deleting a downloaded row removes it from the list, deletes its file, and leaves one
		// local audio for the album.
		FoundTest.wrapped(list).getView(0, null, list).findViewById(R.id.tag).performClick();
		TestSupport.waitFor(() -> FoundTest.wrapped(list).getCount() == 1);
		assertFalse(file.exists());
		assertEquals(1, app().getAudioListByAlbum(TestSupport.album("103")).size());
	}
}
