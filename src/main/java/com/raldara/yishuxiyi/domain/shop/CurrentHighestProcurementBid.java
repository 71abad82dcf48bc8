/*
 * Serializable type with no fields or methods of its own.
 */
package com.raldara.yishuxiyi.domain.shop;

import java.io.Serializable;

/**
 洽购的当前最高出价
 */
public class CurrentHighestProcurementBid implements Serializable {

    private static final long serialVersionUID = 1L;

}
