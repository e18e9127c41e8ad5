/*
 * Robolectric tests that show the registration-complete dialog over a launched MainActivity, then
 * check its size, text and colours and what each way of closing it does to the activity's current
 * page. Each test starts the activity with launch(), opens a new fragment through show(), and
 * calls idle() after every action so that the queued work runs before the asserts.
 */
package register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huafu.doraemon.AppTestBase;
import com.huafu.doraemon.MainActivity;
import com.repaas.fitness.landseedsportsmedicine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import global.Config;

@RunWith(RobolectricTestRunner.class)
public class RegisterCompleteFragmentTest extends AppTestBase {

    /**
     * Shows the fragment and runs idle() straight away, so the show transaction has run before the
     * caller reads getDialog().
     */
    private RegisterCompleteFragment show(MainActivity activity) {
        RegisterCompleteFragment fragment = new RegisterCompleteFragment();
        fragment.show(activity.getFragmentManager(), "RegisterComplete");
        idle();
        return fragment;
    }

    @Test
    public void fillsTheScreenInTheThemeColourAndCompletesToIndex() {
        MainActivity activity = launch();
        RegisterCompleteFragment fragment = show(activity);
        Dialog dialog = fragment.getDialog();

        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, dialog.getWindow().getAttributes().width);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, dialog.getWindow().getAttributes().height);
        assertEquals(activity.getString(R.string.verify_email), ((TextView) dialog.findViewById(R.id.desc_email)).getText().toString());
        int theme = Color.parseColor(Config.themeColor);
        GradientDrawable circle = (GradientDrawable) dialog.findViewById(R.id.imgEmail).getBackground();
        // The circle keeps the theme's RGB but has alpha 102 of 255; a theme of 0xFF112233, for
        // example, must give 0x66112233.
        assertEquals((theme & 0x00FFFFFF) | (102 << 24), circle.getColor().getDefaultColor());
        GradientDrawable button = (GradientDrawable) dialog.findViewById(R.id.btn_step_complete).getBackground();
        assertEquals(theme, button.getColor().getDefaultColor());

        dialog.findViewById(R.id.btn_step_complete).performClick();
        idle();
        assertFalse(fragment.isAdded());
        assertSame(MainActivity.Page.INDEX, activity.getCurrentPage());
    }

    @Test
    public void cancelImageAlsoCompletesButATouchOutsideOnlyCloses() {
        MainActivity activity = launch();
        RegisterCompleteFragment outside = show(activity);

        // An ACTION_OUTSIDE touch must close the dialog without moving the page to INDEX, so the
        // activity stays on MY.
        outside.getDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idle();
        assertFalse(outside.isAdded());
        assertSame(MainActivity.Page.MY, activity.getCurrentPage());

        // A second, new fragment is shown on the same activity, because the first one has already
        // been removed.
        RegisterCompleteFragment cancel = show(activity);
        cancel.getDialog().findViewById(R.id.img_cancel).performClick();
        idle();
        assertFalse(cancel.isAdded());
        assertSame(MainActivity.Page.INDEX, activity.getCurrentPage());
    }
}
