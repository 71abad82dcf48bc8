/*
 * Serializable type that declares no fields, so instances carry no data.
 */
package com.raldara.yishuxiyi.domain;

import java.io.Serializable;

/**
 机构信息
 */
public class Agency implements Serializable {

    private static final long serialVersionUID = 1L;

}
