// Stand-in for the OkHttp helper library's single-method callback: called on the main thread
// whatever the outcome; HttpInfo.isSuccessful tells which.
package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

import java.io.IOException;

public interface CallbackOk {
    void onResponse(HttpInfo info) throws IOException;
}
