package com.raldara.yishuxiyi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raldara.yishuxiyi.controller.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches MainActivity under Robolectric against the replacement
 * backend with its sample data, writes a screenshot of the first screen and prints what it shows.
 * Not a test: surefire runs it only when asked for with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the first screen's topics", () -> screenText(activity).contains("山水新境"));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshot-main.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Backend: " + server.address());
        System.out.println("Screenshot: " + file.getAbsolutePath());
        System.out.println("The screen shows:\n" + screenText(activity));
    }
}
