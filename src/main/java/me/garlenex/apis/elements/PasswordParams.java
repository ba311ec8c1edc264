/*
 * Carries the old, new and repeated password for a password change and emits them as MD5-hashed
 * request parameters; callers set the three fields, then call buildParams.
 */
package me.garlenex.apis.elements;

import java.util.HashMap;
import java.util.Map;

import me.garlenex.utils.Md5Utils;

public class PasswordParams {
    private String oldPassword;
    private String newPassword;
    private String rePassword;

    private String getOldPassword(){
        return oldPassword;
    }

    public void setOldPassword(String oldPassword){
        this.oldPassword = oldPassword;
    }


    private String getNewPassword() {
        return  newPassword;
    }
    public void setNewPassword(String newPassword){
        this.newPassword = newPassword;
    }


    private String getRePassword() {
        return rePassword;
    }

    public void setRePassword(String rePassword) {
        this.rePassword = rePassword;
    }
    /**
     * Each non-null password is joined with the same fixed suffix used at sign-in and hashed, so
     * no plain text enters the map. Null fields are left out, and the new and repeated values are
     * not compared with each other here.
     */
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        if (getOldPassword() != null){
            params.put("old_password", Md5Utils.getMD5(this.getOldPassword() + "YOUR_PASSWORD_SALT"));
        }
        if (getNewPassword()!=null){
            params.put("new_password", Md5Utils.getMD5(this.getNewPassword() + "YOUR_PASSWORD_SALT"));
        }
        if (getRePassword()!=null){
            params.put("re_password", Md5Utils.getMD5(this.getRePassword() + "YOUR_PASSWORD_SALT"));
        }
        return params;
    }

}
