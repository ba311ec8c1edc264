/*
 * Sends each server call as an asynchronous OkHttp POST and hands the parsed CcApiResult to the
 * caller on the main thread. Each public endpoint method turns its arguments into a string map,
 * through params or a request object's buildParams. Then post or upload builds a form or multipart
 * body, and newRequest adds the base URL, the current request tag, the cookie and the device
 * header. execute enqueues the call, runs the endpoint's Parser only on a 2xx reply, and passes
 * every outcome to deliver. deliver posts it to the main-thread handler and drops it if the Call
 * was cancelled meanwhile.
 */
package me.garlenex.apis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.garlenex.api.RequestCallback;
import me.garlenex.api.model.PraiseListRequest;
import me.garlenex.api.query.ListNoteRequest;
import me.garlenex.api.request.NoteRequest;
import me.garlenex.api.request.PraiseRequest;
import me.garlenex.api.request.TopicListRequest;
import me.garlenex.apis.elements.AccountParams;
import me.garlenex.apis.elements.ArticleListParams;
import me.garlenex.apis.elements.ChatMessageParams;
import me.garlenex.apis.elements.GeoParams;
import me.garlenex.apis.elements.GroupParams;
import me.garlenex.apis.elements.MediaFile;
import me.garlenex.apis.elements.MomentUpload;
import me.garlenex.apis.elements.PasswordParams;
import me.garlenex.apis.elements.ReportParams;
import me.garlenex.apis.elements.RoomParams;
import me.garlenex.apis.elements.RoomStatusParams;
import me.garlenex.apis.elements.SayHiElement;
import me.garlenex.apis.elements.StatusPostParams;
import me.garlenex.apis.elements.TopicCommentParams;
import me.garlenex.apis.elements.TopicPostParams;
import me.garlenex.apis.elements.TranslateParams;
import me.garlenex.apis.elements.UidParams;
import me.garlenex.apis.elements.UserInfoParams;
import me.garlenex.apis.params.IdsParams;
import me.garlenex.apis.params.NearbyParams;
import me.garlenex.apis.params.PagedParams;
import me.garlenex.apis.params.UserLocationParams;
import me.garlenex.models.Moment;
import me.garlenex.models.Note;
import me.garlenex.models.Post;
import me.garlenex.models.TopicDetailsHeader;
import me.garlenex.models.User;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.utils.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 服务端接口。每个接口都是 POST 表单（application/x-www-form-urlencoded，上传为 multipart/form-data，文件字段名 file），
 * 请求头带 Cookie: u=..; s=..（登录后 PrefsHelper 的 u / s）和 X-Cc-Device（设备信息）。
 * 回复都是 {"errno":0,"message":"","data":...}，errno 为 0 表示成功；data 的形状见各路径的说明
 * （字段名即 models 里的字段名或 @SerializedName，布尔值用 true/false，分页对象为 {"offset","limit","total","items":[...]}）。
 * 回调在主线程执行；cancelRequest(requestId) 取消该请求号下未完成的请求，其回调不再执行。
 */
public class ApiClient {

    /**
     * Runs once per request on the main thread. It is not run for a request whose Call was
     * cancelled before the result was delivered, and it is not run when null was passed.
     */
    public interface ResponseCallback {
        void onResponse(CcApiResult result);
    }

    /**
     * Used for uploads. onProgress runs on the main thread each time the whole-percent figure
     * changes while file bytes are written, with the file's absolute path as the key. onResponse
     * still runs once at the end.
     */
    public interface ProgressCallback extends ResponseCallback {
        void onProgress(int progress, String key);
    }

    /**
     * The only router entry. getBaseUri returns it when neither the debug preference nor
     * resetBaseUrl supplies an address.
     */
    public static final String DEFAULT_BASE_URL = "http://api.example";
    /**
     * getBaseUri indexes this array with routerIndex and falls back to entry 0 for any index
     * outside it. With a single entry, every index resolves to DEFAULT_BASE_URL.
     */
    private static final String[] ROUTERS = {DEFAULT_BASE_URL};

    // ---------------------------------------------------------------- 账号
    /** country_code, cellphone, retry(0/1) -> data 无 */
    public static final String PATH_ACCOUNT_SMS = "/account/sms";
    /** email -> data 无 */
    public static final String PATH_ACCOUNT_EMAIL = "/account/email";
    /** country_code, cellphone, password(md5), smscode, fb_id, fb_token, email -> Token {u, s, nickname, avatar, uid, chat_username, chat_password, completed, check_face, has_passwd} */
    public static final String PATH_ACCOUNT_SIGNIN = "/account/signin";
    /** 无 -> data 无 */
    public static final String PATH_ACCOUNT_SIGNOUT = "/account/signout";
    /** old_password, new_password, re_password -> data 无 */
    public static final String PATH_ACCOUNT_PASSWORD = "/account/password";
    /** uid, password, reason, reason_text -> data 无 */
    public static final String PATH_ACCOUNT_DELETE = "/account/delete";
    /** 无 -> Account {avatar, nickname, gender, star, m_money, real_money, video_count, feedback_id, garlenex_id, profile_integrity, avatar_has_face, self_hidden, cnts:{topic, selfie}} */
    public static final String PATH_ACCOUNT_INFO = "/account/info";
    /** 无 -> EMUser（客服账号） */
    public static final String PATH_ACCOUNT_FEEDBACK_USER = "/account/feedback_user";
    /** hidden(0/1) -> data 无 */
    public static final String PATH_ACCOUNT_HIDE_NEARBY = "/account/hide_nearby";
    /** 无 -> [User {uid, nickname, avatar, chat_username, gender, age}] */
    public static final String PATH_ACCOUNT_RECOMMEND = "/account/recommend";
    /** 无 -> GeoIP {country_code, country_name} */
    public static final String PATH_GEOIP = "/geoip";

    // ---------------------------------------------------------------- 用户
    /** uid -> Profile {uid, nickname, avatar, avatar_big, age, gender, birthday, bloodtype, sexuality, relationship, height, weight, occupation, signature, tags, city, common, star, hi_total, chat_id, chat_username, in_blacklist, in_my_blacklist, is_answer, location:{city, distance, time}, interests:{music, movie, sport, food}, gifts:{total, items:[Gift]}, hottopic:[{id, icon, topic_name, topic_num, topic_follows}], hotgroup:[{id, icon, group_name, group_intro}]} */
    public static final String PATH_USER_PROFILE = "/user/profile";
    /** uid, lng, lat -> Profile（同上） */
    public static final String PATH_USER_PROFILE_MINI = "/user/profile_mini";
    /** UserInfoParams 的字段 (nickname, gender, birthday, ...) -> data 无 */
    public static final String PATH_USER_UPDATE = "/user/update";
    /** uid, offset, limit -> 分页 items:[Status] */
    public static final String PATH_USER_MOMENTS = "/user/moments";
    /** key -> [User] */
    public static final String PATH_USER_SEARCH = "/user/search";
    /** lon, lat, offset, limit, offsettype, gender, minage, maxage -> 分页 {hasmore, offsettype, items:[People {uid, nickname, avatar, age, gender, distance, signature, time}]} */
    public static final String PATH_NEARBY_PEOPLE = "/nearby/people";
    /** uid -> data 无 */
    public static final String PATH_BLACKLIST_ADD = "/blacklist/add";
    /** uid -> data 无 */
    public static final String PATH_BLACKLIST_REMOVE = "/blacklist/remove";
    /** offset, limit, uid, all, nearby, click_uid -> 分页 items:[User] */
    public static final String PATH_BLACKLIST_LIST = "/blacklist/list";
    /** uid, content -> data 无 */
    public static final String PATH_REPORT_USER = "/report/user";

    // ---------------------------------------------------------------- 动态
    /** page -> 分页 items:[Status {id, uid, type(1 图片/2 视频/3 语音), create_user:User, photos:[{url, width, height}], voice:{url, bgpic, duration, color}, video:{url, pic, v_mute, width, height, duration}, bgmusic:{url, duration}, bgsticker:[{url, position:[x,y..]}], text_blob:{text, t_background, t_bold, color, size, position}, expired_time, expired_seconds}] */
    public static final String PATH_MOMENT_NEARBY = "/moment/nearby";
    /** mtype, mcontent(json), text_blob, bgsticker, bgmusic, expired_time, expired_seconds -> {id, uid} */
    public static final String PATH_MOMENT_CREATE = "/moment/create";
    /** id, uid -> Status */
    public static final String PATH_MOMENT_DETAIL = "/moment/detail";
    /** id -> data 无 */
    public static final String PATH_MOMENT_DELETE = "/moment/delete";
    /** uid, id -> data 无 */
    public static final String PATH_MOMENT_READ = "/moment/read";
    /** 文件 file -> data 为文件地址字符串 */
    public static final String PATH_UPLOAD_PHOTO = "/upload/photo";
    /** 文件 file -> data 为文件地址字符串 */
    public static final String PATH_UPLOAD_VIDEO = "/upload/video";
    /** 文件 file -> data 为文件地址字符串 */
    public static final String PATH_UPLOAD_VOICE = "/upload/voice";
    /** 文件 file -> data 为文件地址字符串 */
    public static final String PATH_UPLOAD_MUSIC = "/upload/music";
    /** 文件 file, id, face(0/1), width, height, action -> Cover {url} */
    public static final String PATH_UPLOAD_AVATAR = "/upload/avatar";
    /** 无 -> [MomentMusic {id, tagname, items:[MusicItem {id, filename, basename, showname, singer, favourite}]}] */
    public static final String PATH_MUSIC_LIST = "/music/list";
    /** filename, name, id -> data 无 */
    public static final String PATH_MUSIC_COLLECT = "/music/collect";
    /** id -> data 无 */
    public static final String PATH_MUSIC_UNCOLLECT = "/music/uncollect";
    /** 无 -> [DrewBackground {filename, basename, color}] */
    public static final String PATH_MOMENT_VOICE_BACKGROUNDS = "/moment/voice_backgrounds";
    /** 无 -> [StickerTitle {id, filename, selected_filename}] */
    public static final String PATH_STICKER_TITLES = "/sticker/titles";
    /** title_id, offset, limit -> 分页 items:[Sticker {filename, basename}] */
    public static final String PATH_STICKER_LIST = "/sticker/list";

    // ---------------------------------------------------------------- 聊天
    /** 无 -> EMUser（当前用户的聊天账号） */
    public static final String PATH_CHAT_USER = "/chat/user";
    /** data(json 数组的聊天用户名) -> {chat_username: EMUser} */
    public static final String PATH_CHAT_USERS = "/chat/users";
    /** friend(1 会话/0 打招呼), offset, limit -> 分页 items:[ChatHistory] */
    public static final String PATH_CHAT_HISTORY = "/chat/history";
    /** data(本地会话 json) -> 分页 items:[ChatHistory] */
    public static final String PATH_CHAT_HISTORY_SYNC = "/chat/history/sync";
    /** uid, sayhi(0/1) -> data 无 */
    public static final String PATH_CHAT_HISTORY_DELETE = "/chat/history/delete";
    /** uid -> data 无 */
    public static final String PATH_CHAT_HISTORY_ADD = "/chat/history/add";
    /** 无 -> data 无 */
    public static final String PATH_CHAT_SAYHI_CLEAR = "/chat/sayhi/clear";
    /** uid -> data 无 */
    public static final String PATH_CHAT_SAYHI_READ = "/chat/sayhi/read";
    /** q -> Translate */
    public static final String PATH_CHAT_TRANSLATE = "/chat/translate";
    /** to_uid, isburn, msg_id, type, content -> {answer} */
    public static final String PATH_CHAT_ROBOT = "/chat/robot";
    /** group_id, group_name, hxgroupid, group_members -> Group {id} */
    public static final String PATH_GROUP_CREATE = "/group/create";
    /** group_id, group_name, hxgroupid, group_members -> data 无 */
    public static final String PATH_GROUP_ADD_MEMBERS = "/group/add_members";
    /** group_id, group_name, hxgroupid -> data 无 */
    public static final String PATH_GROUP_REMOVE = "/group/remove";
    /** 匹配参数 -> [VideoChatUser {uid, chat_username, nickname, avatar}]（本接口错误说明的键为 msg） */
    public static final String PATH_VIDEOCHAT_MATCH = "/videochat/match";
    /** uid, offset, limit, video(0/1) -> 分页 items:[VideoHistory] */
    public static final String PATH_VIDEOCHAT_HISTORY = "/videochat/history";
    /** 无 -> BeautyMatch {nickname, avatar, age, city, video_url} */
    public static final String PATH_VIDEOCHAT_FIRST_MATCH = "/videochat/first_match";

    // ---------------------------------------------------------------- 财富
    /** 无 -> MyWealth */
    public static final String PATH_WEALTH_MY = "/wealth/my";
    /** 无 -> CashTotal */
    public static final String PATH_WEALTH_CASH_TOTAL = "/wealth/cash_total";
    /** offset, limit -> 分页 items:[CashHistory {real_money, update_time}] */
    public static final String PATH_WEALTH_CASH_HISTORY = "/wealth/cash_history";
    /** offset, limit -> 分页 items:[RecordHistory {create_time, m_money, type}] */
    public static final String PATH_WEALTH_RECORDS = "/wealth/records";
    /** offset, limit -> 分页 items:[MyReceived {name, pic, real_money, real_m_money, create_time, user:User}] */
    public static final String PATH_GIFT_RECEIVED = "/gift/received";
    /** offset, limit -> 分页 items:[MyReceived] */
    public static final String PATH_GIFT_SENT = "/gift/sent";
    /** 无 -> [Gift {id, name, pic, m_money, real_m_money, real_money}]（礼物目录） */
    public static final String PATH_GIFT_LIST = "/gift/list";
    /** uid, gift_id, m_money -> data 无 */
    public static final String PATH_GIFT_SEND = "/gift/send";
    /** price, item_id -> data 无 */
    public static final String PATH_PAY_COIN = "/pay/coin";
    /** pack, num -> data 无 */
    public static final String PATH_PAY_PURCHASE = "/pay/purchase";
    /** pay_id, count -> {orderno} */
    public static final String PATH_PAY_RECHARGE = "/pay/recharge";
    /** purchase_data, signature -> data 无 */
    public static final String PATH_PAY_VERIFY = "/pay/verify";

    // ---------------------------------------------------------------- 话题
    /** offset, limit, type -> 分页 items:[TopicItem {id, comment_num, create_uinfo:User, topimagelist:{image:[url], type, width, height}}] */
    public static final String PATH_TOPIC_LIST = "/topic/list";
    /** id -> TopicDetail {baseinfo:{title, create_time, content:[{text, image, width, height, videopath, type}]}, createuinfo:User, adminuids:[uid]} */
    public static final String PATH_TOPIC_DETAIL = "/topic/detail";
    /** offset, limit, article_id -> 分页 items:[TopicComment] */
    public static final String PATH_TOPIC_COMMENTS = "/topic/comments";
    /** topic_article_id, topic_article_comment_id, comments, img_local, img_remote -> TopicComment */
    public static final String PATH_TOPIC_COMMENT_CREATE = "/topic/comment/create";
    /** id -> data 无 */
    public static final String PATH_TOPIC_DELETE = "/topic/delete";
    /** id -> data 无 */
    public static final String PATH_TOPIC_COMMENT_DELETE = "/topic/comment/delete";
    /** title, topic_id, content, type -> data 无 */
    public static final String PATH_TOPIC_CREATE = "/topic/create";
    /** id, uid, content -> data 无 */
    public static final String PATH_REPORT_TOPIC = "/report/topic";
    /** id -> data 无 */
    public static final String PATH_TOPIC_EXIT = "/topic/exit";
    /** id -> TopicDetailsHeader {title, creater:{id, avatar}, membership, member_allow, subscribers} */
    public static final String PATH_TOPIC_HEADER = "/topic/header";
    /** id -> {membership:[{...}], subscribers} */
    public static final String PATH_TOPIC_FOLLOW = "/topic/follow";
    /** topic_id, offset, limit, type -> [Post {id, uid, content, favourite:[..], permissions:{id}}] */
    public static final String PATH_TOPIC_POSTS = "/topic/posts";
    /** topic_id, offset, limit, type（话题分类，0 为全部） -> 按距离排序的 [Post]（TopicSubClassityActivity 交给 TopicAdapter） */
    public static final String PATH_TOPIC_NEARBY = "/topic/nearby";
    /** id -> data 无 */
    public static final String PATH_POST_DELETE = "/post/delete";
    /** id -> data 无 */
    public static final String PATH_POST_FAVORITE = "/post/favorite";
    /** id -> data 无 */
    public static final String PATH_POST_UNFAVORITE = "/post/unfavorite";

    // ---------------------------------------------------------------- 多图动态、纸条
    /** offset, limit, uid, all, nearby, click_uid -> [Moment] */
    public static final String PATH_MOMENT_MULTI_LIST = "/moment/multi/list";
    /** 无 -> [Moment]（附近好友的最新动态） */
    public static final String PATH_MOMENT_MULTI_FRIENDS = "/moment/multi/friends";
    /** id, moment_id, published(0/1) -> data 无 */
    public static final String PATH_MOMENT_MULTI_UPDATE = "/moment/multi/update";
    /** id -> data 无 */
    public static final String PATH_MOMENT_MULTI_DELETE = "/moment/multi/delete";
    /** id, type, content -> data 无 */
    public static final String PATH_REPORT_MOMENT = "/report/moment";
    /** moment_id, moment_uid, pub_id, pub_uid -> data 无 */
    public static final String PATH_PRAISE_ADD = "/praise/add";
    /** offset, limit, moment_id, moment_uid, photo_id, photo_uid -> [User] */
    public static final String PATH_PRAISE_LIST = "/praise/list";
    /** content, color -> data 无 */
    public static final String PATH_NOTE_ADD = "/note/add";
    /** offset, limit, pickup(0/1) -> [Note {id, uid, color, content, large_pic_name, nickname, avatar, address, created, pick_uid, pick_nickname, pick_avatar, pick_time}] */
    public static final String PATH_NOTE_LIST = "/note/list";
    /** 无 -> [Note]（附近别人扔的、未被捡起的纸条） */
    public static final String PATH_NOTE_NEARBY = "/note/nearby";
    /** id -> data 无 */
    public static final String PATH_NOTE_REMOVE = "/note/remove";
    /** id, uid -> data 无 */
    public static final String PATH_NOTE_PICKUP = "/note/pickup";
    /** offset, limit, search, group_id -> [Group] */
    public static final String PATH_GROUP_LIST = "/group/list";

    // ---------------------------------------------------------------- 语音房
    /** 无 -> Room {room_id, room_icon, room_type, room_name, closed, room_tags, create_uid, usercount, broadcasters, like, ads, maxnum}（没有房间时 room_id 为 0） */
    public static final String PATH_ROOM_MY = "/room/my";
    /** offset, limit -> RoomList {likes:[Room]（我喜欢的开着的房间）, recommands:{items:[Room], offset, total}（其它开着的房间，人多的在前）} */
    public static final String PATH_ROOM_LIST = "/room/list";
    /** room_id -> Room */
    public static final String PATH_ROOM_DETAIL = "/room/detail";
    /** room_name, room_icon, room_tags, room_type, location_desc -> 新房间的 room_id（整数） */
    public static final String PATH_ROOM_CREATE = "/room/create";
    /** room_id, room_name, room_icon, room_tags, room_type, location_desc -> data 无 */
    public static final String PATH_ROOM_UPDATE = "/room/update";
    /** room_id -> data 无 */
    public static final String PATH_ROOM_CLOSE = "/room/close";
    /** room_id, usercount, broadcasters -> data 无 */
    public static final String PATH_ROOM_SYNC = "/room/sync";
    /** room_id -> data 无 */
    public static final String PATH_ROOM_LIKE = "/room/like";
    /** room_id -> data 无 */
    public static final String PATH_ROOM_UNLIKE = "/room/unlike";

    // ---------------------------------------------------------------- 其它
    /** 无 -> [ChatBackImg {id, url}] */
    public static final String PATH_CHAT_BACKGROUNDS = "/chat/backgrounds";
    /** 无 -> Product（可购买的商品） */
    public static final String PATH_PRODUCT_LIST = "/product/list";
    /** 无 -> [City {city, lat, lng}] */
    public static final String PATH_CITY_LIST = "/city/list";
    /** 无 -> [Expression {id, icon, name, name_en, desc, desc_en, zip_name, local_name}] */
    public static final String PATH_EXPRESSION_LIST = "/expression/list";
    /** id -> ExpressionDetial {base:Expression, list:[url]} */
    public static final String PATH_EXPRESSION_DETAIL = "/expression/detail";
    /** alert(0/1) -> Upgrade {upgraded, upgrade_id, title, subtitle, description, download} */
    public static final String PATH_APP_UPGRADE = "/app/upgrade";
    /** active(0/1) -> {配置键: 整数, ..., notice:{id, icon, title, description, url}}（整数值写入 ApplicationLoader 配置） */
    public static final String PATH_APP_HEARTBEAT = "/app/heartbeat";
    /** lng, lat, address -> {配置键: 整数, ...} */
    public static final String PATH_APP_LOCATION = "/app/location";

    /**
     * Turns a 2xx response body into a CcApiResult. execute passes in a fresh empty CcApiResult,
     * and whatever object the parser returns is what deliver hands to the callback.
     */
    private interface Parser {
        CcApiResult parse(CcApiResult result, String body);
    }

    /**
     * Content type of the raw file part that ProgressBody writes. The enclosing multipart body
     * sets its own form type and boundary.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * The single shared client that instance(Context) creates on first use. Every endpoint call
     * goes through it, so the mutable fields below are shared by all callers.
     */
    private static ApiClient instance;

    private final Context context;
    /**
     * One OkHttp client serves all requests, so its dispatcher is where cancelRequest finds queued
     * and running calls.
     */
    private final OkHttpClient httpClient;
    /**
     * Bound to the main looper, so results and upload progress always reach callbacks on the main
     * thread, whichever OkHttp worker thread finished the call.
     */
    private final Handler handler;
    /**
     * Read only by typed parsers. Because it is an instance field, typed has to be an instance
     * method, while the fixed parsers can be static.
     */
    private final Gson gson = new Gson();
    /**
     * Tag put on every request built after setRequestId. cancelRequest matches against it, so all
     * requests sent between two setRequestId calls form one cancellable group. The default is "0".
     */
    private String requestId = "0";
    /**
     * Sent as the X-Cc-Device header on every request. If it is set to null, newRequest sends an
     * empty value.
     */
    private String userDevice = "";
    /**
     * Override set by resetBaseUrl and cleared by a negative setRouterIndex. It is ignored while
     * the debug preference is non-empty.
     */
    private String baseUrl;
    /**
     * Index into ROUTERS. The initial -1, like any other value outside the array, makes getBaseUri
     * use entry 0.
     */
    private int routerIndex = -1;
    /**
     * Cookie header value built from PrefsHelper on first use. It stays the same until resetCookie
     * sets it back to null.
     */
    private String mCookie;
    /**
     * Location parsed from PrefsHelper by getPoint. It stays until resetPoint clears it.
     */
    private GeoParams point;

    /**
     * Private, so instances come only from instance(Context). The timeouts (15 s to connect, 30 s
     * per read, 60 s per write) apply to every endpoint, uploads included.
     */
    private ApiClient(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Lazy singleton, synchronized so concurrent first calls build only one client. Only the first
     * call's context is kept, as its application context, and null is accepted. Later calls ignore
     * their argument and return the same object.
     */
    public static synchronized ApiClient instance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Affects only requests built from now on. Calls already enqueued keep the tag they were built
     * with, because newRequest reads this field when it builds each request.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Read by newRequest when each request is built, so the new value goes out from the next
     * request on.
     */
    public void setUserDevice(String userDevice) {
        this.userDevice = userDevice;
    }

    public String getUserDevice() {
        return userDevice;
    }

    /**
     * 调试设置 API_BASE_URL_DEBUG 优先，其次是 resetBaseUrl 设置的地址，最后是所选路由
     */
    public String getBaseUri() {
        // Read from PrefsHelper on every call, so a change to the debug preference applies to the
        // next request without any reset.
        String debug = PrefsHelper.getString("API_BASE_URL_DEBUG");
        if (!TextUtils.isEmpty(debug)) {
            return trimSlash(debug);
        }
        // Non-empty only after resetBaseUrl and until a negative setRouterIndex. Null and "" both
        // fall through to the router.
        if (!TextUtils.isEmpty(baseUrl)) {
            return trimSlash(baseUrl);
        }
        // Router entries are returned without trimming. With routerIndex -1 or 5 the range check
        // fails, so ROUTERS[0] is used.
        return ROUTERS[routerIndex >= 0 && routerIndex < ROUTERS.length ? routerIndex : 0];
    }

    /**
     * Applies from the next request on. Passing null or "" falls back to the router, because
     * getBaseUri checks with TextUtils.isEmpty.
     */
    public void resetBaseUrl(String url) {
        this.baseUrl = url;
    }

    /**
     * 选择路由；-1 表示重新读取设置（调试地址或默认地址）
     */
    public void setRouterIndex(int index) {
        this.routerIndex = index;
        // A non-negative index leaves any resetBaseUrl override in place, and that override still
        // wins over the router in getBaseUri. Only a negative index clears it.
        if (index < 0) {
            this.baseUrl = null;
        }
    }

    public String getmCookie() {
        // Built once from the stored u and s values and then reused. After sign-in or sign-out
        // changes those preferences, resetCookie must be called, or later requests keep sending
        // the old values.
        if (mCookie == null) {
            String u = PrefsHelper.getString("u");
            String s = PrefsHelper.getString("s");
            // Missing values become empty strings. For example, u = "abc" with no s gives "u=abc;
            // s=".
            mCookie = "u=" + (u == null ? "" : u) + "; s=" + (s == null ? "" : s);
        }
        return mCookie;
    }

    public void resetCookie() {
        mCookie = null;
    }

    /**
     * 当前位置（由 CCService.setPoint 写入的 latitude / longitude）
     */
    public GeoParams getPoint() {
        // Only a successful parse is cached. A failure leaves point null, so each later call reads
        // the preferences again until both values parse.
        if (point == null) {
            String lat = PrefsHelper.getString("latitude");
            String lng = PrefsHelper.getString("longitude");
            // Both coordinates are needed. If either preference is missing or empty, the result is
            // null.
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                return null;
            }
            try {
                // Longitude goes first, the same order updateLocation uses for GeoParams(lng, lat,
                // address), although the preferences are read latitude first.
                point = new GeoParams(Double.parseDouble(lng), Double.parseDouble(lat));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return point;
    }

    /**
     * Must be called after the stored latitude or longitude changes. Otherwise getPoint keeps
     * returning the earlier point.
     */
    public void resetPoint() {
        point = null;
    }

    /**
     * 取消该请求号下未完成的请求，其回调不再执行
     */
    public void cancelRequest(String requestId) {
        // Scans both the dispatcher's waiting queue and its in-flight calls, so a request is
        // cancelled whether or not it has started. Matching uses equals against the tag newRequest
        // took from requestId.
        for (Call call : httpClient.dispatcher().queuedCalls()) {
            if (requestId.equals(call.request().tag())) call.cancel();
        }
        // Cancelling makes OkHttp report a failure for the call. A result already posted to the
        // handler is also dropped, because deliver checks isCanceled again when the runnable runs.
        for (Call call : httpClient.dispatcher().runningCalls()) {
            if (requestId.equals(call.request().tag())) call.cancel();
        }
    }

    // ================================================================ 账号

    public void doSms(AccountParams params, ResponseCallback callback) {
        // AccountParams builds a different form for each account step: buildSmsParams here,
        // buildEmailParams for email, buildSignInParams for sign-in.
        post(PATH_ACCOUNT_SMS, params.buildSmsParams(), API, callback);
    }

    public void doSendEmail(AccountParams params, ResponseCallback callback) {
        post(PATH_ACCOUNT_EMAIL, params.buildEmailParams(), API, callback);
    }

    /**
     * The reply goes through fromTokenResult. The cookie cache is not touched here, so a later
     * request carries new credentials only after they are stored under u and s and resetCookie is
     * called.
     */
    public void doSignIn(AccountParams params, ResponseCallback callback) {
        post(PATH_ACCOUNT_SIGNIN, params.buildSignInParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromTokenResult(body);
            }
        }, callback);
    }

    public void doSignOut(ResponseCallback callback) {
        // null params sends an empty form body. The cached cookie stays until resetCookie is
        // called.
        post(PATH_ACCOUNT_SIGNOUT, null, API, callback);
    }

    public void UpdatePassword(PasswordParams params, ResponseCallback callback) {
        post(PATH_ACCOUNT_PASSWORD, params.buildParams(), API, callback);
    }

    public void DeleteAccount(int uid, String password, String reason, String reasonText, ResponseCallback callback) {
        // Arguments pass through params, so a null password, reason or reasonText is left out of
        // the form instead of being sent as "null".
        post(PATH_ACCOUNT_DELETE, params("uid", uid, "password", password, "reason", reason, "reason_text", reasonText), API, callback);
    }

    public void GetAccount(ResponseCallback callback) {
        post(PATH_ACCOUNT_INFO, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromAccountResult(body);
            }
        }, callback);
    }

    public void GetFeedbackUser(ResponseCallback callback) {
        // No form fields. The reply is read by the shared EMUSER parser, as in GetFeedbackUser
        // only.
        post(PATH_ACCOUNT_FEEDBACK_USER, null, EMUSER, callback);
    }

    public void HiddenNearby(int hidden, ResponseCallback callback) {
        post(PATH_ACCOUNT_HIDE_NEARBY, params("hidden", hidden), API, callback);
    }

    public void RecommendUser(ResponseCallback callback) {
        // Shares the USER_LIST parser with SearchUser, so both replies are read by
        // fromUserListResult.
        post(PATH_ACCOUNT_RECOMMEND, null, USER_LIST, callback);
    }

    public void GetGeoIP(ResponseCallback callback) {
        post(PATH_GEOIP, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromGeoIPResult(body);
            }
        }, callback);
    }

    // ================================================================ 用户

    public void getProfile(int uid, ResponseCallback callback) {
        // Shares the PROFILE parser with GetProfileMini, so both replies are read by
        // fromUserProfileResult.
        post(PATH_USER_PROFILE, params("uid", uid), PROFILE, callback);
    }

    public void GetProfileMini(UserLocationParams params, ResponseCallback callback) {
        // UserLocationParams builds the whole form, including the position the server uses for
        // this lookup.
        post(PATH_USER_PROFILE_MINI, params.buildParams(), PROFILE, callback);
    }

    public void UpdateProfile(UserInfoParams params, ResponseCallback callback) {
        post(PATH_USER_UPDATE, params.buildParams(), API, callback);
    }

    public void getProfileMoment(int uid, int offset, int limit, ResponseCallback callback) {
        // All three ints are always sent, zero included. For example, uid 3, offset 0 and limit 20
        // posts uid=3, offset=0 and limit=20.
        post(PATH_USER_MOMENTS, params("uid", uid, "offset", offset, "limit", limit), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromUserMomentResult(body);
            }
        }, callback);
    }

    public void SearchUser(String key, ResponseCallback callback) {
        // A null key is dropped by params, so the form then has no key field at all.
        post(PATH_USER_SEARCH, params("key", key), USER_LIST, callback);
    }

    public void getNearbyPeoples(NearbyParams params, ResponseCallback callback) {
        // NearbyParams builds the whole form. The paged reply is read by
        // fromNearbyPeopleListResult.
        post(PATH_NEARBY_PEOPLE, params.buildParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromNearbyPeopleListResult(body);
            }
        }, callback);
    }

    public void AddUserToBlacklist(UidParams params, ResponseCallback callback) {
        post(PATH_BLACKLIST_ADD, params.buildParams(), API, callback);
    }

    public void RemoveBlacklist(UidParams params, ResponseCallback callback) {
        post(PATH_BLACKLIST_REMOVE, params.buildParams(), API, callback);
    }

    public void ListBlacklist(PagedParams params, ResponseCallback callback) {
        // PagedParams builds the form. The reply is read as a user page by fromUserPageResult.
        post(PATH_BLACKLIST_LIST, params.buildParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromUserPageResult(body);
            }
        }, callback);
    }

    public void AddUserToReports(UidParams params, String content, ResponseCallback callback) {
        // content is added to the map that UidParams.buildParams returns. A null content is then
        // skipped by post's null-value check rather than by params.
        Map<String, String> map = params.buildParams();
        map.put("content", content);
        post(PATH_REPORT_USER, map, API, callback);
    }

    // ================================================================ 动态

    public void getNearbyMoments(int page, ResponseCallback callback) {
        // page is the only form field.
        post(PATH_MOMENT_NEARBY, params("page", page), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromNearbyMomentListResult(body);
            }
        }, callback);
    }

    public void createNewMoment(StatusPostParams params, ResponseCallback callback) {
        // StatusPostParams builds the whole form. The reply is read by fromCreateMomentResult.
        post(PATH_MOMENT_CREATE, params.buildParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromCreateMomentResult(body);
            }
        }, callback);
    }

    public void findByIdMoment(int id, int uid, ResponseCallback callback) {
        // id comes first here, while readMoment takes uid first. Both methods send the same two
        // keys.
        post(PATH_MOMENT_DETAIL, params("id", id, "uid", uid), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromMomentDetailResult(body);
            }
        }, callback);
    }

    public void deleteMoment(int id, ResponseCallback callback) {
        post(PATH_MOMENT_DELETE, params("id", id), API, callback);
    }

    public void readMoment(int uid, int id, ResponseCallback callback) {
        // The argument order is uid, then id, the reverse of findByIdMoment.
        post(PATH_MOMENT_READ, params("uid", uid, "id", id), API, callback);
    }

    public void uploadPhoto(File file, ProgressCallback callback) {
        // No extra form fields. The STRING parser returns data as raw text; for a JSON string
        // value that is the text without quotes.
        upload(PATH_UPLOAD_PHOTO, file, null, STRING, callback);
    }

    public void UploadVideo(File file, ProgressCallback callback) {
        // Same multipart path and STRING parser as uploadPhoto; only the endpoint differs.
        upload(PATH_UPLOAD_VIDEO, file, null, STRING, callback);
    }

    public void uploadVoice(File file, ProgressCallback callback) {
        // Same multipart path and STRING parser as uploadPhoto.
        upload(PATH_UPLOAD_VOICE, file, null, STRING, callback);
    }

    public void UploadMusic(File file, ProgressCallback callback) {
        // Same multipart path and STRING parser as uploadPhoto.
        upload(PATH_UPLOAD_MUSIC, file, null, STRING, callback);
    }

    public void uploadAvatar(MediaFile file, ProgressCallback callback) {
        // The avatar metadata is sent as extra multipart fields next to the file part. face
        // becomes 1 or 0, and any getter that returns null is dropped by params.
        upload(PATH_UPLOAD_AVATAR, file.getFile(), params("id", file.getId(), "face", file.isFace() ? 1 : 0,
                "width", file.getWidth(), "height", file.getHeight(), "action", file.getAction()), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromCoverResult(body);
            }
        }, callback);
    }

    public void getMusicList(ResponseCallback callback) {
        post(PATH_MUSIC_LIST, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromMusicListResult(body);
            }
        }, callback);
    }

    public void CollectionMusic(String filename, String name, int id, ResponseCallback callback) {
        // A null filename or name is left out, while id is always sent.
        post(PATH_MUSIC_COLLECT, params("filename", filename, "name", name, "id", id), API, callback);
    }

    public void CancleCollectionMusic(int id, ResponseCallback callback) {
        // Only id is sent.
        post(PATH_MUSIC_UNCOLLECT, params("id", id), API, callback);
    }

    public void getVoiceBackGroundList(ResponseCallback callback) {
        post(PATH_MOMENT_VOICE_BACKGROUNDS, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromBgVoiceListResult(body);
            }
        }, callback);
    }

    public void getStcikerTitle(ResponseCallback callback) {
        // Reply read by getStickerTitleList.
        post(PATH_STICKER_TITLES, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.getStickerTitleList(body);
            }
        }, callback);
    }

    public void getStickerList(int titleId, int offset, int limit, ResponseCallback callback) {
        // titleId is sent as title_id together with offset and limit, and all three are always
        // present.
        post(PATH_STICKER_LIST, params("title_id", titleId, "offset", offset, "limit", limit), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromStickerListResult(body);
            }
        }, callback);
    }

    // ================================================================ 聊天

    public void doChatUser(ResponseCallback callback) {
        // No form fields. The reply is read by fromChatUserResult.
        post(PATH_CHAT_USER, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromChatUserResult(body);
            }
        }, callback);
    }

    public void ListChatUser(IdsParams params, ResponseCallback callback) {
        // IdsParams builds the form. The reply is read by fromChatUserMapResult.
        post(PATH_CHAT_USERS, params.buildParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromChatUserMapResult(body);
            }
        }, callback);
    }

    public void getChatListList(boolean friend, int offset, int limit, ResponseCallback callback) {
        // friend becomes 1 or 0. For example, friend true, offset 20 and limit 10 posts friend=1,
        // offset=20 and limit=10.
        post(PATH_CHAT_HISTORY, params("friend", friend ? 1 : 0, "offset", offset, "limit", limit), CHAT_LIST, callback);
    }

    public void synchronizedChatList(String data, ResponseCallback callback) {
        // Shares CHAT_LIST with getChatListList, so the sync reply and the history reply are read
        // the same way. A null data string is dropped.
        post(PATH_CHAT_HISTORY_SYNC, params("data", data), CHAT_LIST, callback);
    }

    public void deleteChatHistory(int uid, boolean sayhi, ResponseCallback callback) {
        // sayhi becomes 1 or 0.
        post(PATH_CHAT_HISTORY_DELETE, params("uid", uid, "sayhi", sayhi ? 1 : 0), API, callback);
    }

    public void addChatHistory(SayHiElement element, ResponseCallback callback) {
        // SayHiElement builds the whole form.
        post(PATH_CHAT_HISTORY_ADD, element.buildParams(), API, callback);
    }

    public void ClearSayhiList(ResponseCallback callback) {
        post(PATH_CHAT_SAYHI_CLEAR, null, API, callback);
    }

    public void setSayHiReaded(int uid, ResponseCallback callback) {
        // Only uid is sent.
        post(PATH_CHAT_SAYHI_READ, params("uid", uid), API, callback);
    }

    public void Translate(TranslateParams params, ResponseCallback callback) {
        // TranslateParams builds the form. The reply is read by fromTranslateResult.
        post(PATH_CHAT_TRANSLATE, params.buildParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromTranslateResult(body);
            }
        }, callback);
    }

    public void RobotChat(ChatMessageParams params, ResponseCallback callback) {
        // ChatMessageParams builds the form. The reply is read by fromRobotChatResult.
        post(PATH_CHAT_ROBOT, params.buildParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromRobotChatResult(body);
            }
        }, callback);
    }

    public void doGroup(GroupParams params, ResponseCallback callback) {
        // The reply is read by fromGroupResult. The same GroupParams builder also supplies the
        // forms for AddUserToChatGroup, RemoveGroup and GroupList.
        post(PATH_GROUP_CREATE, params.buildParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromGroupResult(body);
            }
        }, callback);
    }

    public void AddUserToChatGroup(GroupParams params, ResponseCallback callback) {
        // Posts the same buildParams output as doGroup, with only the success flag expected back.
        post(PATH_GROUP_ADD_MEMBERS, params.buildParams(), API, callback);
    }

    public void RemoveGroup(GroupParams params, ResponseCallback callback) {
        // Posts the same buildParams output as doGroup.
        post(PATH_GROUP_REMOVE, params.buildParams(), API, callback);
    }

    public void getVideoChatUser(Map<String, String> params, ResponseCallback callback) {
        // Takes a map the caller has already built. post drops only entries whose key or value is
        // null.
        post(PATH_VIDEOCHAT_MATCH, params, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromVideoChatUserResult(body);
            }
        }, callback);
    }

    public void getRandomUserList(int uid, int offset, int limit, boolean video, ResponseCallback callback) {
        // video becomes 1 or 0, and all four values are always sent.
        post(PATH_VIDEOCHAT_HISTORY, params("uid", uid, "offset", offset, "limit", limit, "video", video ? 1 : 0), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromVideoChatListResult(body);
            }
        }, callback);
    }

    public void doFirstMatch(ResponseCallback callback) {
        // No form fields. The reply is read by fromFirstMatchResult.
        post(PATH_VIDEOCHAT_FIRST_MATCH, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromFirstMatchResult(body);
            }
        }, callback);
    }

    // ================================================================ 财富

    public void GetMyWealth(ResponseCallback callback) {
        // No form fields. The reply is read by fromMyWealthResult.
        post(PATH_WEALTH_MY, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromMyWealthResult(body);
            }
        }, callback);
    }

    public void GetCashTotal(ResponseCallback callback) {
        post(PATH_WEALTH_CASH_TOTAL, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromCashTotalResult(body);
            }
        }, callback);
    }

    public void GetCashHistory(int offset, int limit, ResponseCallback callback) {
        // offset and limit are always sent. The wealth and gift list methods below follow this
        // pattern and differ only in path and reply parser.
        post(PATH_WEALTH_CASH_HISTORY, params("offset", offset, "limit", limit), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromCashHistoryResult(body);
            }
        }, callback);
    }

    public void GetRecordHistory(int offset, int limit, ResponseCallback callback) {
        post(PATH_WEALTH_RECORDS, params("offset", offset, "limit", limit), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromRecordHistoryResult(body);
            }
        }, callback);
    }

    public void MyreceivedList(int offset, int limit, ResponseCallback callback) {
        post(PATH_GIFT_RECEIVED, params("offset", offset, "limit", limit), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromReceivedListResult(body);
            }
        }, callback);
    }

    public void MySendList(int offset, int limit, ResponseCallback callback) {
        post(PATH_GIFT_SENT, params("offset", offset, "limit", limit), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromMySendGiftListResult(body);
            }
        }, callback);
    }

    public void GetGiftList(ResponseCallback callback) {
        post(PATH_GIFT_LIST, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromGiftListResult(body);
            }
        }, callback);
    }

    public void SendGift(int uid, int giftId, int money, ResponseCallback callback) {
        // The amount is sent as m_money next to uid and gift_id. All are ints, so no field is ever
        // left out.
        post(PATH_GIFT_SEND, params("uid", uid, "gift_id", giftId, "m_money", money), API, callback);
    }

    public void CoinPay(int price, int itemId, ResponseCallback callback) {
        // price and item_id are always sent.
        post(PATH_PAY_COIN, params("price", price, "item_id", itemId), API, callback);
    }

    public void PurcahsePay(int pack, int num, ResponseCallback callback) {
        post(PATH_PAY_PURCHASE, params("pack", pack, "num", num), API, callback);
    }

    public void Recharge(int payId, int count, ResponseCallback callback) {
        // pay_id and count are always sent. The reply is read by fromRechargeResult.
        post(PATH_PAY_RECHARGE, params("pay_id", payId, "count", count), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromRechargeResult(body);
            }
        }, callback);
    }

    public void RechargeSuccessCallBack(String purchaseData, String signature, ResponseCallback callback) {
        // Both strings pass through params, so a null purchaseData or signature is left out of the
        // form.
        post(PATH_PAY_VERIFY, params("purchase_data", purchaseData, "signature", signature), API, callback);
    }

    // ================================================================ 话题

    public void TopicList(int offset, int limit, String type, ResponseCallback callback) {
        // type is a String here, so a null type is left out, while offset and limit are always
        // sent.
        post(PATH_TOPIC_LIST, params("offset", offset, "limit", limit, "type", type), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromTopicListResult(body);
            }
        }, callback);
    }

    public void TopicDetail(int id, ResponseCallback callback) {
        // Only id is sent. The reply is read by fromTopicDetailResult.
        post(PATH_TOPIC_DETAIL, params("id", id), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromTopicDetailResult(body);
            }
        }, callback);
    }

    public void TopicCarticleList(ArticleListParams params, ResponseCallback callback) {
        // ArticleListParams builds the form for a comment page.
        post(PATH_TOPIC_COMMENTS, params.buildParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromTopicCommentListResult(body);
            }
        }, callback);
    }

    public void CreateTopicComment(TopicCommentParams params, ResponseCallback callback) {
        // TopicCommentParams builds the form. The reply is read by fromCreateTopicCommentResult.
        post(PATH_TOPIC_COMMENT_CREATE, params.buildParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromCreateTopicCommentResult(body);
            }
        }, callback);
    }

    public void RemoveTopic(int id, ResponseCallback callback) {
        post(PATH_TOPIC_DELETE, params("id", id), API, callback);
    }

    public void RemoveTopicComment(int id, ResponseCallback callback) {
        post(PATH_TOPIC_COMMENT_DELETE, params("id", id), API, callback);
    }

    public void CreateSubTopic(TopicPostParams params, ResponseCallback callback) {
        // TopicPostParams builds the whole form.
        post(PATH_TOPIC_CREATE, params.buildParams(), API, callback);
    }

    public void AddTopicArticleToReports(ReportParams params, ResponseCallback callback) {
        // Builds the form from ReportParams getters instead of a buildParams method. Any getter
        // that returns null is dropped.
        post(PATH_REPORT_TOPIC, params("id", params.getId(), "uid", params.getUid(), "content", params.getReportContent()), API, callback);
    }

    public void ReportTopic(int topicId, int type, String content, RequestCallback callback) {
        // From here on, methods take a RequestCallback and adapt it through wrap. A null callback
        // makes wrap return null, and deliver then discards the result.
        post(PATH_REPORT_TOPIC, params("id", topicId, "type", type, "content", content), API, wrap(callback));
    }

    public void ExitTopic(int topicId, RequestCallback callback) {
        // Only id is sent.
        post(PATH_TOPIC_EXIT, params("id", topicId), API, wrap(callback));
    }

    public void GetTopicDetails(int topicId, RequestCallback callback) {
        // The typed parser reads data straight into TopicDetailsHeader with this client's Gson.
        // Missing or null data gives a successful result with null data.
        post(PATH_TOPIC_HEADER, params("id", topicId), typed(TopicDetailsHeader.class), wrap(callback));
    }

    public void FollowTopic(int topicId, RequestCallback callback) {
        // A typed parser whose data is a LinkedHashMap of the reply's fields. The anonymous parser
        // below runs it first and then adjusts one entry.
        final Parser map = typed(new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        post(PATH_TOPIC_FOLLOW, params("id", topicId), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                // TopicActivity 按 int 取 subscribers（gson 给的是 Double）
                CcApiResult parsed = map.parse(result, body);
                // The rewrite happens only when data is a map and subscribers is a number.
                // intValue truncates, so 12.0 becomes 12 and 12.7 would become 12. Any other shape
                // is returned unchanged.
                if (parsed.getData() instanceof LinkedHashMap && ((LinkedHashMap) parsed.getData()).get("subscribers") instanceof Number) {
                    ((LinkedHashMap<String, Object>) parsed.getData()).put("subscribers", ((Number) ((LinkedHashMap) parsed.getData()).get("subscribers")).intValue());
                }
                // If the inner parser failed, this is its 500 result, passed on unchanged.
                return parsed;
            }
        }, wrap(callback));
    }

    public void TopicDetailsList(TopicListRequest request, RequestCallback callback) {
        // Same TopicListRequest form and List<Post> parsing as NearbyTopicList; only the path
        // differs.
        post(PATH_TOPIC_POSTS, request.buildParams(), typed(new TypeToken<List<Post>>() {}.getType()), wrap(callback));
    }

    public void NearbyTopicList(TopicListRequest request, RequestCallback callback) {
        // The form comes from TopicListRequest.buildParams, so topic_id, offset, limit and type
        // are always sent.
        post(PATH_TOPIC_NEARBY, request.buildParams(), typed(new TypeToken<List<Post>>() {}.getType()), wrap(callback));
    }

    public void DeletePost(String postId, RequestCallback callback) {
        // postId is a String here, while FavoritePost takes an int. A null postId leaves the form
        // empty.
        post(PATH_POST_DELETE, params("id", postId), API, wrap(callback));
    }

    public void FavoritePost(int postId, RequestCallback callback) {
        // Only id is sent.
        post(PATH_POST_FAVORITE, params("id", postId), API, wrap(callback));
    }

    public void DeleteFavoritePost(int postId, RequestCallback callback) {
        post(PATH_POST_UNFAVORITE, params("id", postId), API, wrap(callback));
    }

    // ================================================================ 多图动态、纸条、群组

    public void ListMultiMoment(PagedParams params, RequestCallback callback) {
        // PagedParams builds the form, and data is parsed as List<Moment>.
        post(PATH_MOMENT_MULTI_LIST, params.buildParams(), typed(new TypeToken<List<Moment>>() {}.getType()), wrap(callback));
    }

    public void ListNearbyMomentFriend(RequestCallback callback) {
        // No form fields, and data is parsed as List<Moment>.
        post(PATH_MOMENT_MULTI_FRIENDS, null, typed(new TypeToken<List<Moment>>() {}.getType()), wrap(callback));
    }

    public void UpdateMultiPhoto(MomentUpload params, RequestCallback callback) {
        // published becomes 1 or 0. A null from getId or getMomentId is dropped by params.
        post(PATH_MOMENT_MULTI_UPDATE, params("id", params.getId(), "moment_id", params.getMomentId(), "published", params.isPublished() ? 1 : 0), API, wrap(callback));
    }

    public void DeleteMultiMoment(int momentId, RequestCallback callback) {
        post(PATH_MOMENT_MULTI_DELETE, params("id", momentId), API, wrap(callback));
    }

    public void ReportMomentVerity(int type, String content, int momentId, RequestCallback callback) {
        // The arguments come as type, content, momentId but are sent as id, type and content. A
        // null content is left out.
        post(PATH_REPORT_MOMENT, params("id", momentId, "type", type, "content", content), API, wrap(callback));
    }

    public void AddPraise(PraiseRequest request, RequestCallback callback) {
        // PraiseRequest always sends all four ids, zeros included.
        post(PATH_PRAISE_ADD, request.buildParams(), API, wrap(callback));
    }

    public void PraiseListPage(PraiseListRequest request, RequestCallback callback) {
        // data is parsed as List<User>.
        post(PATH_PRAISE_LIST, request.buildParams(), typed(new TypeToken<List<User>>() {}.getType()), wrap(callback));
    }

    public void AddNote(NoteRequest request, RequestCallback callback) {
        // NoteRequest sends only the fields that are set: content and color here, with any
        // non-positive id or uid left out.
        post(PATH_NOTE_ADD, request.buildParams(), API, wrap(callback));
    }

    public void ListNote(ListNoteRequest request, RequestCallback callback) {
        post(PATH_NOTE_LIST, request.buildParams(), typed(new TypeToken<List<Note>>() {}.getType()), wrap(callback));
    }

    public void ListNearbyNote(RequestCallback callback) {
        // No form fields, and data is parsed as List<Note>.
        post(PATH_NOTE_NEARBY, null, typed(new TypeToken<List<Note>>() {}.getType()), wrap(callback));
    }

    public void RemoveNote(NoteRequest request, RequestCallback callback) {
        // Only a positive id, plus any other set field, is sent. A request with nothing set posts
        // an empty form.
        post(PATH_NOTE_REMOVE, request.buildParams(), API, wrap(callback));
    }

    public void AddPickUpNote(NoteRequest request, RequestCallback callback) {
        // Sends id, and uid too when it is positive. Either one is dropped when it is zero or
        // below.
        post(PATH_NOTE_PICKUP, request.buildParams(), API, wrap(callback));
    }

    public void GroupList(GroupParams params, RequestCallback callback) {
        // The output of buildParams is extended here. offset and limit replace any keys of the
        // same name.
        Map<String, String> map = params.buildParams();
        map.put("offset", String.valueOf(params.getOffset()));
        map.put("limit", String.valueOf(params.getLimit()));
        // search is added only when it is non-null.
        if (params.getSearch() != null) map.put("search", params.getSearch());
        // data is parsed as a list of GroupItem.
        post(PATH_GROUP_LIST, map, typed(new TypeToken<List<me.garlenex.models.GroupItem>>() {}.getType()), wrap(callback));
    }

    // ================================================================ 语音房

    public void RoomMy(ResponseCallback callback) {
        // No form fields. Shares the ROOM parser with RoomDetail.
        post(PATH_ROOM_MY, null, ROOM, callback);
    }

    public void RoomList(int offset, int limit, ResponseCallback callback) {
        // offset and limit are always sent. The reply is read by fromRoomListResult.
        post(PATH_ROOM_LIST, params("offset", offset, "limit", limit), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromRoomListResult(body);
            }
        }, callback);
    }

    public void RoomDetail(int roomId, ResponseCallback callback) {
        // room_id is always sent, so a roomId of 0 still goes out.
        post(PATH_ROOM_DETAIL, params("room_id", roomId), ROOM, callback);
    }

    public void RoomCreate(RoomParams params, ResponseCallback callback) {
        // RoomParams builds the form here and in RoomUpdate. The create reply is read by
        // fromRoomCreateResult.
        post(PATH_ROOM_CREATE, params.buildParams(), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromRoomCreateResult(body);
            }
        }, callback);
    }

    public void RoomUpdate(RoomParams params, ResponseCallback callback) {
        // Posts the same RoomParams builder as RoomCreate, with only the success flag expected
        // back.
        post(PATH_ROOM_UPDATE, params.buildParams(), API, callback);
    }

    public void RoomClose(int roomId, ResponseCallback callback) {
        // Only room_id is sent.
        post(PATH_ROOM_CLOSE, params("room_id", roomId), API, callback);
    }

    public void RoomSync(RoomStatusParams params, ResponseCallback callback) {
        // RoomStatusParams builds the whole form.
        post(PATH_ROOM_SYNC, params.buildParams(), API, callback);
    }

    public void RoomLike(int roomId, ResponseCallback callback) {
        // Only room_id is sent.
        post(PATH_ROOM_LIKE, params("room_id", roomId), API, callback);
    }

    public void RoomUnLike(int roomId, ResponseCallback callback) {
        // Only room_id is sent.
        post(PATH_ROOM_UNLIKE, params("room_id", roomId), API, callback);
    }

    // ================================================================ 其它

    public void GetChatBackImgList(ResponseCallback callback) {
        // No form fields. The reply is read by fromChatBackImgList.
        post(PATH_CHAT_BACKGROUNDS, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromChatBackImgList(body);
            }
        }, callback);
    }

    public void GetProductList(ResponseCallback callback) {
        // No form fields. The reply is read by fromProdutListResult.
        post(PATH_PRODUCT_LIST, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromProdutListResult(body);
            }
        }, callback);
    }

    public void getCityList(ResponseCallback callback) {
        // No form fields. The reply is read by fromCityListResult.
        post(PATH_CITY_LIST, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromCityListResult(body);
            }
        }, callback);
    }

    public void ExpressionList(ResponseCallback callback) {
        // No form fields. The reply is read by fromExpressionResult.
        post(PATH_EXPRESSION_LIST, null, new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromExpressionResult(body);
            }
        }, callback);
    }

    public void ExpressionDetial(int id, ResponseCallback callback) {
        // Only id is sent.
        post(PATH_EXPRESSION_DETAIL, params("id", id), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromExpressionDetailResult(body);
            }
        }, callback);
    }

    public void upgrade(boolean alert, ResponseCallback callback) {
        // alert becomes 1 or 0.
        post(PATH_APP_UPGRADE, params("alert", alert ? 1 : 0), new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                return result.fromUpgradeResult(body);
            }
        }, callback);
    }

    public void updateTime(boolean active, ResponseCallback callback) {
        // active becomes 1 or 0. Shares the LOCATION_UPDATE parser with updateLocation.
        post(PATH_APP_HEARTBEAT, params("active", active ? 1 : 0), LOCATION_UPDATE, callback);
    }

    public void updateLocation(double lng, double lat, String[] address, ResponseCallback callback) {
        // Builds a new GeoParams from the arguments instead of using getPoint. The cached point is
        // not updated here.
        post(PATH_APP_LOCATION, new GeoParams(lng, lat, address).buildParams(), LOCATION_UPDATE, callback);
    }

    // ================================================================ 解析

    private static final Parser API = new Parser() {
        @Override
        public CcApiResult parse(CcApiResult result, String body) {
            // Stateless, so one static instance serves every endpoint that uses it. It only hands
            // the body to the fresh CcApiResult that execute created.
            return result.fromApiResult(body);
        }
    };

    /**
     * Reads the envelope itself with org.json instead of going through CcApiResult. The photo,
     * video, voice and music uploads use it.
     */
    private static final Parser STRING = new Parser() {
        @Override
        public CcApiResult parse(CcApiResult result, String body) {
            try {
                JSONObject json = new JSONObject(body);
                // errno must be present, or getInt throws and the result becomes 500. A missing
                // message gives "", and a missing data gives "". Object or array data comes back
                // as JSON text.
                return new CcApiResult(json.getInt("errno"), json.optString("message"), json.has("data") ? json.get("data").toString() : "");
            } catch (Exception e) {
                Logger.logException("ApiClient", e);
                // Any parse failure, such as a body that is not JSON or has no errno, is logged
                // and turned into a 500 result.
                return new CcApiResult(500);
            }
        }
    };

    private static final Parser EMUSER = new Parser() {
        @Override
        public CcApiResult parse(CcApiResult result, String body) {
            // Stateless and shared, like API.
            return result.fromEMUserResult(body);
        }
    };

    private static final Parser USER_LIST = new Parser() {
        @Override
        public CcApiResult parse(CcApiResult result, String body) {
            // Stateless and shared, like API.
            return result.fromUserListResult(body);
        }
    };

    private static final Parser PROFILE = new Parser() {
        @Override
        public CcApiResult parse(CcApiResult result, String body) {
            // Stateless and shared, like API.
            return result.fromUserProfileResult(body);
        }
    };

    private static final Parser CHAT_LIST = new Parser() {
        @Override
        public CcApiResult parse(CcApiResult result, String body) {
            // Stateless and shared, like API.
            return result.fromChatListResult(body);
        }
    };

    private static final Parser ROOM = new Parser() {
        @Override
        public CcApiResult parse(CcApiResult result, String body) {
            // Stateless and shared, like API.
            return result.fromRoomDetailResult(body);
        }
    };

    private static final Parser LOCATION_UPDATE = new Parser() {
        @Override
        public CcApiResult parse(CcApiResult result, String body) {
            // Stateless and shared, like API.
            return result.fromLocationUpdate(body);
        }
    };

    /**
     * data 按给定类型用 gson 解析
     */
    private Parser typed(final Type type) {
        // Each call makes a new Parser that captures type, unlike the single static parsers above.
        return new Parser() {
            @Override
            public CcApiResult parse(CcApiResult result, String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // data is turned back into text and then read by Gson as type. Absent or
                    // JSON-null data gives null. For example, {"errno":0,"data":null} yields errno
                    // 0 and null data.
                    Object data = json.has("data") && !json.isNull("data") ? gson.fromJson(json.get("data").toString(), type) : null;
                    return new CcApiResult(json.getInt("errno"), json.optString("message"), data);
                } catch (Exception e) {
                    Logger.logException("ApiClient", e);
                    // Covers malformed JSON, a missing errno and data Gson cannot map to type. All
                    // of them become a 500 result after logging.
                    return new CcApiResult(500);
                }
            }
        };
    }

    /**
     * RequestCallback 收到 (成功, 成功时为 data，失败时为错误说明)
     */
    private static ResponseCallback wrap(final RequestCallback callback) {
        // Returning null makes deliver skip the result entirely.
        if (callback == null) return null;
        return new ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // On success the callback gets data, which may be null. On failure it gets the
                // message string instead.
                callback.call(result.isOk(), result.isOk() ? result.getData() : result.getMessage());
            }
        };
    }

    // ================================================================ HTTP

    private static Map<String, String> params(Object... keyValues) {
        // Reads arguments as key, value pairs. A pair with a null value is skipped, and a trailing
        // key with no value is ignored, so params("uid", 5, "key", null, "x") yields {uid=5}. Keys
        // and values go through String.valueOf, and the HashMap leaves the field order
        // unspecified.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return map;
    }

    private static String trimSlash(String url) {
        // Removes one trailing slash only, so "a//" becomes "a/". An empty string stays empty.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private Request.Builder newRequest(String path) {
        // Reads requestId, the cookie and userDevice at the moment each request is built, so later
        // changes affect only requests built afterwards.
        return new Request.Builder()
                .url(getBaseUri() + path)
                .tag(requestId)
                .header("Cookie", getmCookie())
                .header("X-Cc-Device", userDevice == null ? "" : userDevice);
    }

    private void post(String path, Map<String, String> params, Parser parser, ResponseCallback callback) {
        // null params give an empty form. Entries with a null key or value are skipped, which also
        // catches nulls that callers added after params ran.
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // Hands the built request to execute, which owns the rest of the request's life:
        // enqueueing, parsing and delivery.
        execute(newRequest(path).post(form.build()).build(), parser, callback);
    }

    private void upload(String path, final File file, Map<String, String> params, Parser parser, final ProgressCallback callback) {
        // A missing file is reported through deliver with no Call. The 500 "file not found" result
        // still arrives on the main thread, but cancelRequest cannot stop it.
        if (file == null || !file.exists()) {
            deliver(null, callback, new CcApiResult(500, "file not found"));
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are skipped here, but keys are not checked.
                if (entry.getValue() != null) body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // The file part is always named "file" and carries the file's own name. The extra fields
        // are added before it.
        body.addFormDataPart("file", file.getName(), new ProgressBody(file, callback));
        execute(newRequest(path).post(body.build()).build(), parser, callback);
    }

    private void execute(Request request, final Parser parser, final ResponseCallback callback) {
        // call is captured so deliver can check whether this Call was cancelled.
        final Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Covers connection errors, timeouts and cancellation. The exception message, or
                // "" when there is none, becomes the message of a 500 result.
                Logger.logException("ApiClient", e);
                deliver(call, callback, new CcApiResult(500, e.getMessage() == null ? "" : e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) {
                CcApiResult result;
                try {
                    // The body is read before the status is checked, so a body that cannot be read
                    // gives 500 even when the status is an error.
                    String body = response.body() == null ? "" : response.body().string();
                    // Only 2xx replies reach the parser. Any other status becomes a result with
                    // the HTTP code and reason phrase instead of an errno.
                    if (response.isSuccessful()) {
                        result = parser.parse(new CcApiResult(), body);
                    } else {
                        result = new CcApiResult(response.code(), response.message());
                    }
                } catch (IOException e) {
                    result = new CcApiResult(500, e.getMessage() == null ? "" : e.getMessage());
                } finally {
                    // Closing in finally releases the connection even when reading fails.
                    response.close();
                }
                // Runs after the response is closed, so the callback never touches the live
                // connection.
                deliver(call, callback, result);
            }
        });
    }

    private void deliver(final Call call, final ResponseCallback callback, final CcApiResult result) {
        // With no callback, nothing is posted to the handler.
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the runnable runs, so cancelRequest called on
                // the main thread before that point still suppresses the result. A null call, from
                // upload's missing-file path, always delivers.
                if (call == null || !call.isCanceled()) {
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * 上传文件，按已写出的字节报告进度（百分比, 文件路径）
     */
    private class ProgressBody extends RequestBody {
        private final File file;
        private final ProgressCallback callback;

        ProgressBody(File file, ProgressCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            // The length is announced from file.length(), and writeTo reads it again when it
            // writes.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is 0 for an empty file, and then every step reports 100.
            long total = file.length();
            long written = 0;
            int lastPercent = -1;
            InputStream in = new FileInputStream(file);
            // The underlying FileInputStream is closed through source.close in the finally block.
            Source source = Okio.source(in);
            try {
                okio.Buffer buffer = new okio.Buffer();
                long read;
                // Reads up to 8192 bytes at a time and passes each chunk straight to the sink.
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    written += read;
                    // Whole percent by integer division. A 20000-byte file read in chunks of 8192,
                    // 8192 and 3616 bytes reports 40, 81 and 100.
                    final int percent = total > 0 ? (int) (written * 100 / total) : 100;
                    // A runnable is posted only when the percent changes, so each distinct value
                    // reaches the callback once.
                    if (percent != lastPercent && callback != null) {
                        lastPercent = percent;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // percent is a final copy made for each chunk, so every runnable
                                // reports its own chunk's value even if it runs later.
                                callback.onProgress(percent, file.getAbsolutePath());
                            }
                        });
                    }
                }
            } finally {
                source.close();
            }
        }
    }
}
