package dialog;

import android.view.View;

/**
 * A button of a dialog; one with no listener just closes its dialog.
 */
public class DialogButton {
    private final String text;
    /**
     * 0 by default, which keeps the dialog's own colour.
     */
    private int textColor;
    /**
     * Null by default, so NoticeDialog makes the button only close the dialog.
     */
    private View.OnClickListener listener;

    public DialogButton(String text) {
        this.text = text;
    }

    /** A text colour of 0 keeps the dialog's own. */
    public DialogButton(String text, int textColor, View.OnClickListener listener) {
        this.text = text;
        this.textColor = textColor;
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public View.OnClickListener getOnClickListener() {
        return listener;
    }
}
