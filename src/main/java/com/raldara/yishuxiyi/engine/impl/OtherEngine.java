/*
 * Groups calls outside discovery and selling: loading the data dictionary, checking for a newer
 * client, and following or unfollowing an art piece, artist or topic. The two reads use GET and
 * map the UTF-8 body with fastjson, returning null if that fails. The three follow calls POST a
 * small JSON object built with org.json and report success from the HTTP status alone. Every call
 * passes the inherited token and hands the response to the inherited handleException before
 * looking at it.
 */
package com.raldara.yishuxiyi.engine.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;
import com.raldara.yishuxiyi.domain.other.Dictionary;
import com.raldara.yishuxiyi.domain.other.UpdateInfo;
import com.raldara.yishuxiyi.exception.NetException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherEngine extends BaseEngine {


    /**
     * 获取所有数据字典
     * @param context           上下文
     * @param params            参数
     * @return                  数据字典
     * @throws NetException
     */
    public Dictionary getAllDataDictionary(Context context,Object... params) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/getAllDataDictionary";
        // No query values are sent, so the parameter list is null rather than empty.
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
        handleException(httpReturn);
        Dictionary dictionary = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            // Dictionary.class is enough here because the target type has no generic parameters to
            // preserve.
            dictionary = JSON.parseObject(json, Dictionary.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        return dictionary;
    }

    /**
     * 检查版本更新
     * @param context
     * @return
     * @throws NetException
     * @throws IOException
     * @throws JSONException
     */
    public UpdateInfo checkUpdate(Context context) throws NetException,IOException,JSONException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/lastclient";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // clientType is fixed to android, so the reply is always asked for this platform's client.
        NameValuePair param1 = new BasicNameValuePair("clientType", "android");
        params.add(param1);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        UpdateInfo info = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            info = JSON.parseObject(json, UpdateInfo.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 关注/取消艺术品
     * @param context                   上下文
     * @param id                        艺术品Id
     * @param type                      操作类型
     * @return                          是否成功
     * @throws NetException
     */
    public boolean focusArt(Context context, long id, int type) throws NetException {
        String urlString  = "https://203.0.113.1:9999/ysxy/api/favArt";
        // The body is a two-field object such as {"id":12,"type":1}; type is sent as given, with
        // no range check here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
        handleException(httpReturn);
        // Success means the status equals HttpStatus.SC_OK (200) exactly, so another 2xx code such
        // as 204 returns false if handleException lets it through.
        return httpReturn.getCode() == HttpStatus.SC_OK;
    }

    /**
     * 关注/取消艺术家
     * @param context                   上下文
     * @param id                        艺术家ID
     * @param type                      操作类型
     * @return                          是否成功
     * @throws NetException
     */
    public boolean focusAuthor(Context context, long id, int type) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/focusAuthor";
        // The body and status check are the same as in focusArt; only the endpoint differs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
        handleException(httpReturn);
        return httpReturn.getCode() == HttpStatus.SC_OK;
    }

    /**
     * 关注/取消专题
     * @param context                   上下文
     * @param id                        专题ID
     * @param type                      操作类型
     * @return                          是否成功
     * @throws NetException
     */
    public boolean focusTopic(Context context, long id, int type) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/focusTopic";
        // Same two-field body as the other follow calls, posted to the topic endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
        handleException(httpReturn);
        return httpReturn.getCode() == HttpStatus.SC_OK;
    }
}
