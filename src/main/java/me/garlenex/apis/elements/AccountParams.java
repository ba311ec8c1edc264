/*
 * Holds account details for phone, email, password and Facebook sign-in, and turns them into
 * string-keyed request parameter maps. Callers fill fields through one of the constructors or the
 * setters, then call buildSmsParams, buildEmailParams or buildSignInParams. Each build method
 * reads the fields through private getters and copies only the values it needs, so one instance
 * can serve several request kinds. Apart from getEmails, field values leave the object only
 * through these maps.
 */
package me.garlenex.apis.elements;

import java.util.HashMap;
import java.util.Map;

import me.garlenex.ApplicationLoader;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Md5Utils;

public class AccountParams {

    private String countryCode;
    private String cellphone;
    private String smsCode;
    /**
     * Defaults to false, so buildSmsParams sends "0" unless retry is set.
     */
    private boolean retry;
    private String emails;
    private String password;
    private String fbId;
    private String fbToken;

    public AccountParams(String emails) {
        this.emails = emails;
    }

    public AccountParams(String countryCode, String cellphone) {
        this.countryCode = countryCode;
        this.cellphone = cellphone;
    }

    public AccountParams(String countryCode, String cellphone, boolean retry) {
        this.countryCode = countryCode;
        this.cellphone = cellphone;
        this.retry = retry;
    }

    /**
     * The argument order puts emails third and smsCode fourth, which differs from the field order.
     */
    public AccountParams(String countryCode, String cellphone, String emails, String smsCode) {
        this.countryCode = countryCode;
        this.cellphone = cellphone;
        this.smsCode = smsCode;
        this.emails = emails;
    }

    public AccountParams() {

    }

    private String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String code) {
        this.countryCode = code;
    }

    private String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cell) {
        this.cellphone = cell;
    }

    private String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String sms) {
        this.smsCode = sms;
    }

    private boolean isRetry() {
        return retry;
    }
    public void setRetry(boolean retry){
        this.retry = retry;
    }

    /**
     * Country code and number are added only when non-null, while retry is always present. For
     * example, a code and number with retry false give a map of three keys, with retry as "0".
     */
    public Map<String, String> buildSmsParams() {
        Map<String, String> map = new HashMap<>();
        if (getCountryCode() != null) {
            map.put("country_code", getCountryCode());
        }
        if (getCellphone() != null) {
            map.put("cellphone", getCellphone());
        }
        map.put("retry", this.isRetry() ?  "1" : "0");
        return map;
    }

    public Map<String, String> buildEmailParams() {
        Map<String, String> map = new HashMap<>();
        if (getEmails() != null) {
            map.put("email", getEmails());
        }
        return map;
    }

    /**
     * Every non-null field is copied, and none is required, so an instance with nothing set yields
     * an empty map.
     */
    public Map<String, String> buildSignInParams() {
        Map<String, String> map = new HashMap<>();
        if (getCountryCode() != null) {
            map.put("country_code", getCountryCode());
        }
        if (getCellphone() != null) {
            map.put("cellphone", getCellphone());
        }
        if (getPassword() != null) {
            // Only the hash goes into the map, never the plain password: the password is joined
            // with a fixed suffix string and passed to Md5Utils.getMD5, the same way
            // PasswordParams treats its fields.
            map.put("password", Md5Utils.getMD5(this.getPassword() + "YOUR_PASSWORD_SALT"));
        }
        if (getSmsCode() != null) {
            map.put("smscode", getSmsCode());
        }
        if (getFbId() != null) {
            map.put("fb_id", getFbId());
        }
        if (getFbToken() != null) {
            map.put("fb_token", getFbToken());
        }
        if (getEmails() != null) {
            map.put("email", this.getEmails());
        }
        return map;
    }

    /**
     * Returns the result of AndroidUtilities.getEmail for the application context, or "" when that
     * call throws, so no exception leaves this method.
     */
    private String getDeviceEmail() {
        String email = "";
        try {
            email = AndroidUtilities.getEmail(ApplicationLoader.appContext);
        } catch (Exception e) {

        }
        return email;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    private String getPassword() {
        return password;
    }

    public void setPassword(String pwd) {
        this.password = pwd;
    }

    private String getFbId() {
        return fbId;
    }

    /**
     * The underscore-style name feeds the "fb_id" key in buildSignInParams; setFb_token likewise
     * feeds "fb_token".
     */
    public void setFb_id(String fbId) {
        this.fbId = fbId;
    }

    private String getFbToken() {
        return fbToken;
    }

    public void setFb_token(String fbToken) {
        this.fbToken = fbToken;
    }
}
