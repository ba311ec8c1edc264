/*
 * Mutable serializable record holding two int counters, an int topicid, a name, an icon string and
 * an int distance; accessors keep the underscore field names and pass values through unchecked.
 */
package me.garlenex.models;

import java.io.Serializable;

public class NearbyTopic implements Serializable {

	private int topic_follows;

	private int topic_num;

	private int topicid;

	private String topic_name;

	private String icon;

	/**
	 * An int, unlike the double distance in Moment, so setDistance accepts whole values only.
	 */
	private int distance;

	public int getTopic_follows() {
		return topic_follows;
	}

	public void setTopic_follows(int topic_follows) {
		this.topic_follows = topic_follows;
	}

	public int getTopic_num() {
		return topic_num;
	}

	public void setTopic_num(int topic_num) {
		this.topic_num = topic_num;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

}
