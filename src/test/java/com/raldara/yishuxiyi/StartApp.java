/*
 * Starts MainActivity against the seeded backend, waits for a seeded topic name to appear, then
 * prints the backend's address and the screen's text. Only in native graphics mode does it draw
 * the decor view into a bitmap and save it as a PNG.
 */
package com.raldara.yishuxiyi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raldara.yishuxiyi.controller.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches MainActivity under Robolectric against the replacement
 * backend with its sample data and prints what the first screen shows; with native graphics
 * (-Drobolectric.graphicsMode=NATIVE, x86_64 only) it also writes a screenshot of it.
 * Not a test: surefire runs it only when asked for with -Dtest=StartApp.
 */
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 山水新境 is one of the seed's topics; once it shows, the first screen has its data.
        await("the first screen's topics", () -> screenText(activity).contains("山水新境"));
        System.out.println("Backend: " + server.address());
        // In the default graphics mode the drawing is blank: a screenshot only with native graphics.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            View screen = activity.getWindow().getDecorView();
            // Sized to the laid-out decor view; a width or height of zero would make createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory the run starts in.
            File file = new File("target/screenshot-main.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
        System.out.println("The screen shows:\n" + screenText(activity));
    }
}
