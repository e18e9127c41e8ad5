/*
 * Robolectric tests of the profile screen's server-backed actions: saving edits, email
 * verification, confirming a first fill, changing the password, listing partners and deleting the
 * account. They run against the member API server that AppTestBase starts and signs in to. Each
 * test launches MainActivity, clicks buttons and the dialogs found by TAG, then polls with waitFor
 * until the server or the screen shows the result. Setting member_account to an account other than
 * the sample member's before launch makes the server's answers fail, and tests use this to drive
 * the error paths.
 */
package app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.huafu.doraemon.AppTestBase;
import com.huafu.doraemon.MainActivity;
import com.repaas.fitness.landseedsportsmedicine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import util.PrefsUtil;

/**
 * Save, change password, partners and delete account, against the member API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberActionsTest extends AppTestBase {
    /**
     * The fragment tag of the screen's dialogs, the same tag the screen test uses.
     */
    private static final String TAG = "EditMemberInfoFragment";

    /**
     * Sets a field's text, which fires its text watchers just as typing would.
     */
    private static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Save sends the edits and closes once the server has answered. With the email unchanged, no
     * verification mail is counted.
     */
    @Test
    public void saveSendsTheEditAndCloses() {
        MainActivity activity = launch();
        type(activity, R.id.editText_address, "中山區南京東路1號");
        type(activity, R.id.editText_mobile_carrier, "/XYZ9876");

        activity.findViewById(R.id.txt_member_save).performClick();

        waitFor(() -> screen(activity) == null);
        assertEquals("中山區南京東路1號", profile().get("address").getAsString());
        assertEquals("/XYZ9876", profile().get("mobileCarrier").getAsString());
        // The birthday shown with slashes reaches the server in dash-separated form.
        assertEquals("1990-01-02", profile().get("birthday").getAsString());
        assertFalse(server.member(MOBILE).has("verifyMailsSent"));
    }

    /**
     * A changed email sends one verification mail, marks the email unverified, records the address
     * under verify_email and toasts a success message.
     */
    @Test
    public void aChangedEmailIsSentForVerification() {
        MainActivity activity = launch();
        type(activity, R.id.editText_email, "new@example.com");

        activity.findViewById(R.id.txt_member_save).performClick();

        waitFor(() -> screen(activity) == null);
        assertEquals(1, server.member(MOBILE).get("verifyMailsSent").getAsInt());
        assertFalse(profile().get("emailVerified").getAsBoolean());
        assertEquals("new@example.com", PrefsUtil.get(activity, "verify_email", "string"));
        assertEquals(activity.getString(R.string.email_verify_toast_resend_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * For another account the verification fails: the toast shows the message for the returned
     * error code, and verify_email stays unset.
     */
    @Test
    public void aFailedVerificationToastsItsErrorCode() {
        PrefsUtil.put(context, "member_account", "0911111111", "string");
        MainActivity activity = launch();
        type(activity, R.id.editText_email, "new@example.com");

        activity.findViewById(R.id.txt_member_save).performClick();

        waitFor(() -> screen(activity) == null);
        assertEquals(activity.getString(R.string.email_verify_toast_error_10005), ShadowToast.getTextOfLatestToast());
        assertNull(PrefsUtil.get(activity, "verify_email", "string"));
    }

    /**
     * When the server has no name, save first asks for confirmation, and nothing is sent until
     * positive is clicked.
     */
    @Test
    public void aFirstFillIsSavedOnlyAfterConfirming() throws IOException {
        startServer(profile -> profile.remove("name"));
        MainActivity activity = launch();
        type(activity, R.id.editText_name, "王小美");

        activity.findViewById(R.id.txt_member_save).performClick();
        AlertDialog confirm = dialog(activity, TAG);
        // settle gives a request that should not be sent time to arrive, proving none was.
        settle();
        assertFalse(profile().has("name"));
        click(confirm, AlertDialog.BUTTON_POSITIVE);

        waitFor(() -> screen(activity) == null);
        assertEquals("王小美", profile().get("name").getAsString());
    }

    /**
     * A wrong old password gets an ApiErrorHandler dialog and the stored password stays. The right
     * one changes it, removes the session and account from preferences, and returns to the MY
     * page.
     */
    @Test
    public void changePasswordChangesItOnTheServerThenLogsOut() {
        MainActivity activity = launch();

        activity.findViewById(R.id.btn_change_password).performClick();
        AlertDialog dialog = dialog(activity, TAG);
        ((EditText) dialog.findViewById(R.id.editText_old_password)).setText("wrong");
        ((EditText) dialog.findViewById(R.id.editText_new_password)).setText("newSecret456");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The same password dialog is filled again below, so it must still be usable after the
        // error.
        waitFor(() -> dialog(activity, "ApiErrorHandler") != null);
        assertEquals("secret123", server.member(MOBILE).get("password").getAsString());
        assertNotNull(screen(activity));

        ((EditText) dialog.findViewById(R.id.editText_old_password)).setText("secret123");
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        waitFor(() -> screen(activity) == null);
        assertEquals("newSecret456", server.member(MOBILE).get("password").getAsString());
        assertNull(PrefsUtil.get(activity, "sessionId", "string"));
        assertNull(PrefsUtil.get(activity, "member_account", "string"));
        assertSame(MainActivity.Page.MY, activity.getCurrentPage());
    }

    /**
     * The partner entry opens a list dialog with one row per partner of the sample member, two
     * here.
     */
    @Test
    public void partnersDialogListsTheMembersPartners() {
        MainActivity activity = launch();

        activity.findViewById(R.id.txt_member_partner).performClick();

        ListView list = dialog(activity, TAG).getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("聯新國際醫院", list.getAdapter().getItem(0).toString());
    }

    /**
     * txt2 starts the deletion, and neutral on each of the two notices goes ahead. The server
     * removes the member, the app moves to INDEX without finishing, and the session is cleared.
     */
    @Test
    public void deleteAfterBothNoticesRemovesTheMemberAndGoesToIndex() {
        MainActivity activity = launch();

        activity.findViewById(R.id.txt2).performClick();
        click(dialog(activity, TAG), AlertDialog.BUTTON_NEUTRAL);
        click(dialog(activity, TAG), AlertDialog.BUTTON_NEUTRAL);

        waitFor(() -> server.member(MOBILE) == null);
        waitFor(() -> activity.getCurrentPage() == MainActivity.Page.INDEX);
        assertNull(screen(activity));
        assertFalse(activity.isFinishing());
        assertNull(PrefsUtil.get(activity, "sessionId", "string"));
    }

    /**
     * For another account the delete fails: the screen still leaves, an ApiErrorHandler dialog
     * shows, the member remains and the page stays MY.
     */
    @Test
    public void aFailedDeleteTellsTheUserAndLeavesTheScreen() {
        PrefsUtil.put(context, "member_account", "0911111111", "string");
        MainActivity activity = launch();

        activity.findViewById(R.id.txt2).performClick();
        click(dialog(activity, TAG), AlertDialog.BUTTON_NEUTRAL);
        click(dialog(activity, TAG), AlertDialog.BUTTON_NEUTRAL);

        waitFor(() -> screen(activity) == null);
        assertNotNull(dialog(activity, "ApiErrorHandler"));
        assertNotNull(server.member(MOBILE));
        assertSame(MainActivity.Page.MY, activity.getCurrentPage());
        assertFalse(activity.isFinishing());
    }

    /**
     * Negative on the first notice closes it and keeps the screen. Neutral, then positive on the
     * second notice, leaves for the INTRODUCTION page at index 2 without deleting.
     */
    @Test
    public void deleteNoticesLeadToIntroductionOrJustClose() {
        MainActivity activity = launch();

        activity.findViewById(R.id.txt2).performClick();
        click(dialog(activity, TAG), AlertDialog.BUTTON_NEGATIVE);
        assertNull(dialog(activity, TAG));
        assertNotNull(screen(activity));

        activity.findViewById(R.id.txt2).performClick();
        click(dialog(activity, TAG), AlertDialog.BUTTON_NEUTRAL);
        click(dialog(activity, TAG), AlertDialog.BUTTON_POSITIVE);

        assertNull(screen(activity));
        assertSame(MainActivity.Page.INTRODUCTION, activity.getCurrentPage());
        assertEquals(2, activity.getCurrentIndex());
        assertNotNull(server.member(MOBILE));
    }
}
