/*
 * Base listener that defaults to UI-thread delivery. It implements cancellation by setting a flag
 * and aborting the HTTP request registered through setHttpRequest, if one is set. onProgress is a
 * no-op and onFinish is left to subclasses.
 */
package com.raldara.yishuxiyi.api.task;

import android.os.Bundle;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class AbstractTaskListener implements TaskListener {

	/**
	 * True by default, so the no-arg constructor asks AbstractTask to post onFinish to the UI
	 * thread.
	 */
	private boolean backForUI = true;
	private boolean isCanceled = false;
	private HttpRequestBase httpRequest=null;
	
	public AbstractTaskListener() {
	}

	public AbstractTaskListener(boolean backForUI) {
		super();
		this.backForUI = backForUI;
	}

	/* (non-Javadoc)
	 * @see com.raldara.yishuxiyi.api.task.TaskListener#isBackForUI()
	 */
	@Override
	public boolean isBackForUI() {
		return backForUI;
	}

	/* (non-Javadoc)
	 * @see com.raldara.yishuxiyi.api.task.TaskListener#isCanceled()
	 */
	@Override
	public boolean isCanceled() {
		return isCanceled;
	}

	/* (non-Javadoc)
	 * @see com.raldara.yishuxiyi.api.task.TaskListener#cancel()
	 */
	@Override
	public void cancel(){
		isCanceled = true;
		if (httpRequest!=null) {
			httpRequest.abort();
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.raldara.yishuxiyi.api.task.TaskListener#setHttpRequest(org.apache.http.client.methods.HttpRequestBase)
	 */
	@Override
	public void setHttpRequest(HttpRequestBase httpRequest) {
		this.httpRequest = httpRequest;
	}


	@Override
	public void onProgress(int currentLength, int totalLength, Bundle b) {
		
	}
}
