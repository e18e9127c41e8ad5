/*
 * Runs one member API call and reports it through three abstract hooks that a subclass fills in.
 * onStart runs before the request goes out, onSuccess receives the parsed body, and onFailure runs
 * after an error dialog. Each fetch or update method builds its call from Config.brandId and, for
 * calls about the member, the stored session id, then hands it to enqueue. enqueue logs the call
 * and, on success, caches the body as JSON under a key before calling onSuccess. The context must
 * be an Activity, because error handling takes its fragment manager.
 */
package app.member;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.huafu.doraemon.command.API_command;

import api.ApiClient;
import error.ApiErrorHandler;
import global.Config;
import request.InfoMemberRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.CacheUtil;
import util.PrefsUtil;

/**
 * One call of the member API for the signed-in member; fetched data is also cached for offline use.
 */
public abstract class ApiTask {
    private final Context context;

    public ApiTask(Context context) {
        this.context = context;
    }

    public abstract void onStart();

    public abstract void onSuccess(Object result);

    public abstract void onFailure();

    public void fetchUserInfoConstraints() {
        // Cached under UserInfoConstraints. No session header is sent, because this endpoint takes
        // only the brand.
        enqueue("UserInfoConstraintsAPI", service().getUserInfoConstraints(Config.brandId), "UserInfoConstraints");
    }

    public void fetchMemberInfo() {
        enqueue("MemberInfoAPI", service().getMemberInfo(Config.brandId, sessionId()), "infoMember");
    }

    public void updateMemberInfo(InfoMemberRequest request) {
        // A null cache key means the update's response is not cached; it is only passed to
        // onSuccess.
        enqueue("UpdateMemberInfoAPI", service().updateMemberInfo(Config.brandId, sessionId(), request), null);
    }

    /**
     * init() runs first because ApiClient.retrofit is null until then, or points at an old URL
     * after the base URL changed.
     */
    private API_command service() {
        ApiClient.init();
        return ApiClient.retrofit.create(API_command.class);
    }

    private String sessionId() {
        return PrefsUtil.get(context, "sessionId", "string");
    }

    private <T> void enqueue(final String api, Call<T> call, final String cacheKey) {
        // onStart runs synchronously before the call is queued; both callbacks arrive later on the
        // main thread.
        onStart();
        ApiClient.logRequest("ApiTask", api);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                ApiClient.logResponse("ApiTask", "Response", api, call.request().url().toString(),
                        String.valueOf(response.code()), new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    if (cacheKey != null) {
                        CacheUtil.put(context, cacheKey, new Gson().toJson(response.body()));
                    }
                    onSuccess(response.body());
                } else {
                    // On a non-2xx response the handler shows the message, then reaches this
                    // task's onFailure through its onError.
                    errorHandler().handleErrorResponse(response, api);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // When no response arrived, only the HTTP method and the exception are logged
                // before the generic message is shown.
                errorHandler().handleFailure(call.request().method(), t);
            }
        });
    }

    private ApiErrorHandler errorHandler() {
        return new ApiErrorHandler(context, ((Activity) context).getFragmentManager()) {
            @Override
            public void onError(String status, String msg) {
                onFailure();
            }
        };
    }
}
