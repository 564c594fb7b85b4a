/*
 * Downloads a url into a file under CoreConstants.CACHE_STORE_PATH named after the url, and keeps
 * an existing copy unless replace is set.
 */
package com.lorneria.android.sdk.core.util;

import android.util.Log;

import com.lorneria.android.sdk.core.conf.CoreConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 文件本地缓存：把远程文件保存在 CoreConstants.CACHE_STORE_PATH 下，文件名由url得出
 */
public class FileLocalCache {

	/**
	 * 保存url的本地副本；replace为false时已有的副本保留。失败只记日志
	 */
	public static void store(String url, boolean replace) {
		try {
			File file = new File(CoreConstants.CACHE_STORE_PATH,
					url.replaceAll("[^A-Za-z0-9._-]", "_"));
			if (file.exists() && !replace) {
				return;
			}
			byte[] bytes = ConnectUtil.streamToByte(new URL(url).openStream());
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e(CoreConstants.LOGTAG, "FileLocalCache.store() failed, url=" + url, e);
		}
	}
}
