/*
 * Encodes a string's UTF-8 bytes as URL-safe Base64 with no line breaks or padding; for example,
 * "ab" becomes "YWI".
 */
package com.lorneria.android.sdk.core.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 统计协议的编码：记录的UTF-8字节按URL安全的Base64编码，可直接放进查询串
 */
public class SecretUtil {

	public static String encrypt(String info) {
		return Base64.encodeToString(info.getBytes(Charset.forName("UTF-8")),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
