/*
 * Shared bundle keys and result codes for task execution, plus the single execute entry point.
 */
package com.raldara.yishuxiyi.api.task;

import android.content.Context;

public interface Task {

	// data
	String KEY_RESULT = "result";
	String KEY_DATA = "data";
	String KEY_MESSAGE = "message";
	/**
	 * AbstractTask.execute puts only KEY_RESULT, KEY_DATA and KEY_MESSAGE into its bundle.
	 */
	String KEY_DATA_LIST = "data_list";
	String KEY_TOTALCOUNT = "totalCount";

	// code
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR_NETWORK = 1;
	public static final int RESULT_ERROR_BUZZ = 2;
	public static final int RESULT_ERROR_AUTHT = 3;
	public static final int RESULT_ERROR_SERVICE = 4;
	public static final int RESULT_ERROR_RESOURCE_NOT_FOUND = 5;
	public static final int RESULT_CANCEL = 6;
	public static final int RESULT_ERROR_NO_POWER = 7;
	public static final int RESULT_ERROR_CATCH = 8;
	/**
	 * Equal to HttpStatus.SC_UNAUTHORIZED; AbstractTask reports a 401 NetException as
	 * RESULT_ERROR_CATCH, not as this code.
	 */
	public static final int RESULT_TOKEN_ERROR_CATCH = 401;

	void execute(Context mContext, TaskName taskName, TaskListener listener, Object... params);

}
