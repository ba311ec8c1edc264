package me.garlenex.models;

import java.io.Serializable;

/**
 * User Cookie是用户登录成功后返回的认证信息
 */
public class Token implements Serializable {
    private static final long serialVersionUID = 2807509374769149983L;
    // user token
    private String u;

    // session token
    private String s;

    // Nick name
    private String nickname;

    // User avatar
    private String avatar;

    // User ID
    private int uid;

    // Chat username
    private String chat_username;

    // Chat password
    private String chat_password;

    /**
     * 0 未完善资料 1 已完善
     */
    private String completed;

    private boolean check_face;

    private boolean has_passwd;

    public Token() {
    }

    /**
     * 设置用户令牌
     *
     * @param userToken 用户令牌
     */
    public void setU(String userToken) {
        this.u = userToken;
    }
    /**
     * 获取用户令牌
     *
     * @return 用户令牌
     */
    public String getU() {
        return u;
    }
    /**
     * 设置会话令牌
     *
     * @param sessionToken 会话令牌
     */
    public void setS(String sessionToken) {
        this.s = sessionToken;
    }
    /**
     * 获取会话令牌
     *
     * @return 会话令牌
     */
    public String getS() {
        return s;
    }
    /**
     * 转换成cookie字串.
     *
     * @return cookie string
     */
    public String toCookie() {
        return "u=" + getU() + "; s=" + getS();
    }
    /**
     * 获取IM聊天实际帐号
     *
     * @return IM聊天实际帐号
     */
    @Deprecated
    public String getImUsername() {
        return getChatUsername();
    }
    /**
     * 获取IM聊天实际密码
     *
     * @return IM聊天实际密码
     */
    @Deprecated
    public String getImPassword() {
        return getChatPassword();
    }
    /**
     * 获取用户ID
     *
     * @return the uid
     */
    public int getUid() {
        return uid;
    }
    /**
     * 设置用户ID
     *
     * @param uid 用户id
     */
    public void setUid(int uid) {
        this.uid = uid;
    }
    /**
     * 获取昵称
     *
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }
    /**
     * 设置昵称
     *
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    /**
     * 获取头像
     *
     * @return the avatar
     */
    public String getAvatar() {
        return avatar;
    }
    /**
     * 设置头像
     *
     * @param avatar 头像
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    /**
     * 获取完善状态.
     *
     * @return the completed
     */
    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }
    /**
     * 是否完善
     *
     * @return true 已完善 false 未完善
     */
    public boolean isCompleted() {
        return Integer.valueOf(completed) == 1;
    }
    /**
     * 获取IM聊天帐号
     *
     * @return the username
     */
    private String getChatUsername() {
        return chat_username;
    }
    /**
     * 设置im聊天帐号
     *
     * @param chat_username im聊天帐号
     */
    public void setChatUsername(String chat_username) {
        this.chat_username = chat_username;
    }
    /**
     * 获取IM聊天密码
     *
     * @return the password
     */
    private String getChatPassword() {
        return chat_password;
    }
    /**
     * 设置IM聊天密码
     *
     * @param chat_password the password to set
     */
    public void setChatPassword(String chat_password) {
        this.chat_password = chat_password;
    }

    /**
     * 用户是否有人脸数据
     */
    public boolean isCheckFace() {
        return check_face;
    }

    /**
     * 设置用户是否有人脸
     */
    public void setCheckFace(boolean check_face) {
        this.check_face = check_face;
    }

    /**
     * 是否有密码
     */
    public boolean isHasPasswd() {
        return has_passwd;
    }

    public void setHasPasswd(boolean has_passwd) {
        this.has_passwd = has_passwd;
    }
}
