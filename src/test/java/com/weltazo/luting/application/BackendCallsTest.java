package com.weltazo.luting.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltazo.luting.TestSupport;
import com.weltazo.luting.api.Album;
import com.weltazo.luting.api.AlbumForUpdate;
import com.weltazo.luting.api.Audio;
import com.weltazo.luting.api.BannerItem;
import com.weltazo.luting.api.Catalog;
import com.weltazo.luting.net.Constant;
import com.weltazo.luting.net.CustomHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {

	@BeforeClass
	public static void backend() {
		TestSupport.server();
	}

	private static LutingApplication app() {
		return (LutingApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void catalogsAlbumsAndAudiosPageUntilAShortPage() throws AppException {
		List<Catalog> catalogs = app().getCatelogList("2", false);
		assertEquals("10", catalogs.get(0).getServer_id());
		assertEquals("2", catalogs.get(0).getCatagory_id());

		assertEquals(30, app().getAlbumList("10", 1, false).size());
		assertEquals(3, app().getAlbumList("10", 2, false).size());

		List<Audio> audios = app().getAudioList("101", 2, false);
		assertEquals(5, audios.size());
		assertEquals(35, audios.get(0).getNumalbum());
		assertEquals(0, audios.get(0).getDownload_status());

		List<BannerItem> banners = app().getBannerList(false);
		assertEquals(4, banners.size());
	}

	@Test
	public void searchFindsByPartOfANameAndPlayCountShowsInTheNextList() throws Exception {
		ArrayList<NameValuePair> params = CustomHttpClient.getSharedParams();
		params.add(new org.apache.http.message.BasicNameValuePair("name", "平凡"));
		JSONObject result = new JSONObject(CustomHttpClient.post(Constant.SS_AUDIO_LIST, params, app()));
		assertEquals("平凡的世界", result.getJSONArray("albums").getJSONObject(0).getString("name"));

		Album first = app().getAlbumList("10", 1, false).get(0);
		String answer = com.weltazo.luting.util.CustomerHttpClient.post(Constant.UPDATE_COUNT,
				new org.apache.http.message.BasicNameValuePair("id", first.getServer_id()),
				new org.apache.http.message.BasicNameValuePair("playCount", "1"),
				new org.apache.http.message.BasicNameValuePair("key", Constant.jiami()));
		assertEquals(1, new JSONObject(answer).getInt("status"));
		Album again = app().getAlbumList("10", 1, false).get(0);
		assertEquals(Long.parseLong(first.getPlaycount()) + 1, Long.parseLong(again.getPlaycount()));
	}

	@Test
	public void updateCountsLandInTheDatabase() throws AppException {
		Album album = new Album();
		album.setServer_id("101");
		album.setName("晨读旧事·第1季");
		app().collectAlbum(album);
		List<Album> collected = app().getCollectAlbums();

		List<AlbumForUpdate> updates = app().getUpdateAlbumList(collected, true);
		assertEquals(1, updates.size());
		assertTrue(updates.get(0).getUpdateNewAmount() > 0);
		assertEquals(updates.get(0).getUpdateNewAmount(), app().getUpdateAlbums().get(0)
				.getUpdateNewAmount());
	}

	@Test
	public void aRefusedOrUnreachableBackendGivesAppException() throws Exception {
		ArrayList<NameValuePair> noKey = new ArrayList<NameValuePair>();
		assertEquals(0, new JSONObject(CustomHttpClient.post(Constant.CATALOG_LIST, noKey, app()))
				.getInt("status"));
		try {
			CustomHttpClient.post("http://127.0.0.1:1/api/catalogs", noKey, app());
			fail();
		} catch (AppException e) {
			assertEquals(AppException.TYPE_NETWORK, e.getType());
		}
		try {
			CustomHttpClient.post(Constant.IP + "nothing", noKey, app());
			fail();
		} catch (AppException e) {
			assertEquals(404, e.getCode());
		}
	}
}
