/*
 * Mutable serializable record that gathers the pub_ fields, counters, text, media links, article
 * data, photos and a list of praise users. Each accessor reads or writes one field directly.
 * Several public names differ from the field they touch, such as getVideoWidth for
 * video_pic_width, so trace data by field name. Only isPublished derives a value, and of the
 * object fields only praises starts non-null.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Moment implements Serializable {

	/**
	 * A fixed serial id lets previously serialized instances still deserialize after compatible
	 * field changes; changing the number makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -322059676645092967L;

	private int id;

	/**
	 * A double, unlike the int distance in NearbyTopic, so fractional values survive here.
	 */
	private double distance;

	private int pub_id;

	private int pub_uid;

	private String pub_url;

	private String pub_large_url;

	private String pub_avatar;

	/**
	 * Held as an int, so a value must fit in 32 bits; a larger number has to be narrowed by the
	 * caller before setPubTime receives it.
	 */
	private int pub_time;

	private String pub_desc;

	private int comment_cnt;

	private String pub_city;

	private String pub_nickname;

	private int praise_cnt;

	private boolean has_praise;

	/**
	 * Starts as an empty ArrayList so getPraises returns a usable list on a fresh instance;
	 * setPraises can still replace it with null.
	 */
	private List<User> praises = new ArrayList<User>();

	private String video_url;

	private String video_pic;

	private int video_pic_width;

	private int video_pic_height;

	private int shareid;

	private String pic;

	private String title;

	private String sub_title;

	private String address;

	private String link_url;

	private int article_id;

	private String content_type;

	private int published;

	/**
	 * No initializer, unlike praises, so getPhotos returns null until setPhotos is called.
	 */
	private List<MomentPhotos> photos;

	private int photo_id;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Returns video_pic_width; the accessor name drops the pic part of the field name, and
	 * getVideoHeight does the same for video_pic_height.
	 */
	public int getVideoWidth() {
		return video_pic_width;
	}

	public void setVideoWidth(int video_pic_width) {
		this.video_pic_width = video_pic_width;
	}

	public int getVideoHeight() {
		return video_pic_height;
	}

	public void setVideoHeight(int video_pic_height) {
		this.video_pic_height = video_pic_height;
	}

	public String getVideoUrl() {
		return video_url;
	}

	public void setVideoUrl(String video_url) {
		this.video_url = video_url;
	}

	public String getVideoPic() {
		return video_pic;
	}

	public void setVideoPic(String video_pic) {
		this.video_pic = video_pic;
	}

	public int getShareid() {
		return shareid;
	}

	public void setShareid(int shareid) {
		this.shareid = shareid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return sub_title;
	}

	public void setSubTitle(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<MomentPhotos> getPhotos() {
		return photos;
	}

	public void setPhotos(List<MomentPhotos> photos) {
		this.photos = photos;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public int getArticle_id() {
		return article_id;
	}

	public void setArticle_id(int article_id) {
		this.article_id = article_id;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	/**
	 * Treats published as a code: 1 or 2 give true, while 0, 3 or a negative value give false;
	 * getPublished returns the raw number.
	 */
	public boolean isPublished() {
		return published == 1 || published == 2;
	}

	public int getPublished() {
		return published;
	}

	public void setPublished(int published) {
		this.published = published;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPubId() {
		return pub_id;
	}

	public void setPubId(int pub_id) {
		this.pub_id = pub_id;
	}

	public int getPubUid() {
		return pub_uid;
	}

	public void setPubUid(int pub_uid) {
		this.pub_uid = pub_uid;
	}

	public int getPubTime() {
		return pub_time;
	}

	public void setPubTime(int pub_time) {
		this.pub_time = pub_time;
	}

	public String getPubUrl() {
		return pub_url;
	}

	public void setPubUrl(String pub_url) {
		this.pub_url = pub_url;
	}

	public void setLargeUrl(String pub_large_url) {
		this.pub_large_url = pub_large_url;
	}

	public String getLargeUrl() {
		return pub_large_url;
	}

	public int getCommentCnt() {
		return comment_cnt;
	}

	public void setCommentCnt(int comment_cnt) {
		this.comment_cnt = comment_cnt;
	}

	public String getPubNickname() {
		return pub_nickname;
	}

	public void setPubNickname(String pub_nickname) {
		this.pub_nickname = pub_nickname;
	}

	public String getPubAvatar() {
		return pub_avatar;
	}

	public void setPubAvatar(String pub_avatar) {
		this.pub_avatar = pub_avatar;
	}

	public String getPubCity() {
		return pub_city;
	}

	public void setPubCity(String pub_city) {
		this.pub_city = pub_city;
	}

	public int getPraiseCnt() {
		return praise_cnt;
	}

	public void setPraiseCnt(int praise_cnt) {
		this.praise_cnt = praise_cnt;
	}

	public String getPubDesc() {
		return pub_desc;
	}

	public void setPubDesc(String pub_desc) {
		this.pub_desc = pub_desc;
	}

	public boolean isHasPraise() {
		return has_praise;
	}

	public void setHasPraise(boolean has_praise) {
		this.has_praise = has_praise;
	}

	/**
	 * Returns the stored list itself, so adding or removing users through the result changes this
	 * instance's praises without going through setPraises.
	 */
	public List<User> getPraises() {
		return praises;
	}

	public void setPraises(List<User> praises) {
		this.praises = praises;
	}


	public int getPhotoId() {
		return photo_id;
	}

	public void setPhotoId(int photo_id) {
		this.photo_id = photo_id;
	}
}
