/*
 * Serializable type that declares no fields, so instances carry no data.
 */
package com.raldara.yishuxiyi.domain;

import java.io.Serializable;

/**
 议价记录
 */
public class Negotiation implements Serializable {

    private static final long serialVersionUID = 1L;

}
