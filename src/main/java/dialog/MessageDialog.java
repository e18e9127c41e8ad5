package dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * A notice without a title; the view that opened it, disabled by its caller, is enabled again
 * when it closes.
 */
public class MessageDialog extends NoticeDialog {
    private View sourceView;

    public void setSourceView(View sourceView) {
        this.sourceView = sourceView;
    }

    /**
     * Only the content is set; the title stays as it is.
     */
    public void setMessage(String message) {
        setContent(message);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null when no view was set, as for the dialogs ApiErrorHandler shows.
        if (sourceView != null) {
            sourceView.setEnabled(true);
        }
    }
}
