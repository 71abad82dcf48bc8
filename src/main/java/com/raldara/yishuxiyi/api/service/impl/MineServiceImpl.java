/*
 * Wraps MineEngine's calls for accounts, artworks, stores, artists, topics, bank cards and
 * addresses into ResponseImpl results that callers check through the ok flag. Each method builds a
 * fresh MineEngine and passes its arguments on; login first packs them into a User. NetException,
 * IOException and JSONException are not caught and reach the caller. Calls that return an object
 * store it as data and set ok only when it is non-null. Calls that return a boolean copy it into
 * ok, and many also store Boolean true as data on success. The class has no fields, so calls share
 * no state here; getUserInfo also caches the fetched user through SharedPreferencesUtil.
 */
package com.raldara.yishuxiyi.api.service.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.domain.Art;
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
import com.raldara.yishuxiyi.engine.impl.MineEngine;
import com.raldara.yishuxiyi.exception.NetException;
import com.raldara.yishuxiyi.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpStatus;
import org.json.JSONException;

public class MineServiceImpl implements IService {

	/**
	 * 登录
	 */
	public ResponseImpl login(Context context, String userName, String password) throws NetException, IOException, JSONException {
		// Each call gets a new engine, so nothing from an earlier call is reused. The userName
		// argument goes into the User's phone field, not a separate name field.
		MineEngine mineEngine = new MineEngine();
		User user = new User();
		user.setPhone(userName);
		user.setPassword(password);
 		UserCertificate userCertificate = mineEngine.login(context,user);
		ResponseImpl loginResponse = new ResponseImpl();
		// A null certificate marks a failed login and leaves data unset, so callers must check ok
		// before reading data.
		if (userCertificate != null) {
			loginResponse.setData(userCertificate);
			loginResponse.setOk(true);
		} else {
			loginResponse.setOk(false);
		}
		return loginResponse;
	}
	
	/**
	 *  获取安全码
	 */

	public ResponseImpl getSecurityCode(Context context, String phones) throws NetException, IOException, JSONException {
		MineEngine mineEngine=new MineEngine();
		// Only the engine's boolean outcome is reported; the response carries no data in either
		// branch.
		boolean result=mineEngine.getSecurityCode(context, phones);
		ResponseImpl response=new ResponseImpl();
		if(!result){
			
			response.setOk(false);
		}else{
			
			response.setOk(true);
		}
		return response;
	}

	/**
	 * 退出登陆 


	 */
	public ResponseImpl quit(Context context) throws NetException, IOException,
			JSONException {
		
		MineEngine mineEngine=new MineEngine();
		// The logout result comes only from the engine; this method clears nothing itself, such as
		// the user info cached by getUserInfo.
		boolean result=mineEngine.quit(context);
		
		ResponseImpl response=new ResponseImpl();
		if(!result){
			
			response.setOk(false);
		}else{
			
			response.setOk(true);
		}
		return response;
	}

	/**
	 * Same shape as getSecurityCode: the engine's boolean becomes ok and no data is attached.
	 */
	public ResponseImpl getForgetCode(Context context, String phones) throws NetException, IOException, JSONException {
		MineEngine mineEngine=new MineEngine();
		boolean result=mineEngine.getForgetCode(context, phones);
		ResponseImpl response=new ResponseImpl();
		if(!result){
			
			response.setOk(false);
		}else{
			
			response.setOk(true);
		}
		
		return response;
	}
	/**
	 * Same shape as getSecurityCode, but it goes through the engine's bank-card binding code call;
	 * no data is attached.
	 */
	public ResponseImpl getBindBankcardCode(Context context, String phones) throws NetException, IOException, JSONException {
		MineEngine mineEngine=new MineEngine();
		boolean result=mineEngine.getBindBankcardCode(context, phones);
		ResponseImpl response=new ResponseImpl();
		if(!result){
			
			response.setOk(false);
		}else{
			
			response.setOk(true);
		}
		
		return response;
	}

	/**
	 * Both passwords go to the engine as given, with no comparison or check here. A failure gives
	 * ok false with no reason attached.
	 */
	public ResponseImpl modifyPassword(Context context, String oldPassword, String newPassword) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOK = mineEngine.modifyPassword(context, oldPassword, newPassword);
		ResponseImpl response = new ResponseImpl();
		if(isOK){
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}


	/**
	 * Returns ok only; the Verify object is not echoed back as data.
	 */
	public ResponseImpl verifyIdentity(Context context, Verify mVerify) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOK = mineEngine.verifyIdentity(context, mVerify);
		ResponseImpl response = new ResponseImpl();
		if(isOK){
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}

	/**
	 * saveArt and updataArt take the same UploadArt but call different engine methods. Both report
	 * only ok and leave data unset.
	 */
	public ResponseImpl saveArt(Context context, UploadArt mUploadArt) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOK = mineEngine.saveArt(context, mUploadArt);
		ResponseImpl response = new ResponseImpl();
		if(isOK){
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Same shape as saveArt, but it calls the engine's updataArt; data stays unset.
	 */
	public ResponseImpl updataArt(Context context, UploadArt mUploadArt) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOK = mineEngine.updataArt(context, mUploadArt);
		ResponseImpl response = new ResponseImpl();
		if(isOK){
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Mirrors login: a non-null UserCertificate means success and becomes data. The code sc is
	 * forwarded untouched.
	 */
	public ResponseImpl register(Context context, User user, String sc)throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		UserCertificate userCertificate = mineEngine.register(context, user, sc);
		ResponseImpl response = new ResponseImpl();
		if (userCertificate != null) {
			response.setData(userCertificate);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * On success data holds the Img the engine returns for the upload; a null Img gives ok false.
	 */
	public ResponseImpl uploadimg(Context context, File file, String filename)
			throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		Img img = mineEngine.uploadimg(context, file, filename);
		ResponseImpl response = new ResponseImpl();
		if (img != null) {
			response.setData(img);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The User object carries the edits; only ok comes back, not an updated User.
	 */
	public ResponseImpl editUserInfo(Context context, User user) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOK = mineEngine.editUserInfo(context, user);
		ResponseImpl response = new ResponseImpl();
		if(isOK){
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The user and the code sc are forwarded together; ok mirrors the engine's boolean and no data
	 * is attached.
	 */
	public ResponseImpl applyModifyPassword(Context context, User user, String sc) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOK = mineEngine.applyModifyPassword(context, user, sc);
		ResponseImpl response = new ResponseImpl();
		if(isOK){
			response.setOk(true);
		}else{
			response.setOk(false);
		}
		return response;
	}

	/**
	 * A non-null User is both returned as data and cached locally.
	 */
	public ResponseImpl getUserInfo(Context context) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		User user = mineEngine.getUserInfo(context);
		ResponseImpl response = new ResponseImpl();
		if (user != null) {
			response.setData(user);
			response.setOk(true);
			// The user is serialised to JSON with fastjson and saved through SharedPreferencesUtil
			// only on success. A failed fetch leaves any earlier cached profile in place.
			SharedPreferencesUtil.getInstance(context).saveUserInfo(JSON.toJSONString(user));
		} else {
			response.setOk(false);
		}
		return response;
	}

	public ResponseImpl getAccountInfo(Context context, int type, int startIndex, int pageCount) throws NetException,
			IOException, JSONException {
		MineEngine mineEngine =new MineEngine();
		MoneyManager<MoneyTotal> moneyManager=mineEngine.getAccountInfo(context, type, startIndex, pageCount);

		ResponseImpl response = new ResponseImpl();
		// Unlike the other readers, success is judged by the code inside MoneyManager rather than
		// by null. ok is true only when getCode() equals HttpStatus.SC_OK (200); a code of 401,
		// for example, gives ok false and no data.
		if(moneyManager.getCode()==HttpStatus.SC_OK){
		        response.setData(moneyManager);
		        response.setOk(true); 	
		}else{
				response.setOk(false);
			}
		return response;
	}

	public ResponseImpl setNotificationType(Context context, long id, boolean pushEnabled, boolean smsEnabled)
			throws NetException, IOException, JSONException {
		MineEngine mineEngine =new MineEngine();
		boolean result=mineEngine.setNotificationType(context, id, pushEnabled, smsEnabled);
		ResponseImpl response = new ResponseImpl();
		// The engine's boolean is copied straight into ok with no branch and no data. The values
		// id, pushEnabled and smsEnabled pass through unchanged.
		response.setOk(result);	
		return response;
	}

	/**
	 * The paging values startIndex and pageSize are longs here and are passed on as given. A null
	 * PagingList means failure.
	 */
	public ResponseImpl getFollowArtList(Context context, long startIndex, long pageSize) throws NetException,
			IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		PagingList<Art> list = mineEngine.getFollowArtList(context, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if (list != null) {
			response.setData(list);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Same null-means-failure rule as getFollowArtList, for a page of ShippingAddress items.
	 */
	public ResponseImpl getShippingAddresses(Context context, long startIndex, long pageSize) throws NetException,
			IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		PagingList<ShippingAddress> list = mineEngine.getShippingAddresses(context, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if (list != null) {
			response.setData(list);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Same pattern, for a page of Artist entries.
	 */
	public ResponseImpl getFocusAuthorsByUserId(Context context, long startIndex, long pageSize) throws NetException,
			IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		PagingList<Artist> list = mineEngine.getFocusAuthorsByUserId(context, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if (list != null) {
			response.setData(list);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The values storeId and tradeState select the list; the paging arguments are ints here,
	 * unlike the longs in getFollowArtList.
	 */
	public ResponseImpl getArtListByState(Context context, long storeId, int tradeState, int startIndex, int pageSize)
			throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		PagingList<Art> list = mineEngine.getArtListByState(context, storeId, tradeState, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if (list != null) {
			response.setData(list);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	public ResponseImpl showArt(Context context, long id, double referencePrice, double freight) throws NetException,
			IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.getShowArt(context, id, referencePrice, freight);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			// On success data is Boolean true, which says no more than ok does. The values
			// referencePrice and freight are forwarded as doubles with no rounding here.
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The AuctionBean is passed whole to the engine; ok and Boolean data follow its boolean
	 * result.
	 */
	public ResponseImpl actionArt(Context context, AuctionBean mAuctionBean) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.actionArt(context, mAuctionBean);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The id is forwarded and ok mirrors the engine's boolean; Boolean true is stored as data only
	 * on success.
	 */
	public ResponseImpl deleteArt(Context context, long id) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.deleteArt(context,id);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Same pattern as deleteArt, through the engine's deleteAuthor.
	 */
	public ResponseImpl deleteAuthor(Context context, long id) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.deleteAuthor(context,id);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Same pattern as deleteArt, through the engine's deleteTopic.
	 */
	public ResponseImpl deleteTopic(Context context, long id) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.deleteTopic(context,id);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Same pattern as deleteArt, through the engine's unShelfArt call.
	 */
	public ResponseImpl unShelfArt(Context context, long id) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.unShelfArt(context,id);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The BankCard is forwarded whole; on success data is Boolean true.
	 */
	public ResponseImpl addBankCard(Context context, BankCard mBankCard) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.addBankCard(context,mBankCard);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Here bankcardId is an int and num is a double amount passed as given. No range or sign check
	 * is made here, so only the engine's answer decides ok.
	 */
	public ResponseImpl applayWithdraw(Context context, int bankcardId, double num) throws NetException, IOException,
			JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.applayWithdraw(context,bankcardId,num);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The ShippingAddress is forwarded whole; ok and Boolean data follow the engine's result.
	 */
	public ResponseImpl savedShippingAddresses(Context context, ShippingAddress address) throws NetException,
			IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.savedShippingAddresses(context,address);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The createByMe flag is forwarded with the store id and paging values; a null page means
	 * failure.
	 */
	public ResponseImpl authoristListByStoreId(Context context, long id, int startIndex, int pageSize,
			boolean createByMe) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		PagingList<Artist>  object= mineEngine.authoristListByStoreId(context,id,startIndex,pageSize,createByMe);
		ResponseImpl response = new ResponseImpl();
		if( object!= null){
			response.setData(object);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The keyword is passed on unchanged together with type and the int paging values.
	 */
	public ResponseImpl getAuthoristListByType(
			Context context, int type,String keyword, int startIndex, int pageSize)
			throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		PagingList<Artist>  object= mineEngine.getAuthoristListByType(context,type,keyword,startIndex,pageSize);
		ResponseImpl response = new ResponseImpl();
		if( object!= null){
			response.setData(object);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * A single Store read by id; a null Store gives ok false with no data.
	 */
	public ResponseImpl getStore(Context context,long storeId) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		Store  object= mineEngine.getStore(context,storeId);
		ResponseImpl response = new ResponseImpl();
		if( object!= null){
			response.setData(object);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * A single Art read by artid; a null Art gives ok false.
	 */
	public ResponseImpl getArt(Context context, long artid) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		Art  object= mineEngine.getArt(context,artid);
		ResponseImpl response = new ResponseImpl();
		if( object!= null){
			response.setData(object);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * A single Artist read by authorId; a null Artist gives ok false.
	 */
	public ResponseImpl getAuthor(Context context, long authorId) throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		Artist  object= mineEngine.getAuthor(context,authorId);
		ResponseImpl response = new ResponseImpl();
		if( object!= null){
			response.setData(object);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The Topic is forwarded whole; on success data is Boolean true, not the saved Topic.
	 */
	public ResponseImpl addTopic(Context context, Topic mTopic) throws NetException, IOException,
			JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.addTopic(context, mTopic);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Same pattern as addTopic, through the engine's modifyTopic.
	 */
	public ResponseImpl modifyTopic(Context context, Topic mTopic) throws NetException, IOException,
			JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.modifyTopic(context, mTopic);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Reads the topic of mTopic's id for editing; the data is that Topic.
	 */
	public ResponseImpl getTopicForEdit(Context context, Topic mTopic) throws NetException, IOException,
			JSONException {
		MineEngine mineEngine = new MineEngine();
		Topic result = mineEngine.getTopicForEdit(context, mTopic);
		ResponseImpl response = new ResponseImpl();
		if (result != null) {
			response.setData(result);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The Artist carries the edits; only ok and Boolean data come back, not the updated Artist.
	 */
	public ResponseImpl editAuthor(Context context, Artist mUploadAuthor) throws NetException, IOException,
			JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.editAuthor(context, mUploadAuthor);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Same paging pattern as getFollowArtList, yielding a page of User entries.
	 */
	public ResponseImpl getFollowPersonList(Context context, long startIndex, long pageSize) throws NetException,
			IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		PagingList<User> list = mineEngine.getFollowPersonList(context, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if (list != null) {
			response.setData(list);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Paging values are sent, but the result is a BankCardContent rather than a PagingList. A null
	 * result means failure.
	 */
	public ResponseImpl getBankCardListWithMine(Context context, long startIndex, long pageSize)
			throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		BankCardContent list = mineEngine.getBankCardListWithMine(context, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if (list != null) {
			response.setData(list);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * The type value filters the artworks; long paging values are passed through and a null page
	 * means failure.
	 */
	public ResponseImpl getArtListUploadedByMeWithType(Context context, int type, long startIndex, long pageSize)
			throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		PagingList<Art> list = mineEngine.getArtListUploadedByMeWithType(context, type, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if (list != null) {
			response.setData(list);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Here storeId is an int, while getArtListByState takes a long storeId.
	 */
	public ResponseImpl getTopicListByStoreId(Context context, int storeId, long startIndex, long pageSize)
			throws NetException, IOException, JSONException {
		MineEngine mineEngine = new MineEngine();
		PagingList<Topic> list = mineEngine.getTopicListByStoreId(context, storeId, startIndex, pageSize);
		ResponseImpl response = new ResponseImpl();
		if (list != null) {
			response.setData(list);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}

	/**
	 * Here id is an int, unlike the long ids taken by the other delete methods; otherwise the same
	 * Boolean data pattern.
	 */
	public ResponseImpl deleteAddress(Context context, int id) throws NetException, IOException,
			JSONException {
		MineEngine mineEngine = new MineEngine();
		boolean isOk = mineEngine.deleteAddress(context,id);
		ResponseImpl response = new ResponseImpl();
		if (isOk) {
			response.setData(isOk);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}
	
}
