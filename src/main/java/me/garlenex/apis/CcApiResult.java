/*
 * Turns the JSON text of server responses into one mutable object holding a status code, a message
 * and a typed payload. Each parsing method reads the text with org.json, takes errno and message,
 * and, when a data key exists, turns it into a model, list, map or page object with a Gson
 * instance that reads Boolean fields from 0/1. It stores the payload with setData and returns
 * this, so a caller chains it on a new instance and then checks isOk before casting getData. Paged
 * payloads share offset, limit and total through the ResultPage base. When parsing fails, most
 * methods set errno to 500 and still store a default payload.
 */
package me.garlenex.apis;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.garlenex.ApplicationLoader;
import me.garlenex.models.Account;
import me.garlenex.models.BeautyMatch;
import me.garlenex.models.CashHistory;
import me.garlenex.models.CashTotal;
import me.garlenex.models.ChatBackImg;
import me.garlenex.models.ChatHistory;
import me.garlenex.models.City;
import me.garlenex.models.Cover;
import me.garlenex.models.DrewBackground;
import me.garlenex.models.EMUser;
import me.garlenex.models.Expression;
import me.garlenex.models.ExpressionDetial;
import me.garlenex.models.GeoIP;
import me.garlenex.models.Gift;
import me.garlenex.models.Group;
import me.garlenex.models.MomentMusic;
import me.garlenex.models.MusicItem;
import me.garlenex.models.MyReceived;
import me.garlenex.models.MyWealth;
import me.garlenex.models.Notif;
import me.garlenex.models.People;
import me.garlenex.models.Product;
import me.garlenex.models.Profile;
import me.garlenex.models.RecordHistory;
import me.garlenex.models.Room;
import me.garlenex.models.RoomList;
import me.garlenex.models.Status;
import me.garlenex.models.Sticker;
import me.garlenex.models.StickerTitle;
import me.garlenex.models.Token;
import me.garlenex.models.TopicComment;
import me.garlenex.models.TopicDetail;
import me.garlenex.models.TopicItem;
import me.garlenex.models.Translate;
import me.garlenex.models.Upgrade;
import me.garlenex.models.User;
import me.garlenex.models.VideoChatUser;
import me.garlenex.models.VideoHistory;
import me.garlenex.utils.Logger;

import org.json.JSONObject;

// 通过接口访问返回结果
public class CcApiResult {

    // 错误码
    private int errno;

    // 错误码的详细解释
    private String message;

    // API访问结果
    private Object data;

    /**
     * A new result starts with errno -1, which isOk treats as failure. So a result that was never
     * filled in, or whose parse threw before errno was read in a method that only logs, is never
     * reported as success. message and data start as null.
     */
    public CcApiResult() {
        setErrno(-1);
    }

    /**
     * Sets only the code without parsing anything. For example, new CcApiResult(0).isOk() is true
     * while message and data stay null.
     */
    public CcApiResult(int _errno) {
        setErrno(_errno);
    }

    public CcApiResult(int _errno, String _message) {
        setErrno(_errno);
        setMessage(_message);
    }

    /**
     * Fills all three fields without parsing. data is kept as the same reference the caller
     * passed, so getData hands that object back unchanged.
     */
    public CcApiResult(int _errno, String _message, Object _data) {
        setErrno(_errno);
        setMessage(_message);
        setData(_data);
    }
    /**
     * errno has only this private setter, so outside the class it changes only through the
     * constructors and the parsing methods.
     */
    private void setErrno(int errno) {
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }

    /**
     * Unlike errno and data, message is public to set, so callers can replace the server text
     * after parsing.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Private like setErrno, so the payload is only fixed by a constructor or by one of the
     * parsing methods below.
     */
    private void setData(Object data) {
        this.data = data;
    }

    /**
     * Returns Object, so the caller must cast to the type the chosen parsing method stored. For
     * example, it is a List<User> after fromUserListResult, a ResultUserPage after
     * fromUserPageResult, and an Integer after fromRoomCreateResult.
     */
    public Object getData() {
        return data;
    }

    /**
     * Success means errno is exactly 0. The initial -1, the local failure code 500 and every other
     * server code all give false.
     */
    public boolean isOk() {
        return getErrno() == 0;
    }

    /**
     * Builds a fresh Gson on every call, with BooleanAdapter registered for the Boolean type, so
     * fields declared as Boolean in the models are read from numbers 0/1. Each parsing method
     * calls this once per parse, and no instance is cached or shared between calls.
     */
    private Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanAdapter());
        return gsonBuilder.create();
    }

    /**
     * Reads only the status pair and never touches data, so on a new instance getData stays null.
     * For example, {"errno":0,"message":"ok"} gives errno 0 and isOk true. With {"errno":3}, errno
     * is set to 3, then getString throws because message is missing, and the catch replaces the 3
     * with 500.
     */
    public CcApiResult fromApiResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // errno is read before message. Any later exception in this method still ends in the
            // catch, so here a parsed code never survives a failure.
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
        } catch (Exception e) {
            // Every failure arrives here: text that is not JSON, a missing or non-numeric errno, a
            // missing message, or a payload that cannot be mapped. The exception is passed to
            // Logger.logException with the class name as tag, and 500 marks the result as failed.
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }

        return this;
    }

    /**
     * Same envelope handling, then data is converted to Upgrade. The Upgrade made before the try
     * is kept when data is absent or conversion throws, so this method always stores a non-null
     * Upgrade.
     */
    public CcApiResult fromUpgradeResult(String result) {
        Gson gson = createGson();
        Upgrade upgrade = new Upgrade();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            // has only checks that the key exists. A data value that is not a JSON object, such as
            // an array or null, makes getJSONObject throw, and the catch then sets 500.
            if (jsonObject.has("data"))
                upgrade = gson.fromJson(jsonObject.getJSONObject("data").toString(), Upgrade.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        // setData comes after the try so it runs on both the success and failure paths, storing
        // either the parsed Upgrade or the default one.
        setData(upgrade);
        return this;
    }

    /**
     * 更新客户端位置信息，返回的各项配置写入本地
     */
    public CcApiResult fromLocationUpdate(String result) {
        // Unlike the model-building methods, data is stored as the raw JSONObject, and only when
        // the key exists. On a failed parse, data keeps whatever value it had before this call.
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data")) {
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                setData(jsonObjectData);
                // Each entry whose value getInt can read as an int is passed to
                // ApplicationLoader.setConfig under its own key. For example, with data
                // {"a":5,"b":"text"}, a is written as 5, while getInt throws on b. The empty inner
                // catch skips b, so one unreadable entry neither stops the loop nor reaches the
                // outer catch.
                Iterator<String> iterator = jsonObjectData.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    try {
                        ApplicationLoader.setConfig(key, jsonObjectData.getInt(key));
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        return this;
    }
    /**
     * Converts data to Account. The empty Account created first is what getData returns when data
     * is missing or cannot be mapped, so callers must check isOk to tell it apart from a real
     * account.
     */
    public CcApiResult fromAccountResult(String result) {

        Gson gson = createGson();
        Account account = new Account();
        try{
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                account = gson.fromJson(jsonObject.getJSONObject("data").toString(), Account.class);
        }catch (Exception e){
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(account);
        return this;
    }

    /**
     * data must be a page object. Gson fills offset, limit and total from the ResultPage base and
     * the list from a JSON array under the key items, because Gson matches JSON keys to field
     * names and no naming policy is set on the builder.
     */
    public CcApiResult fromUserPageResult(String result) {
        Gson gson = createGson();
        ResultUserPage resultPage = new ResultUserPage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(), ResultUserPage.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(resultPage);
        return this;

    }

    /**
     * Here data must be a JSON array, read with getJSONArray. The anonymous TypeToken subclass
     * keeps the element type User, which erasure would drop, so Gson builds User objects instead
     * of generic maps. If the data key is absent, the empty ArrayList stays.
     */
    public CcApiResult fromUserListResult(String result) {
        Gson gson = createGson();
        List<User> list = new ArrayList<User>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                list = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<User>>() {
                }.getType());
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(list);
        return this;

    }

    /**
     * Converts data to Token. The blank Token made before the try is stored on any failure, so its
     * fields mean nothing unless isOk is true.
     */
    public CcApiResult fromTokenResult(String result) {
        Gson gson = createGson();
        Token token = new Token();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                token = gson.fromJson(jsonObject.getJSONObject("data").toString(), Token.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }

        setData(token);
        return this;
    }

    /**
     * Converts a data object to Cover. If data is missing or unreadable, the default Cover is
     * stored and errno shows whether the parse worked.
     */
    public CcApiResult fromCoverResult(String result) {
        Gson gson = createGson();
        Cover cover = new Cover();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                cover = gson.fromJson(jsonObject.getJSONObject("data").toString(), Cover.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(cover);
        return this;
    }

    /**
     * Converts a data object to Group with the same fallback: a new empty Group is stored when
     * data is absent or unreadable.
     */
    public CcApiResult fromGroupResult(String result) {
        Gson gson = createGson();
        Group group = new Group();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                group = gson.fromJson(jsonObject.getJSONObject("data").toString(), Group.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(group);
        return this;
    }
    /**
     * data is a JSON object whose keys become the map keys and whose values are each converted to
     * EMUser. The TypeToken names HashMap, so Gson builds a HashMap. For example,
     * {"u1":{...},"u2":{...}} gives a map of size 2, and an empty data object gives an empty map.
     */
    public CcApiResult fromChatUserMapResult(String result) {
        Gson gson = createGson();
        Map<String, EMUser> users = new HashMap<String, EMUser>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                users = gson.fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<HashMap<String, EMUser>>() {}.getType());
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(users);
        return this;
    }
    /**
     * Runs the same steps as fromEMUserResult and stores an EMUser, or the blank default when data
     * is missing or cannot be mapped.
     */
    public CcApiResult fromChatUserResult(String result) {
        Gson gson = createGson();
        EMUser user = new EMUser();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                user = gson.fromJson(jsonObject.getJSONObject("data").toString(), EMUser.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(user);
        return this;
    }

    /**
     * Converts a data object to Translate. The default Translate is stored on failure, so callers
     * must check isOk first.
     */
    public CcApiResult fromTranslateResult(String result) {
        Gson gson = createGson();
        Translate translate = new Translate();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                translate = gson.fromJson(jsonObject.getJSONObject("data").toString(), Translate.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(translate);
        return this;
    }

    /**
     * Converts a data object to GeoIP. The same envelope rules apply, including 500 in errno when
     * anything throws.
     */
    public CcApiResult fromGeoIPResult(String result) {
        Gson gson = createGson();
        GeoIP geoIP = new GeoIP();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                geoIP = gson.fromJson(jsonObject.getJSONObject("data").toString(), GeoIP.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(geoIP);
        return this;
    }

    /**
     * Same steps as fromChatUserResult. An absent data key keeps the blank EMUser while errno
     * stays at the server's code.
     */
    public CcApiResult fromEMUserResult(String result) {
        Gson gson = createGson();
        EMUser user = new EMUser();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                user = gson.fromJson(jsonObject.getJSONObject("data").toString(), EMUser.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(user);
        return this;
    }
	
	/**
	 * data must be a JSON array of background images. The TypeToken carries the ChatBackImg
	 * element type through erasure, and an absent key leaves the empty list.
	 */
	public CcApiResult fromChatBackImgList(String result) {
        Gson gson = createGson();
        List<ChatBackImg> imgList = new ArrayList<ChatBackImg>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                imgList = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<ChatBackImg>>() {
                }.getType());
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(imgList);

        return this;
    }
    
   
    
    /**
     * Stores only the string at data.answer, not a model. For example,
     * {"errno":0,"message":"","data":{"answer":"hi"}} stores "hi". If data has no answer key,
     * getString throws, errno becomes 500, and the empty string set before the try is stored.
     */
    public CcApiResult fromRobotChatResult(String result) {
        String answer = "";
        try {
        	JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
        	setMessage(jsonObject.getString("message"));
        	if (jsonObject.has("data"))
        		answer = jsonObject.getJSONObject("data").getString("answer");
		} catch (Exception e) {
			Logger.logException("CcApiResult",e);
			setErrno(500);
		}
        setData(answer);
       return this;
    }

    /**
     * data must be an array of Expression. A data object instead of an array makes getJSONArray
     * throw, which sets 500 and keeps the empty list.
     */
    public CcApiResult fromExpressionResult(String result){
        Gson gson = createGson();
        List<Expression> expressions = new ArrayList<Expression>();
        try{
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data")){
                expressions = gson.fromJson(jsonObject.getJSONArray("data").toString(),new TypeToken<List<Expression>>(){}.getType());
            }
        }catch (Exception e){
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(expressions);
        return this;
    }

    /**
     * Converts a data object to ExpressionDetial. The default instance is stored when data is
     * missing or cannot be mapped.
     */
    public CcApiResult fromExpressionDetailResult(String result){
        Gson gson = createGson();
        ExpressionDetial expressionDetial = new ExpressionDetial();
        try{
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data")){
                expressionDetial = gson.fromJson(jsonObject.getJSONObject("data").toString(),ExpressionDetial.class);
            }
        }catch(Exception e){
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(expressionDetial);
        return this;
    }

    /**
     * Reads the message from the key msg, not message. A response that only carries message makes
     * getString throw, so errno becomes 500 even when the server sent 0. data must be an array of
     * VideoChatUser.
     */
    public CcApiResult fromVideoChatUserResult(String result){
        Gson gson = createGson();
        List<VideoChatUser> users = new ArrayList<VideoChatUser>();

        try{
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("msg"));
            if(jsonObject.has("data")){
                users = gson.fromJson(jsonObject.getJSONArray("data").toString(),new TypeToken<List<VideoChatUser>>(){}.getType());
            }
        }catch(Exception e){
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(users);
        return this;
    }
    /**
     * data is a page object read into ResultVideoChatPage. Its list comes from the JSON key items,
     * and offset, limit and total come from the base class.
     */
    public CcApiResult fromVideoChatListResult(String result){
        Gson gson = createGson();
        ResultVideoChatPage resultPage  = new ResultVideoChatPage();
        try{
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(),ResultVideoChatPage.class);
        }catch (Exception e){
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(resultPage);
        return this;
    }

    /**
     * data is a page object read into ResultChatListPage. Besides items and the paging numbers,
     * Gson also fills activity when the object has that key.
     */
    public CcApiResult fromChatListResult(String result){
        Gson gson = createGson();
        ResultChatListPage resultPage = new ResultChatListPage();
        try{
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(),ResultChatListPage.class);
        }catch (Exception e){
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(resultPage);
        return this;
    }

    /**
     * Parses a response like the from methods and returns this. data must be an array of
     * StickerTitle, and the empty list remains when the key is absent.
     */
    public CcApiResult getStickerTitleList(String result){
        Gson gson = createGson();
        List<StickerTitle> stickerTitleList = new ArrayList<StickerTitle>();
        try{
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                stickerTitleList = gson.fromJson(jsonObject.getJSONArray("data").toString(),new TypeToken<List<StickerTitle>>(){}.getType());
        }catch(Exception e){
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(stickerTitleList);
        return this;
    }

    /**
     * data is a page object read into ResultMusicListPage, whose getList replaces a null list with
     * an empty one.
     */
    public CcApiResult fromBgMusicListResult(String result){
        Gson gson = createGson();
        ResultMusicListPage resultPage = new ResultMusicListPage();
        try{
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(),ResultMusicListPage.class);
        }catch(Exception e){
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(resultPage);
        return this;
    }

    /**
     * data must be an array of DrewBackground, converted through a TypeToken. Parse failures give
     * 500 and the empty list.
     */
    public CcApiResult fromBgVoiceListResult(String result){
        Gson gson = createGson();
        List<DrewBackground> drewBackList = new ArrayList<DrewBackground>();
        try{
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                drewBackList = gson.fromJson(jsonObject.getJSONArray("data").toString(),new TypeToken<List<DrewBackground>>(){}.getType());
        }catch(Exception e){
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(drewBackList);
        return this;
    }

    /**
     * Converts a data object to the models Profile class. The default Profile is stored when
     * conversion fails or data is absent.
     */
    public CcApiResult fromUserProfileResult(String result) {
        Gson gson = createGson();
        me.garlenex.models.Profile profile  = new me.garlenex.models.Profile();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                profile = gson.fromJson(jsonObject.getJSONObject("data").toString(),me.garlenex.models.Profile.class);

        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(profile);
        return this;

    }

    /**
     * data is a page object read into ResultUserMomentPage, holding Status items plus offset,
     * limit and total.
     */
    public CcApiResult fromUserMomentResult(String result) {
        Gson gson = createGson();
        ResultUserMomentPage resultPage = new ResultUserMomentPage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(),ResultUserMomentPage.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(resultPage);
        return this;

    }

    /**
     * data must be an array of City. An absent key leaves the empty list with the server's errno
     * unchanged.
     */
    public CcApiResult fromCityListResult(String result) {
        Gson gson = createGson();
        List<City> city = new ArrayList<City>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                city = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<City>>() {
            }.getType());
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(city);
        return this;

    }

    /**
     * data is a page object read into ResultNearbyPeoplePage. Besides the list, Gson also reads
     * the hasmore and offsettype numbers from keys with those exact names.
     */
    public CcApiResult fromNearbyPeopleListResult(String result) {
        Gson gson = createGson();
        ResultNearbyPeoplePage resultPage = new ResultNearbyPeoplePage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(), ResultNearbyPeoplePage.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(resultPage);
        return this;
    }

    /**
     * data is a page object read into ResultNearbyMomentPage. Its getItems falls back to an empty
     * list when items came back null.
     */
    public CcApiResult fromNearbyMomentListResult(String result) {
        Gson gson = createGson();
        ResultNearbyMomentPage resultPage  = new ResultNearbyMomentPage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(), ResultNearbyMomentPage.class);

        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(resultPage);
        return this;

    }

    /**
     * Converts one data object to Status. The blank Status is stored on failure, and errno becomes
     * 500.
     */
    public CcApiResult fromMomentDetailResult(String result) {
        Gson gson = createGson();
        Status item = new Status();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                item = gson.fromJson(jsonObject.getJSONObject("data").toString(), Status.class);

        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }
        setData(item);
        return this;

    }

    /**
     * data is a page object read into ResultStickerPage. Its items hold Sticker entries and its
     * paging fields come from the base class.
     */
    public CcApiResult fromStickerListResult(String result) {

        Gson gson = createGson();
        ResultStickerPage resultPage = new ResultStickerPage();
        try{
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(),ResultStickerPage.class);
        }catch(Exception e){
            Logger.logException("CcApiResult",e);
            setErrno(500);
        }

        setData(resultPage);
        return this;
    }

    /**
     * 创建动态的返回结果
     */
    public CcApiResult fromCreateMomentResult(String result) {

        // No Gson is used here. Only id and uid are copied by hand from data into a new Status, so
        // every other Status field keeps what the Status constructor gives it. If uid is missing,
        // id has already been set when getInt throws, errno becomes 500, and that half-filled
        // Status is still stored.
        Status item = new Status();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data")) {
                JSONObject jObject = jsonObject.getJSONObject("data");
                item.setId(jObject.getInt("id"));
                item.setUid(jObject.getInt("uid"));
            }
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(item);

        return this;
    }

    /**
     * From here through fromProdutListResult, the catch only logs and never sets 500. errno then
     * keeps the server's code if the failure came after it was read, or its earlier value if it
     * came before. On a new instance, text that is not JSON leaves -1, while {"errno":0} without
     * message leaves 0, so isOk is true and data is the empty default page.
     */
    public CcApiResult fromTopicListResult(String result) {
        Gson gson = createGson();
        ResultTopicArticlePage resultPage = new ResultTopicArticlePage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));

            if (jsonObject.has("data")) {
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(), ResultTopicArticlePage.class);
            }
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
        }
        setData(resultPage);
        return this;
    }

    /**
     * Converts a data object to TopicDetail. On failure, the default TopicDetail is stored and
     * errno is not forced to 500.
     */
    public CcApiResult fromTopicDetailResult(String result) {

        Gson gson = createGson();
        TopicDetail topic = new TopicDetail();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                topic = gson.fromJson(jsonObject.getJSONObject("data").toString(), TopicDetail.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);

        }
        setData(topic);
        return this;
    }

    /**
     * data is a page object read into ResultTopicArticleCommentPage. A failure leaves the empty
     * page, and errno is not forced to 500.
     */
    public CcApiResult fromTopicCommentListResult(String result) {
        Gson gson = createGson();
        ResultTopicArticleCommentPage resultPage = new ResultTopicArticleCommentPage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(), ResultTopicArticleCommentPage.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
        }
        setData(resultPage);
        return this;
    }

    /**
     * Converts the data object for a newly created comment into TopicComment. The blank comment is
     * stored if data is absent or cannot be mapped.
     */
    public CcApiResult fromCreateTopicCommentResult(String result) {
        Gson gson = createGson();
        TopicComment comment = new TopicComment();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                comment = gson.fromJson(jsonObject.getJSONObject("data").toString(), TopicComment.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
        }

        setData(comment);
        return this;
    }

    /**
     * data is a bare number, read with getInt and stored boxed as an Integer, with 0 when the key
     * is absent. For example, {"errno":0,"message":"","data":7} stores 7, while a non-numeric data
     * value throws and leaves 0.
     */
    public CcApiResult fromTopicNoticeCountResult(String result) {

        int noticeCount = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                noticeCount = jsonObject.getInt("data");
        } catch (Exception e) {
            Logger.logException("CcApiResult",e);
        }
        setData(noticeCount);
        return this;
    }

    /**
     * data is a page object read into ResultNotifPage. Failures only log, so check errno before
     * relying on an empty page.
     */
    public CcApiResult fromNotifPageResult(String result) {
        Gson gson = createGson();
        ResultNotifPage resultPage = new ResultNotifPage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(), ResultNotifPage.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
        }
        setData(resultPage);
        return this;
    }

    /**
     * Converts a data object to CashTotal, keeping the default instance when data is missing or
     * unreadable.
     */
    public CcApiResult fromCashTotalResult(String result) {
        Gson gson = createGson();
        CashTotal cashTotal = new CashTotal();
        try {

            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                cashTotal = gson.fromJson(jsonObject.getJSONObject("data").toString(), CashTotal.class);

        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
        }

        setData(cashTotal);
        return this;
    }

    /**
     * data is a page object read into ResultCashHistoryPage, with CashHistory items and the base
     * paging numbers.
     */
    public CcApiResult fromCashHistoryResult(String result) {
        Gson gson = createGson();
        ResultCashHistoryPage resultPage = new ResultCashHistoryPage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(), ResultCashHistoryPage.class);

        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
        }
        setData(resultPage);
        return this;
    }

    /**
     * data must be an array of Gift, with its element type kept by a TypeToken. The empty list
     * remains on failure or when the key is absent.
     */
    public CcApiResult fromGiftListResult(String result) {
        Gson gson = createGson();
        List<Gift> gifts = new ArrayList<Gift>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                gifts = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<Gift>>() {
                }.getType());
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);

        }
        setData(gifts);
        return this;
    }

    /**
     * Stores the string at data.orderno, with an empty string as the default. For example, data
     * {"orderno":"A1"} stores "A1", while a data object without orderno throws and leaves the
     * empty string.
     */
    public CcApiResult fromRechargeResult(String result) {
        String orderno = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                orderno = jsonObject.getJSONObject("data").getString("orderno");
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);

        }
        setData(orderno);
        return this;
    }

    /**
     * data is a page object read into ResultMyReceivedPage holding MyReceived items.
     */
    public CcApiResult fromReceivedListResult(String result) {
        Gson gson = createGson();
        ResultMyReceivedPage resultPage = new ResultMyReceivedPage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(), ResultMyReceivedPage.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
        }
        setData(resultPage);
        return this;
    }

    /**
     * Sent-gift responses are read into the same ResultMyReceivedPage type used by
     * fromReceivedListResult. Both payloads are therefore expected to share its items shape, and
     * the two results can only be told apart by which method produced them.
     */
    public CcApiResult fromMySendGiftListResult(String result) {
        Gson gson = createGson();
        ResultMyReceivedPage resultPage = new ResultMyReceivedPage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(), ResultMyReceivedPage.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
        }
        setData(resultPage);
        return this;
    }

    /**
     * data is a page object read into ResultRecordHistoryPage holding RecordHistory items.
     */
    public CcApiResult fromRecordHistoryResult(String result) {
        Gson gson = createGson();
        ResultRecordHistoryPage resultPage = new ResultRecordHistoryPage();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                resultPage = gson.fromJson(jsonObject.getJSONObject("data").toString(), ResultRecordHistoryPage.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);

        }
        setData(resultPage);
        return this;
    }

    /**
     * Converts a data object to MyWealth. The default instance is stored on failure, and errno is
     * not forced to 500.
     */
    public CcApiResult fromMyWealthResult(String result) {
        Gson gson = createGson();
        MyWealth myWealth = new MyWealth();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                myWealth = gson.fromJson(jsonObject.getJSONObject("data").toString(),MyWealth.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
        }
        setData(myWealth);
        return this;
    }

    /**
     * data is read as one Product object through getJSONObject. An array under data would throw,
     * and that failure is only logged, so the blank Product is stored.
     */
    public CcApiResult fromProdutListResult(String result) {
        Gson gson = createGson();
        Product item = new Product();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                item = gson.fromJson(jsonObject.getJSONObject("data").toString(), Product.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);

        }
        setData(item);
        return this;
    }

    /**
     * The 500-on-failure rule applies again from here. data must be an array of MomentMusic, and
     * the empty list stays when it is absent.
     */
    public CcApiResult fromMusicListResult(String result) {
        Gson gson = createGson();
        List<MomentMusic> items = new ArrayList<MomentMusic>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                items = gson.fromJson(jsonObject.getJSONArray("data").toString(),new TypeToken<List<MomentMusic>>(){}.getType());
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(items);
        return this;
    }

    /**
     * Unlike most methods, the fallback is null, so getData returns null whenever data is absent
     * or cannot be read. Callers must null-check the RoomList even when errno is 0.
     */
    public CcApiResult fromRoomListResult(String result) {
        Gson gson = createGson();
        RoomList roomList = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                roomList = gson.fromJson(jsonObject.getJSONObject("data").toString(), RoomList.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(roomList);
        return this;
    }

    /**
     * Also falls back to null rather than an empty Room. A response with errno 0 but no data key
     * gives isOk true with a null payload.
     */
    public CcApiResult fromRoomDetailResult(String result) {
        Gson gson = createGson();
        Room roomDetail = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                roomDetail = gson.fromJson(jsonObject.getJSONObject("data").toString(), Room.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(roomDetail);
        return this;
    }

    /**
     * data is the new room id as a bare number, stored as an Integer with 0 when absent. For
     * example, "data":42 stores 42.
     */
    public CcApiResult fromRoomCreateResult(String result) {

        int roomId = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if (jsonObject.has("data"))
                roomId = jsonObject.getInt("data");
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(roomId);
        return this;
    }

    /**
     * 获取首个美配
     */
    public CcApiResult fromFirstMatchResult(String result) {
        // Converts a data object to BeautyMatch. The default instance is stored when data is
        // missing or unreadable, and errno becomes 500 on any exception.
        Gson gson = createGson();
        BeautyMatch item = new BeautyMatch();
        try {
            JSONObject jsonObject = new JSONObject(result);
            setErrno(jsonObject.getInt("errno"));
            setMessage(jsonObject.getString("message"));
            if(jsonObject.has("data"))
                item = gson.fromJson(jsonObject.getJSONObject("data").toString(),BeautyMatch.class);
        } catch (Exception e) {
            Logger.logException("CcApiResult", e);
            setErrno(500);
        }
        setData(item);
        return this;
    }

    // 服务端以 0/1 表示布尔值
    class BooleanAdapter implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {
        /**
         * Maps 0 to FALSE and 1 to TRUE, and any other number, such as 2 or -1, gives null. A
         * value that getAsInt cannot read, such as a JSON true, throws out of here and ends in the
         * catch of whichever parsing method ran Gson.
         */
        @Override
        public Boolean deserialize(JsonElement je, Type typeOfT, JsonDeserializationContext context) {
            int code = je.getAsInt();
            return code == 0 ? Boolean.FALSE : code == 1 ? Boolean.TRUE : null;
        }

        /**
         * Writes true as 1 and false as 0, the reverse of deserialize, so a value read from 0/1 is
         * written back in the same form.
         */
        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.booleanValue() ? 1 : 0);
        }
    }

	/**
	 * Base of every Result page class here. Gson fills offset, limit and total from data keys with
	 * those exact names, and each stays 0 when its key is missing. The class is private, but the
	 * public subclasses expose its getters.
	 */
	private class ResultPage implements Serializable {
		private static final long serialVersionUID = -7927260852311198860L;

		private int offset;
		private int limit;
        private int total;

		public ResultPage() {

		}
		
		public void setOffset(int offset) {
			this.offset = offset;
		}
		
		public int getOffset() {
			return offset;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}

		public int getLimit() {
			return limit;
		}

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotal() {
            return total;
        }
	}

    /**
     * Its getItems returns the field as is, with no empty-list fallback. Gson writes an explicit
     * null into a non-primitive field, so "items": null in the JSON makes getItems return null.
     */
    public class ResultUserPage extends ResultPage {

        private static final long serialVersionUID = 4312522228933033255L;
        private List<User> items;

        public ResultUserPage() {
            super();
            items = new ArrayList<User>();
        }

        public List<User> getItems() {
            return items;
        }

        public void setItems(List<User> items) {
            this.items = items;
        }
    }

    /**
     * 附近的人
     */
    public class ResultNearbyPeoplePage extends ResultPage{

        private static final long serialVersionUID = -322017661848990833L;
        /**
         * The field is named items so Gson reads the JSON key items, while the accessors are
         * getList and setList. Renaming the field would change which key is read.
         */
        List<People> items;
        /**
         * Read as an int from the key hasmore. isHasMore treats only 1 as true, so 0, 2 or a
         * missing key all mean there is nothing more to load.
         */
        int hasmore;
        /**
         * Read as an int from the key offsettype and returned unchanged by getOffsettype. It is 0
         * when the key is absent.
         */
        int offsettype;

        public ResultNearbyPeoplePage(){
            super();
            items = new ArrayList<People>();
        }

        /**
         * Returns a new empty list when items is null. That list is not stored, so adding to it
         * does not change the page, and setList is needed to attach a list.
         */
        public List<People> getList() {
            return items == null ? new ArrayList<People>() : items;
        }

        public void setList(List<People> items) {
            this.items = items;
        }

        public int getHasmore() {
            return hasmore;
        }

        public boolean isHasMore() {
            return hasmore == 1;
        }

        public void setHasmore(int hasmore) {
            this.hasmore = hasmore;
        }

        public int getOffsettype() {
            return offsettype;
        }

        public void setOffsettype(int offsettype) {
            this.offsettype = offsettype;
        }
    }

    /**
     * 用户动态
     */
    public class ResultUserMomentPage extends ResultPage{

        private static final long serialVersionUID = -1880995064859381963L;
        /**
         * Package-private and named items, so the JSON key items fills it even though the
         * accessors are called getList and setList.
         */
        List<Status> items;
        public ResultUserMomentPage(){
            super();
            items = new ArrayList<Status>();
        }
        /**
         * A null items, for example from "items": null, yields a fresh empty list on each call
         * instead of null.
         */
        public List<Status> getList() {
            return items == null ? new ArrayList<Status>() : items;
        }

        public void setList(List<Status> items) {
            this.items = items;
        }

    }

    /**
     * 附近的动态
     */
    public class ResultNearbyMomentPage extends ResultPage{
        private static final long serialVersionUID = 2171338170157720393L;
        /**
         * Filled from the JSON key items. getItems guards against null the same way the other page
         * classes do.
         */
        List<Status> items;
        public ResultNearbyMomentPage(){
            super();
            items = new ArrayList<Status>();
        }
        public List<Status> getItems() {
            return items == null ? new ArrayList<Status>() : items;
        }

        public void setItems(List<Status> items) {
            this.items = items;
        }
    }
    public class ResultMusicListPage extends ResultPage{
        private static final long serialVersionUID = -5348898042298800480L;
        /**
         * Holds MusicItem entries from the key items. getList gives an unstored empty list when
         * the field is null.
         */
        List<MusicItem> items;
        public ResultMusicListPage(){
            super();
            items = new ArrayList<MusicItem>();
        }
        public List<MusicItem> getList() {
            return items == null ? new ArrayList<MusicItem>() : items;
        }

        public void setList(List<MusicItem> items) {
            this.items = items;
        }
    }

    public class ResultStickerPage extends ResultPage{
        private static final long serialVersionUID = -8273384521432351150L;
        /**
         * Holds Sticker entries from the key items. getItems replaces null with a new empty list.
         */
        List<Sticker> items;
        public ResultStickerPage(){
            super();
            items = new ArrayList<Sticker>();
        }
        public List<Sticker> getItems() {
            return items == null ? new ArrayList<Sticker>() : items;
        }

        public void setItems(List<Sticker> items) {
            this.items = items;
        }
    }
    /**
     * setList takes a parameter named posts but stores it in items, the field Gson fills from the
     * JSON key items.
     */
    public class ResultTopicArticlePage extends ResultPage {
        private static final long serialVersionUID = 7810198394873578499L;
        List<TopicItem> items;

        public ResultTopicArticlePage(){
            super();
            items = new ArrayList<TopicItem>();
        }

        public List<TopicItem> getList() {
            return items == null ? new ArrayList<TopicItem>() : items;
        }

        public void setList(List<TopicItem> posts) {
            this.items = posts;
        }
    }


    public class ResultTopicArticleCommentPage extends ResultPage {

        private static final long serialVersionUID = -38334777820192530L;

        /**
         * Private field read from the key items. Gson sets private fields directly, so no setter
         * call is involved when parsing.
         */
        private List<TopicComment> items;

        public ResultTopicArticleCommentPage(){
            super();
            items = new ArrayList<TopicComment>();
        }

        public List<TopicComment> getItems() {
            return items == null ? new ArrayList<TopicComment>() : items;
        }

        public void setItems(List<TopicComment> items) {
            this.items = items;
        }
    }

    public class ResultCashHistoryPage extends ResultPage {

        private static final long serialVersionUID = -1219616262890623758L;

        /**
         * CashHistory entries read from the key items. The getter's empty-list fallback is not
         * written back into the field.
         */
        private List<CashHistory> items;

        public ResultCashHistoryPage() {
            super();
            items = new ArrayList<CashHistory>();
        }

        public List<CashHistory> getItems() {
            return items == null ? new ArrayList<CashHistory>() : items;
        }

        public void setItems(List<CashHistory> items) {
            this.items = items;
        }
    }

    public class ResultNotifPage extends ResultPage {

        private static final long serialVersionUID = 2032697176489998651L;

        /**
         * Notif entries read from the key items. A null from the JSON becomes an unstored empty
         * list in getItems.
         */
        private List<Notif> items;

        public ResultNotifPage() {
            super();
            items = new ArrayList<Notif>();
        }

        public List<Notif> getItems() {
            return items == null ? new ArrayList<Notif>() : items;
        }

        public void setItems(List<Notif> items) {
            this.items = items;
        }
    }

    public class ResultMyReceivedPage extends ResultPage {

        private static final long serialVersionUID = 1880266866048124290L;

        /**
         * Filled for both received and sent gift responses, since both methods use this class.
         * getItems never returns null.
         */
        private List<MyReceived> items;

        public ResultMyReceivedPage() {
            super();
            items = new ArrayList<MyReceived>();
        }

        public List<MyReceived> getItems() {
            return items == null ? new ArrayList<MyReceived>() : items;
        }

        public void setItems(List<MyReceived> items) {
            this.items = items;
        }
    }
    public class ResultVideoChatPage extends ResultPage {

        private static final long serialVersionUID = -4843674470258487475L;

        /**
         * VideoHistory entries read from the key items and exposed through getList and setList.
         */
        List<VideoHistory> items;

        public ResultVideoChatPage() {
            super();
            items = new ArrayList<VideoHistory>();
        }

        public List<VideoHistory> getList() {
            return items == null ? new ArrayList<VideoHistory>() : items;
        }

        public void setList(List<VideoHistory> items) {
            this.items = items;
        }
    }

    public class ResultRecordHistoryPage extends ResultPage {

        private static final long serialVersionUID = 8779939233523762959L;

        /**
         * RecordHistory entries read from the key items. getItems returns a fresh empty list when
         * the field is null.
         */
        private List<RecordHistory> items;

        public ResultRecordHistoryPage() {
            super();
            items = new ArrayList<RecordHistory>();
        }

        public List<RecordHistory> getItems() {
            return items == null ? new ArrayList<RecordHistory>() : items;
        }

        public void setItems(List<RecordHistory> items) {
            this.items = items;
        }
    }

    public class ResultChatListPage extends ResultPage{
        private static final long serialVersionUID = -8330187956411666036L;
        /**
         * ChatHistory entries read from the key items. getList falls back to an unstored empty
         * list when the field is null.
         */
        List<ChatHistory> items;
        /**
         * Filled by Gson from a data key named activity. It stays null when the response lacks
         * that key, because the constructor does not set it.
         */
        private Activity2 activity;
        public ResultChatListPage(){
            super();
            items = new ArrayList<ChatHistory>();
        }
        public List<ChatHistory> getList() {
            return items == null ? new ArrayList<ChatHistory>() : items;
        }
        public Activity2 getActivity(){
            return activity;
        }
        public void setList(List<ChatHistory> items) {
            this.items = items;
        }

        /**
         * Declares no fields, so an activity object in the JSON only decides whether getActivity
         * returns an instance or null.
         */
        public class Activity2{

        }

    }

}
