/*
 * Turns a failed API call into a message dialog with one confirm button, then passes a status and
 * the message to the subclass's onError. The status is the HTTP code as text for an error
 * response, and empty when no response arrived. The dialog is shown before onError runs.
 */
package error;

import android.app.FragmentManager;
import android.content.Context;

import com.repaas.fitness.landseedsportsmedicine.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import dialog.DialogButton;
import dialog.MessageDialog;
import retrofit2.Response;
import util.LogUtil;

/**
 * Tells the user what failed in a message dialog, then calls onError.
 */
public abstract class ApiErrorHandler {
    private final Context context;
    private final FragmentManager fragmentManager;

    public ApiErrorHandler(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public abstract void onError(String status, String msg);

    /** The message is the server's, where its error body has one. */
    public void handleErrorResponse(Response<?> response, String api) {
        // The default message is kept when the error body is missing, is not JSON, or has no
        // message field.
        String msg = context.getString(R.string.api_error_default);
        String body = "";
        try {
            if (response.errorBody() != null) {
                // string() reads the body stream once; the text is kept in body for the log line
                // below.
                body = response.errorBody().string();
            }
            // With no error body, body stays empty and the JSONObject constructor throws, so the
            // default message stays. For example, {"message":"x"} gives x.
            msg = new JSONObject(body).optString("message", msg);
        } catch (IOException | JSONException e) {
            LogUtil.log("ApiErrorHandler", e.getMessage());
        }
        LogUtil.log("ApiErrorHandler", api + " " + response.code() + " " + body);
        show(msg);
        onError(String.valueOf(response.code()), msg);
    }

    public void handleFailure(String method, Throwable t) {
        LogUtil.log("ApiErrorHandler", method + " " + t.getMessage());
        String msg = context.getString(R.string.api_error_default);
        show(msg);
        // An empty status marks a failure that had no HTTP response.
        onError("", msg);
    }

    private void show(String msg) {
        MessageDialog dialog = new MessageDialog();
        dialog.setMessage(msg);
        dialog.addButton("CONFIRM", new DialogButton(context.getString(R.string.default_text_determine)));
        dialog.show(fragmentManager, "ApiErrorHandler");
    }
}
