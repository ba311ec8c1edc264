/*
 * Holds a post's id, author uid, content, favourite list and Permissions. The static checks
 * compare the author uid with UserSession's current user.
 */
package me.garlenex.models;

import me.garlenex.UserSession;

import java.io.Serializable;
import java.util.List;

/**
 * 话题里的帖子
 */
public class Post implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private int uid;
    private String content;
    private List<Object> favourite;
    private Permissions permissions;

    public String getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    public List<Object> getFavourite() {
        return favourite;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    /**
     * Returns false for a null post or when no user is signed in; otherwise it returns true only
     * when the uids match, for example uid 42 with current userId 42.
     */
    public static boolean canDeletePost(Post post) {
        return post != null && UserSession.getCurrentUser() != null && post.getUid() == UserSession.getCurrentUser().userId;
    }
    
    public static boolean canEdiPost(Post post) {
        return canDeletePost(post);
    }
}
