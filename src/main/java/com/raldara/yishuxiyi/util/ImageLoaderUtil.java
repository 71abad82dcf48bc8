/*
 * Background image loader: loadImage runs on the UI thread, records which address each view now
 * waits for, and hands the work to a three-thread pool. A worker reads the bytes from CacheManager
 * or fetches them, decodes them, and posts the bitmap back through ThreadUtil, where it is applied
 * only if the view still waits for that same address. loadImage must be called on the UI thread,
 * since PENDING is a plain map with no locking.
 */
package com.raldara.yishuxiyi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.raldara.coretool.net.CacheManager;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.coretool.net.NetworkHttpRequest;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpStatus;

/**
 * Loads images over HTTP into ImageViews. The default image shows at once; the download and the
 * decoding run on a small thread pool, the bytes are kept through CacheManager, and the bitmap is
 * set on the UI thread. A failed load leaves the default image.
 */
public final class ImageLoaderUtil {
    private static final String TAG = "ImageLoaderUtil";
    /**
     * At most three images load at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Daemon threads, so pending loads never keep the process alive.
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    // The address each view waits for, touched on the UI thread only. A recycled list row gets a
    // new address, so a late answer for the old one is dropped.
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    private ImageLoaderUtil() {
    }

    /**
     * Shows defaultResId in view, then the image at url once it is loaded. An empty url keeps the
     * default image.
     */
    public static void loadImage(final ImageView view, String url, final int defaultResId) {
        view.setImageResource(defaultResId);
        if (TextUtils.isEmpty(url)) {
            // Clears any earlier address so a load still running for this view cannot replace the
            // default image.
            PENDING.remove(view);
            return;
        }
        final String address = NetworkHttpRequest.resolveUrl(url);
        // Putting a new address overwrites the old one; for example a row first asked for A and
        // then for B keeps only B, so A's bitmap is discarded when it arrives.
        PENDING.put(view, address);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(view, address);
                if (bitmap == null) {
                    return;
                }
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a match the entry is removed, so a second answer for the same
                        // address, from a repeated request, is dropped too.
                        if (address.equals(PENDING.get(view))) {
                            PENDING.remove(view);
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the cached bytes of address, or downloads, decodes and caches them. Gives null when
     * the image cannot be had.
     */
    private static Bitmap load(ImageView view, String address) {
        byte[] data = CacheManager.readCacheData(address);
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                return bitmap;
            }
            // Cached bytes that fail to decode are dropped and the image is fetched again.
            CacheManager.clearCacheObjectData(address);
        }
        try {
            HttpReturn httpReturn = NetworkHttpRequest.executeHttpGet(view.getContext(), address, null, null);
            if (httpReturn.getCode() != HttpStatus.SC_OK) {
                LogUtil.e(TAG, "load " + address + ": HTTP " + httpReturn.getCode());
                return null;
            }
            data = httpReturn.getBytes();
        } catch (Exception e) {
            LogUtil.e(TAG, "load " + address + ": " + e);
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            // Only bytes that decoded are cached, so a body that is not an image is never stored.
            CacheManager.writeCacheData(address, data);
        }
        return bitmap;
    }
}
