/*
 * Empty marker interface that the service implementation classes implement.
 */
package com.raldara.yishuxiyi.api.service;

public interface IService
{
}
