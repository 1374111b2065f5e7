package com.solvemex.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads an image from a URL on a worker thread and sets it on the view on the UI thread; loaded
 * bitmaps are kept in memory for the process.
 */
public class ImageLoader {
	/**
	 * Keyed by the exact URL string; entries stay for the life of the process.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// A null or empty URL leaves the view unchanged.
		if (url == null || url.equals("")) {
			return;
		}
		Bitmap cached = cache.get(url);
		// A cache hit sets the bitmap on the calling thread, which must then be the UI thread.
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// One new thread per uncached load. Two loads of the same URL at once both fetch it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Undecodable data leaves the view as it was and caches nothing.
					if (bitmap == null) {
						return;
					}
					synchronized (cache) {
						cache.put(url, bitmap);
					}
					// Views may only be touched on the main thread, so the bitmap is set through
					// the main-looper handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Print.out("图片加载失败 " + url + " " + e);
				}
			}
		}).start();
	}
}
