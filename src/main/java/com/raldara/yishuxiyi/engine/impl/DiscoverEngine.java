/*
 * Wraps the server calls used for discovery: searching collectors, browsing art by category or at
 * random, listing artists and topics, and fetching single art, artist and topic records. Every
 * method follows the same sequence: build the endpoint URL and a list of query pairs, issue a GET
 * through NetworkHttpRequest with the token from the inherited getToken, pass the response to the
 * inherited handleException, then decode the body as UTF-8 and map it with fastjson. The class
 * holds no fields, so calls share no state here and can be made in any order. Each method returns
 * null when decoding or mapping the body throws, because that exception is printed and swallowed.
 */
package com.raldara.yishuxiyi.engine.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.User;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.exception.NetException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发现Engine
 */
public class DiscoverEngine extends BaseEngine {

    /**
     * 搜索收藏者
     * @param context           上下文
     * @param name              收藏者
     * @return                  用户分页列表
     * @throws NetException
     */
    public PagingList<User> searchArtOwner(Context context, String name) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/searchArtOwner";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // String.valueOf on a String reference resolves to valueOf(Object), so a null name is sent
        // as the text "null" rather than being dropped.
        NameValuePair param = new BasicNameValuePair("name", String.valueOf(name));
        params.add(param);
        // getToken is evaluated on every request rather than cached in this class.
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        // The response goes to handleException before its bytes are read, so whatever that step
        // checks is applied ahead of any parsing.
        handleException(httpReturn);
        PagingList<User> list = null;
        try{
            // The bytes are decoded explicitly as UTF-8 instead of with the platform default, so
            // non-ASCII text decodes the same on every device; an UnsupportedEncodingException
            // would land in the catch below.
            String json = new String(httpReturn.getBytes(), "UTF-8");
            // The anonymous TypeReference subclass keeps the full generic type PagingList<User> at
            // runtime, which lets fastjson build User objects for the page items instead of
            // generic maps.
            list = JSON.parseObject(json, new TypeReference<PagingList<User>>() {});
        }catch(Exception e){
            // A decode or mapping failure is only printed, and the method then returns the
            // still-null list, so callers must handle a null result as well as NetException.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据分类获取艺术品
     * @param context                       上下文
     * @param types                         分类类型列表
     * @param startIndex                    起始页数
     * @param pageSize                      每页记录
     * @param keyword                       搜索关键词
     * @return                              艺术品分页列表
     * @throws NetException
     */
    public PagingList<Art> discoverArtByCategory(Context context, List<Integer> types, long startIndex, long pageSize, String keyword) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/discoverArtByCategory";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        // A null types list is tolerated: the builder stays empty and categoryids is sent as an
        // empty string.
        if(types != null){
            for(Integer integer : types){
                // Each id is followed by a comma, so [3, 7] builds "3,7," before trimming.
                stringBuilder.append(integer).append(",");
            }
        }
        String typesStr = stringBuilder.toString();
        // Only a non-empty builder ends with a comma, and that comma is the last character, so
        // lastIndexOf cuts exactly that one and "3,7," becomes "3,7". An empty list skips this
        // step and keeps "".
        if(typesStr.endsWith(",")) {
            typesStr = typesStr.substring(0, typesStr.lastIndexOf(","));
        }
        NameValuePair param1 = new BasicNameValuePair("categoryids", typesStr);
        // startIndex is sent unchanged under the key page; no conversion between an index and a
        // page number happens here.
        NameValuePair param2 = new BasicNameValuePair("page", String.valueOf(startIndex));
        NameValuePair param3 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));
        params.add(param1);params.add(param2);params.add(param3);
        // TextUtils.isEmpty is true for both null and "", so a blank keyword leaves the parameter
        // out entirely rather than sending an empty filter.
        if(!TextUtils.isEmpty(keyword)) {
            NameValuePair param4 = new BasicNameValuePair("keyword", keyword);
            params.add(param4);
        }
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        PagingList<Art> list = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            // The same generic mapping as the other list calls, with Art as the element type
            // carried by the TypeReference.
            list = JSON.parseObject(json, new TypeReference<PagingList<Art>>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 随便看看
     * @param context                   上下文
     * @param types                     艺术品分类列表
     * @param startIndex                开始索引
     * @param pageSize                  每页记录数
     * @return                          艺术品分页列表
     * @throws NetException
     */
    public PagingList<Art> discoverArtByRand(Context context, List<Integer> types, long startIndex, long pageSize) throws NetException {
        // The path is biddingArts, not a name matching the method, and the ids travel under the
        // key types rather than categoryids.
        String urlString = "https://203.0.113.1:9999/ysxy/api/biddingArts";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder stringBuilder = new StringBuilder();
        // types is iterated directly, so callers must pass a list; an empty list sends types as an
        // empty string.
        for(Integer integer : types){
            stringBuilder.append(integer).append(",");
        }
        String typesStr = stringBuilder.toString();
        // The same trailing-comma trim as the category call: [5] becomes "5," and then "5".
        if(typesStr.endsWith(",")) {
            typesStr = typesStr.substring(0, typesStr.lastIndexOf(","));
        }
        NameValuePair param1 = new BasicNameValuePair("types", typesStr);
        NameValuePair param2 = new BasicNameValuePair("page", String.valueOf(startIndex));
        NameValuePair param3 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));
        params.add(param1);params.add(param2);params.add(param3);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        PagingList<Art> list = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            list = JSON.parseObject(json, new TypeReference<PagingList<Art>>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据艺术家类型获取艺术家
     * @param context                   上下文
     * @param type                      艺术家类型
     * @param startIndex                开始索引
     * @param pageSize                  每页记录数
     * @param keyword                   搜索关键字
     * @return                          艺术家分页列表
     * @throws NetException
     */
    public PagingList<Artist> getAuthoristListByType(Context context, String type, long startIndex, long pageSize, String keyword) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/getAuthoristListByType";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair param1 = new BasicNameValuePair("type", type);
        NameValuePair param2 = new BasicNameValuePair("page", String.valueOf(startIndex));
        NameValuePair param3 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));
        // Parameters go out in the order type, page, pageSize, and keyword is appended last only
        // when it is present.
        params.add(param1);params.add(param2);params.add(param3);
        if(!TextUtils.isEmpty(keyword)) {
            NameValuePair param4 = new BasicNameValuePair("keyword", keyword);
            params.add(param4);
        }
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        PagingList<Artist> list = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            list = JSON.parseObject(json, new TypeReference<PagingList<Artist>>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取专题列表
     * @param context                   上下文
     * @param startIndex                开始索引
     * @param pageSize                  每页记录数
     * @param keyword                   搜索关键字
     * @return                          专题分页列表
     * @throws NetException
     */
    public PagingList<Topic> getTopicList(Context context, long startIndex, long pageSize, String keyword) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/getTopicList";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only paging values and the optional keyword are sent, so no other filter narrows which
        // topics come back.
        NameValuePair param2 = new BasicNameValuePair("page", String.valueOf(startIndex));
        NameValuePair param3 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));
        params.add(param2);params.add(param3);
        if(!TextUtils.isEmpty(keyword)) {
            NameValuePair param4 = new BasicNameValuePair("keyword", keyword);
            params.add(param4);
        }
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        PagingList<Topic> list = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            list = JSON.parseObject(json, new TypeReference<PagingList<Topic>>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取当前用户关注过的话题列表
     * @param context                   上下文
     * @param startIndex                开始索引
     * @param pageSize                  每页记录数
     * @return                          专题分页列表
     * @throws NetException
     */
    public PagingList<Topic> getFocusTopicsByUserId(Context context, long startIndex, long pageSize) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/getFocusTopicsByUserId";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // No user id appears in the URL or the parameters; only the token argument accompanies the
        // paging values.
        NameValuePair param2 = new BasicNameValuePair("page", String.valueOf(startIndex));
        NameValuePair param3 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));
        params.add(param2);params.add(param3);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        PagingList<Topic> list = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            list = JSON.parseObject(json, new TypeReference<PagingList<Topic>>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据艺术家ID获取艺术家作品
     * @param context                   上下文
     * @param state                     拍卖状态
     * @param authorId                  艺术家ID
     * @param startIndex                开始索引
     * @param pageSize                  每页记录数
     * @return                          艺术品分页列表
     * @throws NetException
     */
    public PagingList<Art> getArtListByAuthorId(Context context, long state, long authorId, long startIndex, long pageSize) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/getArtListByAuthorId";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair param0 = new BasicNameValuePair("state", String.valueOf(state));
        // state and authorId are longs sent as decimal strings; for example, authorId 42 becomes
        // "42".
        NameValuePair param1 = new BasicNameValuePair("authorId", String.valueOf(authorId));
        NameValuePair param2 = new BasicNameValuePair("page", String.valueOf(startIndex));
        NameValuePair param3 = new BasicNameValuePair("pageSize", String.valueOf(pageSize));
        // The query order is state, authorId, page, pageSize.
        params.add(param0);params.add(param1);params.add(param2);params.add(param3);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        PagingList<Art> list = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            list = JSON.parseObject(json, new TypeReference<PagingList<Art>>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取艺术品详情
     * @param context                   上下文
     * @param artId                     艺术品Id
     * @return                          艺术品
     * @throws NetException
     */
    public Art getArtDetail(Context context, long artId) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/art/{id}";
        // The id is put into the path instead of the query: artId 15 replaces {id}, so the URL
        // ends in /art/15. String.replace swaps every occurrence, and the template holds just one.
        urlString = urlString.replace("{id}", (artId + ""));
        // An empty but non-null parameter list is passed even though nothing is added to it.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        Art art = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            // The body is mapped to a single Art, not a page wrapper; Art has no type parameters,
            // so this TypeReference behaves like passing Art.class.
            art = JSON.parseObject(json, new TypeReference<Art>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return art;
    }

    /**
     * 获取艺术家信息
     * @param context                   上下文
     * @param authorId                  艺术家ID
     * @return                          艺术家信息
     * @throws NetException
     */
    public Artist getAuthor(Context context, long authorId) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/getAuthor";
        // The pair is built before the list that holds it; the order has no effect because both
        // are local.
        NameValuePair param1 = new BasicNameValuePair("authorId", String.valueOf(authorId));
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(param1);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        Artist artist = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            // The body maps to one Artist object rather than a paged list.
            artist = JSON.parseObject(json, new TypeReference<Artist>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return artist;
    }

    /**
     * 获取专题
     * @param context                   上下文
     * @param topicId                   专题ID
     * @return                          专题
     * @throws NetException
     */
    public Topic getTopic(Context context, long topicId) throws NetException {
        String urlString = "https://203.0.113.1:9999/ysxy/api/getTopic";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The topicId query is the same one getTopicForEdit sends; only the endpoint differs.
        NameValuePair param1 = new BasicNameValuePair("topicId", String.valueOf(topicId));
        params.add(param1);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        Topic topic = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            // fastjson leaves any Topic field that is missing from the reply at its default value.
            topic = JSON.parseObject(json, new TypeReference<Topic>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return topic;
    }

    /**
     * 获取专题编辑信息
     * @param context                   上下文
     * @param topicId                   专题ID
     * @return                          专题
     * @throws NetException
     */
    public Topic getTopicForEdit(Context context, long topicId) throws NetException {
        // This sends the same single topicId query as getTopic to a separate endpoint and maps the
        // reply into the same Topic type, so any difference in content comes only from what this
        // endpoint returns.
        String urlString = "https://203.0.113.1:9999/ysxy/api/getTopicForEdit";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair param1 = new BasicNameValuePair("topicId", String.valueOf(topicId));
        params.add(param1);
        HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context, urlString, params, getToken(context));
        handleException(httpReturn);
        Topic topic = null;
        try{
            String json = new String(httpReturn.getBytes(), "UTF-8");
            topic = JSON.parseObject(json, new TypeReference<Topic>() {});
        }catch(Exception e){
            e.printStackTrace();
        }
        return topic;
    }
}
