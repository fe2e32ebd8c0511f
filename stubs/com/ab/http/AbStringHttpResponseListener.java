// Stand-in for the "ab" HTTP helper library (not served by any registry): the callbacks of a
// request whose response is read as text. AbHttpUtil calls them on the main thread: onStart,
// then onSuccess or onFailure, then onFinish.
package com.ab.http;

public abstract class AbStringHttpResponseListener {
    public abstract void onStart();

    /** A 2xx response: its status code and body text. */
    public abstract void onSuccess(int statusCode, String content);

    /**
     * Any other response (its status code, body text and an IOException naming the code), or no
     * response at all (status 0, readable error text, the cause).
     */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();
}
