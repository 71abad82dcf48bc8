/*
 * Runs the "mine" task through one MineServiceImpl. getInstance lazily creates a single shared
 * object, AbstractTask obtains the service via getService, and onCheckTask lets through only
 * MineTaskName values.
 */
package com.raldara.yishuxiyi.api.task.impl;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.impl.MineServiceImpl;
import com.raldara.yishuxiyi.api.task.AbstractTask;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.exception.TaskNotSupportedException;

/**
 * "我的"任务
 *
 */
public class MineTaskImpl extends AbstractTask {

    /**
     * Created once inside the synchronized block of getInstance and reused by every later call.
     */
    private static MineTaskImpl instance;

    private MineServiceImpl service = new MineServiceImpl();

    public static MineTaskImpl getInstance() {
        synchronized (MineTaskImpl.class) {
            if (instance == null)
                instance = new MineTaskImpl();
            return instance;
        }
    }

    private MineTaskImpl() {
    }

    @Override
    protected IService getService() {
        return service;
    }

    /**
     * Any name that is not a MineTaskName, null included, ends in TaskNotSupportedException.
     */
    @Override
    protected void onCheckTask(TaskName taskName) {
        if (!(taskName instanceof TaskName.MineTaskName))
            throw new TaskNotSupportedException();
    }
}
