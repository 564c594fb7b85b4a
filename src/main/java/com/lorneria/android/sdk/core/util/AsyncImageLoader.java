/*
 * Loads a Drawable for a url through one static cache of soft references shared by all callers. A
 * hit goes to the callback at once and is returned. A miss returns null, downloads on a new thread
 * and posts the result to the callback on the main thread.
 */
package com.lorneria.android.sdk.core.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.lorneria.android.sdk.core.conf.CoreConstants;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步加载图片：已加载的图片立即返回并交给回调，否则在后台线程下载，完成后在主线程交给回调
 */
public class AsyncImageLoader {

	/**
	 * Soft references let the garbage collector drop pictures when memory runs low, after which
	 * the url downloads again; ConcurrentHashMap is used because download threads put entries
	 * while callers read them.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String url);
	}

	/**
	 * 把加载好的图片设置到ImageView上
	 */
	public static class DefaultImageCallback implements ImageCallback {
		private ImageView imageView;

		public DefaultImageCallback(ImageView imageView) {
			this.imageView = imageView;
		}

		public void imageLoaded(Drawable drawable, String url) {
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			}
		}
	}

	public Drawable loadDrawable(String url, ImageCallback callback) {
		return loadDrawable(url, callback, null);
	}

	public static Drawable loadDrawable(final String url,
			final ImageCallback callback, Activity act) {
		// A null or empty url returns null and never calls the callback.
		if (url == null || url.length() == 0) {
			return null;
		}
		SoftReference<Drawable> ref = imageCache.get(url);
		Drawable cached = ref == null ? null : ref.get();
		if (cached != null) {
			callback.imageLoaded(cached, url);
			return cached;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = new URL(url).openStream();
					drawable = Drawable.createFromStream(in, "src");
					in.close();
				} catch (Exception e) {
					Log.e(CoreConstants.LOGTAG, "AsyncImageLoader.loadDrawable() failed, url=" + url, e);
				}
				// Failures are not cached, so the next call retries; the callback still runs, with
				// null.
				if (drawable != null) {
					imageCache.put(url, new SoftReference<Drawable>(drawable));
				}
				final Drawable loaded = drawable;
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(loaded, url);
					}
				});
			}
		}.start();
		return null;
	}
}
