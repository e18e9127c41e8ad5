/*
 * Shows a list with one item checked, reports a tap through the listener and then closes. The
 * items, the selection and the listener must be set before the dialog is created, because it reads
 * them when it is built.
 */
package picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import base.BaseDialogFragment;

/**
 * Picks one item of a list.
 */
public class ItemPickerDialog extends BaseDialogFragment {

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    /**
     * Empty by default, which gives an empty list.
     */
    private String[] items = new String[0];
    /**
     * Index of the item checked when the list opens: 0 checks the first item and -1 checks none.
     */
    private int selection;
    private OnItemSelectedListener listener;

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(items, selection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Kept so that a later onCreateDialog on the same instance opens on the
                        // last pick.
                        selection = which;
                        // which is the tapped row's index. For example, tapping the second row of
                        // {"A","B"} reports (1, "B").
                        listener.onItemSelected(which, items[which]);
                        dismiss();
                    }
                })
                .create();
    }
}
