/*
 * Holds a channel's id, name, type and version. clone is the shallow copy from Object.clone, which
 * is enough because every field is a String or an int and cannot be changed through the copy.
 */
package com.lorneria.android.sdk.content.data;

/**
 * 频道
 */
public class Channel implements Cloneable {

	private String id;

	private String name;

	private int type;

	private String version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
