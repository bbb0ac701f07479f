/*
 * Pins down how the API models parse and compare. BannerItem.parseObjects must keep banner types 1
 * to 3 with their album, audio or web link, keep a type 4 only when it carries an update link, and
 * return an empty list for status 0. Album equality must follow the server id, and
 * MConversion.getPercentage must keep the requested number of decimals.
 */
package com.weltazo.luting.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	@Test
	public void bannersKeepEachTypeAndDropAnUpdateWithoutUrl() throws JSONException {
		String json = "{\"status\":1,\"banners\":["
				+ "{\"pushType\":\"1\",\"banner_picurl\":\"p1\",\"album\":{\"id\":\"7\",\"name\":\"专辑\"}},"
				+ "{\"pushType\":\"2\",\"banner_picurl\":\"p2\",\"audio\":{\"id\":\"9\",\"name\":\"音频\",\"picRUL\":\"c\"}},"
				+ "{\"pushType\":\"3\",\"banner_picurl\":\"p3\",\"keyValue\":\"http://w\"},"
				+ "{\"pushType\":\"4\",\"banner_picurl\":\"p4\",\"recommend_update_android\":\"http://u\"},"
				+ "{\"pushType\":\"4\",\"banner_picurl\":\"p5\"}]}";
		// Five banners go in, and the last one, a type 4 without recommend_update_android, is the
		// one expected to be dropped, leaving 4.
		List<BannerItem> items = new BannerItem().parseObjects(json);

		assertEquals(4, items.size());
		assertEquals("7", items.get(0).getAlbum().getServer_id());
		assertEquals("9", items.get(1).getAudio().getS_id());
		// An audio banner also fills an album, whose cover is taken from the picRUL field inside
		// the audio object.
		assertEquals("c", items.get(1).getAlbum().getPic_url());
		assertEquals("http://w", items.get(2).getWeb_url());
		// Type 3 takes its web URL from keyValue, while type 4 takes it from
		// recommend_update_android.
		assertEquals("http://u", items.get(3).getWeb_url());
		assertTrue(new BannerItem().parseObjects("{\"status\":0}").isEmpty());
	}

	@Test
	public void albumsWithOneServerIdAreOneKeyAndAPercentageKeepsItsDecimals() {
		Album one = new Album();
		one.setServer_id("7");
		Album same = new Album();
		same.setServer_id("7");
		// Two distinct objects with the same server id collapse to one set entry, so equals and
		// hashCode must both agree on that id.
		assertEquals(1, new java.util.HashSet<Album>(java.util.Arrays.asList(one, same)).size());
		// 0.12345 as a percentage is 12.345, and one decimal gives 12.3%.
		assertEquals("12.3%", com.weltazo.luting.utils.MConversion.getPercentage(0.12345, 1, null));
	}
}
