/*
 * Covers the seller's side: auction statistics, listing a user's art by auction state, saving,
 * requesting display, requesting auction, deleting, shipping and agreeing to a negotiation. Reads
 * use GET and map the UTF-8 body with fastjson, giving null when decoding or mapping throws.
 * Writes either POST a JSON body built with org.json or fastjson, or, for deleteArt and
 * agreeNegotiation, send their ids as GET query values. Writes return nothing, so beyond any
 * exception thrown the caller receives no result. Every call passes the inherited token and runs
 * the inherited handleException on the response.
 */
package com.raldara.yishuxiyi.engine.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.sell.AuctionStatistics;
import com.raldara.yishuxiyi.exception.NetException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出售Engine
 */
public class SellEngine extends BaseEngine {

    /**
     * 获取拍卖统计信息
     * @param context
     * @return
     * @throws NetException
     */
    public AuctionStatistics getAuctionStatisticsData(Context context) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/getAuctionStatisticsData";
        // The call takes no query values, so the parameter list is null.
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, null, getToken(context));
        handleException(httpReturn);
        AuctionStatistics auctionStatistics = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            // A plain Class target is enough here because AuctionStatistics is mapped without
            // generic parameters.
            auctionStatistics = JSON.parseObject(json, AuctionStatistics.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        return auctionStatistics;
    }

    /**
     * 发货
     * @param context                     上下文
     * @param id                          艺术品Id
     * @param express                     物流公司名称
     * @param waybillNo                   物流单号
     * @throws NetException
     */
    public void shipping(Context context, long id, String express, String waybillNo) throws NetException {
        String urlString  = "https://203.0.113.1:9999/ysxy/api/shipping";
        // The body has three fields, such as {"id":8,"express":...,"waybillNo":...}. In org.json,
        // put with a null value removes the key, so a null express or waybillNo is absent from the
        // body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("express", express);
            jsonObject.put("waybillNo", waybillNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
        // The response body is never read; handleException is the only step that inspects the
        // reply.
        handleException(httpReturn);
    }

    /**
     * 获得用户不同拍卖状态的艺术品列表
     * @param context                    上下文
     * @param id                         用户Id
     * @param state                      拍卖状态
     * @param startIndex                 起始页数
     * @param pageSize                   每页记录
     * @return                           艺术品分页列表
     * @throws NetException
     */
    public PagingList<Art> getArtListByState(Context context, long id, int state, long startIndex, long pageSize) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/artListByState";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Parameters go out in the order page, pageSize, id, state, and startIndex is sent
        // unchanged as page.
        NameValuePair param1 = new BasicNameValuePair("page", String.valueOf(startIndex));
        NameValuePair param2 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));
        NameValuePair param3 = new BasicNameValuePair("id", String.valueOf(id));
        NameValuePair param4 = new BasicNameValuePair("state", String.valueOf(state));
        params.add(param1);params.add(param2);params.add(param3);params.add(param4);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        PagingList<Art> list = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            // The page items are mapped to Art through the generic TypeReference, in the same way
            // as the discovery list calls.
            list = JSON.parseObject(json, new TypeReference<PagingList<Art>>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存艺术品
     * @param context
     * @param art
     * @throws NetException
     */
    public void saveArt(Context context, Art art) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/saveArt";
        // The whole Art is serialized by fastjson, which leaves out null-valued fields by default,
        // so unset properties are not sent.
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, JSON.toJSONString(art), getToken(context));
        handleException(httpReturn);
    }

    /**
     * 申请上架
     * @param context             上下文
     * @param id                  艺术品Id
     * @throws NetException
     */
    public void showArt(Context context, long id) throws NetException {
        String urlString  = "https://203.0.113.1:9999/ysxy/api/showArt";
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only the id, for example {"id":8}.
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
        handleException(httpReturn);
    }

    /**
     * 申请拍卖
     * @param context        上下文
     * @param id             艺术品Id
     * @throws NetException
     */
    public void auctionArt(Context context, long id) throws NetException {
        String urlString  = "https://203.0.113.1:9999/ysxy/api/auctionArt";
        JSONObject jsonObject = new JSONObject();
        try {
            // This uses the same one-field body as showArt; only the endpoint differs.
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context, urlString, jsonObject.toString(), getToken(context));
        handleException(httpReturn);
    }

    /**
     * 删除艺术品
     * @param context          上下文
     * @param id               艺术品Id
     * @throws NetException
     */
    public void deleteArt(Context context, long id) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/deleteArt";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The id goes as a GET query value instead of in a JSON body like the POST write calls.
        NameValuePair param = new BasicNameValuePair("id", String.valueOf(id));
        params.add(param);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
    }

    /**
     * 同意协商
     * @param context                    上下文
     * @param aid                        艺术品ID
     * @param uid                        用户ID
     * @throws NetException
     */
    public void agreeNegotiation(Context context, long aid, long uid) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/agreeNegotiation";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // aid and uid are sent as decimal strings in the query, for example aid=3 and uid=9.
        NameValuePair param1 = new BasicNameValuePair("aid", String.valueOf(aid));
        NameValuePair param2 = new BasicNameValuePair("uid", String.valueOf(uid));
        params.add(param1);params.add(param2);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        // Nothing is returned, so the call completes without a result when neither the request nor
        // handleException throws.
        handleException(httpReturn);
    }
}
