/*
 * Mutable holder for one ad image: a URL, the hotX0, hotY0, hotX1 and hotY1 ints, a nextImage int,
 * and adActID with its adActParam string, each reached through a plain getter and setter.
 */
package com.lorneria.android.sdk.ad.data;

public class ADImage {

	private String imageUrl;
	
	/**
	 * The int fields start at 0, and imageUrl and adActParam stay null until their setters run.
	 */
	private int hotX0=0;
	
	private int hotY0=0;
	
	private int hotX1=0;
	
	private int hotY1=0;
	
	private int nextImage=0;
	
	private int adActID = 0;
	
	private String adActParam;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getHotX0() {
		return hotX0;
	}

	public void setHotX0(int hotX0) {
		this.hotX0 = hotX0;
	}

	public int getHotY0() {
		return hotY0;
	}

	public void setHotY0(int hotY0) {
		this.hotY0 = hotY0;
	}

	public int getHotX1() {
		return hotX1;
	}

	public void setHotX1(int hotX1) {
		this.hotX1 = hotX1;
	}

	public int getHotY1() {
		return hotY1;
	}

	public void setHotY1(int hotY1) {
		this.hotY1 = hotY1;
	}

	public int getNextImage() {
		return nextImage;
	}

	public void setNextImage(int nextImage) {
		this.nextImage = nextImage;
	}
	
	public int getAdActID() {
		return adActID;
	}

	public void setAdActID(int adActID) {
		this.adActID = adActID;
	}

	public String getAdActParam() {
		return adActParam;
	}

	public void setAdActParam(String adActParam) {
		this.adActParam = adActParam;
	}
	
}
