/*
 * Binds the buy task to one BuyServiceImpl. getInstance hands out a single shared object,
 * AbstractTask reaches the service through getService, and onCheckTask admits only buy task names.
 */
package com.raldara.yishuxiyi.api.task.impl;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.impl.BuyServiceImpl;
import com.raldara.yishuxiyi.api.task.AbstractTask;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.exception.TaskNotSupportedException;

/**
 * 购买商品任务
 *
 */
public class BuyTaskImpl extends AbstractTask {

    private static BuyTaskImpl instance;

    private BuyServiceImpl service = new BuyServiceImpl();

    public static BuyTaskImpl getInstance() {
        // The null check and the creation sit in one synchronized block, so concurrent first calls
        // still end up with one instance.
        synchronized (BuyTaskImpl.class) {
            if (instance == null)
                instance = new BuyTaskImpl();
            return instance;
        }
    }

    private BuyTaskImpl() {
    }

    @Override
    protected IService getService() {
        return service;
    }

    /**
     * A null taskName also fails instanceof, so it throws TaskNotSupportedException too.
     */
    @Override
    protected void onCheckTask(TaskName taskName) {
        if (!(taskName instanceof TaskName.BuyTaskName))
            throw new TaskNotSupportedException();
    }
}
