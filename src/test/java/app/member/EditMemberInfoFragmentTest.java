/*
 * Robolectric tests of the member profile editing screen, run against the member API server that
 * AppTestBase starts from sample data and signs in to. Each test launches MainActivity, which
 * opens the profile screen and waits for the profile to load. It then drives views, pickers and
 * dialogs and checks hints, error texts, visibility and what the server stored.
 * startWithBlankProfile replaces the server, so it must run before launch. Dialogs are found by
 * the fragment tag TAG, and screen returns null once the profile screen has left.
 */
package app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.huafu.doraemon.AppTestBase;
import com.huafu.doraemon.MainActivity;
import com.repaas.fitness.landseedsportsmedicine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import broadcast.MemberBroadcast;
import global.Config;
import util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class EditMemberInfoFragmentTest extends AppTestBase {
    /**
     * The fragment tag under which the screen shows its dialogs; dialog() looks them up by this
     * tag.
     */
    private static final String TAG = "EditMemberInfoFragment";

    /** A member who has filled in nothing yet and has no partners. */
    private void startWithBlankProfile() throws IOException {
        // Replaces the server started in setup. Sex -1 leaves sex unchosen, which the save test
        // below reports as empty, and an empty partners array hides the partner entry.
        startServer(profile -> {
            profile.remove("name");
            profile.addProperty("sex", -1);
            profile.remove("birthday");
            profile.remove("email");
            profile.addProperty("emailVerified", false);
            profile.remove("emergContactName");
            profile.remove("emergContactPhone");
            profile.add("partners", new JsonArray());
        });
    }

    /**
     * Reads a view's current text; EditText is a TextView, so this works for inputs too.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * With the full sample profile, name and sex are already filled, so they are locked. The
     * verified tags and the partner entry show, and the carrier shows the stored code.
     */
    @Test
    public void filledFieldsAreReadOnlyWithTheirTagsAndConstraintsSetHints() {
        MainActivity activity = launch();

        EditText name = activity.findViewById(R.id.editText_name);
        assertFalse(name.isEnabled());
        assertEquals(View.VISIBLE, visibility(activity, R.id.textView_name_tag));
        EditText sex = activity.findViewById(R.id.editText_sex);
        assertEquals(activity.getString(R.string.fragment_my_edit_sex_mr), sex.getText().toString());
        // The tag keeps the numeric sex code, here 1, while the text shows the localised label.
        assertEquals(1, sex.getTag());
        assertFalse(sex.isEnabled());
        // The server's dash-separated birthday is shown in DateUtil's slash pattern.
        assertEquals("1990/01/02", text(activity, R.id.editText_birthday));
        assertEquals(View.VISIBLE, visibility(activity, R.id.textView_email_tag));
        assertEquals(View.VISIBLE, visibility(activity, R.id.txt_member_partner));
        assertEquals("/ABC1234", text(activity, R.id.editText_mobile_carrier));

        // Hints come from the field constraints loaded with the profile, and a boolean flag per
        // field is stored in preferences: true for name, false for address.
        assertEquals(activity.getString(R.string.fragment_my_edit_please_key_in_16words), name.getHint().toString());
        assertEquals(activity.getString(R.string.fragment_my_edit_please_key_address),
                ((EditText) activity.findViewById(R.id.editText_address)).getHint().toString());
        // The flags are read with type boolean, so PrefsUtil returns them as the strings true and
        // false.
        assertEquals("true", PrefsUtil.get(activity, "UserInfoName", "boolean"));
        assertEquals("false", PrefsUtil.get(activity, "UserInfoAddress", "boolean"));
    }

    /**
     * With nothing filled, name and sex stay editable, the tags and partner entry are gone, and
     * the email line shows the instruction rather than an error.
     */
    @Test
    public void aBlankProfileIsEditableAndAsksForAnEmail() throws IOException {
        startWithBlankProfile();
        MainActivity activity = launch();

        assertTrue(activity.findViewById(R.id.editText_name).isEnabled());
        assertEquals(View.GONE, visibility(activity, R.id.textView_name_tag));
        assertTrue(activity.findViewById(R.id.editText_sex).isEnabled());
        assertEquals(View.GONE, visibility(activity, R.id.txt_member_partner));
        assertEquals(View.GONE, visibility(activity, R.id.img_next));
        assertEquals(activity.getString(R.string.message_input_email_instruction), text(activity, R.id.textView_email_error));
    }

    /**
     * Each setText fires the screen's text watcher, so the error line and tag update without
     * saving.
     */
    @Test
    public void emailFieldChecksItselfWhileTyping() {
        MainActivity activity = launch();
        EditText email = activity.findViewById(R.id.editText_email);

        // A well-formed new address only shows the instruction, while text missing a domain or
        // containing a space shows the input error and hides the tag.
        email.setText("new@example.com");
        assertEquals(activity.getString(R.string.message_input_email_instruction), text(activity, R.id.textView_email_error));
        email.setText("new@");
        assertEquals(activity.getString(R.string.message_input_error_input), text(activity, R.id.textView_email_error));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.textView_email_tag));
        email.setText("new @example.com");
        assertEquals(activity.getString(R.string.message_input_error_input), text(activity, R.id.textView_email_error));
        // This address brings the tag back and hides the error line, which the new address above
        // did not.
        email.setText("ming@example.com");
        assertEquals(View.VISIBLE, visibility(activity, R.id.textView_email_tag));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.textView_email_error));
    }

    /**
     * Following InputValidatorTest, a valid code is a slash plus seven uppercase letters, digits,
     * plus, dot or minus. Six characters or a space is an error, and empty text shows the prompt
     * instead.
     */
    @Test
    public void mobileCarrierChecksItselfWhileTyping() {
        MainActivity activity = launch();
        EditText carrier = activity.findViewById(R.id.editText_mobile_carrier);
        String prompt = activity.getString(R.string.fragment_my_edit_please_key_in_mobile_carrier);
        String error = activity.getString(R.string.message_input_error_format2);

        carrier.setText("/AB1234");
        assertEquals(error, text(activity, R.id.textView_mobile_carrier_error));
        carrier.setText("/XY+.-99");
        assertEquals(prompt, text(activity, R.id.textView_mobile_carrier_error));
        carrier.setText("/XY 1234");
        assertEquals(error, text(activity, R.id.textView_mobile_carrier_error));
        carrier.setText("");
        assertEquals(prompt, text(activity, R.id.textView_mobile_carrier_error));
    }

    /**
     * Setup resets the flag to true, so turning it off here does not leak into other tests. The
     * carrier row is hidden, yet the stored carrier survives the save.
     */
    @Test
    public void withMobileCarrierOffItIsHiddenAndSaveStillWorks() {
        Config.mobileCarrierEnabled = false;
        MainActivity activity = launch();
        assertEquals(View.GONE, visibility(activity, R.id.layoutMobileCarrier));

        ((EditText) activity.findViewById(R.id.editText_address)).setText("中山區南京東路1號");
        activity.findViewById(R.id.txt_member_save).performClick();

        // Saving is asynchronous, so waitFor runs the main looper until the screen has closed
        // after the server answered.
        waitFor(() -> screen(activity) == null);
        assertEquals("中山區南京東路1號", profile().get("address").getAsString());
        assertEquals("/ABC1234", profile().get("mobileCarrier").getAsString());
    }

    @Test
    public void pickersFillSexBirthdayAndCity() throws IOException {
        startWithBlankProfile();
        MainActivity activity = launch();
        EditText sex = activity.findViewById(R.id.editText_sex);

        // Item 0 of the sex list is the female label, and the field keeps code 0 as its tag.
        sex.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(activity.getString(R.string.fragment_my_edit_sex_miss), sex.getText().toString());
        assertEquals(0, sex.getTag());

        activity.findViewById(R.id.editText_birthday).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is shown as 05.
        datePicker.updateDate(1995, 4, 6);
        click(datePicker, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals("1995/05/06", text(activity, R.id.editText_birthday));

        EditText city = activity.findViewById(R.id.editText_city);
        city.performClick();
        // The city list is a dialog under TAG. The fourth item fills in a city name, and item 0
        // empties the field.
        shadowOf(dialog(activity, TAG)).clickOnItem(3);
        // Lets queued main-thread work run before the field is read.
        idle();
        assertEquals("新北市", city.getText().toString());
        city.performClick();
        shadowOf(dialog(activity, TAG)).clickOnItem(0);
        assertEquals("", city.getText().toString());
    }

    /**
     * Save checks every field at once. Empty name, sex and birthday, a malformed email and a
     * malformed phone each show their error, the empty address does not, and only the first
     * field's hint is toasted.
     */
    @Test
    public void saveWithBadInputMarksEachFieldAndToastsTheFirstHint() throws IOException {
        startWithBlankProfile();
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.editText_email)).setText("ming@");
        ((EditText) activity.findViewById(R.id.editText_contact_phone)).setText("phone");

        activity.findViewById(R.id.txt_member_save).performClick();

        for (int id : new int[]{R.id.textView_name_error, R.id.textView_sex_error, R.id.textView_birthday_error,
                R.id.textView_email_error, R.id.textView_contact_phone_error}) {
            assertEquals(View.VISIBLE, visibility(activity, id));
        }
        assertEquals(activity.getString(R.string.message_input_error_empty), text(activity, R.id.textView_sex_error));
        assertEquals(View.GONE, visibility(activity, R.id.textView_address_error));
        assertEquals(activity.getString(R.string.fragment_my_edit_please_key_in_16words), ShadowToast.getTextOfLatestToast());
        // Save stays enabled after the failed check.
        assertTrue(activity.findViewById(R.id.txt_member_save).isEnabled());
        // settle gives any request that was sent wrongly time to reach the server before the test
        // checks that nothing was stored.
        settle();
        assertFalse(profile().has("name"));
    }

    /**
     * With no edits, close leaves at once, and the last broadcast is
     * MemberBroadcast.ACTION_UPDATE.
     */
    @Test
    public void closeWithNothingChangedBroadcastsAndLeaves() {
        MainActivity activity = launch();

        activity.findViewById(R.id.img_cancel).performClick();

        assertNull(screen(activity));
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(MemberBroadcast.ACTION_UPDATE, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    /**
     * An edit makes close ask first: negative keeps the screen and leaves close usable, and
     * positive then leaves.
     */
    @Test
    public void closeWithChangesAsksToLeaveAndCancelKeepsTheScreen() {
        MainActivity activity = launch();
        View close = activity.findViewById(R.id.img_cancel);
        ((EditText) activity.findViewById(R.id.editText_address)).setText("changed");

        close.performClick();
        AlertDialog dialog = dialog(activity, TAG);
        assertNotNull(dialog);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertSame(EditMemberInfoFragment.class, screen(activity).getClass());
        assertTrue(close.isEnabled());

        close.performClick();
        click(dialog(activity, TAG), AlertDialog.BUTTON_POSITIVE);
        assertNull(screen(activity));
    }

    /**
     * With the server stopped no profile loads, yet the loading view still goes away. Close asks
     * and is dismissed with negative, and then save also shows a dialog under TAG.
     */
    @Test
    public void beforeAnyProfileHasLoadedCloseAndSaveAsk() {
        server.stop();
        MainActivity activity = launch();

        activity.findViewById(R.id.img_cancel).performClick();
        click(dialog(activity, TAG), AlertDialog.BUTTON_NEGATIVE);
        activity.findViewById(R.id.txt_member_save).performClick();

        assertNotNull(dialog(activity, TAG));
    }

    /**
     * Only the key-up of Back closes the screen, so the key-down alone leaves it in place.
     */
    @Test
    public void backKeyReleasedOnAnInputActsAsClose() {
        MainActivity activity = launch();
        EditText address = activity.findViewById(R.id.editText_address);

        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(screen(activity));
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(screen(activity));
    }
}
