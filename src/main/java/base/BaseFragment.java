package base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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
        activity = (Activity) context;
    }

    /** The host activity; kept after the screen has left, so a callback that closed it can go on. */
    public Activity m() {
        return activity;
    }

    public Context t() {
        return activity;
    }

    /** The fragment manager that this screen's dialogs show on. */
    public FragmentManager s() {
        return activity.getFragmentManager();
    }

    /** Where error.ApiErrorHandler shows its messages. */
    public FragmentManager y() {
        return activity.getFragmentManager();
    }

    /** Called when the screen resumes. */
    public void G0() {
    }

    /** Called when the screen pauses. */
    public void B0() {
    }

    @Override
    public void onResume() {
        super.onResume();
        G0();
    }

    @Override
    public void onPause() {
        B0();
        super.onPause();
    }

    public void hideKeyboard() {
        View view = getView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
