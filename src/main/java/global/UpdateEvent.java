package global;

/**
 * An event posted on observer.EventObservable; code 500 asks the profile to reload.
 */
public class UpdateEvent {
    /**
     * Set once in the constructor; nothing changes it later.
     */
    private int code;

    public UpdateEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
