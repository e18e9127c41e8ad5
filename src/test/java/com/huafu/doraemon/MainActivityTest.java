package com.huafu.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.repaas.fitness.landseedsportsmedicine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.member.EditMemberInfoFragment;
import util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnTheProfileFilledFromTheServer() {
        MainActivity activity = launch();

        assertTrue(screen(activity) instanceof EditMemberInfoFragment);
        EditText name = activity.findViewById(R.id.editText_name);
        assertEquals("王小明", name.getText().toString());
        assertEquals("0912345678", ((TextView) activity.findViewById(R.id.textView_account_content)).getText().toString());
    }

    @Test
    public void withoutASessionTheScreenBacksOut() {
        PrefsUtil.put(context, "sessionId", null, "string");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screen(activity) == null);
        assertNull(screen(activity));
    }
}
