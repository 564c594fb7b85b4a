/*
 * HTTP helpers built on the Apache HttpClient. post and postStream send a UTF-8 form-encoded POST,
 * while get and getStream send a GET. Every request goes through execute, which creates a fresh
 * client with the CoreConstants timeouts, adds four identity headers and exposes the response body
 * only for status 200. The string variants read that body line by line. The remaining helpers
 * drain a stream into a String or byte array and close it.
 */
package com.lorneria.android.sdk.core.util;

import android.util.Log;

import com.lorneria.android.sdk.core.conf.CoreConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConnectUtil {

	/**
	 * POST提交到远程
	 * 
	 * @param url
	 *            远程地址
	 * @param params
	 *            POST参数
	 * @return String 远程返回数据
	 * @throws Exception
	 */
	public static String post(String url, Map<String, String> params)
			throws Exception {
		// Unlike get, this returns "" instead of throwing when the status is not 200 or the
		// response has no body.
		Log.d("lorneria.sdk.content", "ConnectUtil.post()     url=" + url);
		// POST
		HttpPost httpPost = buildHttpPost(url, params);
		// 提交
		return executeToString(httpPost);
	}

	/**
	 * POST提交到远程
	 * 
	 * @param url
	 *            远程地址
	 * @param params
	 *            POST参数
	 * @return InputStream 远程返回数据
	 * @throws Exception
	 */
	public static InputStream postStream(String url, Map<String, String> params)
			throws Exception {
		// Returns null when the status is not 200. Otherwise the caller owns the returned stream
		// and must close it.
		Log.d("lorneria.sdk.content", "ConnectUtil.postStream()     url=" + url);
		// POST
		HttpPost httpPost = buildHttpPost(url, params);
		// 提交
		return execute(httpPost);
	}

	/**
	 * A null map produces an empty form body. The order of the fields follows the map's iteration
	 * order.
	 */
	private static HttpPost buildHttpPost(String url, Map<String, String> params)
			throws Exception {
		// POST
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		try {
			// Keys and values are form-encoded as UTF-8. For example, {a=1, b="x y"} becomes the
			// body a=1&b=x+y.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return httpPost;
	}

	/**
	 * 获取远程内容
	 * 
	 * @param url
	 *            远程地址
	 * @return String 远程返回数据
	 * @throws Exception
	 */
	public static String get(String url) throws Exception {
		Log.d("lorneria.sdk.content", "ConnectUtil.get()     url=" + url);
		// A non-200 status and an empty 200 body both end up here as an empty string, so both
		// cases raise the same exception.
		String strReturn = executeToString(new HttpGet(url));
		if (strReturn == null || strReturn.length() == 0)
			throw new Exception("Can't get content from url==[" + url + "]");
		return strReturn;
	}

	/**
	 * 获取远程内容流
	 * 
	 * @param url
	 *            远程地址
	 * @return InputStream 远程返回数据流
	 * @throws Exception
	 */
	public static InputStream getStream(String url) throws Exception {
		Log.d("lorneria.sdk.content", "ConnectUtil.getStream()     url=" + url);
		// The result is null only for a non-200 status or a missing entity. A 200 response with an
		// empty body still returns a stream.
		InputStream is = execute(new HttpGet(url));
		if (is == null)
			throw new Exception("Can't get content from url==[" + url + "]");
		return is;
	}

	/**
	 * 执行http请求提交
	 * 
	 * @param request
	 *            HttpUriRequest http请求
	 * @return String 远程返回信息
	 * @throws Exception
	 */
	private static String executeToString(HttpUriRequest request) throws Exception {
		String strReturn = "";
		InputStream is = execute(request);
		if (is != null) {
			strReturn = streamToStringByline(is);
		}
		return strReturn;
	}

	/**
	 * 执行http请求提交
	 * 
	 * @param request
	 *            HttpUriRequest http请求
	 * @return InputStream 远程返回数据流
	 * @throws Exception
	 */
	public static InputStream execute(HttpUriRequest request) throws Exception {
		// 网络连接超时时间为5s，读取时间为6s
		HttpParams httpParams = new BasicHttpParams();
		// A new client and parameter set are created for every request, so no connections or
		// cookies carry over between calls. The connect timeout is 5000 ms and the read timeout is
		// 6000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParams,
				CoreConstants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams,
				CoreConstants.READ_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		HttpClient httpclient = new DefaultHttpClient(httpParams);
		// 字符类型
		httpclient.getParams().setParameter(
				CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");

		// 返回内容
		InputStream instream = null;

		// These headers go on every request and use whatever values CoreConstants holds at this
		// moment.
		request.setHeader(CoreConstants.KEY_IMEI, CoreConstants.IMEI);
		request.setHeader(CoreConstants.KEY_UUID, CoreConstants.UUID);
		request.setHeader(CoreConstants.KEY_APPKEY, CoreConstants.APPKEY);
		request.setHeader(CoreConstants.KEY_CODE, CoreConstants.CODE);

		// Network failures and timeouts are thrown to the caller as exceptions instead of
		// returning null.
		HttpResponse response = httpclient.execute(request);
		HttpEntity entity = response.getEntity();
		Log.d("lorneria.sdk.content",
				"ConnectUtil.execute()     response.getStatusLine().getStatusCode="
						+ response.getStatusLine().getStatusCode());
		// For any status other than 200, the entity is left unread and null is returned; the
		// status code appears only in the log.
		if (entity != null) {
			// 返回结果正确
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				instream = entity.getContent();
			}
		}
		return instream;

	}

	/**
	 * inputstream 转String
	 * 
	 * @param is
	 *            inputstream 内容
	 * @return String
	 * @throws Exception
	 */
	public static String streamToStringByline(InputStream is) throws Exception {
		// readLine strips \n, \r\n or \r, and each line gets "\n" appended. For example, "a\r\nb"
		// becomes "a\nb\n". Bytes are decoded with the platform default charset, and a null stream
		// gives "".
		String rtnString = "";
		if (is != null) {

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				rtnString = sb.toString();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rtnString;
	}

	/**
	 * inputstream 转String
	 * 
	 * @param is
	 *            inputstream 内容
	 * @return String
	 * @throws Exception
	 */
	public static String streamToString(InputStream is) throws Exception {
		String rtnString = "";
		if (is != null) {
			// The whole stream is copied in 1 KB chunks and decoded once with the default charset,
			// so unlike streamToStringByline, line endings are kept exactly as sent.
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			byte[] temp = new byte[1024];
			try {
				int size = 0;
				while ((size = is.read(temp)) != -1) {
					out.write(temp, 0, size);
				}
				byte[] content = out.toByteArray();
				is.close();
				out.close();
				rtnString = new String(content, 0, content.length);

			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rtnString;
	}

	/**
	 * inputstream 转byte[]
	 * 
	 * @param is
	 *            inputstream 内容
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] streamToByte(InputStream is) throws Exception {
		// A null stream returns null here, whereas the two String variants return "".
		byte[] content = null;
		if (is != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			byte[] temp = new byte[1024];
			try {
				int size = 0;
				while ((size = is.read(temp)) != -1) {
					out.write(temp, 0, size);
				}
				content = out.toByteArray();
				is.close();
				out.close();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}
}
