/*
 * Mutable serializable item holding a title, an int flage, content text, an int img, a show-image
 * switch, a string list, a Type, a ColorStateList and an unread count. Its three constructors fill
 * title, flage and content in growing subsets.
 */
package me.garlenex.models;

import android.content.res.ColorStateList;

import java.io.Serializable;
import java.util.List;

public class ViewItem implements Serializable {
	private String title;

	private int flage;

	private String content;

	private int img;

	/**
	 * Defaults to true, so getShowImg reports true for every new instance until setShowImg(false)
	 * is called.
	 */
	private boolean isShowImg = true;

	private List<String> list;

	private Type type;

	private ColorStateList colorStateList;

	private int UnreadCount;

	/**
	 * Leaves every field at its default: title and content null, flage and img 0, type null.
	 */
	public ViewItem() {

	}

	public ViewItem(String title, int flage) {
		this.title = title;
		this.flage = flage;
	}

	public ViewItem(String title, int flage, String content) {
		this.title = title;
		this.flage = flage;
		this.content = content;
	}

	public int getUnreadCount() {
		return UnreadCount;
	}

	/**
	 * The field and the parameter differ only in letter case, so the assignment needs no this
	 * prefix.
	 */
	public void setUnreadCount(int unreadCount) {
		UnreadCount = unreadCount;
	}

	public ColorStateList getColorStateList() {
		return colorStateList;
	}

	public void setColorStateList(ColorStateList colorStateList) {
		this.colorStateList = colorStateList;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public boolean getShowImg() {
		return isShowImg;
	}

	public void setShowImg(boolean isShowImg) {
		this.isShowImg = isShowImg;
	}

	public List<String> getList() {
		return list;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public int getFlage() {
		return flage;
	}

	public void setFlage(int flage) {
		this.flage = flage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public enum Type {
		TAG
	}

}
