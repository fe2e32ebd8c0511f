/*
 * Holds two shared, stateless interceptor instances; each returns the same HttpInfo it received.
 */
package com.ixvizo.opdj.base;

import android.text.TextUtils;
import android.util.Log;

import com.okhttplib.HttpInfo;
import com.okhttplib.interceptor.ExceptionInterceptor;
import com.okhttplib.interceptor.ResultInterceptor;

/**
 * The interceptors given to OkHttpUtil at start: results are logged, failures get a readable
 * text for the screens to show.
 */
public class HttpInterceptor {

    private static final String TAG = "HttpInterceptor";

    public static final ResultInterceptor ResultInterceptor = new ResultInterceptor() {
        @Override
        public HttpInfo intercept(HttpInfo info) throws Exception {
            // Logs the request address and the returned text at debug level, then passes info on
            // unchanged.
            Log.d(TAG, info.getUrl() + " : " + info.getRetDetail());
            return info;
        }
    };

    public static final ExceptionInterceptor ExceptionInterceptor = new ExceptionInterceptor() {
        @Override
        public HttpInfo intercept(HttpInfo info) throws Exception {
            // Order matters: code 0 and every code of 500 and up always get a fixed text that
            // replaces any detail. Other codes keep their own detail, and only an empty one is
            // filled; for example, a 404 with no text reads "请求失败(404)".
            if (info.getRetCode() == 0) {
                info.setRetDetail("网络连接失败，请检查网络");
            } else if (info.getRetCode() >= 500) {
                info.setRetDetail("服务器异常，请稍后再试");
            } else if (TextUtils.isEmpty(info.getRetDetail())) {
                info.setRetDetail("请求失败(" + info.getRetCode() + ")");
            }
            return info;
        }
    };
}
