/*
 * Stand-in for the okhttputils library's string callback (see OkHttpUtils): both methods are
 * called on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
