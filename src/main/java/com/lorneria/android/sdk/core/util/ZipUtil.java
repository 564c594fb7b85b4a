/*
 * Gzip-compresses a string into bytes and inflates gzip bytes back into a string, both through
 * in-memory streams copied in 1024-byte chunks. Each method catches an IOException, prints its
 * trace and returns null.
 */
package com.lorneria.android.sdk.core.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {
	private static int BUFFER = 1024;

	/**
	 * The string is encoded with the platform default charset, and decompress decodes with the
	 * same default, so a round trip keeps the text only when both calls use the same default.
	 */
	public static byte[] compress(String info) {
		byte[] result = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzout = new GZIPOutputStream(baos);
			BufferedInputStream bis = new BufferedInputStream(
					new ByteArrayInputStream(info.getBytes()));
			byte tmp[] = new byte[BUFFER];
			int i = 0;
			while ((i = bis.read(tmp, 0, BUFFER)) != -1) {
				gzout.write(tmp, 0, i);
			}
			gzout.flush();
			bis.close();
			// Closing the gzip stream writes its trailer, and the bytes are read from baos only
			// after that, so the result is a complete gzip stream.
			gzout.close();
			baos.close();
			result = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String decompress(byte[] data) {
		byte[] result = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(bis);
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[BUFFER];
			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			result = baos.toByteArray();
			baos.flush();
			baos.close();
			gzip.close();
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null result means the input could not be read as gzip; otherwise the bytes are decoded
		// with the default charset.
		return result == null ? null : new String(result);
	}
}
