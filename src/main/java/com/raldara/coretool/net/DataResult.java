/*
 * Abstract Serializable base for result data types; it declares no members of its own.
 */
package com.raldara.coretool.net;

import java.io.Serializable;

/**
 数据结果的基类
 */
public abstract class DataResult implements Serializable {

    private static final long serialVersionUID = 1L;

}
