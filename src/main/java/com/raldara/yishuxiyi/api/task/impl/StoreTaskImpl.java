/*
 * Backs the store task with one StoreServiceImpl. getInstance lazily makes one shared object,
 * AbstractTask reaches the service via getService, and onCheckTask lets only StoreTaskName values
 * pass.
 */
package com.raldara.yishuxiyi.api.task.impl;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.impl.StoreServiceImpl;
import com.raldara.yishuxiyi.api.task.AbstractTask;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.exception.TaskNotSupportedException;

public class StoreTaskImpl extends AbstractTask {

    private static StoreTaskImpl instance;

    private StoreServiceImpl service = new StoreServiceImpl();

    public static StoreTaskImpl getInstance() {
        // Locking around both the null check and the assignment keeps concurrent first callers
        // from building two instances.
        synchronized (StoreTaskImpl.class) {
            if (instance == null)
                instance = new StoreTaskImpl();
            return instance;
        }
    }

    private StoreTaskImpl() {
    }

    @Override
    protected IService getService() {
        return service;
    }

    /**
     * Throws TaskNotSupportedException for null as well as for every other TaskName kind.
     */
    @Override
    protected void onCheckTask(TaskName taskName) {
        if (!(taskName instanceof TaskName.StoreTaskName))
            throw new TaskNotSupportedException();
    }
}
