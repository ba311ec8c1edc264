/*
 * Holds text to translate and puts it under key q. The setter stores the text already URI-encoded,
 * so buildParams returns the encoded form, or null if nothing was set.
 */
package me.garlenex.apis.elements;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 翻译
 * 
 */
public class TranslateParams {
	private String translateValue;
	private String getTranslateValue() {
		return translateValue;
	}
	public void setTranslateValue(String translateValue) {
		this.translateValue = Uri.encode(translateValue);
	}


	/**
	 * 构造数据集
	 */
	public Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("q", getTranslateValue());
		return params;
	}
}
