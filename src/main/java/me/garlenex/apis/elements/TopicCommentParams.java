/*
 * Carries a comment on a topic article, which may reply to an existing comment and carry an image
 * path, and builds the request map from these values. topic_article_id and comments are always
 * put; the other keys depend on their values.
 */
package me.garlenex.apis.elements;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动评论
 */
public class TopicCommentParams {
	private int topicArticleId;
	private int commentId;
	private String comments;
	private String localPath;
	private String remotePath;

	public int getId() {
		return topicArticleId;
	}

	public void setId(int topic_article_id) {
		this.topicArticleId = topic_article_id;
	}

	public int getComment_id() {
		return commentId;
	}

	public void setComment_id(int comment_id) {
		this.commentId = comment_id;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getLocal_path() {
		return localPath;
	}

	public void setLocal_path(String local_path) {
		this.localPath = local_path;
	}

	public String getRemote_path() {
		return remotePath;
	}

	public void setRemote_path(String remote_path) {
		this.remotePath = remote_path;
	}

	/**
	 * 构造数据集
	 */
	public Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("topic_article_id", String.valueOf(getId()));
		// The comment id defaults to 0, so it is sent as "0" unless set negative; a negative id is
		// the only way to leave the key out.
		if (getComment_id() >= 0)
			params.put("topic_article_comment_id", String.valueOf(getComment_id()));
		// comments is put even when it is null.
		params.put("comments", getComments());
		if (!TextUtils.isEmpty(getLocal_path()))
			params.put("img_local", getLocal_path());
		if (!TextUtils.isEmpty(getRemote_path()))
			params.put("img_remote", getRemote_path());
		return params;
	}
}
