/*
 * Fetches the ad list from the server, parses it into AD objects, replaces the stored ads table
 * with them and starts a background download of each ad's file. getADs posts to the AdByUser
 * endpoint, decompresses the reply with ZipUtil and hands the JSON text to transfromADs.
 */
package com.lorneria.android.sdk.ad.data;

import android.content.Context;
import android.util.Log;

import com.lorneria.android.sdk.ad.conf.AdContants;
import com.lorneria.android.sdk.core.conf.CoreConstants;
import com.lorneria.android.sdk.core.util.ConnectUtil;
import com.lorneria.android.sdk.core.util.FileLocalCache;
import com.lorneria.android.sdk.core.util.ZipUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADDataHandler {
	/**
	 * These helpers return false, 0 or "" when the key is missing or JSON null, so absent fields
	 * never throw; a present value of the wrong type still throws JSONException.
	 */
	private static boolean getBoolean(JSONObject jo, String name) throws JSONException {
		return (jo.isNull(name) ? false : 
			jo.getBoolean(name));
	}
	private static int getInt(JSONObject jo, String name) throws JSONException {
		return (jo.isNull(name) ? 0 : 
			jo.getInt(name));
	}
	private static long getLong(JSONObject jo, String name) throws JSONException {
		return (jo.isNull(name) ? 0 : 
			jo.getLong(name));
	}
	private static double getDouble(JSONObject jo, String name) throws JSONException {
		return (jo.isNull(name) ? 0 : 
			jo.getDouble(name));
	}
	private static String getString(JSONObject jo, String name) throws JSONException {
		return (jo.isNull(name) ? "" : 
			jo.getString(name));
	}
	/**
	 * Returns null, not an empty list, when the request, decompression or parsing fails, because
	 * every exception is caught and printed here.
	 */
	public static List<AD> getADs(Context ctx) throws JSONException {
		List<AD> adList=null;
		try {
			InputStream is = ConnectUtil.postStream(
					CoreConstants.URL_PREFIX + "AdByUser",
					null);
			byte[] bytes = ConnectUtil.streamToByte(is);
			if (bytes != null) {
				String objJson = ZipUtil.decompress(bytes);
				adList = transfromADs(ctx, objJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adList;
	}

	public static List<AD> transfromADs(Context ctx,
										String jsonStr) throws JSONException {
		List<AD> adList=new ArrayList<AD>();
		JSONObject jobj = new JSONObject(jsonStr);
		// A missing "res" key or an empty array returns an empty list and leaves the stored table
		// untouched; the table is cleared only when at least one ad arrives.
		if (!jobj.isNull("res")) {
			JSONArray ary=jobj.getJSONArray("res");
			if (ary.length()>0) {
		    	DBUtils dbUtils=new DBUtils(ctx);
		    	dbUtils.adDelegate.delete();
			}
			for (int i=0;i<ary.length();i++) {
				JSONObject jo=ary.getJSONObject(i);
				AD tmp=new AD();
				// Maps JSON keys to AD fields: adid to the id, imageUrl to the file URL, and
				// actionId and weight as integers.
				tmp.setId(getString(jo,"adid"));
				tmp.setFileURL(getString(jo,"imageUrl"));
				tmp.setFileType(getString(jo,"fileType"));
				tmp.setAdType(getString(jo,"adType"));
				tmp.setActionID(getInt(jo,"actionId"));
				tmp.setActionParam(getString(jo,"actionParam"));
				tmp.setWeight(getInt(jo,"weight"));
				adList.add(tmp);
    			Log.i(AdContants.LOGTAG,"DataTransformUtils ...AD.insert() adid="
    					+ tmp.getId() + "   fileUrl=" + tmp.getFileURL(), null);
    			DBUtils dbUtils=new DBUtils(ctx);
    	        dbUtils.adDelegate.insert(tmp);
    	        
    	        final AD ad=tmp;
    	        // One thread per ad stores its file through FileLocalCache, so this method can
    	        // return before the downloads finish.
    	        new Thread() {
    	        	@Override
					public void run() {
        	        	FileLocalCache.store(ad.getFileURL(), false);
    	        	}
    	        }.start();
			}
		}
		return adList;
	}

}
