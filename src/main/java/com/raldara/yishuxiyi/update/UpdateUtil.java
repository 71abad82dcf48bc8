/*
 * Checks at most once a day for a newer app version and offers to download it. checkUpdate needs
 * an available network and more than a day since the stored previous-update time, and only then
 * runs the CHECK_UPDATE task through OtherTaskImpl. If the result bundle holds an UpdateInfo whose
 * version code beats the installed one, showUpdateDialog asks the user. Confirming hands the link
 * to DownloadManager and records the enqueue id in DataCenter, while cancelling stores the current
 * time so the next check waits another day. The Context must be a BaseActivity, because the dialog
 * is shown through its fragment manager.
 */
package com.raldara.yishuxiyi.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.OtherTaskImpl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.domain.other.UpdateInfo;
import com.raldara.yishuxiyi.util.DebugUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.SharedPreferencesUtil;

public class UpdateUtil {

    private Context mContext;

    public UpdateUtil(Context context) {
        mContext = context;
    }

    public void checkUpdate() {

        if (!checkNetWork()) {
            LogUtil.e("UpdateUtil", "netword isAvailable:false");
        } else {

            long preUpdateTime = SharedPreferencesUtil.getInstance(mContext).getPreUpdateTime();

            // Example: if the stored time is 25 hours old, the difference exceeds DAY_IN_MILLIS
            // (86,400,000 ms) and the check runs. At 23 hours nothing happens, and a stored value
            // of zero always passes.
            if ((System.currentTimeMillis() - preUpdateTime) > DateUtils.DAY_IN_MILLIS) {

                OtherTaskImpl.getInstance().execute(mContext, TaskName.OtherTaskName.CHECK_UPDATE, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle data) {
                        int result = data.getInt("result");
                        if (result == Task.RESULT_OK) {
                            ResponseImpl response = (ResponseImpl) data.getSerializable("data");
                            Object object = response.getData();
                            if (object instanceof UpdateInfo) {
                                UpdateInfo info = (UpdateInfo) object;
                                int version = getVersion();

                                // getVersion returns 0 when the package lookup fails, so the
                                // version > 0 test skips the dialog when the installed version is
                                // unknown. With 12 installed, a server value of 13 shows the
                                // dialog and 12 does not.
                                if (version > 0 && info.getVersionCode() > version) {
                                    showUpdateDialog(info);
                                }
                            }
                        }
                    }
                }, mContext);
            }
        }

    }

    /**
     * 网络是否可用
     */
    public boolean checkNetWork() {
        // 得到网络连接信息
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns true only when the connectivity service exists, an active network exists and
        // that network reports itself available. Every other case returns false.
        if (cm != null && cm.getActiveNetworkInfo()!=null && cm.getActiveNetworkInfo().isAvailable()){
            return true;
        }else {
            return false;
        }
    }

    private void showUpdateDialog(final UpdateInfo info) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                Toast.makeText(mContext, "正在下载更新包,请稍后...", Toast.LENGTH_SHORT).show();
                downloadApp(info);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                // Only the cancel path records the time. Accepting leaves it unchanged, so the
                // daily gate still lets the next checkUpdate call run.
                SharedPreferencesUtil.getInstance(mContext).setPreUpdateTime(System.currentTimeMillis());
            }
        };

        builder.message(info.getDescription());
        builder.title(info.getClientVersion());
        builder.positiveAction("更新");
        builder.negativeAction("取消");

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // This cast throws ClassCastException if mContext is any Context other than a
        // BaseActivity.
        fragment.show(((BaseActivity)mContext).getSupportFragmentManager(), null);
    }

    private void downloadApp(UpdateInfo info) {

        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(info.getDownloadLink());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // A null type argument puts ysxy.apk at the root of the app's external files directory.
        request.setDestinationInExternalFilesDir(mContext, null, "ysxy.apk");
        long id = downloadManager.enqueue(request);
        // The id is stored in the DataCenter singleton so it outlives this UpdateUtil instance.
        DataCenter.getInstance().setDownloadTaskId(id);

    }

    /**
     * Reads versionCode from the PackageManager entry for this package. If the lookup throws, the
     * error is logged and 0 is returned, which checkUpdate treats as unknown.
     */
    public int getVersion() {
        int versionCode = 0;
        try {

            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            DebugUtil.traceThrowableLog(e.getCause());
        }

        return versionCode;
    }

}
