/*
 * Collects profile edits and builds a request map holding only the fields that were given, so
 * fields left unset are not sent. Strings count as given when non-null (height and weight only
 * when non-empty), most ints when positive, and chat permission when not -1. Interests are added
 * pair by pair through setInterest, which keeps parallel key and value lists. buildParams flattens
 * them into a comma list of keys plus a JSON object of comma-joined values.
 */
package me.garlenex.apis.elements;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户信息
 * 
 */
public class UserInfoParams {
	private String nickname;
	private int gender;
	private String birthday;
	private String nationality;
	private String city;
	private String occupation;
	private String signature;
	private int relationship;
	private int bloodtype;
	private int sexuality;
	private List<String> tags;
	private List<String> interestKeys;
	private List<List<String>> interestValues;
	/**
	 * The default -1 leaves chat_permission out; 0 and above are sent.
	 */
	private int chatPermission = -1;
	private String height;
	private String getHeight() {
		return this.height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	private String weight;
	private String getWeight() {
		return this.weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	/**
	 * 构造数据集
	 */
	public Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		if (getNickname() != null) params.put("nickname", getNickname());
		if (getGender() > 0) params.put("gender", String.valueOf(getGender()));
		if (getSexuality() > 0) params.put("sexuality", String.valueOf(getSexuality()));
		if (getBirthday() != null) params.put("birthday", getBirthday());
		if (getNationality() != null) params.put("nationality", getNationality());
		if (getCity() != null) params.put("city", getCity());
		if (getOccupation() != null) params.put("occupation", getOccupation());
		if (getSignature() != null) params.put("signature", getSignature());
		// Keys ["music","sport"] first become "music,sport,", and the trailing comma is then cut
		// to give "music,sport".
		if (getInterestKeys() != null && getInterestKeys().size() >= 1) {
			String keyLists = "";
			for (int i = 0; i < getInterestKeys().size(); i++) {
				keyLists += getInterestKeys().get(i) + ",";
			}
			if (keyLists.length() >= 1 && (',' == keyLists.charAt(keyLists.length() - 1)))
				keyLists = keyLists.substring(0, keyLists.length() - 1);
			params.put("interest_key_list", keyLists);
			// Values are read by the same index as keys, so interestValues must be at least as
			// long as interestKeys; setInterest keeps the two lists in step.
			params.put("interest_val_list", buildInterestValues(getInterestKeys(), getInterestValues()));
		}
		if (getRelationship() > 0) params.put("relationship", getRelationship() + "");
		if (getTags() != null) {
			String tags = "";
			// ["a","b"] joins to "a,b"; an empty list still puts an empty string under tags.
			for (String tag : getTags()) {
				tags = tags.isEmpty() ? tag : tags + "," + tag;
			}
			params.put("tags", tags);
		}
		if (getBloodtype() > 0) params.put("bloodtype", getBloodtype() + "");
		if (getChatPermission() > -1) params.put("chat_permission", getChatPermission() + "");
		if (!TextUtils.isEmpty(getHeight())) params.put("height", getHeight());
		if (!TextUtils.isEmpty(getWeight())) params.put("weight", getWeight());
		return params;
	}
	/**
	 * Builds a JSON object that maps each key to its comma-joined values, and a null value list
	 * gives an empty string. For example, keys ["music"] with values [["rock","jazz"]] give
	 * {"music":"rock,jazz"}.
	 */
	private String buildInterestValues(List<String> keys, List<List<String>> values) {
		JSONObject jsonObj = new JSONObject();
		for (int i = 0; i < keys.size(); i++) {
			String valueLists = "";
			if (values.get(i) != null) {
				for (String val : values.get(i)) {
					valueLists+=("," + val);
				}
			}
			// Each value was prefixed with a comma, so the leading comma is dropped here.
			if(valueLists.length()>=1)
				if(',' == valueLists.charAt(0))
					valueLists = valueLists.substring(1, valueLists.length());
			try {
				// A key that JSONObject.put rejects is left out of the object, and the loop goes
				// on with the next key.
				jsonObj.put(keys.get(i), valueLists);
			} catch (Exception e) {}
		}
		return jsonObj.toString();
	}

	/*
	 * 国籍
	 */
	private String getNationality() {
		return nationality;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	/*
	 * 职业
	 */
	private String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	
	/*
	 * 签名
	 */
	private String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/*
	 * 所在地
	 */
	private String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	/*
	 * 感情状况
	 */
	private int getRelationship() {
		return relationship;
	}
	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}
	
	/*
	 * 昵称
	 */
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	/*
	 * 性取向
	 */
	public void setSexuality(int sexuality) {
		this.sexuality = sexuality;
	}
	private int getSexuality() {
		return sexuality;
	}
	
	/*
	 * 性别
	 */
	private int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	
	/*
	 * 出生年月
	 */
	private String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	/*
	 * 聊天权限
	 */
	private int getChatPermission() {
		return chatPermission;
	}
	public void setChatPermission(int chatPermission) {
		this.chatPermission = chatPermission;
	}
	/*
	 * 血型
	 */
	private int getBloodtype() {
		return bloodtype;
	}

	public void setBloodtype(int bloodtype) {
		this.bloodtype = bloodtype;
	}

	/*
	 * 标签
	 */
	private List<String> getTags() {
		return tags;
	}
	public void setTags(List<String> tags) {
		this.tags =  tags;
	}
	
	/*
	 * interest 
	 */
	private List<String> getInterestKeys() {
		return interestKeys;
	}
	private List<List<String>> getInterestValues() {
		return interestValues;
	}
	/**
	 * Both lists are created on first use, and each call appends one key and its value list at the
	 * same index. Repeating a key adds a second entry, and in the JSON object the later values
	 * overwrite the earlier ones.
	 */
	public void setInterest(String interestKey, List<String> interestValues) {
		if(this.interestKeys == null)
			this.interestKeys = new ArrayList<String>();
		this.interestKeys.add(interestKey);
		if(this.interestValues == null)
			this.interestValues = new ArrayList<List<String>>();
		this.interestValues.add(interestValues);
	}
}
