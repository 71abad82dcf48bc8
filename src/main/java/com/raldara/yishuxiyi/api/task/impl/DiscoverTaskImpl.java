/*
 * Ties the discover task to one DiscoverServiceImpl. The shared instance from getInstance serves
 * every caller, AbstractTask gets the service through getService, and onCheckTask refuses any task
 * name that is not a discover one.
 */
package com.raldara.yishuxiyi.api.task.impl;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.impl.DiscoverServiceImpl;
import com.raldara.yishuxiyi.api.task.AbstractTask;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.exception.TaskNotSupportedException;

public class DiscoverTaskImpl extends AbstractTask {

    /**
     * Set on the first getInstance call and never cleared, so the service below lives as long as
     * the class.
     */
    private static DiscoverTaskImpl instance;

    private DiscoverServiceImpl service = new DiscoverServiceImpl();

    public static DiscoverTaskImpl getInstance() {
        synchronized (DiscoverTaskImpl.class) {
            if (instance == null)
                instance = new DiscoverTaskImpl();
            return instance;
        }
    }

    private DiscoverTaskImpl() {
    }

    @Override
    protected IService getService() {
        return service;
    }

    /**
     * Throws TaskNotSupportedException for any other TaskName kind, and for null, because
     * instanceof is false for null.
     */
    @Override
    protected void onCheckTask(TaskName taskName) {
        if (!(taskName instanceof TaskName.DiscoverTaskName))
            throw new TaskNotSupportedException();
    }
}
