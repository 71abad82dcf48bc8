/*
 * Runs a named service method on a background thread and reports the outcome to a TaskListener as
 * a Bundle. Subclasses supply the service and a check hook. execute calls the hook on the caller's
 * thread, then on a new thread invokes the method named by the TaskName value. It maps the
 * response or exception to a result code and calls onFinish on the UI thread or the worker thread,
 * as the listener asks.
 */
package com.raldara.yishuxiyi.api.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.raldara.coretool.util.LogHelper;
import com.raldara.yishuxiyi.api.ReflectionUtil;
import com.raldara.yishuxiyi.api.service.IResponse;
import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.exception.NetException;
import com.raldara.yishuxiyi.util.DebugUtil;
import com.raldara.yishuxiyi.util.ThreadUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.json.JSONException;

public abstract class AbstractTask implements Task {

	protected abstract IService getService();

	protected abstract void onCheckTask(TaskName name);

	private static final String TAG = "BaseTask";

	@Override
	public void execute(final Context mContext, final TaskName taskName, final TaskListener listener, final Object... params) {
		// Called synchronously, before the worker thread starts.
		onCheckTask(taskName);
		ThreadUtil.runOnNewThread(new Runnable() {
			@Override
			public void run() {
				Bundle bCallback = new Bundle();
				int result;
				try {
					IService buzzService = getService();
					LogHelper.d(TAG, "service:" + buzzService + ", method:" + taskName
							+ ", params length:" + params.length);
					// The enum's string picks the method; for example,
					// SellTaskName.GET_ART_LIST_BY_STATE calls getArtListByState. A null response
					// fails at isOK and, having no cause, ends as RESULT_ERROR_SERVICE.
					IResponse rp = (IResponse) ReflectionUtil.forceInvoke(buzzService, taskName.getValue(), params);
					if(rp.isOK()){
						result=RESULT_OK;
					}else {
						if(rp.isNoPower()){
							result=RESULT_ERROR_NO_POWER;
						}else{
							result=RESULT_ERROR_BUZZ;
						}
					}
					bCallback.putSerializable(KEY_DATA, rp);
				} catch (NoSuchMethodException e) {
					DebugUtil.traceThrowableLog(e);
					result = RESULT_ERROR_SERVICE;
				} catch (Exception e) {
					DebugUtil.traceThrowableLog(e);
					// Only the cause is examined: JSON failures become business errors and I/O
					// failures become network errors.
					if (e.getCause() instanceof JSONException) {
						result = RESULT_ERROR_BUZZ;
					} else if (e.getCause() instanceof IOException) {
						result = RESULT_ERROR_NETWORK;
						onNetworkException(mContext);
					}else if (e.getCause() instanceof NetException){
						result=RESULT_ERROR_CATCH;
						bCallback.putString(KEY_MESSAGE, e.getCause().getMessage());
						// On 401 the current user is cleared, the exit broadcast is sent and the
						// login screen is opened.
						if (((NetException)e.getCause()).getExceptionCode()==HttpStatus.SC_UNAUTHORIZED) {
							UserUtil.setInstance(null);
							Intent intent=new Intent("com.raldara.ysxy.action.exit");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
							UIControl.Common.startLoginActivity(mContext);
						}
					}else {
						result = RESULT_ERROR_SERVICE;
					}
				}
				bCallback.putInt(KEY_RESULT, result);
				if (listener.isBackForUI()) {
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onFinish(bCallback);
						}
					});

				} else {
					listener.onFinish(bCallback);
				}
			}
		});
	}

	protected void onNetworkException(Context context) {
	}
	
}
