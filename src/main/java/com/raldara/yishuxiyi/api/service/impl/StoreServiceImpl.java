/*
 * Adapts StoreEngine gallery lookups to the ResponseImpl shape the task layer expects: listing by
 * type, one store's details, its uploaded art, its artists, its topics and keyword search. Every
 * method creates its own engine and calls one engine method. It marks the response OK and attaches
 * the data only when the result is non-null; otherwise OK is false and data is left unset. Method
 * names match the StoreTaskName values so they can be invoked by name, and checked exceptions
 * propagate untouched.
 */
package com.raldara.yishuxiyi.api.service.impl;

import android.content.Context;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.engine.impl.StoreEngine;
import com.raldara.yishuxiyi.exception.NetException;

import java.io.IOException;

import org.json.JSONException;

public class StoreServiceImpl implements IService  {

	//按类型获取画廊列表
	public ResponseImpl getStoreListByType(Context context,int type, long startIndex,
			long pageSize) throws NetException, IOException, JSONException {

		StoreEngine  engine = new StoreEngine();
		// The engine takes the type as text, so the int is converted by string concatenation; type
		// 3 goes out as "3".
		PagingList<Store> data = engine  .getStoreListByType(context, type+"", startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if(data != null){
			response.setData(data);
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}
	
	
	//获取详情
	public ResponseImpl getStore(Context context,int id) throws NetException, IOException, JSONException {
		StoreEngine  engine = new StoreEngine();
	   Store data = engine  .getStore(context, id);
		ResponseImpl response = new ResponseImpl();
		if(data != null){
			response.setData(data);
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}
	
	
	//上传的艺术品
	public ResponseImpl getArtListByStoreId(Context context, int id, int status, int startIndex,int pageSize)
			throws NetException, IOException, JSONException {
		// Paging here uses int startIndex and pageSize, unlike the long paging of
		// getStoreListByType, and status is passed through unchanged.
		StoreEngine  engine = new StoreEngine();
		PagingList<Art> data = engine.getArtListByStoreId(context, id, status, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if(data != null){
			response.setData(data);
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}
	
	
	/**
	 * The engine receives storeId as the store id, so the caller passes the store's id in this
	 * position.
	 */
	public ResponseImpl getAuthoristListByStoreId(Context context, int storeId, int startIndex,int pageSize) 
			throws NetException, IOException, JSONException {
		  StoreEngine  engine = new StoreEngine();
		PagingList<Artist> data = engine.getAuthoristListByStoreId(context, storeId, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if(data != null){
			response.setData(data);
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}

	
	
	//画廊创建的专题
	public ResponseImpl getTopicListByStoreId(Context context, int storeId,	int startIndex,int pageSize) throws NetException, IOException,
			JSONException {
		  StoreEngine  engine = new StoreEngine();
		// Topics created by the store come back as a PagingList of Topic. An empty but non-null
		// page still counts as OK.
		PagingList<Topic> data = engine.getTopicListByStoreId(context, storeId, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if(data != null){
			response.setData(data);
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}

	//搜索
	public ResponseImpl searchStoreListByKeyword(Context context, String keyword, int startIndex, int pageSize) throws NetException, IOException, JSONException {
		  StoreEngine  engine = new StoreEngine();
		// The keyword is not checked here, so a null or blank value reaches the engine as is.
		PagingList<Store> data = engine.searchStoreListByKeyword(context, keyword, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if(data != null){
			response.setData(data);
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}

}
