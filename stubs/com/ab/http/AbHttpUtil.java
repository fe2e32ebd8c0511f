// Stand-in for the "ab" HTTP helper library (not served by any registry): hands each request on
// to OkHttp and runs the listener's callbacks on the main thread (onStart, onSuccess or
// onFailure, onFinish). Only the GET the app uses is here; left out: caching, posts, downloads.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AbHttpUtil {
    private static AbHttpUtil instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AbHttpUtil() {
    }

    /** One instance for the app; the context is not needed to run a request. */
    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }

    public void get(String url, final AbStringHttpResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            deliverFailure(listener, 0, "网络连接失败: " + e.getMessage(), e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(listener, 0, "网络连接失败: " + e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverFailure(listener, code, "网络连接失败: " + e.getMessage(), e);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliverFailure(listener, code, body, new IOException("服务器错误(" + code + ")"));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onSuccess(code, body);
                        } finally {
                            listener.onFinish();
                        }
                    }
                });
            }
        });
    }

    private void deliverFailure(final AbStringHttpResponseListener listener, final int code,
                                final String content, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onFailure(code, content, error);
                } finally {
                    listener.onFinish();
                }
            }
        });
    }
}
