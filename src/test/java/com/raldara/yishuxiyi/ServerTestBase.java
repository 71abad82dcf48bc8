package com.raldara.yishuxiyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldara.yishuxiyi.util.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Starts the replacement backend on a free loopback port with the sample data, and points the
 * app's server setting at it. Screens run under Robolectric; tasks run on worker threads and post
 * back to the main looper, which {@link #await} drives.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestBase {

    protected Backend server;

    @Before
    public void startServer() throws Exception {
        server = new Backend(0);
        server.seed(Backend.class.getResourceAsStream("/seed.json"));
        server.start();
        System.setProperty("ysxy.server", server.address());
        UserUtil.setInstance(null);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("ysxy.server");
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }
}
