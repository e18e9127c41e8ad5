package base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens.
 */
public class BaseFragment extends Fragment {
    /** Set to keep the data on screen when a screen resumes. */
    public static boolean skipRefresh = false;

    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context fails this cast.
        activity = (Activity) context;
    }

    /** The host activity; kept after the screen has left, so a callback that closed it can go on. */
    public Activity getHostActivity() {
        return activity;
    }

    /**
     * Does nothing once the view is gone. Otherwise it uses the kept activity to reach the input
     * method.
     */
    public void hideKeyboard() {
        View view = getView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
