/*
 * Serves the "other" task with one OtherServiceImpl. A single lazily built object comes from
 * getInstance, AbstractTask uses the service returned by getService, and onCheckTask accepts only
 * OtherTaskName values.
 */
package com.raldara.yishuxiyi.api.task.impl;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.impl.OtherServiceImpl;
import com.raldara.yishuxiyi.api.task.AbstractTask;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.exception.TaskNotSupportedException;

public class OtherTaskImpl extends AbstractTask {

    /**
     * Filled on the first getInstance call and handed back unchanged afterwards.
     */
    private static OtherTaskImpl instance;

    private OtherServiceImpl service = new OtherServiceImpl();

    public static OtherTaskImpl getInstance() {
        synchronized (MineTaskImpl.class) {
            if (instance == null)
                instance = new OtherTaskImpl();
            return instance;
        }
    }

    private OtherTaskImpl() {
    }

    @Override
    protected IService getService() {
        return service;
    }

    /**
     * A null taskName fails instanceof as well and so throws TaskNotSupportedException.
     */
    @Override
    protected void onCheckTask(TaskName taskName) {
        if (!(taskName instanceof TaskName.OtherTaskName))
            throw new TaskNotSupportedException();
    }
}
