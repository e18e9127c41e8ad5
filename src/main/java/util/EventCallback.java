/*
 * onEvent receives an argument and the sender it came from, and onCancel signals a cancellation.
 */
package util;

public interface EventCallback {
    void onEvent(Object args, Object sender);

    void onCancel();
}
