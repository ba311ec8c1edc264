/*
 * Holds a chat account's nickname, avatar, account id, password, numeric uid and welcome text as a
 * serializable bean. toEaseUsers turns a map of these beans into a map of EaseUser under the same
 * keys. Each EaseUser is built from the account id and gets avatar, nickname and uid copied over;
 * password and welcome are not carried across.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import me.garlenex.ui.im.model.EaseUser;

public class EMUser implements Serializable {
	/**
	 * Keeping this value fixed lets stored or sent instances deserialize across builds while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -5155098169928850099L;
	private String nickname;
	private String avatar;
	private String easemob_id;
	private String easemob_pwd;
	private int uid;
	private String welcome;

	/*
	 * EM账号
	 */
	public void setEasemobId(String easemob_id) {
		this.easemob_id = easemob_id;
	}
	public String getEasemobId() {
		return this.easemob_id;
	}

	/*
	 * 昵称
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickname() {
		return this.nickname;
	}

	/*
	 * 头像
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatar() {
		return this.avatar;
	}

	/*
	 * ID
	 */
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}


	/**
	 * 获取转化为EaseUser
	 */
	private EaseUser toEaseUser() {
		EaseUser toReturn = new EaseUser(this.easemob_id);
		toReturn.setAvatar(this.avatar);
		toReturn.setNickname(this.nickname);
		toReturn.setUid(this.uid);
		return toReturn;
	}

	public static Map<String, EaseUser> toEaseUsers(Map<String, EMUser> source) {
		Map<String, EaseUser> result = new HashMap<String, EaseUser>();
		// A null source yields an empty map, never null.
		if (source != null) {
			for (Map.Entry<String, EMUser> entry : source.entrySet()) {
				// Each value must be non-null, since toEaseUser is called on it.
				result.put(entry.getKey(), entry.getValue().toEaseUser());
			}
		}
		return result;
	}
	
	/**
	 * EM账户密码
	 */
	public String getEasemobPwd() {
		return easemob_pwd;
	}
	public void setEasemobPwd(String easemob_pwd) {
		this.easemob_pwd = easemob_pwd;
	}
	/*
	 * 欢迎语
	 */
	public String getWelcome() {
		return welcome;
	}
	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}
}
