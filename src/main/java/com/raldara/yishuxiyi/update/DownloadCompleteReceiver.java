/*
 * Broadcast receiver that reacts to a finished download by comparing its id with the one stored in
 * DataCenter and, on a match, starting the system's view action for the downloaded package file.
 */
package com.raldara.yishuxiyi.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.raldara.yishuxiyi.util.LogUtil;

/**
 * Opens the package installer when the update download that UpdateUtil enqueued (its id is kept
 * in DataCenter) has finished. Other downloads are ignored.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadCompleteReceiver";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the fallback when the broadcast carries no download id, so it is rejected along
        // with the ids of other downloads.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1 || id != DataCenter.getInstance().getDownloadTaskId()) {
            return;
        }
        // Every open activity registers a receiver; the first one to see the download clears the
        // id, so the installer opens once.
        DataCenter.getInstance().setDownloadTaskId(0);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null when the download failed.
        Uri apkUri = downloadManager.getUriForDownloadedFile(id);
        if (apkUri == null) {
            LogUtil.e(TAG, "update download " + id + " failed");
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, APK_MIME_TYPE);
        // NEW_TASK is needed because the context given to a receiver need not be an activity; the
        // read grant lets the installer open the file behind the content uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
