/*
 * Checked exception for failed requests, so callers must catch or declare it.
 */
package com.raldara.yishuxiyi.exception;

/**
 * A failed request, with the text to show the user. The exception code is the HTTP status when
 * the caller sets one (401 for an expired session), otherwise 0.
 */
public class NetException extends Exception {
    private static final long serialVersionUID = 5218467935260917783L;

    /**
     * Stays 0 when the one-argument constructor is used, since it is never assigned there.
     */
    private int exceptionCode;

    public NetException(String message) {
        super(message);
    }

    public NetException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
