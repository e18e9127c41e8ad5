/*
 * Holds one shared Retrofit client for the member API. The client parses JSON with Gson and runs
 * its callbacks on the main thread. Two helpers write requests and responses to the debug log.
 */
package api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import global.Config;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The member API's Retrofit client; its callbacks run on the main thread.
 */
public class ApiClient {
    /**
     * Null until init() runs, so every caller must call init() before using it.
     */
    public static Retrofit retrofit;

    /** Builds the client, again whenever Config.apiBaseUrl has changed. */
    public static void init() {
        // The client is rebuilt only when none exists or its base URL differs from
        // Config.apiBaseUrl, so a changed URL takes effect on the next call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Config.apiBaseUrl)) {
            // Callbacks are posted through a main-looper Handler, so onResponse and onFailure run
            // on the UI thread and may touch views.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Config.apiBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
    }

    public static void logRequest(String tag, String api) {
        Log.d(tag, "[Request] " + api);
    }

    public static void logResponse(String tag, String kind, String api, String url, String code, String body) {
        Log.d(tag, "[" + kind + "] " + api + " " + url + " " + code + " " + body);
    }
}
