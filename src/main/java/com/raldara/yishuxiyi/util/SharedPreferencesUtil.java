/*
 * Process-wide singleton over the "configs" preferences file that stores the login certificate,
 * the user-info JSON string and a pre-update timestamp. The preferences object and a single Editor
 * live in static fields created by the first getInstance call. Every write goes through that
 * shared Editor.
 */
package com.raldara.yishuxiyi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldara.yishuxiyi.domain.mine.UserCertificate;

public class SharedPreferencesUtil {
    private final String TAG ="SharedPreferencesUtil";

    private static final String CONFIGS = "configs";
    private static final String LOGIN_NAME = "loginName";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String EXPIRES_IN = "expiresIn";
    private static final String REFRESH_TOKEN = "refreshToken";
    private static final String SCOPE = "scope";

    private static final String USER_INFO = "user_info";
    private static final String PRE_UPDATE_TIME = "pre_update_time";

    private static SharedPreferences sharedPreferences = null;

    private static SharedPreferencesUtil sharedPreferencesUtil;
    private static SharedPreferences.Editor editor;

    /**
     * Only reachable through getInstance; it fills the static fields that every instance method
     * relies on.
     */
    private SharedPreferencesUtil(Context context){
        sharedPreferences = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static SharedPreferencesUtil getInstance(Context context){
        // Later calls return the same instance and ignore their context argument.
        if (sharedPreferencesUtil == null){
            sharedPreferencesUtil = new SharedPreferencesUtil(context);
        }
        return sharedPreferencesUtil;
    }

    public void saveUserCertificate(UserCertificate userCertificate){
        editor.putString(LOGIN_NAME, userCertificate.getLoginName());
        editor.putString(ACCESS_TOKEN, userCertificate.getAccessToken());
        // Stores an absolute expiry instead of the lifetime: expiresIn is taken as seconds, e.g.
        // 7200 becomes now + 7,200,000 ms.
        editor.putLong(EXPIRES_IN, userCertificate.getExpiresIn()*1000L + System.currentTimeMillis());
        editor.putString(REFRESH_TOKEN, userCertificate.getRefreshToken());
        editor.putString(SCOPE, userCertificate.getScope());
        editor.apply();
    }
    
    public void saveUserInfo(String userInfoStr){
        LogUtil.i(TAG, "saveUserInfo:"+userInfoStr);
        editor.putString(USER_INFO, userInfoStr);
        editor.apply();
    }

    public void setPreUpdateTime(long preUpdateTime) {
        editor.putLong(PRE_UPDATE_TIME, preUpdateTime);
        // Uses commit (synchronous) where the other writes use apply (asynchronous).
        editor.commit();
    }

    public long getPreUpdateTime () {
        return sharedPreferences.getLong(PRE_UPDATE_TIME, 0);
    }

    public void clearUserCertificate(){
        LogUtil.e(TAG, "clearUserCertificate!");
        // clear removes every key in the file, so the user info and pre-update time are erased
        // along with the certificate.
        editor.clear();

        editor.apply();
    }

    public String getUserInfo(){
       String userInfoStr = sharedPreferences.getString(USER_INFO, "");
        LogUtil.i(TAG, "getUserInfo:"+userInfoStr);
        return userInfoStr;
    }

    public String getAccessToken(){
        return sharedPreferences.getString(ACCESS_TOKEN, "");
    }
    
    public String getLoginName(){
        return sharedPreferences.getString(LOGIN_NAME, "");
    }
    
    public long getExpires(){
        // Returns -1 when no certificate was ever saved, and "" is the default for the string
        // getters.
        return sharedPreferences.getLong(EXPIRES_IN, -1);
    }

}
