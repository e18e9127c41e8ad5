package base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Base of the app's dialogs: the share of the screen they take and whether a touch outside closes
 * them.
 */
public class BaseDialogFragment extends DialogFragment {

    /** Share of the screen's width; 0 wraps the content. */
    public double getWidthRatio() {
        return 0.85;
    }

    /** Share of the screen's height; 0 wraps the content. */
    public double getHeightRatio() {
        return 0;
    }

    /**
     * Subclasses override these three methods to change the size or the outside-touch behaviour.
     */
    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // This runs on every start, so a subclass's ratios apply each time the dialog is shown.
        dialog.getWindow().setLayout(size(metrics.widthPixels, getWidthRatio()), size(metrics.heightPixels, getHeightRatio()));
    }

    private static int size(int screen, double ratio) {
        // A 1080 px wide screen at 0.85 gives 918 px. A ratio of 0 or below wraps the content.
        return ratio > 0 ? (int) (screen * ratio) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
