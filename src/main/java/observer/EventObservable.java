package observer;

import java.util.Observable;

/**
 * The app's one event bus: observers get every event posted with post().
 */
public class EventObservable extends Observable {
    private static final EventObservable instance = new EventObservable();

    public static EventObservable getInstance() {
        return instance;
    }

    public void post(Object event) {
        // notifyObservers does nothing unless setChanged() ran first; the flag clears after
        // notifying.
        setChanged();
        notifyObservers(event);
    }
}
