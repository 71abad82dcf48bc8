/*
 * Client calls for the user's account area: login and registration, passwords and verification
 * codes, profile, collections and follows, store, artwork, author and topic management, bank
 * cards, withdrawals, addresses and image upload. Each method builds either query pairs or a JSON
 * body, sends it through NetworkHttpRequest, and passes the resulting HttpReturn to
 * handleException. A body is built field by field with org.json, or from a whole object with
 * fastjson. Authenticated endpoints also get the token from getToken. Afterwards a method either
 * returns true only for status 200, or decodes the UTF-8 body with fastjson into a domain type and
 * returns null when decoding fails. The only shared state written is SharedPreferencesUtil, where
 * login, register and the certificate-returning editUserInfo save the returned UserCertificate.
 */
package com.raldara.yishuxiyi.engine.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.Finance;
import com.raldara.yishuxiyi.domain.Img;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.ShippingAddress;
import com.raldara.yishuxiyi.domain.User;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.mine.AuctionBean;
import com.raldara.yishuxiyi.domain.mine.BankCard;
import com.raldara.yishuxiyi.domain.mine.BankCardContent;
import com.raldara.yishuxiyi.domain.mine.MoneyManager;
import com.raldara.yishuxiyi.domain.mine.MoneyTotal;
import com.raldara.yishuxiyi.domain.mine.UploadArt;
import com.raldara.yishuxiyi.domain.mine.UserCertificate;
import com.raldara.yishuxiyi.domain.mine.Verify;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.engine.IMineEngine;
import com.raldara.yishuxiyi.exception.NetException;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MineEngine declares no fields of its own. Every method builds its request from scratch and keeps
 * nothing between calls, apart from the certificate that the login-style methods store in
 * SharedPreferencesUtil.
 */
public class MineEngine extends BaseEngine implements IMineEngine {

	/**
	 * Posts the phone under "pn" and the password under "psw" without a token. On success the
	 * parsed UserCertificate is persisted before it is returned. If decoding or saving throws, the
	 * exception is printed and cert is returned as it stands: null if parsing failed, the parsed
	 * value if only the save failed.
	 */
	public UserCertificate login(Context ctx, User meUser) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/login";

				// A JSONException from put is printed and swallowed, so the request still goes out
				// with whatever keys were added before the failure.
				JSONObject jo = new JSONObject();
				try {
					jo.put("pn", meUser.getPhone());
					jo.put("psw", meUser.getPassword());
				} catch (JSONException e) {
					e.printStackTrace();
				}
		// The body-only executeHttpPost overload is used here, so no token accompanies the login
		// request.
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
				jo.toString());
		// The reply goes to handleException before any decoding, so anything it throws leaves the
		// method before a certificate is parsed or saved.
		handleException(httpReturn);
		String json = null;
		UserCertificate cert = null;
		try {
			// The body is decoded as UTF-8 and parsed by fastjson. A null byte array makes the
			// String constructor throw, and the catch below turns that into a null return.
			json = new String(httpReturn.getBytes(), "UTF-8");
			cert = JSON.parseObject(json, UserCertificate.class);
			// The save only runs after a successful parse, so the stored certificate is the same
			// object that is returned.
			SharedPreferencesUtil.getInstance(ctx).saveUserCertificate(cert);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cert;
	}

	/**
	 * Same flow as login with two extra body keys, "name" and the code sc. The returned
	 * certificate is persisted too, so a successful registration leaves the same stored state as a
	 * login.
	 */
	public UserCertificate register(Context ctx, User meUser, String sc)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/register";

				JSONObject jo = new JSONObject();
				try {
					jo.put("pn", meUser.getPhone());
					jo.put("psw", meUser.getPassword());
					jo.put("name", meUser.getName());
					jo.put("sc", sc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
				jo.toString());
		handleException(httpReturn);
		String json = null;
		UserCertificate cert = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");
			cert = JSON.parseObject(json, UserCertificate.class);
			SharedPreferencesUtil.getInstance(ctx).saveUserCertificate(cert);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cert;
	}

	/**
	 * Sends the same four keys as register to the editUserInfo path and persists the returned
	 * certificate. The two-argument editUserInfo overload below sends profile fields instead and
	 * returns only a status check.
	 */
	public UserCertificate editUserInfo(Context ctx, User meUser, String sc)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/editUserInfo";

				JSONObject jo = new JSONObject();
				try {
					jo.put("pn", meUser.getPhone());
					jo.put("psw", meUser.getPassword());
					jo.put("name", meUser.getName());
					jo.put("sc", sc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
				jo.toString());
		handleException(httpReturn);
		String json = null;
		UserCertificate cert = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");
			cert = JSON.parseObject(json, UserCertificate.class);
			SharedPreferencesUtil.getInstance(ctx).saveUserCertificate(cert);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cert;
	}

	/**
	 * Sends an authenticated GET with an empty parameter list. Returns true only when the status
	 * is exactly 200, so another code such as 204 yields false unless handleException throws
	 * first. Nothing stored locally is changed here.
	 */
	public boolean quit(Context ctx) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/quit";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx, urlString,
				paramList, token);
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * In this void overload the code sc comes before the new password npsw in the parameter list,
	 * while the body keys are "pn", "npsw" and "sc". No token is sent. The outcome is reported
	 * only through handleException, because the status is never returned.
	 */
	public void applyModifyPassword(Context ctx, String pn, String sc,
			String npsw) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/applyModifyPassword";


		JSONObject jo = new JSONObject();
		try {
			jo.put("pn", pn);
			jo.put("npsw", npsw);
			jo.put("sc", sc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
				jo.toString());

		handleException(httpReturn);
	}

	/**
	 * Authenticated change that sends both the old password as "opsw" and the new one as "npsw".
	 * Returns true only on status 200.
	 */
	public boolean modifyPassword(Context ctx, String opsw, String npsw)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/modifyPassword";


		JSONObject jo = new JSONObject();
		try {
			jo.put("npsw", npsw);
			jo.put("opsw", opsw);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
				jo.toString(), token);
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Boolean overload posting to the same path as the void one, taking the phone and password
	 * from the User. meUser.getPassword() is sent as "npsw", so the caller must place the new
	 * password in the User object.
	 */
	public boolean applyModifyPassword(Context ctx, User meUser, String sc)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/applyModifyPassword";


		JSONObject jo = new JSONObject();
		try {
			jo.put("pn", meUser.getPhone());
			jo.put("npsw", meUser.getPassword());
			jo.put("sc", sc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
				jo.toString());

		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Requests a code for the forgotten-password flow; the phone under "pn" is the only query
	 * parameter. Returns true only on status 200.
	 */
	public boolean getForgetCode(Context ctx, String pn) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getForgetCode";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair idNVP = new BasicNameValuePair("pn", pn);
		paramList.add(idNVP);
		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Same request shape as getForgetCode, differing only in the path. The phone goes out under
	 * "pn" with the token attached.
	 */
	public boolean getSecurityCode(Context ctx, String pn) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getSecurityCode";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair idNVP = new BasicNameValuePair("pn", pn);
		paramList.add(idNVP);
		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Same shape again: a GET with "pn" as the single query parameter and the token. Returns true
	 * only on status 200.
	 */
	public boolean getBindBankcardCode(Context ctx, String pn)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getBindBankcardCode";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair idNVP = new BasicNameValuePair("pn", pn);
		paramList.add(idNVP);

		
		String token =  this.getToken( ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Fetches the profile of the user identified by the token. A null parameter list is passed
	 * instead of an empty one, so no query pairs are built. Returns null if the body cannot be
	 * decoded or parsed.
	 */
	public User getUserInfo(Context ctx) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getUserInfo";

		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, null, token);
		handleException(httpReturn);
		String json = null;
		User meUser = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");
			meUser = JSON.parseObject(json, User.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return meUser;
	}

	/**
	 * Paged collection request with keys "type", "page" and "pageCount", the last one carrying
	 * pageSize. Example: type 1, page 2, pageSize 20 become type=1, page=2, pageCount=20.
	 */
	public PagingList<Art> getCollectionList(Context ctx, int type,
			long page, long pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getCollectionList";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair typeVP = new BasicNameValuePair("type", String.valueOf(type));
		NameValuePair pageVP = new BasicNameValuePair("page", String.valueOf(page));
		NameValuePair pageCountVP = new BasicNameValuePair("pageCount", String.valueOf(pageSize));
		paramList.add(typeVP);
		paramList.add(pageVP);
		paramList.add(pageCountVP);
		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<Art> arts = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			// The anonymous TypeReference subclass keeps the generic argument Art at runtime, so
			// fastjson builds Art elements inside the PagingList rather than generic JSON objects.
			arts = JSON.parseObject(json, new TypeReference<PagingList<Art>>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arts;
	}

	/**
	 * Sends state under the key "tradeState", followed by "page" and "pageSize". The result is
	 * decoded into a PagingList of Art, or null on failure.
	 */
	public PagingList<Art> getArtListByState(Context ctx, long storeId,
			int state, int page, int pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getArtListByState";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair stateVP = new BasicNameValuePair("tradeState", String.valueOf(state));
		NameValuePair pageVP = new BasicNameValuePair("page", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair("pageSize", String.valueOf(pageSize));
		paramList.add(stateVP);
		paramList.add(pageVP);
		paramList.add(pageSizeVP);
		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<Art> arts = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			arts = JSON.parseObject(json, new TypeReference<PagingList<Art>>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return arts;
	}

	/**
	 * This overload is chosen when page and pageSize are int; the long overload further down hits
	 * the same path but decodes a PagingList<Finance>. Example: getAccountInfo(ctx, 1, 2, 10)
	 * picks this one, while getAccountInfo(ctx, 1, 2, 10L) picks the other, because 10L cannot
	 * narrow to int.
	 */
	public MoneyManager<MoneyTotal> getAccountInfo(Context ctx, int type,
			int page, int pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getAccountInfo";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair typeVP = new BasicNameValuePair(
				"type", String.valueOf(type));
		NameValuePair pageVP = new BasicNameValuePair(
				"page", String.valueOf(page));
		NameValuePair pageCountVP = new BasicNameValuePair(
				"pageCount", String.valueOf(pageSize));
		paramList.add(typeVP);
		paramList.add(pageVP);
		paramList.add(pageCountVP);
		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		MoneyManager<MoneyTotal> moneyManager = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			moneyManager = JSON.parseObject(json, new TypeReference<MoneyManager<MoneyTotal>>() {});

			// The HTTP status is copied into the result so callers can read it alongside the data.
			// If fastjson returned null, this call throws NullPointerException, which the catch
			// turns into a null return.
			moneyManager.setCode(httpReturn.getCode());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return moneyManager;
	}

	/**
	 * Followed artworks, paged with "page" and "pageSize" rather than the "pageCount" key used by
	 * getCollectionList.
	 */
	public PagingList<Art> getFollowArtList(Context ctx, long page,
			long pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getFollowArtList";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair pageVP = new BasicNameValuePair(
				"page", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair(
				"pageSize", String.valueOf(pageSize));
		paramList.add(pageVP);
		paramList.add(pageSizeVP);
		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<Art> arts = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			arts = JSON.parseObject(json, new TypeReference<PagingList<Art>>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return arts;
	}

	/**
	 * Authors followed by the current user. The user is identified only through the token, since
	 * no user id is sent.
	 */
	public PagingList<Artist> getFocusAuthorsByUserId(Context ctx, long page,
			long pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getFocusAuthorsByUserId";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair pageVP = new BasicNameValuePair(
				"page", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair(
				"pageSize", String.valueOf(pageSize));
		paramList.add(pageVP);
		paramList.add(pageSizeVP);
		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<Artist> artists = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			artists = JSON.parseObject(json, new TypeReference<PagingList<Artist>>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return artists;
	}

	/**
	 * Posts id, referencePrice and freight as a JSON body with the token. If referencePrice is NaN
	 * or infinite, org.json throws, the exception is printed, and the body goes out without
	 * referencePrice or freight.
	 */
	public boolean getShowArt(Context ctx, long id, double referencePrice,double freight)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/showArt";

		JSONObject jo = new JSONObject();
		try {
			jo.put("id",  id);
			jo.put("referencePrice", referencePrice);
			jo.put("freight", freight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx,
				urlString , jo.toString() ,token);
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Removal goes through executeHttpDelete with the id as a query parameter. Returns true only
	 * on status 200.
	 */
	public boolean deleteArt(Context ctx, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/deleteArt";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair idNVP = new BasicNameValuePair("id", String.valueOf(id));
		paramList.add(idNVP);

		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(
				ctx, urlString, paramList, token);
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Same DELETE pattern for an author id: one "id" query pair, the token, and true only on
	 * status 200.
	 */
	public boolean deleteAuthor(Context ctx, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/deleteAuthor";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair idNVP = new BasicNameValuePair(
				"id", String.valueOf(id));
		paramList.add(idNVP);

		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(
				ctx, urlString, paramList, token);
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Same DELETE pattern for a topic id.
	 */
	public boolean deleteTopic(Context ctx, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/deleteTopic";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair idNVP = new BasicNameValuePair("id", String.valueOf(id));
		paramList.add(idNVP);

		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(
				ctx, urlString, paramList, token);
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Deletes a shipping address through the mine/address path, passing the id as a query
	 * parameter on a DELETE request.
	 */
	public boolean deleteAddress(Context ctx, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/mine/address";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair idNVP = new BasicNameValuePair("id", String.valueOf(id));
		paramList.add(idNVP);

		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(
				ctx, urlString, paramList, token);
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * unShelfArt also goes through the DELETE helper rather than a POST, with the id as its only
	 * query pair.
	 */
	public boolean unShelfArt(Context ctx, long id) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/unShelfArt";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair idNVP = new BasicNameValuePair("id", String.valueOf(id));
		paramList.add(idNVP);

		
		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpDelete(
				ctx, urlString, paramList, token);
		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Copies eight AuctionBean fields into the body under matching keys. An object getter that
	 * returns null leaves its key out, because org.json's put removes a mapping whose value is
	 * null. A JSONException stops copying at that field, so all later keys are missing.
	 */
	public boolean actionArt(Context ctx, AuctionBean auctionBean)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/auctionArt";
				
				JSONObject jo = new JSONObject();
				try {
					
					jo.put("endDate", auctionBean.getEndDate());
					jo.put("freight",  auctionBean.getFreight());
					jo.put("increment",  auctionBean.getIncrement());
					jo.put("itemId",  auctionBean.getItemId());
					jo.put("referencePrice", auctionBean.getReferencePrice());
					jo.put("reservePrice", auctionBean.getReservePrice());
					jo.put("startBidDate",  auctionBean.getStartBidDate());
					jo.put("startPrice", auctionBean.getStartPrice());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				// The token is fetched inline rather than into a local; the effect is the same as
				// in the other authenticated methods.
				HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(
						ctx, urlString, jo.toString(),
						this.getToken(ctx));
				handleException(httpReturn);
				return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Card details, including the security code and type, go out as one JSON body with the token.
	 * Returns true only on status 200.
	 */
	public boolean addBankCard(Context ctx, BankCard bankCard)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/addBankCard";
				
				JSONObject jo = new JSONObject();
				try {
					jo.put("bankName", bankCard.getBankName());
					jo.put("bankOpenName", bankCard.getBankOpenName());
					jo.put("cardNumber", bankCard.getCardNumber());
					jo.put("identityNumber", bankCard.getIdentityNumber());
					jo.put("name", bankCard.getName());
					jo.put("phone", bankCard.getPhone());
					jo.put("securityCode", bankCard.getSecurityCode());
					jo.put("type", bankCard.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(
						ctx, urlString, jo.toString(),
						this.getToken( ctx));
				handleException(httpReturn);
				return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Sends all eight address fields, including id and defaultAddress, in one authenticated POST.
	 * Returns true only on status 200.
	 */
	public boolean savedShippingAddresses(Context ctx,
			ShippingAddress shippingAddress) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/savedShippingAddresses";

				JSONObject jo = new JSONObject();
				try {
					jo.put("address", shippingAddress.getAddress());
					jo.put("cityName", shippingAddress.getCityName());
					jo.put("defaultAddress", shippingAddress.getDefaultAddress());
					jo.put("id", shippingAddress.getId());
					jo.put("name", shippingAddress.getName());
					jo.put("phone", shippingAddress.getPhone());
					jo.put("provinceName", shippingAddress.getProvinceName());
					jo.put("zipCode", shippingAddress.getZipCode());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(
						ctx, urlString, jo.toString(),
						this.getToken( ctx));
				handleException(httpReturn);
				return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Logs the whole Artist through LogUtil.d under the tag "test", then sends eighteen explicitly
	 * listed fields. Any Artist property not named below never reaches the server from this
	 * method.
	 */
	public boolean editAuthor(Context ctx, Artist uploadAuthor)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/editAuthor";

				JSONObject jo = new JSONObject();
				try {
					LogUtil.d("test", JSON.toJSON(uploadAuthor).toString());

					jo.put("award", uploadAuthor.getAward());
					jo.put("birthday", uploadAuthor.getBirthday());
					jo.put("city", uploadAuthor.getCity());
					jo.put("college", uploadAuthor.getCollege());
					jo.put("collegeId", uploadAuthor.getCollegeId());
					jo.put("country", uploadAuthor.getCountry());
					jo.put("defaultCoverImgId", uploadAuthor.getDefaultCoverImgId());
					jo.put("education", uploadAuthor.getEducation());
					jo.put("exhibition", uploadAuthor.getExhibition());
					jo.put("graduationDate", uploadAuthor.getGraduationDate());
					jo.put("id", uploadAuthor.getId());
					jo.put("idNo", uploadAuthor.getIdNo());
					jo.put("institute", uploadAuthor.getInstitute());
					jo.put("introduce", uploadAuthor.getIntroduce());
					jo.put("job", uploadAuthor.getJob());
					jo.put("major", uploadAuthor.getMajor());
					jo.put("name", uploadAuthor.getName());
					jo.put("sex", uploadAuthor.getSex());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(
						ctx, urlString, jo.toString(),
						this.getToken( ctx));
				handleException(httpReturn);
				return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Builds itemIds as a JSON array by copying each Integer from topic.getItemIds(); an empty
	 * list gives an empty array. A null list throws NullPointerException, which the JSONException
	 * catch does not handle, so it leaves the method before any request is sent.
	 */
	public boolean addTopic(Context ctx, Topic topic) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/addTopic";

		JSONObject jo = new JSONObject();
		try {
			jo.put("name", topic.getName());
			jo.put("address", topic.getAddress());
			JSONArray itemIds=new JSONArray();
			for (Integer i :topic.getItemIds()){
				itemIds.put(i);
			}
			jo.put("itemIds", itemIds);
			jo.put("coverId", topic.getCoverId());
			jo.put("storeId", topic.getStoreId());
			jo.put("storeName", topic.getStoreName());
			jo.put("topicDescription", topic.getTopicDescription());
		} catch (JSONException e) {
			e.printStackTrace();
		}


		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(
				ctx, urlString, jo.toString(),
						this.getToken( ctx));
				handleException(httpReturn);
				return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Same body as addTopic plus the topic "id", which names the topic to change. The same itemIds
	 * rule applies: the list must not be null.
	 */
	public boolean modifyTopic(Context ctx, Topic topic) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/modifyTopic";

		JSONObject jo = new JSONObject();
		try {
			jo.put("name", topic.getName());
			jo.put("id", topic.getId());
			jo.put("address", topic.getAddress());
			JSONArray itemIds=new JSONArray();
			for (Integer i :topic.getItemIds()){
				itemIds.put(i);
			}
			jo.put("itemIds", itemIds);
			jo.put("coverId", topic.getCoverId());
			jo.put("storeId", topic.getStoreId());
			jo.put("storeName", topic.getStoreName());
			jo.put("topicDescription", topic.getTopicDescription());
		} catch (JSONException e) {
			e.printStackTrace();
		}


		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(
				ctx, urlString, jo.toString(),
						this.getToken( ctx));
				handleException(httpReturn);
				return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Only topic.getId() is read, and it is sent as "topicId". The returned Topic is a new object
	 * parsed from the body; the argument is not updated in place.
	 */
	public Topic getTopicForEdit(Context ctx, Topic topic) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getTopicForEdit";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("topicId", String.valueOf(topic.getId())));

		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(
				ctx, urlString, paramList,
				this.getToken( ctx));
		handleException(httpReturn);
		Topic result = null;
		try {
			result = JSON.parseObject(new String(httpReturn.getBytes(), "UTF-8"), Topic.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * People the user follows, paged with "page" and "pageSize" and decoded as a PagingList of
	 * User.
	 */
	public PagingList<User> getFollowPersonList(Context ctx, long page,
			long pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getFollowPersonList";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair pageVP = new BasicNameValuePair(
				"page", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair(
				"pageSize", String.valueOf(pageSize));
		paramList.add(pageVP);
		paramList.add(pageSizeVP);

		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<User> users = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			users = JSON.parseObject(json, new TypeReference<PagingList<User>>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return users;
	}

	/**
	 * Lists the user's bank cards through the mine/bankcard path. BankCardContent takes no type
	 * argument, so the TypeReference here behaves like passing the class directly.
	 */
	public BankCardContent getBankCardListWithMine(Context ctx, long page,
			long pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/mine/bankcard";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair pageVP = new BasicNameValuePair(
				"page", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair(
				"pageSize", String.valueOf(pageSize));
		paramList.add(pageVP);
		paramList.add(pageSizeVP);

		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
        BankCardContent bankCards = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			bankCards = JSON.parseObject(json, new TypeReference<BankCardContent>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bankCards;
	}

	/**
	 * The page argument is sent unchanged under "startIndex", alongside "storeId" and "pageSize".
	 * Example: page 3, pageSize 10 become startIndex=3, pageSize=10.
	 */
	public PagingList<Topic> getTopicListByStoreId(Context ctx, int storeId,
			long page, long pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getTopicListByStoreId";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair storeV = new BasicNameValuePair(
				"storeId", String.valueOf(storeId));
		NameValuePair pageVP = new BasicNameValuePair(
				"startIndex", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair(
				"pageSize", String.valueOf(pageSize));
		paramList.add(storeV);
		paramList.add(pageVP);
		paramList.add(pageSizeVP);

		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<Topic> topics = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			topics = JSON.parseObject(json, new TypeReference<PagingList<Topic>>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return topics;
	}

	/**
	 * Artworks uploaded by the current user, filtered by "type" and paged with "page" and
	 * "pageSize".
	 */
	public PagingList<Art> getArtListUploadedByMeWithType(Context ctx, int type,
			long page, long pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getArtListUploadedByMeWithType";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair typeV = new BasicNameValuePair(
				"type", String.valueOf(type));
		NameValuePair pageVP = new BasicNameValuePair(
				"page", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair(
				"pageSize", String.valueOf(pageSize));
		paramList.add(typeV);
		paramList.add(pageVP);
		paramList.add(pageSizeVP);

		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<Art> arts = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			arts = JSON.parseObject(json, new TypeReference<PagingList<Art>>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return arts;
	}

	/**
	 * mine is sent as "createByMe" using String.valueOf, so true becomes the text "true" and false
	 * becomes "false".
	 */
	public PagingList<Artist> authoristListByStoreId(Context ctx, long storeId, int page,
			int pagesize, boolean mine) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getAuthoristListByStoreId";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair storeV = new BasicNameValuePair(
				"storeId", String.valueOf(storeId));
		NameValuePair pageVP = new BasicNameValuePair(
				"page", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair(
				"pageSize", String.valueOf(pagesize));
		NameValuePair createByMe = new BasicNameValuePair(
				"createByMe", String.valueOf(mine));
		paramList.add(storeV);
		paramList.add(pageVP);
		paramList.add(pageSizeVP);
		paramList.add(createByMe);

		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<Artist> artists = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			artists = JSON.parseObject(json, new TypeReference<PagingList<Artist>>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return artists;
	}

	/**
	 * Adds a "keyword" pair beside type and the paging keys. The keyword is passed exactly as
	 * given, without trimming or checks.
	 */
	public PagingList<Artist> getAuthoristListByType(Context ctx, int type,
			String keyword, int page, int pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getAuthoristListByType";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair typeV = new BasicNameValuePair(
				"type", String.valueOf(type));
		NameValuePair keywordVP = new BasicNameValuePair(
				"keyword", keyword);
		NameValuePair pageVP = new BasicNameValuePair(
				"page", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair(
				"pageSize", String.valueOf(pageSize));


		paramList.add(typeV);
		paramList.add(keywordVP);
		paramList.add(pageVP);
		paramList.add(pageSizeVP);

		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<Artist> artists = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			artists = JSON.parseObject(json, new TypeReference<PagingList<Artist>>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return artists;
	}

	/**
	 * Fetches a single store by "storeId". Returns null when the body does not decode.
	 */
	public Store getStore(Context ctx, long storeId) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getStore";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair storeV = new BasicNameValuePair(
				"storeId", String.valueOf(storeId));
		paramList.add(storeV);

		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		Store store = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			store = JSON.parseObject(json, new TypeReference<Store>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return store;
	}

	/**
	 * The id goes into the path rather than the query: the "{id}" placeholder is replaced by the
	 * decimal text of artid, so 42 yields a path ending in art/42. The parameter list stays empty.
	 */
	public Art getArt(Context ctx, long artid) throws NetException {
		 String urlString = "https://203.0.113.1:9999/ysxy/api/art/{id}";
		 urlString=urlString.replace("{id}",""+artid);
		 ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		 String token = this.getToken(ctx);
		 HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
		 urlString, paramList, token);
		 handleException(httpReturn);
		 String json = null;
		 Art art = null;
		 try {
		 json = new String(httpReturn.getBytes(), "UTF-8");
		
		 art = JSON.parseObject(json, new TypeReference<Art>() {});
		
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
		return art;
	}

	/**
	 * Fetches a single author by "authorId" and decodes it as an Artist, or null when decoding
	 * fails.
	 */
	public Artist getAuthor(Context ctx, long authorId)	throws NetException {
		 String urlString = "https://203.0.113.1:9999/ysxy/api/getAuthor";
		 ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		 NameValuePair authorVP = new BasicNameValuePair(
				 "authorId", String.valueOf(authorId));
		
		 paramList.add(authorVP);
		 String token = this.getToken(ctx);
		 HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
		 urlString, paramList, token);
		 handleException(httpReturn);
		 String json = null;
		 Artist artist = null;
		 try {
		 json = new String(httpReturn.getBytes(), "UTF-8");
		
		 artist = JSON.parseObject(json, new TypeReference<Artist>() {});
		
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
		return artist;
	}

	/**
	 * Long overload of getAccountInfo. It sends the same three keys as the int version in a
	 * different order, decodes a PagingList of Finance, and records no status code on the result.
	 */
	public PagingList<Finance> getAccountInfo(Context ctx, int type, long page,
			long pageCount) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getAccountInfo";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair pageVP = new BasicNameValuePair(
				"page", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair(
				"pageCount", String.valueOf(pageCount));
		NameValuePair typeV = new BasicNameValuePair(
				"type", String.valueOf(type));
		
		paramList.add(pageVP);
		paramList.add(pageSizeVP);
		paramList.add(typeV);

		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<Finance> list = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			list = JSON.parseObject(json, new TypeReference<PagingList<Finance>>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Void method: success means only that handleException did not throw, since the status code is
	 * never returned.
	 */
	public void bindBankCard(Context ctx, String name, String bankName,
			String cardNumber, String identityNumber) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/bindBankCard";


		JSONObject jo = new JSONObject();
		try {
			jo.put("name", name);
			jo.put("bankName", bankName);
			jo.put("cardNumber", cardNumber);
			jo.put("identityNumber", identityNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
				jo.toString(),getToken(ctx));

		handleException(httpReturn);
	}

	/**
	 * Withdrawal request with "bankcardId" and "sum". A NaN or infinite sum makes org.json throw,
	 * which is printed, so the request is sent with only the card id.
	 */
	public boolean applayWithdraw(Context ctx, int id, double sum)
			throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/applayWithdraw";


		JSONObject jo = new JSONObject();
		try {
			jo.put("bankcardId", id);
			jo.put("sum", sum);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
				jo.toString(), this.getToken( ctx));

		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Profile overload of editUserInfo. It sends nine profile fields with the token and returns
	 * true only on status 200; unlike the three-argument overload, it stores no certificate.
	 */
	public boolean editUserInfo(Context ctx, User user) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/editUserInfo";
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("description", user.getDescription());
			jo.put("email", user.getEmail());
			jo.put("iconId", user.getIconId());
			jo.put("id", user.getId());
			jo.put("mood", user.getMood());
			jo.put("nickName", user.getNickName());
			jo.put("name", user.getName());
			jo.put("phone", user.getPhone());
			jo.put("city", user.getCity());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
				jo.toString(), this.getToken( ctx));

		handleException(httpReturn);
		return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Serializes the whole Artist with fastjson instead of picking fields, so every property
	 * fastjson writes is sent; under fastjson's defaults, null properties are omitted. The outcome
	 * is reported only through handleException.
	 */
	public void editArtist(Context ctx, Artist artist) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/editArtist";
		
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
				JSON.toJSONString(artist), this.getToken( ctx));

		handleException(httpReturn);
	}

	public boolean setNotificationType(Context ctx, long id, boolean pushEnabled,
			boolean smsEnabled) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/setNotificationType";
				
				JSONObject jo = new JSONObject();
				try {
					jo.put("id", id);
					jo.put("pushEnabled", pushEnabled);
					jo.put("smsEnabled", smsEnabled);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
						jo.toString(), this.getToken( ctx));

				handleException(httpReturn);
				return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Sends the Verify object serialized whole by fastjson, with the token. Returns true only on
	 * status 200.
	 */
	public boolean verifyIdentity(Context ctx, Verify verify) throws NetException {

					String urlString = "https://203.0.113.1:9999/ysxy/api/verifyIdentity";


					HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
							 JSON.toJSONString(verify), this.getToken( ctx));

					handleException(httpReturn);
					return httpReturn.getCode() == HttpStatus.SC_OK;
				}
		/**
		 * Serializes the whole UploadArt with fastjson and posts it. Returns true only on status
		 * 200.
		 */
		public boolean saveArt(Context ctx, UploadArt art) throws NetException {

			String urlString = "https://203.0.113.1:9999/ysxy/api/saveArt";
            Log.i("tag","urlString"+urlString);

			HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
					JSON.toJSONString(art), this.getToken( ctx));
			// The status is logged before handleException runs, so it appears in the log even when
			// handleException then throws.
			Log.i("tag","httpReturn.getCode()"+httpReturn.getCode());
			handleException(httpReturn);
			return httpReturn.getCode() == HttpStatus.SC_OK;

	}

	/**
	 * Same as saveArt but posting to the updateArt path, with the same logging before the status
	 * check.
	 */
	public boolean updataArt(Context ctx, UploadArt art) throws NetException {
				
			String urlString = "https://203.0.113.1:9999/ysxy/api/updateArt";
		   Log.i("tag","urlString"+urlString);
			HttpReturn httpReturn = NetworkHttpRequest.executeHttpPost(ctx, urlString,
					JSON.toJSONString(art), this.getToken( ctx));
		   Log.i("tag","httpReturn.getCode()"+httpReturn.getCode());
			handleException(httpReturn);
			return httpReturn.getCode() == HttpStatus.SC_OK;
	}

	/**
	 * Uploads the file through the multipart helper with filename as a form parameter.
	 * String.valueOf turns a null filename into the text "null".
	 */
	public Img uploadimg(Context ctx, File file,String filename) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/uploadimg";
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		NameValuePair filenameVP = new BasicNameValuePair("filename",String.valueOf(filename));
		paramList.add(filenameVP);

		String token = this.getToken( ctx);
		// The progress listener does nothing, so transfer progress goes unreported. The method
		// continues only once the helper returns its HttpReturn.
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpPostUploadingFile(ctx, urlString, paramList, file, new NetworkHttpRequest.ProgressListener() {
            @Override
            public void transferred(long transferedBytes, long totalSize) {

            }
        },token);

		handleException(httpReturn);
		String json = null;
		Img img = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");
			// The reply is parsed into an Img; the method returns null if decoding or parsing
			// throws.
			img = JSON.parseObject(json, Img.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return img;
	}

	/**
	 * Shipping addresses paged with "page" and "pageCount", the latter carrying pageSize as in
	 * getCollectionList. Example: page 1, pageSize 10 become page=1, pageCount=10.
	 */
	public PagingList<ShippingAddress> getShippingAddresses(Context ctx, long page,
			long pageSize) throws NetException {
		String urlString = "https://203.0.113.1:9999/ysxy/api/getShippingAddresses";

		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();

		NameValuePair pageVP = new BasicNameValuePair(
				"page", String.valueOf(page));
		NameValuePair pageSizeVP = new BasicNameValuePair(
				"pageCount", String.valueOf(pageSize));
		
		paramList.add(pageVP);
		paramList.add(pageSizeVP);

		String token = this.getToken(ctx);
		HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(ctx,
				urlString, paramList, token);

		handleException(httpReturn);
		String json = null;
		PagingList<ShippingAddress> sas = null;
		try {
			json = new String(httpReturn.getBytes(), "UTF-8");

			sas = JSON.parseObject(json, new TypeReference<PagingList<ShippingAddress>>() {});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sas;
	}

}
