/*
 * Implements the three remote fetches by building query URLs on CoreConstants.URL_PREFIX and
 * passing each to getUrlContent. getUrlContent posts to the URL with a null body, reads the
 * response into bytes and decompresses them into a string. Channel ids and search keywords go
 * through encodeParam, while numeric parts are appended as they are.
 */
package com.lorneria.android.sdk.content;

import android.content.Context;
import android.util.Log;

import com.lorneria.android.sdk.content.data.Channel;
import com.lorneria.android.sdk.core.conf.CoreConstants;
import com.lorneria.android.sdk.core.util.ConnectUtil;
import com.lorneria.android.sdk.core.util.ZipUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class ContentRemoteService extends RemoteService {

	private Context ctx;

	public ContentRemoteService(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	String getChannelString() throws UnknownHostException {
		String url = CoreConstants.URL_PREFIX + "channel?id=root";
		Log.d("lorneria.sdk.content", "ContentRemoteService. getChannelString()  url=" + url);

		return getUrlContent(url);
	}

	@Override
	String getArticlelistString(Channel channel) throws UnknownHostException {
		// Only the id is encoded, and type and version are concatenated as they are: id "a b",
		// type 10, version 3 gives "articlelist?id=a+b&type=10&ver=3".
		String url = CoreConstants.URL_PREFIX + "articlelist?id="
				+ encodeParam(channel.getId()) + "&type=" + channel.getType() + "&ver="
				+ channel.getVersion();
		Log.d("lorneria.sdk.content", "ContentRemoteService. getArticlelistString()  url=" + url);

		return getUrlContent(url);
	}

	/**
	 * URLEncoder applies form encoding, so a space becomes '+'. A null value is first turned into
	 * the text "null" by String.valueOf. Java guarantees UTF-8 support, so the catch branch is not
	 * expected to run.
	 */
	private static String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A null body yields an empty string, and a body that does not decompress yields null; any
	 * other failure is rethrown as UnknownHostException so callers see one exception type.
	 */
	private String getUrlContent(String url) throws UnknownHostException {
		try {
			byte[] buffer = ConnectUtil.streamToByte(ConnectUtil.postStream(
					url, null));
			String result = "";
			if (buffer != null) {
				result = ZipUtil.decompress(buffer);
			}
			return result;
		} catch (Exception e) {
			throw new UnknownHostException("url get data failed !");
		}
	}

	@Override
	String getSearchString(String keywords, int number, int day) throws UnknownHostException {
		String url = CoreConstants.URL_PREFIX + "search?keywords="
				+ encodeParam(keywords) + "&number=" + number + "&day=" + day;
		Log.d("lorneria.sdk.content", "ContentRemoteService. getSearchString()  url=" + url);

		return getUrlContent(url);
	}
}
