/*
 * Holds one ad as parsed from the server and as stored in the ad table. getValues maps eight
 * fields to DBUtils columns; order100 is left out of the row.
 */
package com.lorneria.android.sdk.ad.data;

import android.content.ContentValues;

/**
 * 广告
 */
public class AD {

	private String id;

	private String fileURL;

	private String fileType;

	private String file;

	private String adType;

	private int actionID;

	private String actionParam;

	private int weight;

	/**
	 * After ADCache.initADCache this holds the running total of weights: with weights 70 and 30
	 * the two ads get 70 and 100, as AdsTest checks.
	 */
	private int order100;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public int getActionID() {
		return actionID;
	}

	public void setActionID(int actionID) {
		this.actionID = actionID;
	}

	public String getActionParam() {
		return actionParam;
	}

	public void setActionParam(String actionParam) {
		this.actionParam = actionParam;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getOrder100() {
		return order100;
	}

	public void setOrder100(int order100) {
		this.order100 = order100;
	}

	/**
	 * 广告表中的一行
	 */
	public ContentValues getValues() {
		// Because order100 is absent, two ads with the same stored columns give equal
		// ContentValues even when their bounds differ.
		ContentValues cv = new ContentValues();
		cv.put(DBUtils.FIELD_AD_ID, id);
		cv.put(DBUtils.FIELD_AD_FILEURL, fileURL);
		cv.put(DBUtils.FIELD_AD_FILETYPE, fileType);
		cv.put(DBUtils.FIELD_AD_FILE, file);
		cv.put(DBUtils.FIELD_AD_ADTYPE, adType);
		cv.put(DBUtils.FIELD_AD_ACTIONID, actionID);
		cv.put(DBUtils.FIELD_AD_ACTIONPARAM, actionParam);
		cv.put(DBUtils.FIELD_AD_WEIGHT, weight);
		return cv;
	}
}
