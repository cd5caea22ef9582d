/*
 * Loads an image file scaled down, reading only its bounds first and then decoding once with a
 * power-of-two sample size.
 */
package com.valritix.express.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapZip {

	private static final int MAX_SIDE = 800;

	/** 读取本地图片并按比例缩小，文件不存在时返回null */
	public static Bitmap getLoacalBitmap(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: for a 3000 x 2000 photo, 3000/1 and 3000/2 are both above 800, then 3000/4 =
		// 750, so sample is 4 and the result is about 750 x 500.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
