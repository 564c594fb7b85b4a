/*
 * Frees space by recursively deleting files under the app's cache directory. Files modified within
 * the last five seconds are skipped, and the helper counts how many deletions succeed.
 */
package com.lorneria.android.sdk.core.util;

import android.content.Context;

import com.lorneria.android.WelcomeAct;

import java.io.File;
import java.util.Date;

public class WebviewUtil {
	/**
	 * 清理webview的缓存文件
	 * 
	 * @param path 缓存目录
	 * @return 删除的文件数
	 */
	private static int clearWebviewCache(File path) {
		if (path == null || !path.isDirectory()) {
			return 0;
		}
		int cleanFileNo = 0;
		try {
			File[] files = path.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					// Recursion deletes only files; the directories themselves, including emptied
					// ones, are left in place.
					cleanFileNo += clearWebviewCache(file);
				} else {
					// The cutoff is recomputed for each file, so during a long scan the
					// five-second window moves forward with the clock.
					if (file.lastModified() < new Date().getTime() - 5000) { // 5秒钟之前修改的文件
						if (file.delete()) {
							cleanFileNo++;
						}
					}
				}
			}
		} catch (Exception ex) {
			WelcomeAct.myLog(String
					.format("WebviewUtil.clearWebviewCache()()   Failed to clean the webview cache, error %s",
							ex.getMessage()));
		}
		return cleanFileNo;
	}

	public static void clearWebviewCache(Context context) {
		// The public entry point discards the deletion count.
		clearWebviewCache(context.getCacheDir());
	}
}
