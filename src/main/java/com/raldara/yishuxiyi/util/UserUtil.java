/*
 * Holds the current user in a static field. It fills the field lazily from the JSON string kept by
 * SharedPreferencesUtil, parsed with fastjson.
 */
package com.raldara.yishuxiyi.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.raldara.yishuxiyi.domain.User;

import java.io.Serializable;

public class UserUtil implements Serializable {

    private static User userInfo = null;

    public static User getCurrentUser() {
        // Returns the cached user only, which is null until setInstance or the Context overload
        // has filled it.
        return userInfo;
    }

    public static User getCurrentUser(Context context) {
        if (userInfo == null) {
            String user = SharedPreferencesUtil.getInstance(context).getUserInfo();
            // An empty stored string leaves the cache null, so the next call tries the preferences
            // again.
            if (!TextUtils.isEmpty(user)) userInfo = JSON.parseObject(user, User.class);
        }
        return userInfo;
    }

    public static void setInstance(User user) {
        userInfo = user;
    }

    /**
     * 设置当前登录用户认证状态
     *
     * @param type 认证状态
     */
    public static void setUserCertificationStatus(int type){
        // Requires a current user to be cached first.
        userInfo.setCertificationStatus(type);
    }
}
