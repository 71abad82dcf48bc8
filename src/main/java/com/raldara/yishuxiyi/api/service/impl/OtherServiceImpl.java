/*
 * Wraps OtherEngine calls for the data dictionary, follow toggles and update checks into
 * ResponseImpl results. Each method builds its own OtherEngine and passes its arguments on.
 * NetException, IOException and JSONException reach the caller. Object results become data only
 * when non-null, while the three focus calls copy the engine's boolean straight into ok and attach
 * no data.
 */
package com.raldara.yishuxiyi.api.service.impl;

import android.content.Context;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.domain.other.Dictionary;
import com.raldara.yishuxiyi.domain.other.UpdateInfo;
import com.raldara.yishuxiyi.engine.impl.OtherEngine;
import com.raldara.yishuxiyi.exception.NetException;

import java.io.IOException;

import org.json.JSONException;

public class OtherServiceImpl implements IService {

	/**
	 * 获取字典
	 */
	
	public ResponseImpl getAllDataDictionary(Context context) throws NetException, IOException, JSONException {
		OtherEngine otherEngine = new OtherEngine();
		Dictionary dictionary = otherEngine.getAllDataDictionary(context);
		ResponseImpl dictionaryResponse = new ResponseImpl();
		// A null Dictionary means failure and leaves data unset.
		if (dictionary != null) {
			dictionaryResponse.setData(dictionary);
			dictionaryResponse.setOk(true);
		} else {
			dictionaryResponse.setOk(false);
		}
		return dictionaryResponse;
	}

	/**
	 * focusArt, focusAuthor and focusTopic differ only in the engine method they call; id and type
	 * are forwarded unchanged.
	 */
	public ResponseImpl focusArt(Context context, long id, int type) throws NetException, IOException, JSONException {
		OtherEngine otherEngine =new OtherEngine();
		boolean result=otherEngine.focusArt(context, id, type);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}

	public ResponseImpl focusAuthor(Context context, long id, int type) throws NetException, IOException, JSONException {
		OtherEngine otherEngine =new OtherEngine();
		boolean result=otherEngine.focusAuthor(context, id, type);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}

	public ResponseImpl focusTopic(Context context,long id, int type) throws NetException, IOException, JSONException {
		OtherEngine otherEngine =new OtherEngine();
		boolean result=otherEngine.focusTopic(context, id, type);
		ResponseImpl response = new ResponseImpl();
		response.setOk(result);
		return response;
	}

	public ResponseImpl checkUpdate(Context context) throws NetException,IOException, JSONException {
		OtherEngine otherEngine =new OtherEngine();
		UpdateInfo updateInfo=otherEngine.checkUpdate(context);
		ResponseImpl response = new ResponseImpl();
		// A null UpdateInfo gives ok false with no data; on success data holds the UpdateInfo.
		if (updateInfo != null) {
			response.setData(updateInfo);
			response.setOk(true);
		} else {
			response.setOk(false);
		}
		return response;
	}
}
