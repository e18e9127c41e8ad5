package com.huafu.doraemon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import global.Config;
import server.MemberApiServer;
import util.PrefsUtil;

/**
 * Starts the member API stand-in on the sample data and signs in as its member, as a login would.
 */
public abstract class AppTestBase {
    protected MemberApiServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = MemberApiServer.start("stubs/members.json", 0);
        Config.apiBaseUrl = "http://localhost:" + server.port() + "/";
        Config.mobileCarrierEnabled = true;
        context = RuntimeEnvironment.getApplication();
        PrefsUtil.put(context, "sessionId", "sample-session", "string");
        PrefsUtil.put(context, "member_account", "0912345678", "string");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches MainActivity and waits until the profile has loaded. */
    protected MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.findViewById(com.repaas.fitness.landseedsportsmedicine.R.id.loading).getVisibility() != android.view.View.VISIBLE);
        return activity;
    }

    /** Runs the main looper until the condition holds, as answers from the stand-in arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static Fragment screen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(com.repaas.fitness.landseedsportsmedicine.R.id.container);
    }
}
