/*
 * Shows two password fields in a dialog and sends them to the member API's password endpoint with
 * the stored session id. onStart replaces the positive button's handler, so a click sends the
 * request instead of closing the dialog. The dialog closes only on success, after which the
 * listener receives both passwords. A server error or a network failure shows a message dialog and
 * leaves this one open for another try. The negative button, the back key or a touch outside
 * cancels the dialog and calls the listener's onCancel, so a listener must be set before the
 * dialog is shown.
 */
package password;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.huafu.doraemon.command.API_command;
import com.repaas.fitness.landseedsportsmedicine.R;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import base.BaseDialogFragment;
import error.ApiErrorHandler;
import global.Config;
import listener.OnPasswordChangeListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.PrefsUtil;

/**
 * Takes the old and the new password and changes it through the member API; the listener hears of
 * the change, or of a cancel.
 */
public class ChangePasswordDialog extends BaseDialogFragment {
    /**
     * Must be set before showing: both a cancel and a successful change call it.
     */
    private OnPasswordChangeListener listener;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;

    public void setListener(OnPasswordChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The old password field comes first and the new one second, stacked vertically.
        oldPasswordEdit = passwordEdit(R.id.editText_old_password, R.string.change_password_old_hint);
        newPasswordEdit = passwordEdit(R.id.editText_new_password, R.string.change_password_new_hint);
        layout.addView(oldPasswordEdit);
        layout.addView(newPasswordEdit);

        // The null button listeners are placeholders; onStart attaches the real ones once the
        // button views exist.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.change_password_title)
                .setView(layout)
                .setPositiveButton(R.string.default_text_determine, null)
                .setNegativeButton(R.string.default_text_cancel, null)
                .create();
    }

    private EditText passwordEdit(int id, int hint) {
        EditText edit = new EditText(getActivity());
        edit.setId(id);
        edit.setHint(hint);
        // The password variation masks the typed characters.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return edit;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        // Setting the listener on the button view replaces AlertDialog's click handling, which
        // would otherwise close the dialog before the server answered.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is used rather than dismiss() so that onCancel runs and the listener
                // hears of it.
                getDialog().cancel();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs on every cancel path: the negative button, the back key and a touch outside.
        listener.onCancel();
    }

    private void changePassword(final String oldPassword, final String newPassword) {
        // init() must run first, because ApiClient.retrofit is null until it does.
        ApiClient.init();
        API_command service = ApiClient.retrofit.create(API_command.class);
        // Gson sends this map as a JSON object with the keys oldPassword and newPassword.
        Map<String, String> passwords = new HashMap<>();
        passwords.put("oldPassword", oldPassword);
        passwords.put("newPassword", newPassword);

        ApiClient.logRequest("ChangePasswordDialog", "ChangePasswordAPI");
        Call<Object> call = service.changePassword(Config.brandId,
                PrefsUtil.get(getActivity(), "sessionId", "string"), passwords);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    // The dialog is dismissed before the listener is notified, so this dialog is
                    // already closing when the listener acts.
                    dismiss();
                    listener.onPasswordChanged(oldPassword, newPassword);
                } else {
                    // Only the error dialog is shown; this dialog and its typed text stay for a
                    // retry.
                    errorHandler().handleErrorResponse(response, "ChangePasswordAPI");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure is handled the same way, and nothing is retried automatically.
                errorHandler().handleFailure(call.request().method(), t);
            }
        });
    }

    private ApiErrorHandler errorHandler() {
        return new ApiErrorHandler(getActivity(), getFragmentManager()) {
            // Empty on purpose: the message dialog is the whole response to an error, and this
            // dialog stays up.
            @Override
            public void onError(String status, String msg) {
            }
        };
    }
}
