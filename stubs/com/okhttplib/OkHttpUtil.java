// Stand-in for the OkHttp helper library the app was written against (not served by any
// registry). It hands every request on to OkHttp: GET appends the params to the URL (which may
// already hold a query), POST sends them as form fields or, after addParamJson, as a JSON body.
// Asynchronous callbacks run on the main thread; doGetSync fills the HttpInfo it is given.
package com.okhttplib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.okhttplib.callback.Callback;
import com.okhttplib.callback.CallbackOk;
import com.okhttplib.interceptor.ExceptionInterceptor;
import com.okhttplib.interceptor.ResultInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpUtil defaultUtil;

    private final OkHttpClient client;
    private final Builder config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtil(Builder config) {
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(config.retryOnConnectionFailure);
        if (config.cookieJar != null) {
            builder.cookieJar(config.cookieJar);
        }
        if (config.context != null && config.maxCacheSize > 0) {
            builder.cache(new Cache(new File(config.context.getCacheDir(), "okhttp"), config.maxCacheSize));
        }
        client = builder.build();
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static synchronized OkHttpUtil getDefault() {
        if (defaultUtil == null) {
            defaultUtil = new Builder(null).build();
        }
        return defaultUtil;
    }

    /** The request tag (a screen) is not needed to run the request. */
    public static OkHttpUtil getDefault(Object requestTag) {
        return getDefault();
    }

    public String getDownloadFileDir() {
        return config.downloadFileDir;
    }

    public void doGetAsync(HttpInfo info, Callback callback) {
        enqueue(info, false, callback, null);
    }

    public void doGetAsync(HttpInfo info, CallbackOk callback) {
        enqueue(info, false, null, callback);
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        enqueue(info, true, callback, null);
    }

    public void doPostAsync(HttpInfo info, CallbackOk callback) {
        enqueue(info, true, null, callback);
    }

    public HttpInfo doGetSync(HttpInfo info) {
        Call call;
        try {
            call = client.newCall(request(info, false));
        } catch (IllegalArgumentException e) {
            return fail(info, e);
        }
        try (Response response = call.execute()) {
            return finish(info, response);
        } catch (IOException e) {
            return fail(info, e);
        }
    }

    private void enqueue(final HttpInfo info, boolean post, final Callback callback, final CallbackOk callbackOk) {
        Call call;
        try {
            call = client.newCall(request(info, post));
        } catch (IllegalArgumentException e) {
            deliver(fail(info, e), callback, callbackOk);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(fail(info, e), callback, callbackOk);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpInfo result;
                try {
                    result = finish(info, response);
                } catch (IOException e) {
                    result = fail(info, e);
                } finally {
                    response.close();
                }
                deliver(result, callback, callbackOk);
            }
        });
    }

    private void deliver(final HttpInfo info, final Callback callback, final CallbackOk callbackOk) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callbackOk != null) {
                        callbackOk.onResponse(info);
                    } else if (info.isSuccessful()) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "callback failed", e);
                }
            }
        });
    }

    private Request request(HttpInfo info, boolean post) {
        HttpUrl url = HttpUrl.get(info.getUrl());
        Map<String, String> params = info.getParams();
        if (!post) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(urlBuilder.build()).get().build();
        }
        RequestBody body;
        if (info.getParamJson() != null) {
            body = RequestBody.create(JSON, info.getParamJson());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    private HttpInfo finish(HttpInfo info, Response response) throws IOException {
        String body = response.body() == null ? "" : response.body().string();
        if (config.showHttpLog) {
            Log.d(TAG, response.request().method() + " " + response.request().url() + " -> " + response.code() + " " + body);
        }
        if (!response.isSuccessful()) {
            info.setResult(response.code(), "服务器错误(" + response.code() + ")", false);
            return intercept(info, config.exceptionInterceptors);
        }
        info.setResult(response.code(), body, true);
        for (ResultInterceptor interceptor : config.resultInterceptors) {
            try {
                info = interceptor.intercept(info);
            } catch (Exception e) {
                Log.e(TAG, "result interceptor failed", e);
            }
        }
        return info;
    }

    private HttpInfo fail(HttpInfo info, Exception e) {
        if (config.showHttpLog) {
            Log.d(TAG, info.getUrl() + " failed: " + e);
        }
        info.setResult(0, "网络连接失败: " + e.getMessage(), false);
        return intercept(info, config.exceptionInterceptors);
    }

    private static HttpInfo intercept(HttpInfo info, List<ExceptionInterceptor> interceptors) {
        for (ExceptionInterceptor interceptor : interceptors) {
            try {
                info = interceptor.intercept(info);
            } catch (Exception e) {
                Log.e(TAG, "exception interceptor failed", e);
            }
        }
        return info;
    }

    public static class Builder {
        private final Context context;
        private int connectTimeout = 30;
        private int writeTimeout = 30;
        private int readTimeout = 30;
        private int maxCacheSize;
        private int cacheType;
        private boolean showHttpLog;
        private boolean showLifecycleLog;
        private boolean retryOnConnectionFailure = true;
        private String downloadFileDir;
        private CookieJar cookieJar;
        private final List<ResultInterceptor> resultInterceptors = new ArrayList<>();
        private final List<ExceptionInterceptor> exceptionInterceptors = new ArrayList<>();

        private Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        public Builder setConnectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeout(int seconds) {
            writeTimeout = seconds;
            return this;
        }

        public Builder setReadTimeout(int seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder setMaxCacheSize(int bytes) {
            maxCacheSize = bytes;
            return this;
        }

        /** Kept as given: OkHttp's own HTTP caching applies whatever the type. */
        public Builder setCacheType(int type) {
            cacheType = type;
            return this;
        }

        public Builder setShowHttpLog(boolean show) {
            showHttpLog = show;
            return this;
        }

        public Builder setShowLifecycleLog(boolean show) {
            showLifecycleLog = show;
            return this;
        }

        public Builder setRetryOnConnectionFailure(boolean retry) {
            retryOnConnectionFailure = retry;
            return this;
        }

        public Builder setDownloadFileDir(String dir) {
            downloadFileDir = dir;
            return this;
        }

        public Builder addResultInterceptor(ResultInterceptor interceptor) {
            resultInterceptors.add(interceptor);
            return this;
        }

        public Builder addExceptionInterceptor(ExceptionInterceptor interceptor) {
            exceptionInterceptors.add(interceptor);
            return this;
        }

        public Builder setCookieJar(CookieJar jar) {
            cookieJar = jar;
            return this;
        }

        /** Builds the client and makes it the one getDefault returns. */
        public OkHttpUtil build() {
            OkHttpUtil util = new OkHttpUtil(this);
            synchronized (OkHttpUtil.class) {
                defaultUtil = util;
            }
            return util;
        }
    }
}
