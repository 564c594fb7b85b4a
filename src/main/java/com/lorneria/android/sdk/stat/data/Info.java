/*
 * Collects the fields of one statistics record through setters and writes them out as a single
 * line with toString.
 */
package com.lorneria.android.sdk.stat.data;

/**
 * 统计记录
 */
public class Info {

	private String uuid;

	private String IMEI;

	private String cid;

	private String opt;

	private String msg;

	private String ts;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	/**
	 * 发送给统计服务器的记录
	 */
	@Override
	public String toString() {
		// Six fields joined by commas in a fixed order; an unset field prints as null, and a comma
		// inside a value is not escaped.
		return uuid + "," + IMEI + "," + cid + "," + opt + "," + msg + "," + ts;
	}
}
