/*
 * Holds one article as listed in a channel and stored locally: its text fields, channel id and
 * type, and a read flag. It is Serializable with a fixed serialVersionUID, so every field must
 * stay serializable; today each is a String or an int.
 */
package com.lorneria.android.sdk.content.data;

import java.io.Serializable;

/**
 * 文章
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A number kept apart from the string id; the two are set separately and nothing here ties
	 * them together.
	 */
	private int autoIncrementId;

	private String id;

	private String channelId;

	/**
	 * ChannelTest's sub tabs ask the server for types 1 to 5 of a channel.
	 */
	private int channelType;

	private String title;

	private String summary;

	private String content;

	private String author;

	private String link;

	private String image;

	private String publishTime;

	private String media;

	// 新文章未读
	private String readed = "0";

	private String hot;

	private String style;

	public int getAutoIncrementId() {
		return autoIncrementId;
	}

	public void setAutoIncrementId(int autoIncrementId) {
		this.autoIncrementId = autoIncrementId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public String getReaded() {
		return readed;
	}

	/**
	 * Takes any string. ArticleTest finds "1" stored once an article is opened, and nothing here
	 * restricts the value.
	 */
	public void setReaded(String readed) {
		this.readed = readed;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
