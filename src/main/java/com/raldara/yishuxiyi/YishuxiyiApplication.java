/*
 * At process start it reloads the saved user through UserUtil. It then runs the dictionary task
 * and, when the result is OK, stores the returned Dictionary in Constants, where screens read it.
 */
package com.raldara.yishuxiyi;

import android.app.Application;
import android.os.Bundle;

import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.OtherTaskImpl;
import com.raldara.yishuxiyi.domain.other.Dictionary;
import com.raldara.yishuxiyi.util.UserUtil;

/**
 * 应用启动:恢复已保存的登录用户,并加载各页面读取的数据字典
 */
public class YishuxiyiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UserUtil.getCurrentUser(this);
        // Until this task finishes, screens see the empty Dictionary created in Constants.
        OtherTaskImpl.getInstance().execute(this, TaskName.OtherTaskName.GET_ALL_DATA_DICTIONARY, new AbstractTaskListener(false) {

            @Override
            public void onFinish(Bundle data) {
                // A result that is not OK, or data that is not a Dictionary, leaves the current
                // dictionary in place.
                if (Task.RESULT_OK == data.getInt("result")) {
                    Object dictionary = ((ResponseImpl) data.getSerializable("data")).getData();
                    if (dictionary instanceof Dictionary) {
                        Constants.CONSTANTS_DATA.DICTIONARY = (Dictionary) dictionary;
                    }
                }
            }
        }, this);
    }
}
