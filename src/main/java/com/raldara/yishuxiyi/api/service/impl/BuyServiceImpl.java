/*
 * Wraps each buying, bidding, procurement and order call of BuyEngine in a ResponseImpl, so
 * callers get one result shape. Every method builds a fresh BuyEngine, so the service keeps no
 * state between calls and the methods can be called in any order. Query methods store the engine's
 * object as data and mark the response OK only when that object is non-null. Action methods copy
 * the engine's boolean straight into the OK flag and set no data. NetException, IOException and
 * JSONException from the engine are not caught here and reach the caller unchanged.
 */
package com.raldara.yishuxiyi.api.service.impl;

import android.content.Context;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.Order;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.ProcurementInfo;
import com.raldara.yishuxiyi.domain.buy.OrderChange;
import com.raldara.yishuxiyi.domain.buy.TradeNum;
import com.raldara.yishuxiyi.engine.impl.BuyEngine;
import com.raldara.yishuxiyi.exception.NetException;

import java.io.IOException;

import org.json.JSONException;

public class BuyServiceImpl implements IService
{
	/**
	 * A null page from the engine becomes a not-OK response with no data set here. Any non-null
	 * page, even an empty one, counts as OK.
	 */
	public ResponseImpl getBiddingArts(Context context, long first, long max)
			throws NetException, IOException, JSONException {
		// A new engine is made per call; nothing is cached across requests.
		BuyEngine engine = new BuyEngine();
		PagingList<Art> result = engine.getBiddingArts(context,first,max);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}
	
	
	/**
	 * tradingRole and type are forwarded exactly as given; this layer neither validates nor maps
	 * them.
	 */
	public ResponseImpl getArtByTradeState(Context context, int tradingRole, int type, long first, long max) throws NetException,
			IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		PagingList<Art> result = engine.getArtByTradeState(context,tradingRole, type,first,max);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}

	/**
	 * start and limit are passed through unchanged, so the paging bounds are whatever the engine
	 * accepts.
	 */
	public ResponseImpl procurementBidList(Context context, int tradingRole, long start, long limit) throws NetException, IOException,
			JSONException {
		BuyEngine engine = new BuyEngine();
		PagingList<ProcurementInfo> result = engine.procurementBidList(context,tradingRole,start,limit);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}
	
	/**
	 * Returns a single OrderChange rather than a page; null maps to a not-OK response.
	 */
	public ResponseImpl getChangingOrder(Context context, int tradingRole) throws NetException,
			IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		OrderChange result = engine.getChangingOrder(context,tradingRole);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}

	
	/**
	 * Unlike the other list calls in this class, paging here uses int start and limit.
	 */
	public ResponseImpl getOrderList(Context context, int tradeRole, int orderStatus, int start, int limit) throws NetException, IOException,
			JSONException {
		BuyEngine engine = new BuyEngine();
		PagingList<Order> result = engine.getOrderList(context,tradeRole,orderStatus,start,limit);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}

	/**
	 * DiscoverServiceImpl has a method with the same signature that goes through DiscoverEngine
	 * instead.
	 */
	public ResponseImpl getArtDetail(Context context, long auctionArtId) throws NetException, IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		Art art = engine.getArtDetail(context,auctionArtId);
		ResponseImpl response = new ResponseImpl();
		if (art != null)
		{
			response.setData(art);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}

	/**
	 * A null TradeNum gives a not-OK response, so callers must check the OK flag before reading
	 * the data.
	 */
	public ResponseImpl countTradeNumByStoreId(Context context, long storeId) throws NetException, IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		TradeNum tradeNum = engine.countTradeNumByStoreId(context,storeId);
		ResponseImpl response = new ResponseImpl();
		if (tradeNum != null)
		{
			response.setData(tradeNum);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Action calls carry no data: the engine's boolean is the whole outcome, and no reason for a
	 * false result is attached here.
	 */
	public ResponseImpl bid(Context context, long auctionArtId, double amount) throws NetException, IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		boolean result = engine.bid(context,auctionArtId,amount);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}


	/**
	 * Here the price comes before the id, whereas responseBid takes its price last.
	 */
	public ResponseImpl procurementBid(Context context, double price, long procurementInfoId) throws NetException, IOException,
			JSONException {
		BuyEngine engine = new BuyEngine();
		boolean result = engine.procurementBid(context,price,procurementInfoId);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}
	

	/**
	 * acceptBid and rejectBid take the same two ids and differ only in which engine method they
	 * call.
	 */
	public ResponseImpl acceptBid(Context context, long buyOrderId, long procurementInfoId) throws NetException, IOException,
			JSONException {
		BuyEngine engine = new BuyEngine();
		boolean result = engine.acceptBid(context,buyOrderId,procurementInfoId);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}

	public ResponseImpl rejectBid(Context context, long buyOrderId, long procurementInfoId) throws NetException, IOException,
			JSONException {
		BuyEngine engine = new BuyEngine();
		boolean result = engine.rejectBid(context,buyOrderId,procurementInfoId);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}
	

	/**
	 * responsePrice is forwarded as a double, with no rounding or range check in this layer.
	 */
	public ResponseImpl responseBid(Context context, long buyOrderId, long procurementInfoId, double responsePrice) throws NetException,
			IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		boolean result = engine.responseBid(context,buyOrderId,procurementInfoId,responsePrice);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}

	/**
	 * remindPay and remindShipping follow the same boolean pattern and are keyed only by orderId.
	 */
	public ResponseImpl remindPay(Context context, long orderId) throws NetException, IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		boolean result = engine.remindPay(context,orderId);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}

	public ResponseImpl remindShipping(Context context, long orderId) throws NetException, IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		boolean result = engine.remindShipping(context,orderId);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}
	
	
	/**
	 * If the engine throws, no response object is returned at all; a false result still yields a
	 * not-OK response.
	 */
	public ResponseImpl confirmReceipt(Context context, long orderId) throws NetException, IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		boolean result = engine.confirmReceipt(context,orderId);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}
	
	
	/**
	 * This layer does not check waybill for null or empty before forwarding it.
	 */
	public ResponseImpl shipping(Context context, long expressId, long orderId, String waybill) throws NetException, IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		boolean result = engine.shipping(context,expressId,orderId,waybill);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}
	
	/**
	 * Both ids go to the engine as given; success is just the engine's boolean.
	 */
	public ResponseImpl modifyOrderAddress(Context context,long orderId,long addressId) throws NetException, IOException, JSONException {
		BuyEngine engine = new BuyEngine();
		boolean result = engine.modifyOrderAddress(context,orderId,addressId);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}
	
	

	
}
