/*
 * Caches the ads fetched by ADDataHandler in static maps and lists shared across the process, and
 * picks one ad at random in proportion to its weight. initADCache must run before getAD returns
 * anything. It clears the caches, reloads them and indexes each ad by id. It then splits the ads
 * into weighted ones, which carry running totals, and a single weight-0 default. getInstance keeps
 * the first Context it receives and ignores the ones passed to later calls.
 */
package com.lorneria.android.sdk.ad;

import android.content.Context;
import android.util.Log;

import com.lorneria.android.sdk.ad.conf.AdContants;
import com.lorneria.android.sdk.ad.data.AD;
import com.lorneria.android.sdk.ad.data.ADDataHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class ADCache {

	private static final ConcurrentHashMap<String, AD> adMap = new ConcurrentHashMap<String, AD>();

	private Context ctx = null;

	private static final List<String> adidList = Collections
			.synchronizedList(new ArrayList<String>());

	private static final List<AD> adList = Collections
            .synchronizedList(new ArrayList<AD>());

	private static ADCache instance = null;

	private static AD defaultAD = null;
	public static synchronized ADCache getInstance(Context ctx) {
		if (instance == null) {
			instance = new ADCache(ctx);
		}
		return instance;
	}

	private ADCache(Context ctx) {
		if (ctx != null)
			this.ctx = ctx;
	}
	public void initADCache() {
		Log.i(AdContants.LOGTAG,"ADCache.initADCache() start ...", null);
		try {
			// Clearing first means a failed fetch leaves every cache empty rather than stale; a
			// null list from getADs ends up in the catch.
			adMap.clear();
			adidList.clear();
			adList.clear();
			defaultAD = null;
			List<AD> list = ADDataHandler.getADs(ctx);
			if (list.size() > 0) {
				for (AD t : list) {
                    if ((t != null) && (t.getId() != null) && (t.getId().length()>0)) {
    					Log.i(AdContants.LOGTAG,"ADCache.initADCache()    get from http:   adid="
    							+ t.getId() + "  fileUrl=" + t.getFileURL());
    					adMap.put(t.getId(), t);
    					adidList.add(t.getId());
    					
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i(AdContants.LOGTAG,"ADCache.initADCache()    get from http:   adMap.size()="+adMap.size()
				+ "  adidList.size()="+adidList.size());

		if (adidList.size() > 0) {
			sumWeight=0;
			for (String id : adidList) {
				AD tmp=adMap.get(id);
				if (tmp != null) {
					// A weight-0 ad becomes the default instead of joining adList; if there are
					// several, the last one in list order wins.
					if (tmp.getWeight()==0) {
						defaultAD=tmp;
					} else {
						// Running totals: weights 50, 30 and 20 give order100 values of 50, 80 and
						// 100, and sumWeight ends at 100.
						sumWeight+=tmp.getWeight();
						tmp.setOrder100(sumWeight);
						adList.add(tmp);
					}
				}
			}
		}
		Log.i(AdContants.LOGTAG,"ADCache.initADCache()   adList.size()="+adList.size()+" defaultAD="+defaultAD);
	}
	public static AD getAD(String adID) {
		return (adID==null?null:adMap.get(adID));
	}

	private static int sumWeight = 0;
	/**
	 * rdInt lies in 0..sumWeight-1, and the first ad whose running total exceeds it wins, so with
	 * totals 50, 80 and 100 a draw of 65 picks the second ad. Returns null when no weighted ad is
	 * cached, even if a default exists.
	 */
	public static AD getAD() {
		AD tmp = null;
		if (adList.size() > 0) {
    		Random random = new Random();
    		int rdInt = random.nextInt(sumWeight);
    		for (AD t : adList) {
    			if (rdInt < t.getOrder100()) {
    				tmp = t;
    				break;
    			}
    		}
    		// For example, weights 10 and 20 give a sumWeight of 30, so every draw is under 30 and
    		// a configured default always replaces the pick.
    		if ((adList.size()<3) && (rdInt<30)) {//广告较少时，随机值小于30则显示默认广告
    			if (defaultAD != null) tmp = defaultAD;  //配置了默认广告
    		}
		}
		return tmp;
	}
	public int size() {
		return adList.size();
	}
}
