// Replacement for the app's HTTP API server: topic articles (posts), their comments and favourites.
package garlenex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import garlenex.server.ApiServer.ApiError;
import garlenex.server.ApiServer.Call;
import garlenex.server.Store.Member;

final class TopicApi {

    /** One article: a title and a list of parts {text, image, width, height, videopath, type}. */
    static class Article {
        int id;
        int uid;
        int topicId;
        String title;
        String type;
        String raw;
        JsonArray content = new JsonArray();
        long created;
        Double lat;
        Double lng;
        final Set<Integer> favourites = new LinkedHashSet<Integer>();
    }

    private TopicApi() {
    }

    static int countBy(Store store, int uid) {
        int count = 0;
        for (Article a : store.articles.values()) if (a.uid == uid) count++;
        return count;
    }

    static void register(final ApiServer api) {
        final Store store = api.store;

        api.route("/topic/create", c -> {
            Member me = c.me();
            Article a = new Article();
            a.id = store.nextId();
            a.uid = me.uid;
            a.topicId = c.num("topic_id", 0);
            a.title = c.has("title") ? c.str("title") : "";
            a.type = c.has("type") ? c.str("type") : "";
            a.raw = c.need("content");
            try {
                JsonElement content = new JsonParser().parse(a.raw);
                if (content.isJsonObject() && content.getAsJsonObject().has("data")) content = content.getAsJsonObject().get("data");
                if (content.isJsonArray()) a.content = content.getAsJsonArray();
            } catch (RuntimeException e) {
                JsonObject part = new JsonObject();
                part.addProperty("text", a.raw);
                part.addProperty("type", "TEXT");
                a.content.add(part);
            }
            a.created = Store.now();
            a.lat = me.lat;
            a.lng = me.lng;
            store.articles.put(a.id, a);
            return null;
        });
        api.route("/topic/list", c -> {
            Member me = c.me();
            String type = c.has("type") ? c.str("type").toUpperCase(Locale.ENGLISH) : null;
            List<Object> items = new ArrayList<Object>();
            for (Article a : newestFirst(store, me)) {
                if (type == null || type.equalsIgnoreCase(a.type)) items.add(item(store, a));
            }
            return Store.page(items, c.num("offset", 0), c.num("limit", 0));
        });
        api.route("/topic/nearby", c -> {
            // the posts of a topic class (type; 0: every class), nearest first
            Member me = c.me();
            int type = c.num("type", 0);
            List<Article> list = new ArrayList<Article>();
            Map<Article, Double> distances = new HashMap<Article, Double>();
            for (Article a : newestFirst(store, me)) {
                if (type > 0 && a.topicId != type) continue;
                list.add(a);
                distances.put(a, me.lat == null || a.lat == null ? -1 : Store.distance(me.lat, me.lng, a.lat, a.lng));
            }
            Store.sortByDistance(list, distances);
            List<Object> posts = new ArrayList<Object>();
            for (Article a : Store.slice(list, c.num("offset", 0), c.num("limit", 0))) posts.add(post(a, me));
            return posts;
        });
        api.route("/topic/posts", c -> {
            Member me = c.me();
            List<Object> posts = new ArrayList<Object>();
            for (Article a : newestFirst(store, me)) {
                if (a.topicId == c.num("topic_id", 0)) posts.add(post(a, me));
            }
            return Store.slice(posts, c.num("offset", 0), c.num("limit", 0));
        });
        api.route("/topic/detail", c -> {
            Article a = article(store, c.me(), c.num("id", 0));
            return Store.map("baseinfo", Store.map("title", a.title, "create_time", a.created, "content", a.content),
                    "createuinfo", store.user(a.uid), "adminuids", admins(store, a));
        });
        api.route("/topic/delete", c -> deleteArticle(store, c, c.num("id", 0)));
        api.route("/post/delete", c -> deleteArticle(store, c, c.num("id", 0)));
        api.route("/post/favorite", c -> {
            article(store, c.me(), c.num("id", 0)).favourites.add(c.me().uid);
            return null;
        });
        api.route("/post/unfavorite", c -> {
            article(store, c.me(), c.num("id", 0)).favourites.remove(c.me().uid);
            return null;
        });
        api.route("/report/topic", c -> AccountApi.report(store, c, "topic", c.num("id", 0)));

        api.route("/topic/comments", c -> {
            Member me = c.me();
            int articleId = article(store, me, c.num("article_id", 0)).id;
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> comment : store.comments.values()) {
                Member author = store.members.get((Integer) comment.get("comment_uid"));
                if (comment.get("topic_article_id").equals(articleId) && author != null && !Store.blocked(me, author)) {
                    items.add(comment);
                }
            }
            return Store.page(items, c.num("offset", 0), c.num("limit", 0));
        });
        api.route("/topic/comment/create", c -> {
            Member me = c.me();
            Article a = article(store, me, c.num("topic_article_id", 0));
            if (!c.has("comments") && !c.has("img_remote")) throw new ApiError(400, "Empty comment");
            Map<String, Object> comment = Store.map("id", store.nextId(), "topic_article_id", a.id, "comment_uid", me.uid,
                    "comments", c.has("comments") ? c.str("comments") : "", "comment_time", Store.now(),
                    "img_local", c.str("img_local"), "img_remote", c.str("img_remote"), "profileInfo", store.user(me));
            Map<String, Object> replied = store.comments.get(c.num("topic_article_comment_id", 0));
            if (replied != null) {
                comment.put("replayinfo", Store.map("comments", replied.get("comments"), "img_local", replied.get("img_local"),
                        "img_remote", replied.get("img_remote"), "profileInfo", replied.get("profileInfo")));
            }
            store.comments.put((Integer) comment.get("id"), comment);
            return comment;
        });
        api.route("/topic/comment/delete", c -> {
            Member me = c.me();
            Map<String, Object> comment = store.comments.get(c.num("id", 0));
            if (comment == null) throw new ApiError(404, "No such comment");
            Article a = store.articles.get((Integer) comment.get("topic_article_id"));
            if (!comment.get("comment_uid").equals(me.uid) && (a == null || a.uid != me.uid)) throw new ApiError(403, "Not your comment");
            store.comments.remove(c.num("id", 0));
            return null;
        });

        // topic circles are made by the service's staff (ApiServer.addTopic), no path of the app makes one
        api.route("/topic/header", c -> {
            Member me = c.me();
            Circle t = circle(store, c.num("id", 0));
            return Store.map("title", t.title, "creater", Store.map("id", t.creator, "avatar", ""),
                    "membership", t.members.contains(me.uid) ? 1 : 0, "member_allow", t.memberAllow, "subscribers", t.members.size());
        });
        api.route("/topic/follow", c -> {
            Member me = c.me();
            Circle t = circle(store, c.num("id", 0));
            t.members.add(me.uid);
            return Store.map("membership", Collections.singletonList(Store.map("id", me.uid, "avatar", me.avatar)), "subscribers", t.members.size());
        });
        api.route("/topic/exit", c -> {
            Member me = c.me();
            if (!circle(store, c.num("id", 0)).members.remove(me.uid)) throw new ApiError(400, "Not a member of this topic");
            return null;
        });
    }

    /** A topic circle: its title, its creator (0: the staff), whether only members may post (member_allow 1), its members. */
    static class Circle {
        int id;
        String title;
        int creator;
        int memberAllow;
        final Set<Integer> members = new LinkedHashSet<Integer>();
    }

    static int addCircle(Store store, String title, int memberAllow) {
        Circle t = new Circle();
        t.id = store.nextId();
        t.title = title;
        t.memberAllow = memberAllow;
        store.circles.put(t.id, t);
        return t.id;
    }

    private static Circle circle(Store store, int id) throws ApiError {
        Circle t = store.circles.get(id);
        if (t == null) throw new ApiError(404, "No such topic");
        return t;
    }

    private static Article article(Store store, Member me, int id) throws ApiError {
        Article a = store.articles.get(id);
        Member author = a == null ? null : store.members.get(a.uid);
        if (author == null || Store.blocked(me, author)) throw new ApiError(404, "No such topic");
        return a;
    }

    private static Object deleteArticle(Store store, Call c, int id) throws ApiError {
        Article a = article(store, c.me(), id);
        if (a.uid != c.me().uid && !admins(store, a).contains(String.valueOf(c.me().uid))) throw new ApiError(403, "Not your topic");
        store.articles.remove(a.id);
        Iterator<Map<String, Object>> it = store.comments.values().iterator();
        while (it.hasNext()) if (it.next().get("topic_article_id").equals(a.id)) it.remove();
        return null;
    }

    /** The admins of the topic circle the article is in: its creator (none for the staff's circles, or outside a circle). */
    private static List<String> admins(Store store, Article a) {
        List<String> admins = new ArrayList<String>();
        Circle t = store.circles.get(a.topicId);
        if (t != null && t.creator > 0) admins.add(String.valueOf(t.creator));
        return admins;
    }

    private static List<Article> newestFirst(Store store, Member me) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : store.articles.values()) {
            Member author = store.members.get(a.uid);
            if (author != null && !Store.blocked(me, author)) list.add(a);
        }
        Collections.reverse(list);
        return list;
    }

    /** Post {id, uid, content: the article's text, favourite: [my uid] when I favour it, permissions:{id}} */
    private static Object post(Article a, Member me) {
        StringBuilder text = new StringBuilder();
        for (JsonElement part : a.content) {
            JsonElement t = part.isJsonObject() ? part.getAsJsonObject().get("text") : null;
            if (t != null && t.isJsonPrimitive() && !t.getAsString().isEmpty()) text.append(text.length() > 0 ? "\n" : "").append(t.getAsString());
        }
        List<Integer> favourite = new ArrayList<Integer>();
        if (a.favourites.contains(me.uid)) favourite.add(me.uid);
        return Store.map("id", String.valueOf(a.id), "uid", a.uid, "content", text.toString(), "favourite", favourite,
                "permissions", Store.map("id", 1));
    }

    /** TopicItem {id, comment_num, create_uinfo, topimagelist:{image:[url], type, width, height}} */
    private static Object item(Store store, Article a) {
        int comments = 0;
        for (Map<String, Object> comment : store.comments.values()) if (comment.get("topic_article_id").equals(a.id)) comments++;
        List<String> images = new ArrayList<String>();
        int width = 0, height = 0;
        for (JsonElement part : a.content) {
            if (!part.isJsonObject()) continue;
            JsonObject p = part.getAsJsonObject();
            String image = p.has("image") && p.get("image").isJsonPrimitive() ? p.get("image").getAsString() : "";
            if (!image.isEmpty()) {
                if (images.isEmpty()) {
                    width = number(p, "width");
                    height = number(p, "height");
                }
                images.add(image);
            }
        }
        String type = "VIDEO".equalsIgnoreCase(a.type) ? "VIDEO" : images.isEmpty() ? "TEXT" : "IMAGE";
        return Store.map("id", a.id, "comment_num", comments, "create_uinfo", store.user(a.uid),
                "topimagelist", Store.map("image", images, "type", type, "width", width, "height", height));
    }

    private static int number(JsonObject object, String key) {
        try {
            return object.has(key) ? (int) Double.parseDouble(object.get(key).getAsString()) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
