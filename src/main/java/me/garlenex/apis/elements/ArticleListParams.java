/*
 * Holds paging and article selection for an article-list request and turns them into a string map
 * of request parameters; callers set the fields and then call buildParams.
 */
package me.garlenex.apis.elements;

import java.util.HashMap;
import java.util.Map;

public class ArticleListParams {
	private int offset;
	private int limit;
	private int articleId;

	/*
	 * 偏移量
	 */
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	/*
	 * 取数量
	 */
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	/*
	 * 文章id
	 */
	public int getId() {
		return articleId;
	}
	public void setId(int articleId) {
		this.articleId = articleId;
	}


	/**
	 * 构造数据集
	 */
	public Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(getOffset()));
		// Limit is left out when it is zero or negative, so an unset object sends only offset and
		// article_id, both "0".
		if (getLimit() > 0) params.put("limit", String.valueOf(getLimit()));
		params.put("article_id", String.valueOf(getId()));
		return params;
	}
}
