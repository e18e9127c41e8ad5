/*
 * Builds an AlertDialog whose content is a padded TextView and whose buttons come from a
 * key-to-DialogButton map. onCreateDialog places a button for each key present, in the order
 * CONFIRM, OTHER, CANCEL. onStart runs once the dialog is shown and its button views exist; it
 * then colours the buttons and replaces their click handling. Setters must be called before the
 * dialog is created.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import base.BaseDialogFragment;

/**
 * A notice with a title, a content and up to three buttons, under the keys CONFIRM, OTHER and
 * CANCEL.
 */
public class NoticeDialog extends BaseDialogFragment {
    /**
     * KEYS[i] pairs with WHICH[i]: CONFIRM is the positive button, OTHER the neutral one and
     * CANCEL the negative one. A button added under any other key is stored but never shown.
     */
    private static final String[] KEYS = {"CONFIRM", "OTHER", "CANCEL"};
    private static final int[] WHICH = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};

    private String title;
    private String content;
    private int contentGravity = Gravity.START;
    /**
     * A second addButton with the same key replaces the first.
     */
    private final Map<String, DialogButton> buttons = new HashMap<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** An android.view.Gravity value. */
    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    public void addButton(String key, DialogButton button) {
        buttons.put(key, button);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView contentView = new TextView(getActivity());
        contentView.setText(content);
        contentView.setGravity(contentGravity);
        // 24 dp converted to pixels; at density 2.0 this is 48 px, applied on the left, top and
        // right, with none at the bottom.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        contentView.setPadding(padding, padding, padding, 0);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setView(contentView).create();
        for (int i = 0; i < KEYS.length; i++) {
            DialogButton button = buttons.get(KEYS[i]);
            if (button != null) {
                // The button needs a label at build time so that AlertDialog creates its view; its
                // click handling is replaced in onStart.
                dialog.setButton(WHICH[i], button.getText(), (DialogInterface.OnClickListener) null);
            }
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        for (int i = 0; i < KEYS.length; i++) {
            DialogButton button = buttons.get(KEYS[i]);
            if (button == null) {
                continue;
            }
            Button view = dialog.getButton(WHICH[i]);
            // A colour of 0 means none was set, so the theme's colour stays.
            if (button.getTextColor() != 0) {
                view.setTextColor(button.getTextColor());
            }
            if (button.getOnClickListener() != null) {
                // A custom listener replaces AlertDialog's own handling, so the dialog stays open
                // unless that listener dismisses it.
                view.setOnClickListener(button.getOnClickListener());
            } else {
                // A button without a listener only closes the dialog.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
    }
}
