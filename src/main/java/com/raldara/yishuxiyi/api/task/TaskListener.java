/*
 * Callback contract for a task: it receives the result bundle and progress, chooses the delivery
 * thread, and supports cancellation through an attached HTTP request.
 */
package com.raldara.yishuxiyi.api.task;

import android.os.Bundle;

import org.apache.http.client.methods.HttpRequestBase;

public interface TaskListener {

	public void onFinish(Bundle bCallback);

	public void onProgress(int currentLength, int totalLength, Bundle b);

	public boolean isBackForUI();

	public abstract boolean isCanceled();

	public abstract void cancel();

	public abstract void setHttpRequest(HttpRequestBase httpRequest);

}
