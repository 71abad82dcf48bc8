/*
 * Carries the outcome of one request from NetworkHttpRequest to its callers, so they can use
 * getBytes().length without a null check.
 */
package com.raldara.coretool.net;

/**
 * Status code and body of one HTTP exchange. The body is never null: an answer without a body
 * gives an empty array.
 */
public class HttpReturn {
    private int code;
    private byte[] bytes;

    public HttpReturn(int code, byte[] bytes) {
        this.code = code;
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
