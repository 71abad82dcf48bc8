/*
 * Wraps the trading endpoints of a remote API, one method per endpoint, each returning its result
 * directly to the caller. Every method follows the same path: it builds the request parameters,
 * sends them through NetworkHttpRequest with the token from getToken, then passes the reply to
 * handleException before reading it. A GET takes name/value pairs and a POST takes a JSON object.
 * Reading methods decode the body as UTF-8 and parse it with fastjson, returning null if that
 * fails. Action methods return true only when the status code is exactly 200. The class keeps no
 * fields, so calls share no state beyond what the inherited helpers hold.
 */
package com.raldara.yishuxiyi.engine.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.Order;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.ProcurementInfo;
import com.raldara.yishuxiyi.domain.buy.OrderChange;
import com.raldara.yishuxiyi.domain.buy.TradeNum;
import com.raldara.yishuxiyi.exception.NetException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method relies on the inherited getToken and handleException, so a change to either affects
 * every endpoint here.
 */
public class BuyEngine extends BaseEngine {

	/**
	 * Sends type as a query parameter and parses the body into an OrderChange. Any exception while
	 * decoding or parsing is caught and printed, so callers get null instead of an error and must
	 * check for it. If getBytes gives null, the String constructor throws and that also ends in
	 * null.
	 */
	public OrderChange getChangingOrder(Context context, int type) throws IOException, NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/orderChange";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("type",
				String.valueOf(type));
		params.add(param);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		// Runs before the body is read, so any check it makes on the reply happens before parsing
		// is attempted.
		handleException(httpReturn);
		String json = null;
		OrderChange orderChange =null;
		try {
			// The charset is named explicitly, so decoding does not depend on the default charset.
			json = new String(httpReturn.getBytes(),"UTF-8");
			 orderChange = JSON.parseObject(json,
					OrderChange.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderChange;
	}

	/**
	 * Sends startIndex under the name page and pageCount under pageSize. For example, startIndex 2
	 * and pageCount 20 go out as page=2 and pageSize=20.
	 */
	public PagingList<Art> getBiddingArts(Context context, long startIndex,
			long pageCount) throws IOException, NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/biddingArts";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("page",
				String.valueOf(startIndex));
		NameValuePair param1 = new BasicNameValuePair("pageSize",
				String.valueOf(pageCount));
		params.add(param);
		params.add(param1);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
		String json = null;
		PagingList<Art> pagingList = null;
		try {
			json = new String(httpReturn.getBytes(),"UTF-8");
			// The anonymous TypeReference subclass keeps the generic argument Art at runtime, so
			// fastjson builds Art objects for the list. Parsing with PagingList.class alone would
			// lose that type.
			pagingList = JSON.parseObject(json,
					new TypeReference<PagingList<Art>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pagingList;

	}

	/**
	 * Filters by tradingRole, sent as buyerOrSeller, and by tradingType, sent as tradeType, then
	 * pages with page and pageSize. The ints go out as decimal strings with no range check here.
	 */
	public PagingList<Art> getArtByTradeState(Context context,
			int tradingRole, int tradingType, long startIndex, long pageCount)
			throws IOException, NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getBuyerOrSellerArtListByTradeTypeAndStoreId";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("buyerOrSeller",
				String.valueOf(tradingRole));
		NameValuePair param1 = new BasicNameValuePair("tradeType",
				String.valueOf(tradingType));
		NameValuePair param2 = new BasicNameValuePair("page",
				String.valueOf(startIndex));
		NameValuePair param3 = new BasicNameValuePair("pageSize",
				String.valueOf(pageCount));
		params.add(param);
		params.add(param1);
		params.add(param2);
		params.add(param3);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
		String json = null;
		PagingList<Art> pagingList = null;
		try {
			json = new String(httpReturn.getBytes(),"UTF-8");
			pagingList = JSON.parseObject(json,
					new TypeReference<PagingList<Art>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pagingList;

	}

	/**
	 * Uses the same paging scheme as getArtByTradeState but without tradeType. The TypeReference
	 * makes the list entries ProcurementInfo objects.
	 */
	public PagingList<ProcurementInfo> procurementBidList(Context context,
			int tradingRole, long startIndex, long pageCount)
			throws IOException, NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/procurementBidList";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("buyerOrSeller",
				String.valueOf(tradingRole));
		NameValuePair param1 = new BasicNameValuePair("page",
				String.valueOf(startIndex));
		NameValuePair param2 = new BasicNameValuePair("pageSize",
				String.valueOf(pageCount));
		params.add(param);
		params.add(param1);
		params.add(param2);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
		String json = null;
		PagingList<ProcurementInfo> pProcurementInfo = null;
		try {
			json = new String(httpReturn.getBytes(),"UTF-8");
			pProcurementInfo = JSON.parseObject(json,
					new TypeReference<PagingList<ProcurementInfo>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pProcurementInfo;

	}

	/**
	 * Unlike the list methods, this one declares only NetException, which shows that nothing it
	 * calls throws IOException as a checked exception.
	 */
	public Art getArtDetail(Context context, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/artDetail";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("id", String.valueOf(id));
		params.add(param);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
		String json = null;
		Art art = null;
		try {
			json = new String(httpReturn.getBytes(),"UTF-8");
			art = JSON.parseObject(json, Art.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return art;
	}

	/**
	 * Fetches counts for one store by storeId. Like the other readers, it returns null when
	 * parsing fails.
	 */
	public TradeNum countTradeNumByStoreId(Context context, long storeId)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/countTradeNumByStoreId";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("storeId",
				String.valueOf(storeId));
		params.add(param);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
		String json = null;
		TradeNum tradeNum = null;
		try {
			json = new String(httpReturn.getBytes(),"UTF-8");
			tradeNum = JSON.parseObject(json, TradeNum.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tradeNum;
	}

	/**
	 * The reply goes to handleException, but its body and status are otherwise ignored. Any
	 * failure signal the caller gets has to come from handleException.
	 */
	public void addBiddingAlert(Context context, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/addBiddingAlert";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("id", String.valueOf(id));
		params.add(param);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
	}

	/**
	 * Posts auctionId and price as a JSON body. Returns true only for status 200, so any other
	 * status that gets past handleException, such as 201 or 204, yields false.
	 */
	public boolean bid(Context context, long auctionId, double price)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/bid";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("auctionId",auctionId);
			// put(String, double) throws JSONException for NaN or infinite values. The catch below
			// only prints it, so such a price is left out and the request is still sent without
			// it.
			jsonObject.put("price",price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,
				urlString,  jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return httpReturn.getCode()==HttpStatus.SC_OK;
	}

	/**
	 * The JSON keys come from the string literals, not the parameter names, so renaming price or
	 * procurementId here changes nothing on the wire.
	 */
	public boolean procurementBid(Context context, double price,
			long procurementId) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/procurementBid";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("price",price);
			jsonObject.put("procurementId",procurementId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,
				urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return httpReturn.getCode()==HttpStatus.SC_OK;
	}

	/**
	 * Takes int paging values, unlike the long ones elsewhere; sellOrBuy goes out as type. For
	 * example, sellOrBuy 1, state 0, startIndex 1 and pageSize 10 give type=1, state=0, page=1 and
	 * pageSize=10.
	 */
	public PagingList<Order> getOrderList(Context context, int sellOrBuy,
			int state, int startIndex, int pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getOrderListByType";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("type",
				String.valueOf(sellOrBuy));
		NameValuePair param1 = new BasicNameValuePair("state",
				String.valueOf(state));
		NameValuePair param2 = new BasicNameValuePair("page",
				String.valueOf(startIndex));
		NameValuePair param3 = new BasicNameValuePair("pageSize",
				String.valueOf(pageSize));
		params.add(param);
		params.add(param1);
		params.add(param2);
		params.add(param3);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
		String json = null;
		PagingList<Order> orders = null;
		try {
			json = new String(httpReturn.getBytes(),"UTF-8");
			orders = JSON.parseObject(json,
					new TypeReference<PagingList<Order>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orders;
	}

	/**
	 * Parses a single Order from the body and returns null if decoding or parsing fails.
	 */
	public Order getOrderDetail(Context context, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/orderDetail";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("id", String.valueOf(id));
		params.add(param);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
		String json = null;
		Order order = null;
		try {
			json = new String(httpReturn.getBytes(),"UTF-8");
			order = JSON.parseObject(json, Order.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return order;
	}

	/**
	 * The status is not returned to the caller, so any failure signal has to come from
	 * handleException.
	 */
	public void cancleOrder(Context context, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/cancleOrder";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("id", String.valueOf(id));
		params.add(param);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
	}

	/**
	 * Returns true only when the status is exactly 200 after handleException has seen the reply.
	 */
	public boolean confirmReceipt(Context context, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/confirmReceipt";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("id", String.valueOf(id));
		params.add(param);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Has the same shape as confirmReceipt: an id query parameter, and a result that is true only
	 * for status 200.
	 */
	public boolean remindShipping(Context context, long id)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/remindShipping";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("id", String.valueOf(id));
		params.add(param);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Identical in shape to remindShipping except for the endpoint.
	 */
	public boolean remindPay(Context context, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/remindPay";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair param = new BasicNameValuePair("id", String.valueOf(id));
		params.add(param);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(context,
				urlString, params, getToken(context));
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * The order id is sent under the key id, not orderId. A null waybillNo makes org.json's put
	 * remove that key, so the body then carries only expressId and id.
	 */
	public boolean shipping(Context context, long expressId, long orderId,
			String waybillNo) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/shipping";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("expressId",expressId);
			jsonObject.put("id",orderId);
			jsonObject.put("waybillNo",waybillNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,
				urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return httpReturn.getCode()==HttpStatus.SC_OK;
	}

	/**
	 * Posts id and content as JSON and returns nothing. As with a null waybillNo, a null content
	 * drops the content key from the body.
	 */
	public void protectingRights(Context context, long id, String content)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/protectingRights";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id",id);
			jsonObject.put("content",content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,
				urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
	}

	/**
	 * The buyId argument is sent under the key buyerId. acceptBid and rejectBid build identical
	 * bodies and differ only in endpoint.
	 */
	public boolean acceptBid(Context context, long buyId, long procurementId)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/acceptBid";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("buyerId",buyId);
			jsonObject.put("procurementId",procurementId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,
				urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return httpReturn.getCode()==HttpStatus.SC_OK;
	}

	public boolean rejectBid(Context context, long buyId, long procurementId)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/rejectBid";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("buyerId",buyId);
			jsonObject.put("procurementId",procurementId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,
				urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return httpReturn.getCode()==HttpStatus.SC_OK;
	}

	/**
	 * Adds price to the same buyerId and procurementId body as acceptBid. As in bid, a NaN or
	 * infinite price is printed by the catch and left out of the body.
	 */
	public boolean responseBid(Context context, long buyId, long procurementId,
			double price) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/responseBid";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("buyerId",buyId);
			jsonObject.put("procurementId",procurementId);
			jsonObject.put("price",price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,
				urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return httpReturn.getCode()==HttpStatus.SC_OK;
	}

	/**
	 * Unlike shipping, this method sends the order id under the key orderId.
	 */
	public boolean modifyOrderAddress(Context context, long orderId,
			long addressId) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/modifyOrderAddress";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId",orderId);
			jsonObject.put("addressId",addressId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(context,
				urlString, jsonObject.toString(), getToken(context));
		handleException(httpReturn);
		return httpReturn.getCode()==HttpStatus.SC_OK;
	}

}
