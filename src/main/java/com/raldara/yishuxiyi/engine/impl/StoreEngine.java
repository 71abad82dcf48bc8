/*
 * Fetches store-related data from a remote API: paged store lists by type or keyword, a single
 * store, and paged art, artist and topic lists for one store. Every method follows the same path.
 * It builds name/value query parameters, issues a GET through NetworkHttpRequest.executeHttpGet
 * with the token from getToken(context), and passes the HttpReturn to handleException. It then
 * decodes the body as UTF-8 and maps the JSON into the target type with fastjson. The methods
 * share no instance state, so each call is independent, and a decoding or parsing failure is
 * printed and turns into a null return.
 */
package com.raldara.yishuxiyi.engine.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.exception.NetException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoreEngine extends BaseEngine {

    /**
     * Requests one page of stores of the given type. The long startIndex is sent as the page
     * parameter in decimal text, so 3 becomes "3", and pageSize goes out the same way.
     */
    public PagingList<Store> getStoreListByType(Context context, String type,
                                                long startIndex, long pageSize) throws NetException {

        String urlString = "https://203.0.113.10:9999/ysxy/api/getStoreListByType";
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
        NameValuePair param = new BasicNameValuePair("type", type);
        NameValuePair param1 = new BasicNameValuePair("page", String.valueOf(startIndex));
        NameValuePair param2 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));

        paramList.add(param);
        paramList.add(param1);
        paramList.add(param2);

        // Parameters go out in list order, and the token from getToken(context) is attached to
        // every request.
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, paramList, getToken(context));
        // handleException sees the raw HttpReturn before any decoding. If it throws, the JSON step
        // is skipped and the NetException reaches the caller.
        handleException(httpReturn);
        PagingList<Store> list = null;
        try {
            String result = new String(httpReturn.getBytes(), "UTF-8");
            // The anonymous TypeReference subclass keeps the generic argument PagingList<Store> at
            // runtime, so fastjson builds Store elements instead of plain maps.
            list = JSON.parseObject(result, new TypeReference<PagingList<Store>>() {
            });
        } catch (Exception e) {
            // Any failure here, such as a null body, an unsupported encoding or malformed JSON, is
            // only printed. list stays null and is returned.
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Fetches one store by id, sent as decimal text, so 42 becomes "42". Returns null when
     * decoding or parsing fails.
     */
    public Store getStore(Context context, int storeId)throws NetException {
        String urlString = "https://203.0.113.10:9999/ysxy/api/getStore";
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

        NameValuePair param = new BasicNameValuePair("storeId", String.valueOf(storeId));
        paramList.add(param);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, paramList, getToken(context));
        handleException(httpReturn);
        Store store = null;
        try {
            String result = new String(httpReturn.getBytes(), "UTF-8");
            store = JSON.parseObject(result, new TypeReference<Store>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return store;

    }

    /**
     * Pages through the art of one store. The query carries state, storeId, page and pageSize in
     * that order, each passed through unchanged as decimal text.
     */
    public PagingList<Art> getArtListByStoreId(Context context, int storeId, int state, int pageIndex
            , int pageSize)throws NetException {

        String urlString = "https://203.0.113.10:9999/ysxy/api/getArtListByStoreId";
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

        NameValuePair param0 = new BasicNameValuePair("state", String.valueOf(state));
        NameValuePair param1 = new BasicNameValuePair("storeId", String.valueOf(storeId));
        NameValuePair param2 = new BasicNameValuePair("page", String.valueOf(pageIndex));
        NameValuePair param3 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));

        paramList.add(param0);
        paramList.add(param1);
        paramList.add(param2);
        paramList.add(param3);

        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, paramList, getToken(context));
        handleException(httpReturn);
        PagingList<Art> list = null;
        try {
            String result = new String(httpReturn.getBytes(), "UTF-8");
            list = JSON.parseObject(result, new TypeReference<PagingList<Art>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Pages through the artists of one store with storeId, page and pageSize, and maps the body to
     * PagingList<Artist>.
     */
    public PagingList<Artist> getAuthoristListByStoreId(Context context, int storeId, int pageIndex, int pageSize) throws NetException {
        String urlString = "https://203.0.113.10:9999/ysxy/api/getAuthoristListByStoreId";
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

        NameValuePair param1 = new BasicNameValuePair("storeId", String.valueOf(storeId));
        NameValuePair param2 = new BasicNameValuePair("page", String.valueOf(pageIndex));
        NameValuePair param3 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));

        paramList.add(param1);
        paramList.add(param2);
        paramList.add(param3);

        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, paramList, getToken(context));
        handleException(httpReturn);
        PagingList<Artist> list = null;
        try {
            String result = new String(httpReturn.getBytes(), "UTF-8");
            list = JSON.parseObject(result, new TypeReference<PagingList<Artist>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Pages through the topics of one store using the same three parameters and maps the body to
     * PagingList<Topic>.
     */
    public PagingList<Topic> getTopicListByStoreId(Context context, int storeId, int pageIndex, int pageSize) throws NetException {
        String urlString = "https://203.0.113.10:9999/ysxy/api/getTopicListByStoreId";
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

        NameValuePair param1 = new BasicNameValuePair("storeId", String.valueOf(storeId));
        NameValuePair param2 = new BasicNameValuePair("page", String.valueOf(pageIndex));
        NameValuePair param3 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));

        paramList.add(param1);
        paramList.add(param2);
        paramList.add(param3);

        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, paramList, getToken(context));
        handleException(httpReturn);
        PagingList<Topic> list = null;
        try {
            String result = new String(httpReturn.getBytes(), "UTF-8");
            list = JSON.parseObject(result, new TypeReference<PagingList<Topic>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Searches stores by keyword, one page at a time. Returns null when the body cannot be decoded
     * or parsed.
     */
    public PagingList<Store> searchStoreListByKeyword(Context context, String keywords, int pageIndex
            , int pageSize) throws NetException {
        String urlString = "https://203.0.113.10:9999/ysxy/api/getStoreListByKeyword";
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

        // String.valueOf turns a null keywords argument into the text "null", which is sent as the
        // keyword instead of omitting the parameter.
        NameValuePair param1 = new BasicNameValuePair("keyword", String.valueOf(keywords));
        NameValuePair param2 = new BasicNameValuePair("page", String.valueOf(pageIndex));
        NameValuePair param3 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));

        paramList.add(param1);
        paramList.add(param2);
        paramList.add(param3);

        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, paramList, getToken(context));
        handleException(httpReturn);
        PagingList<Store> list = null;
        try {
            String result = new String(httpReturn.getBytes(), "UTF-8");
            list = JSON.parseObject(result, new TypeReference<PagingList<Store>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }




}
