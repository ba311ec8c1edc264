/*
 * Carries the fields of a piece of chat content: a type and type id, a uid and photo id, a name,
 * avatar and content with its content type, a sub description, a chat id, a gid and a new-version
 * flag. SerializedName maps snake_case keys such as type_id and content_type onto camel-cased
 * fields, while type, uid, name, avatar, content and gid match by field name. There are getters
 * only and no setters.
 */
package me.garlenex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分享到聊天里的内容
 */
public class ShareMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    @SerializedName("type_id")
    private int typeId;
    private int uid;
    @SerializedName("photo_id")
    private int photoId;
    private String name;
    private String avatar;
    private String content;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("sub_desc")
    private String subDesc;
    @SerializedName("chat_id")
    private String chatId;
    private String gid;
    @SerializedName("new_version")
    private boolean newVersion;

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getUid() {
        return uid;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public String getChatId() {
        return chatId;
    }

    public String getGid() {
        return gid;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

}
