/*
 * Loads pictures by URL through three levels: a static memory cache of soft references, then a
 * file in the app's private storage, then the network. Network bytes are decoded and also saved
 * under the URL's last path segment, which is the name the file level looks up. loadBitmap with an
 * ImageView shows a cached or default picture at once. It then loads on a three-thread pool and
 * posts the result back to the main thread. The cache, pool and handler are static, so every
 * instance shares them.
 */
package com.weltazo.luting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.weltazo.luting.net.CustomHttpClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL: memory cache first, then the copy in the app's files, then the network,
 * whose bytes are saved into the app's files under FileUtils.getFileName(url).
 */
public class BitmapManager {

	/**
	 * Soft references may be cleared under memory pressure, so a hit here can still yield null;
	 * every access synchronizes on the map.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private Bitmap defaultBmp;

	public BitmapManager() {
	}

	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	public Bitmap getBitmapFromCache(String url) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	/** 先显示缓存或默认图片，再在后台加载 */
	public void loadBitmap(final String url, final ImageView imageView) {
		if (url == null) {
			return;
		}
		// The tag records which URL this view wants last, and the main-thread check compares
		// against it.
		imageView.setTag(url);
		Bitmap cached = getBitmapFromCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (defaultBmp != null) {
			imageView.setImageBitmap(defaultBmp);
		}
		final Context context = imageView.getContext().getApplicationContext();
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url, null, 0, 0, context);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A reused view may have been given another URL meanwhile, so an outdated
						// result is dropped instead of overwriting the newer one.
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** 同步加载，失败时返回传入的图片 */
	public Bitmap loadBitmap(String url, Bitmap bitmap, int width, int height,
			Context context) {
		// Synchronous path, safe only off the main thread because it may reach the network; width
		// and height do not affect the result.
		if (url == null) {
			return bitmap;
		}
		Bitmap result = getBitmapFromCache(url);
		if (result == null) {
			String fileName = FileUtils.getFileName(url);
			result = ImageUtils.getBitmap(context, fileName);
			if (result == null) {
				result = download(url, fileName, context);
			}
		}
		if (result == null) {
			return bitmap;
		}
		// Results from the file and from the network are both cached, so the next call skips disk
		// and network.
		synchronized (cache) {
			cache.put(url, new SoftReference<Bitmap>(result));
		}
		return result;
	}

	private Bitmap download(String url, String fileName, Context context) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			byte[] bytes = CustomHttpClient.readAll(conn.getInputStream());
			conn.disconnect();
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// A URL ending in "/" gives an empty name, so the picture is returned but not saved.
			if (bitmap != null && fileName.length() > 0) {
				FileOutputStream file = context.openFileOutput(fileName,
						Context.MODE_PRIVATE);
				file.write(bytes);
				file.close();
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
