/*
 * Builds full image addresses from relative paths by joining a fixed root, the path and an
 * optional size suffix, and turns uris of picked images into file paths. The three address methods
 * differ only in suffix and return type, and each gives null for a null or empty path rather than
 * a bare root address. uri2filePath tries the uri's own path, then the MediaStore data column, and
 * last a copy into the app's cache folder, so its result is a file path or null.
 */
package com.raldara.yishuxiyi.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.raldara.coretool.net.NetworkHttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image addresses on the server and local paths of picked images. Image fields in the data are
 * paths relative to the resource folder; a scaled copy adds "_WxH_1.png" (scaled to fit) or
 * "_WxH_2.png" (scaled to fill). Addresses pass through NetworkHttpRequest.resolveUrl.
 */
public final class ImageUtil {
    private static final String IMAGE_ROOT = "https://203.0.113.1:9999/thumbs/ysxy/resource/";

    private ImageUtil() {
    }

    /**
     * For example ("a/b", "100x100") gives ".../thumbs/ysxy/resource/a/b_100x100_1.png". An empty
     * path gives null.
     */
    public static String getScaleImageAddress(String path, String size) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return NetworkHttpRequest.resolveUrl(IMAGE_ROOT + path + "_" + size + "_1.png");
    }

    /**
     * Same as getScaleImageAddress with the "_2.png" suffix. An empty path gives null.
     */
    public static String getScaleMatchImageAddress(String path, String size) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // For example ("a/b", "200x300") adds "a/b_200x300_2.png" after the root.
        return NetworkHttpRequest.resolveUrl(IMAGE_ROOT + path + "_" + size + "_2.png");
    }

    /**
     * The unscaled image as a Uri. An empty path gives null.
     */
    public static Uri getImageUriAddress(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // No size suffix is added, so the path itself names the stored file.
        return Uri.parse(NetworkHttpRequest.resolveUrl(IMAGE_ROOT + path));
    }

    /**
     * A readable local file path for a file: uri, a uri without scheme, or a content: uri. A
     * content: uri without a file behind it is copied into the cache folder first. Gives null
     * when the image cannot be read.
     */
    public static String uri2filePath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            // A uri without a scheme is taken as a bare path; its path is returned without
            // checking that the file exists or can be read.
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Any other scheme, such as http, is not read here.
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The data column can be missing, empty, or point at a file the app may not read; in each
        // of these cases the bytes are copied instead.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(uri, context);
    }

    private static String copyToCache(Uri uri, Context context) {
        // The name holds the current time in milliseconds so successive picks get separate files;
        // this code never deletes them.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                // openInputStream can give null, so null is returned before the output file is
                // opened.
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Reached only when the whole stream has been copied; both streams are closed in the
            // finally block after this value is chosen.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
