package com.weltazo.luting.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	private static Audio audio(String id) {
		Audio audio = new Audio();
		audio.setServer_id(id);
		audio.setName("音频" + id);
		return audio;
	}

	@Test
	public void playlistSelectsVolumesAndMovesToTheNextEntry() {
		Album album = new Album();
		album.setServer_id("1");
		Playlist playlist = new Playlist();
		playlist.setAlbum(album);
		playlist.addTracks(Arrays.asList(audio("a"), audio("b"), audio("c")), album);

		assertEquals("a", playlist.getSelectedTrack().getAudio().getS_id());
		assertEquals("a", playlist.getFirstEntry().getAudio().getS_id());
		assertEquals("b", playlist.getLastEntry().getAudio().getS_id());
		playlist.select(1);
		assertEquals("b", playlist.getSelectedTrack().getAudio().getS_id());
		playlist.select(7);
		assertEquals("b", playlist.getSelectedTrack().getAudio().getS_id());
		assertTrue(playlist.selectNext());
		assertFalse(playlist.selectNext());
		assertEquals("c", playlist.getSelectedTrack().getAudio().getS_id());

		Playlist single = new Playlist();
		single.addTrack(audio("x"), album);
		assertNull(single.getLastEntry());
		assertNull(new Playlist().getFirstEntry());
	}

	@Test
	public void bannersKeepEachTypeAndDropAnUpdateWithoutUrl() throws JSONException {
		String json = "{\"status\":1,\"banners\":["
				+ "{\"pushType\":\"1\",\"banner_picurl\":\"p1\",\"album\":{\"id\":\"7\",\"name\":\"专辑\"}},"
				+ "{\"pushType\":\"2\",\"banner_picurl\":\"p2\",\"audio\":{\"id\":\"9\",\"name\":\"音频\",\"picRUL\":\"c\"}},"
				+ "{\"pushType\":\"3\",\"banner_picurl\":\"p3\",\"keyValue\":\"http://w\"},"
				+ "{\"pushType\":\"4\",\"banner_picurl\":\"p4\",\"recommend_update_android\":\"http://u\"},"
				+ "{\"pushType\":\"4\",\"banner_picurl\":\"p5\"}]}";
		List<BannerItem> items = new BannerItem().parseObjects(json);

		assertEquals(4, items.size());
		assertEquals("7", items.get(0).getAlbum().getServer_id());
		assertEquals("9", items.get(1).getAudio().getS_id());
		assertEquals("c", items.get(1).getAlbum().getPic_url());
		assertEquals("http://w", items.get(2).getWeb_url());
		assertEquals("http://u", items.get(3).getWeb_url());
		assertTrue(new BannerItem().parseObjects("{\"status\":0}").isEmpty());
	}
}
