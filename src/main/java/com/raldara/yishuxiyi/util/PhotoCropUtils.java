/*
 * Starts the system crop activity for a picked image and remembers where its output will go.
 * cropImage sets the static cropImageUri before starting the activity, and the caller reads it
 * when the REQUEST_CROP result arrives, so a second crop started before the first returns replaces
 * the path that result is read from.
 */
package com.raldara.yishuxiyi.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Sends an image to the system crop screen. The result comes back to the activity under
 * REQUEST_CROP, and the cropped image is then the file at cropImageUri.
 */
public final class PhotoCropUtils {
    public static final int REQUEST_CROP = 5003;

    /**
     * file: uri of the output of the last crop that was started.
     */
    public static Uri cropImageUri;

    private PhotoCropUtils() {
    }

    /**
     * Starts cropping uri (a file: or content: uri, or a bare file path parsed as a Uri). The output
     * goes to a new JPEG in the "Image/crop" folder of external storage.
     */
    public static void cropImage(Activity activity, Uri uri) {
        // A Uri parsed from a bare path has no scheme, so it is rebuilt as a file: uri that the
        // crop activity can open.
        Uri source = uri.getScheme() == null ? Uri.fromFile(new File(uri.getPath())) : uri;
        File dir = new File(Environment.getExternalStorageDirectory(), "Image/crop");
        dir.mkdirs();
        cropImageUri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // With return-data false the cropped image is not put in the result intent; it is written
        // to cropImageUri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
