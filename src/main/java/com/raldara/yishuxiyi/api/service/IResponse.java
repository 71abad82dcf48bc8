/*
 * Serializable result contract: payload, result text, and flags for success, session timeout, no
 * power and failure.
 */
package com.raldara.yishuxiyi.api.service;

import java.io.Serializable;

public interface IResponse extends Serializable
{
	public Object getData();

	public boolean isOK();

	public boolean isSessionTimeout();

	public boolean isNoPower();

	public boolean isFailed();

	public String getResult();
}
