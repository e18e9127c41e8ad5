/*
 * Robolectric tests of MainActivity hosting the profile screen. It opens on the profile loaded
 * from the server, backs out without a session and closes from the toolbar. It falls back to the
 * cached profile when offline or when loading fails, and reloads on an update event with code 500
 * only while resumed. launch waits for the loading view to go away, while tests that build the
 * activity directly idle or poll for themselves.
 */
package com.huafu.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.repaas.fitness.landseedsportsmedicine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.member.EditMemberInfoFragment;
import global.UpdateEvent;
import observer.EventObservable;
import util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnTheProfileFilledFromTheServer() {
        MainActivity activity = launch();

        assertTrue(screen(activity) instanceof EditMemberInfoFragment);
        assertEquals("王小明", ((EditText) activity.findViewById(R.id.editText_name)).getText().toString());
        assertEquals(MOBILE, ((TextView) activity.findViewById(R.id.textView_account_content)).getText().toString());
    }

    @Test
    public void withoutASessionTheScreenBacksOut() {
        // Putting a null value removes sessionId, so the screen finds no session.
        PrefsUtil.put(context, "sessionId", null, "string");
        // idle lets the back-out run; the screen leaves but the activity itself keeps running.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertNull(screen(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void toolbarButtonLeavesTheScreen() {
        MainActivity activity = launch();

        activity.toolbarButton.performClick();

        assertNull(screen(activity));
    }

    @Test
    public void offlineTheProfileComesFromTheCache() {
        // This first launch loads the profile from the server, so a copy is cached for the offline
        // start below.
        launch();
        server.stop();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, NetworkUtil.checkConnection reports no connection.
        shadowOf(manager).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        EditText name = activity.findViewById(R.id.editText_name);
        // The name and its constraint hint are both there right after setup, with no waiting,
        // because they come from the cache.
        assertEquals("王小明", name.getText().toString());
        assertEquals(activity.getString(R.string.fragment_my_edit_please_key_in_16words), name.getHint().toString());
    }

    @Test
    public void whenTheConstraintsFailTheProfileComesFromTheCache() {
        // Here the network is still reported up but the server is gone, so the profile and
        // constraint requests fail and the cache is used.
        launch();
        server.stop();

        MainActivity activity = launch();

        assertEquals("王小明", ((EditText) activity.findViewById(R.id.editText_name)).getText().toString());
    }

    /**
     * Code 200 leaves a local edit alone, code 500 reloads the profile from the server and
     * replaces the edit, and after pause a 500 is ignored.
     */
    @Test
    public void anUpdateEventWithCode500ReloadsTheProfileOnlyWhileResumed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        EditText address = activity.findViewById(R.id.editText_address);
        // launch is not used here, so the test waits for the loaded address itself and keeps the
        // controller so it can pause later.
        waitFor(() -> address.getText().length() > 0);

        address.setText("local edit");
        EventObservable.getInstance().post(new UpdateEvent(200));
        settle();
        assertEquals("local edit", address.getText().toString());

        EventObservable.getInstance().post(new UpdateEvent(500));
        waitFor(() -> !address.getText().toString().equals("local edit"));
        assertEquals("信義區松仁路100號5樓", address.getText().toString());

        address.setText("local edit");
        controller.pause();
        EventObservable.getInstance().post(new UpdateEvent(500));
        settle();
        assertEquals("local edit", address.getText().toString());
    }
}
