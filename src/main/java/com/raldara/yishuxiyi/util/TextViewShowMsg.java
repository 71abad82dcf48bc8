package com.raldara.yishuxiyi.util;

import android.widget.TextView;

public class TextViewShowMsg {
    /**
     * Shows msg, or the no-data hint when null, leaving existing text in place.
     */
    public static void ShowView(String msg,TextView view){
        if(msg!=null){
            view.setText(msg);
        }
        else{
            view.setHint("暂无数据");
        }
    }
}
