/*
 * Base class with two helpers for network engines. handleException maps a non-200 HttpReturn to a
 * NetException carrying a message for the user, and getToken returns the stored access token only
 * while its expiry time is still ahead of the clock.
 */
package com.raldara.yishuxiyi.engine.impl;

import android.content.Context;

import com.raldara.coretool.net.HttpReturn;
import com.raldara.yishuxiyi.exception.NetException;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseEngine {
    public static final String TAG = "BaseEngine";

    /**
     * Returns quietly on 200; any other code throws except where the default branch finds JSON
     * without an error key.
     */
    protected void handleException(HttpReturn httpReturn) throws NetException {
        if (httpReturn.getCode() != HttpStatus.SC_OK) {
            switch (httpReturn.getCode()) {
                case HttpStatus.SC_NOT_FOUND:
                    //请求的URL有错
                    throw new NetException("请求地址有误");
                // Passes the status code into the exception so callers can tell an expired session
                // apart from other failures.
                case HttpStatus.SC_UNAUTHORIZED:
                    //Token失效,退出重新登录
                    throw new NetException(httpReturn.getCode(), "会话已失效,请重新登录");
                // For other codes the body is decoded as UTF-8 and parsed as JSON; a server
                // message under the key error becomes the exception text.
                default:
                    String json = null;
                    try {
                        json = new String(httpReturn.getBytes(),
                                "UTF-8");

                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("error")) {
                            throw new NetException(jsonObject.getString("error"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        throw new NetException("抱歉，亲，您的请求服务器暂时无法响应");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * Expiry is compared with System.currentTimeMillis, so it is read as epoch milliseconds. For
     * example, an expiry 1000 ms ahead returns the stored token, while one equal to now returns an
     * empty string and logs an error, since the check is strictly greater.
     */
    protected String getToken(Context context) {
        long tokenTime = SharedPreferencesUtil.getInstance(context).getExpires();
        String token = "";
        if (tokenTime > System.currentTimeMillis()) {
            token = SharedPreferencesUtil.getInstance(context).getAccessToken();
        } else {
            LogUtil.e(TAG, "expires error!");
        }
        return token;
    }
}
