/*
 * Helpers for the account screen tests, built on the await, type and toast support of
 * ServerTestBase. A started screen is found by draining the application's queue of started
 * intents. Each call to started therefore consumes intents up to and including the match, and any
 * intents of other classes ahead of it are lost.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.ServerTestBase;
import com.raldara.yishuxiyi.controller.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Screen helpers for the account jobs: follow started screens, wait for toasts, pick pictures. */
public abstract class AccountTestBase extends ServerTestBase {

    /** Waits until a screen of this class was started and returns the intent that started it. */
    protected Intent started(Class<? extends Activity> type) {
        // A one-slot array lets the lambda hand the matching intent out, because locals captured
        // by a lambda must be effectively final.
        Intent[] found = new Intent[1];
        await(type.getSimpleName() + " started", () -> {
            Intent next;
            // Non-matching intents are taken off the queue and discarded; when the queue is empty
            // the lambda returns false so that await polls again.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens the started screen of this class, as Android would from its intent. */
    protected <T extends Activity> T opened(Class<T> type) {
        // Building the activity with the captured intent passes its extras on, as a real start
        // would.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    protected void awaitToast(String text) {
        await("toast " + text, () -> text.equals(lastToast()));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** MainActivity with its mine tab tapped. */
    protected static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.index_mine_btn);
        // Idling the main looper runs the work posted by the tab switch before callers look at the
        // tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The profile screen, reached from the mine tab's header edit button. */
    protected PersonalDetailActivity profile() {
        mineTab().getHeaderEditViewBtn().performClick();
        PersonalDetailActivity profile = opened(PersonalDetailActivity.class);
        // It asks for the user when created and again when resumed: let both answers arrive.
        awaitRequests();
        assertTrue(((android.widget.TextView) profile.findViewById(R.id.phone)).length() > 0);
        return profile;
    }

    /** A small picture file, as the gallery or the crop screen leaves it. */
    protected static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed to PNG gives a small but real image file that can be
            // decoded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
