// Stand-in for xUtils 2 BitmapUtils: fetches an image URL on the HttpUtils worker, shows it on the main thread, keeps it in memory.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

public class BitmapUtils {
	/**
	 * Counts entries, not bytes: at most 32 bitmaps, shared by all instances, and no disk cache,
	 * unlike xUtils.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);

	public BitmapUtils(Context context) {
	}

	public void display(final ImageView container, final String uri) {
		Bitmap cached = CACHE.get(uri);
		if (cached != null) {
			container.setImageBitmap(cached);
			return;
		}
		HttpUtils.WORKER.execute(new Runnable() {
			public void run() {
				try {
					byte[] bytes = HttpUtils.execute(uri, null, 15000, 15000);
					final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					if (bitmap != null) {
						CACHE.put(uri, bitmap);
						HttpUtils.onMain(new Runnable() {
							public void run() {
								container.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void clearCache() {
		CACHE.evictAll();
	}
}
