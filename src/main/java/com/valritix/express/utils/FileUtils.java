/*
 * Builds paths under the crop folder on external storage; SDPATH ends in a slash, so names are
 * appended to it directly.
 */
package com.valritix.express.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/** 裁剪图片的保存目录，与裁剪输出 file:///sdcard/formats/ 一致 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	public static File createSDDir(String dirName) throws IOException {
		File dir = new File(SDPATH + dirName);
		// mkdirs returns false when the folder already exists, so isDirectory accepts that case
		// and only a real failure throws.
		if (!dir.mkdirs() && !dir.isDirectory()) {
			throw new IOException("无法创建目录 " + dir);
		}
		return dir;
	}
}
