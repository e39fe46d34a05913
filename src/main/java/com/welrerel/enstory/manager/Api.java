/*
 * Sends form GET or POST requests to paths under App.serverUrl with OkHttp and turns each answer
 * into one callback call. call builds the URL or the form, enqueues the request, and reads the
 * body on OkHttp's thread. It then works out a result code and posts querySuccess for code 0, or
 * queryFailed for any other code.
 */
package com.welrerel.enstory.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrerel.enstory.App;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls the backend at App.serverUrl. Answers arrive on the main thread; an answer whose "code"
 * is not 0, or an HTTP error, is a failure.
 */
public final class Api {
    /**
     * One client for all calls, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Every callback is posted through this handler on the main looper.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    public interface Callback {
        void querySuccess(String json);

        void queryError(String msg);

        /** A failure with its code (the answer's "code", or the HTTP status, or -1 without an answer). */
        default void queryFailed(String msg, int code) {
            // Forwards to queryError and drops the code, so a callback that needs only a message
            // can leave this method out.
            queryError(msg);
        }
    }

    private Api() {
    }

    public static void get(String path, Map<String, String> params, Callback callback) {
        call(path, params, false, callback);
    }

    public static void post(String path, Map<String, String> params, Callback callback) {
        call(path, params, true, callback);
    }

    private static void call(String path, Map<String, String> params, boolean post, Callback callback) {
        // path is appended to serverUrl as it is. HttpUrl.get throws IllegalArgumentException for
        // an address it cannot parse, and the throw happens on the caller's thread before anything
        // is sent.
        HttpUrl.Builder url = HttpUrl.get(App.serverUrl + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        // GET puts the params into the query string; POST puts them into the form body.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (post) {
                form.add(param.getKey(), param.getValue());
            } else {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        // Without the post call, the builder stays a GET.
        if (post) {
            request.post(form.build());
        }
        client.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure has no answer, so it reports -1 with the exception message,
                // which is "null" when the exception has none.
                main.post(() -> callback.queryFailed(String.valueOf(e.getMessage()), -1));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                int code = response.code();
                String msg = String.valueOf(code);
                // For a non-2xx status, code stays the HTTP status and msg is its number, so a 500
                // gives queryFailed("500", 500).
                if (response.isSuccessful()) {
                    try {
                        JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
                        // A 2xx answer without "code" counts as success. Example: {"code":0} leads
                        // to querySuccess, and {"code":2404,"msg":"x"} leads to queryFailed("x",
                        // 2404).
                        code = answer.has("code") ? answer.get("code").getAsInt() : 0;
                        msg = answer.has("msg") ? answer.get("msg").getAsString() : msg;
                    } catch (RuntimeException e) {
                        // A body that is not a JSON object, or a "code" that is not a number, is
                        // reported as -1 with "bad answer".
                        code = -1;
                        msg = "bad answer";
                    }
                }
                // Copied into effectively final locals so that the lambda can capture them.
                int result = code;
                String reason = msg;
                main.post(() -> {
                    if (result == 0) {
                        // Passes the whole raw body, so callers parse "data" themselves.
                        callback.querySuccess(json);
                    } else {
                        callback.queryFailed(reason, result);
                    }
                });
            }
        });
    }
}
