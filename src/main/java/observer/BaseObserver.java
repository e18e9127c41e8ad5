/*
 * An Observer that only writes each event it receives to the debug log.
 */
package observer;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

public class BaseObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
        Log.d("BaseObserver", "update " + data);
    }
}
