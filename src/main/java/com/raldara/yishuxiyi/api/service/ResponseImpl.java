/*
 * Mutable result object filled through setters. It reports success, session timeout, lack of
 * permission and a result text, and carries untyped data.
 */
package com.raldara.yishuxiyi.api.service;

/**
 * The answer of a service method: whether it succeeded and the data it produced. T names the
 * type of data the caller expects.
 */
public class ResponseImpl<T> implements IResponse {
    private static final long serialVersionUID = 3620318478163705298L;

    /**
     * False until setOk(true) is called, so a new instance counts as failed.
     */
    private boolean ok;
    /**
     * The data is held as Object whatever T is, so callers check or cast it, as the application
     * does with Dictionary.
     */
    private Object data;
    private boolean sessionTimeout;
    private boolean noPower;
    private String result;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public boolean isOK() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    @Override
    public boolean isSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(boolean sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    @Override
    public boolean isNoPower() {
        return noPower;
    }

    public void setNoPower(boolean noPower) {
        this.noPower = noPower;
    }

    /**
     * A response fails when it is not ok.
     */
    @Override
    public boolean isFailed() {
        return !ok;
    }

    @Override
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
