package me.garlenex.models;

/**
 * Holds one public title string, set through the constructor.
 */
public class SearchMore {
	public String title;

	public SearchMore(String title) {
		this.title = title;
	}
}
