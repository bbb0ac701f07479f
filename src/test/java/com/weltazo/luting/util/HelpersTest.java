package com.weltazo.luting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.weltazo.luting.TestSupport;
import com.weltazo.luting.utils.BitmapManager;
import com.weltazo.luting.utils.FileUtils;
import com.weltazo.luting.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@After
	public void noListener() {
		UmengUpdateAgent.setUpdateListener(null);
	}

	@Test
	public void secondsAndMinuteTextRoundTrip() {
		assertEquals("00:00", Common.secToTime(0));
		assertEquals("02:05", Common.secToTime(125));
		assertEquals("61:01", Common.secToTime(3661));
		assertEquals(125, Common.getDuration(Common.secToTime(125)));
		assertEquals(3661, Common.getDuration("1:01:01"));
		assertEquals(0, Common.getDuration("abc"));
		assertEquals(0, Common.getDuration(null));
	}

	@Test
	public void aLoadedImageLandsWhereImageUtilsReadsIt() {
		Application app = RuntimeEnvironment.getApplication();
		String url = TestSupport.server().url() + "media/cover/777.png";
		assertNull(ImageUtils.getBitmap(app, FileUtils.getFileName(url)));

		assertNotNull(new BitmapManager().loadBitmap(url, null, 0, 0, app));
		assertNotNull(ImageUtils.getBitmap(app, "777.png"));
		assertNotNull(new BitmapManager().getBitmapFromCache(url));
	}

	@Test
	public void updateCheckReportsNewerSameAndNoAnswer() {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.server();
		final List<Integer> statuses = new ArrayList<Integer>();
		final List<UpdateResponse> responses = new ArrayList<UpdateResponse>();
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int status, UpdateResponse info) {
				statuses.add(status);
				responses.add(info);
			}
		});
		UmengUpdateAgent.forceUpdate(app);
		TestSupport.waitFor(() -> statuses.size() == 1);
		assertEquals(0, (int) statuses.get(0));
		assertEquals("1.1", responses.get(0).version);

		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(
				app.getPackageName());
		info.versionCode = 2;
		UmengUpdateAgent.forceUpdate(app);
		TestSupport.waitFor(() -> statuses.size() == 2);
		assertEquals(1, (int) statuses.get(1));

		String url = System.getProperty("umeng.update.url");
		System.setProperty("umeng.update.url", "http://127.0.0.1:1/version");
		try {
			UmengUpdateAgent.forceUpdate(app);
			TestSupport.waitFor(() -> statuses.size() == 3);
		} finally {
			System.setProperty("umeng.update.url", url);
		}
		assertEquals(3, (int) statuses.get(2));
	}
}
