/*
 * Wraps a single user id and builds a one-entry request map under key uid; the id defaults to 0,
 * so an unset instance sends "0".
 */
package me.garlenex.apis.elements;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个UID请求
 */
public class UidParams {
	private int uid;

	public UidParams() {
		super();
	}
	public UidParams(int uid) {
		this();
		setUid(uid);
	}

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * 构造数据集
	 */
	public Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(getUid()));
		return params;
	}
}
