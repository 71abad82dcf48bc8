/*
 * Exercises the update prompt that MainActivity shows when the test server offers a newer client.
 * Tapping 更新 enqueues a DownloadManager request, and the test plays the system's part: it fetches
 * the file from the request's link into its destination, marks the request finished and sends the
 * completion broadcast, after which the app must start an install intent. The download is found
 * through the id that DataCenter keeps, and only that id with a successful status leads to an
 * install. The prompt is also checked to appear only online, at most once a day after 取消 (kept as
 * the pre-update time in SharedPreferencesUtil) and only for a client older than the offer.
 */
package com.raldara.yishuxiyi.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldara.yishuxiyi.ServerTestBase;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.util.SharedPreferencesUtil;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** J52: the home screen's update check, the download of a newer client and its install. */
public class UpdateCheckTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Under Robolectric this manager records requests and never downloads, so the tests set each
     * request's status themselves.
     */
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    @Test
    public void newerClientIsOfferedDownloadedAndInstalled() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog comes only after the version request returns, hence the wait.
        await("the update dialog", () -> dialog(home) != null);
        String shown = text(dialog(home).getWindow().getDecorView());
        assertTrue(shown, shown.contains("1.1") && shown.contains("修复已知问题，提升浏览速度。"));

        DownloadManager.Request request = tapUpdate(home);
        assertEquals("正在下载更新包,请稍后...", lastToast());
        // The link is the server's download path on the test server's own address.
        assertEquals("https://" + server.address() + "/download/ysxy.apk", shadowOf(request).getUri().toString());
        File apk = new File(shadowOf(request).getDestination().getPath());
        assertEquals("ysxy.apk", apk.getName());

        // The system's download: the file from the server's link, then the completion broadcast.
        HttpURLConnection link = (HttpURLConnection) new URL(shadowOf(request).getUri().toString()).openConnection();
        // The link must be served, with status 200, from the test server itself.
        assertEquals(200, link.getResponseCode());
        try (InputStream in = link.getInputStream()) {
            // Files.copy without options throws if the file exists, so the destination must still
            // be empty when the app hands it over.
            Files.copy(in, apk.toPath());
        }
        assertTrue(apk.length() > 0);
        // The status is set before the broadcast, because the app acts on completion only for a
        // successful download, as the next test shows.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(shadowOf(request).getId());

        // The install is started from the application context, so it is read from the
        // application's shadow.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI names the download by its id, so it must end with "/" and that id.
        assertTrue(install.getData().toString().endsWith("/" + shadowOf(request).getId()));
    }

    @Test
    public void completionInstallsOnlyTheUpdateThatSucceeded() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the update dialog", () -> dialog(home) != null);
        DownloadManager.Request request = tapUpdate(home);
        // An unrelated download enqueued through the same manager gets an id different from the
        // one DataCenter keeps.
        long other = downloads.enqueue(new DownloadManager.Request(Uri.parse("https://" + server.address() + "/other")));
        shadowOf(shadowOf(downloads).getRequest(other)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        complete(other);
        // A successful download that is not the update must start nothing.
        assertNull("another download", shadowOf(app).getNextStartedActivity());
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        complete(shadowOf(request).getId());
        // The update's own id with a failed status must start nothing either.
        assertNull("a failed download", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void askedOnlyOnlineOnceADayAndForANewerVersion() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the offline check.
        NetworkInfo up = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        assertNull("offline", settledDialog());
        shadowOf(network).setActiveNetworkInfo(up);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the update dialog", () -> dialog(home) != null);
        // The 取消 button must be found and shown; tap returns false otherwise.
        assertTrue(tap(dialog(home).getWindow().getDecorView(), "取消"));
        assertNull("after 取消", dialog(home));
        long cancelled = SharedPreferencesUtil.getInstance(app).getPreUpdateTime();
        // Cancelling stores the current time, so it lies within a minute of now.
        assertTrue(System.currentTimeMillis() - cancelled < 60000);
        assertNull("within a day of 取消", settledDialog());
        // Moves the cancel back by a day and one more millisecond: 24 * 3600 * 1000 = 86,400,000
        // ms, so the gap now just exceeds a day.
        SharedPreferencesUtil.getInstance(app).setPreUpdateTime(cancelled - 24 * 3600 * 1000 - 1);
        assertNotNull("a day after 取消", settledDialog());

        // With the installed versionCode raised to 2 the client is no longer older than the offer,
        // so the day rule has passed and only the version keeps the dialog away.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertNull("the same version", settledDialog());
    }

    /** Opens the home screen and lets every request of the app finish; its update dialog, if any. */
    private SimpleDialog settledDialog() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A topic title shows the home screen has loaded; awaitRequests then lets the update check
        // finish too, so a null dialog means none is coming rather than not yet.
        await("the topics", () -> screenText(home).contains("山水新境"));
        awaitRequests();
        return dialog(home);
    }

    private static SimpleDialog dialog(MainActivity home) {
        // The first DialogFragment is taken as the update dialog and cast to SimpleDialog; null
        // when there is none.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof DialogFragment) return (SimpleDialog) ((DialogFragment) fragment).getDialog();
        return null;
    }

    private DownloadManager.Request tapUpdate(MainActivity home) {
        assertTrue(tap(dialog(home).getWindow().getDecorView(), "更新"));
        ShadowDownloadManager queue = shadowOf(downloads);
        // Exactly one request must be queued by the tap.
        assertEquals(1, queue.getRequestCount());
        // Looking the request up by DataCenter's id checks that the app stored the id of the
        // request it enqueued.
        return queue.getRequest(DataCenter.getInstance().getDownloadTaskId());
    }

    /** The broadcast the system sends when a download has ended. */
    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
        // Idling the main looper runs the receiver before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean tap(View view, String label) {
        // Only shown views count, so a hidden button with the same label is skipped; contentEquals
        // compares the CharSequence without converting it.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()) && view.isShown())
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tap(((ViewGroup) view).getChildAt(i), label)) return true;
        return false;
    }
}
