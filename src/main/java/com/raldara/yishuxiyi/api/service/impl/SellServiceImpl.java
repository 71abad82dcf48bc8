/*
 * Wraps the sell engine's two queries in ResponseImpl objects whose OK flag records whether the
 * engine returned data: a page of art filtered by state, and the auction statistics. Each call
 * builds a fresh SellEngine and keeps no state. Engine exceptions pass through unchanged to the
 * caller.
 */
package com.raldara.yishuxiyi.api.service.impl;

import android.content.Context;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.sell.AuctionStatistics;
import com.raldara.yishuxiyi.engine.impl.SellEngine;
import com.raldara.yishuxiyi.exception.NetException;

import java.io.IOException;

import org.json.JSONException;

public class SellServiceImpl implements IService {

	/**
	 * Reached by name from SellTaskName.GET_ART_LIST_BY_STATE. A null page yields a response with
	 * OK false and no data set.
	 */
	public ResponseImpl getArtListByState(Context context, long userId, int state, long startIndex, long pageSize) throws NetException, IOException, JSONException {
		SellEngine engine = new SellEngine();
		PagingList<Art> data = engine.getArtListByState(context, userId, state, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if(data != null){
			response.setData(data);
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}
	
	public ResponseImpl getAuctionStatisticsData(Context context) throws NetException, IOException, JSONException {
		SellEngine engine = new SellEngine();
		AuctionStatistics data = engine.getAuctionStatisticsData(context);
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
