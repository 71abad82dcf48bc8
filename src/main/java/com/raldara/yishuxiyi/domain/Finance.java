package com.raldara.yishuxiyi.domain;

/*
 * 资产
 */
public class Finance {

}
