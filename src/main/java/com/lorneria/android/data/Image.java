/*
 * Holds an article picture's id, url, image and parentId strings; each setter stores any value,
 * null included, and each getter returns it unchanged.
 */
package com.lorneria.android.data;

/**
 * 文章图片
 */
public class Image {

	private String id;

	private String url;

	private String image;

	private String parentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
