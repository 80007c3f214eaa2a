/*
 * Stand-in for the okhttputils HTTP client library, which no registry serves: a small client over
 * the real okhttp3 with the calls this app makes. post() sends a form, get() a plain GET; the
 * request runs on OkHttp's threads and the callback is delivered on the main thread. A failed call
 * or a status outside 2xx goes to onError.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static Builder post() {
        return new Builder(new FormBody.Builder());
    }

    public static Builder get() {
        return new Builder(null);
    }

    public static class Builder {
        private final FormBody.Builder form;
        private String url;

        Builder(FormBody.Builder form) {
            this.form = form;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * In the real library a GET builder's params go into the query string; here addParams
         * works only on a builder from post(), since get() leaves form null.
         */
        public Builder addParams(String key, String value) {
            form.add(key, value);
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder().url(url);
            if (form != null) {
                request.post(form.build());
            }
            return new RequestCall(request.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    final String body;
                    final int code = response.code();
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    } finally {
                        response.close();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callback.onResponse(body);
                            } else {
                                callback.onError(call, new IOException("HTTP " + code));
                            }
                        }
                    });
                }
            });
        }
    }
}
