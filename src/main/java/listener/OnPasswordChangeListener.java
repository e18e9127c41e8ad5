/*
 * Callbacks from ChangePasswordDialog: a cancel, or a change the server accepted.
 */
package listener;

public interface OnPasswordChangeListener {
    void onCancel();

    void onPasswordChanged(String oldPassword, String newPassword);
}
