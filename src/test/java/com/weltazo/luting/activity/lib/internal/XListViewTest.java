/*
 * Checks when the list's load-more footer calls onLoadMore, by feeding onScroll by hand with
 * refresh off and load-more on. It must call once each time the visible window reaches the end
 * after having left it, stay silent after setFull, and call again after stopLoadMore.
 */
package com.weltazo.luting.activity.lib.internal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	@Test
	public void footerAsksOncePerReachOfTheEndAndStopsWhenFull() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity, null);
		final int[] asked = { 0 };
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				asked[0]++;
			}
		});
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(false);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[40]));
		// Only one header is counted even with refresh off; every onScroll call below passes 42 as
		// the total item count.
		assertEquals(1, list.getHeaderViewsCount());

		// 0 + 10 visible ends far short of 42, so nothing is asked yet.
		list.onScroll(list, 0, 10, 42);
		assertEquals(0, asked[0]);
		// 32 + 10 = 42 reaches the end and asks once; the next call, 31 + 11 = 42, is still at the
		// end and must not ask again.
		list.onScroll(list, 32, 10, 42);
		list.onScroll(list, 31, 11, 42);
		assertEquals(1, asked[0]);
		// Scrolling back to the top re-arms the request, so reaching the end again raises the
		// count to 2.
		list.onScroll(list, 0, 10, 42);
		list.onScroll(list, 32, 10, 42);
		assertEquals(2, asked[0]);

		list.setFull();
		list.onScroll(list, 0, 10, 42);
		list.onScroll(list, 32, 10, 42);
		assertEquals(2, asked[0]);

		// stopLoadMore lifts the full state: the same leave-and-reach pair asks a third time.
		list.stopLoadMore();
		list.onScroll(list, 0, 10, 42);
		list.onScroll(list, 32, 10, 42);
		assertEquals(3, asked[0]);
	}
}
