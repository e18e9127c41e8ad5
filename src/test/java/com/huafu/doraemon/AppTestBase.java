package com.huafu.doraemon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.repaas.fitness.landseedsportsmedicine.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import global.Config;
import observer.EventObservable;
import server.MemberApiServer;
import util.PrefsUtil;

/**
 * Starts the member API stand-in on the sample data and signs in as its member, as a login would.
 */
public abstract class AppTestBase {
    /**
     * Must be the first member in stubs/members.json, since startServer edits members[0] while
     * profile() reads this account.
     */
    protected static final String MOBILE = "0912345678";

    protected MemberApiServer server;
    protected Context context;

    @Before
    public void startServer() throws IOException {
        // Serves the sample data unchanged.
        startServer(data -> {
        });
        // Reset before each test because tests change this static.
        Config.mobileCarrierEnabled = true;
        context = RuntimeEnvironment.getApplication();
        PrefsUtil.put(context, "sessionId", "sample-session", "string");
        PrefsUtil.put(context, "member_account", MOBILE, "string");
    }

    /** Serves the sample data as changed by edit (given the sample member's profile). */
    protected void startServer(Consumer<JsonObject> edit) throws IOException {
        // Tests may call this again after @Before, so the running server is stopped first.
        if (server != null) {
            server.stop();
        }
        // The sample file is only read; edits go to a temp copy, so one test's changes never reach
        // another.
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/members.json"))).getAsJsonObject();
        edit.accept(data.getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonObject("profile"));
        Path file = Files.createTempFile("members", ".json");
        Files.writeString(file, data.toString());
        // server.port() gives the port actually used, and the app's base URL points at it.
        server = MemberApiServer.start(file.toString(), 0);
        Config.apiBaseUrl = "http://localhost:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
        // Observers are static and would otherwise outlive this test's activity.
        EventObservable.getInstance().deleteObservers();
    }

    /** Launches MainActivity and waits until the profile has loaded. */
    protected MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loading view being hidden means the profile request has finished.
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return activity;
    }

    protected JsonObject profile() {
        return server.member(MOBILE).getAsJsonObject("profile");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as answers from the stand-in arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // 250 tries of 20 ms give about five seconds before the test fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Gives an answer that should not come time to arrive. */
    protected static void settle() {
        // Twenty rounds of 20 ms, about 400 ms, for a request that should not have been made.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The profile screen, or null once it has left. */
    protected static Fragment screen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The dialog last shown under the tag, or null when none is showing. */
    protected static AlertDialog dialog(MainActivity activity, String tag) {
        // Runs the looper first so that a dialog just requested is attached before the lookup.
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }
}
