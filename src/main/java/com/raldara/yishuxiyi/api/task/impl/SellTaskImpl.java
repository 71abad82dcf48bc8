/*
 * Drives the sell task through one SellServiceImpl. getInstance returns one lazily created object,
 * AbstractTask gets the service from getService, and onCheckTask turns away every name that is not
 * a SellTaskName.
 */
package com.raldara.yishuxiyi.api.task.impl;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.impl.SellServiceImpl;
import com.raldara.yishuxiyi.api.task.AbstractTask;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.exception.TaskNotSupportedException;

/**
 * 上传艺术品，等拍卖的任务
 *
 */
public class SellTaskImpl extends AbstractTask {

    /**
     * Built on the first getInstance call and returned as-is from then on.
     */
    private static SellTaskImpl instance;

    private SellServiceImpl service = new SellServiceImpl();

    public static SellTaskImpl getInstance() {
        synchronized (MineTaskImpl.class) {
            if (instance == null)
                instance = new SellTaskImpl();
            return instance;
        }
    }

    private SellTaskImpl() {
    }

    @Override
    protected IService getService() {
        return service;
    }

    /**
     * Null or any other TaskName subtype fails the instanceof test and throws
     * TaskNotSupportedException.
     */
    @Override
    protected void onCheckTask(TaskName taskName) {
        if (!(taskName instanceof TaskName.SellTaskName))
            throw new TaskNotSupportedException();
    }
}
