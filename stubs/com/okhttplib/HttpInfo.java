// Stand-in for the OkHttp helper library the app was written against (not served by any
// registry): one request and, once it has run, its result. Only the members the app calls.
package com.okhttplib;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {
    private final String url;
    private final Map<String, String> params;
    private final String paramJson;
    private int retCode;
    private String retDetail;
    private boolean successful;

    private HttpInfo(Builder builder) {
        url = builder.url;
        params = builder.params;
        paramJson = builder.paramJson;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getParamJson() {
        return paramJson;
    }

    /** The HTTP status, or 0 when no answer came. */
    public int getRetCode() {
        return retCode;
    }

    /** The body text, or a readable error text when the request failed. */
    public String getRetDetail() {
        return retDetail;
    }

    public void setRetDetail(String retDetail) {
        this.retDetail = retDetail;
    }

    public boolean isSuccessful() {
        return successful;
    }

    void setResult(int code, String detail, boolean ok) {
        retCode = code;
        retDetail = detail;
        successful = ok;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private String paramJson;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        public Builder addParams(Map<String, String> values) {
            if (values != null) {
                for (Map.Entry<String, String> e : values.entrySet()) {
                    addParam(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        /** Sends the text as a JSON body instead of form fields. */
        public Builder addParamJson(String json) {
            paramJson = json;
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
