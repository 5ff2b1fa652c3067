/*
 * Stand-in for OkGo's request base (see stubs/okgo/com/lzy/okgo/OkGo.java). execute sends the call
 * through the client OkGo holds, with the common headers first, and reports to the callback on the
 * main looper: onStart, then onSuccess (any status but 404 and 5xx, as OkGo does) or onError, then
 * onFinish. A failed call is retried as often as OkGo's retry count says.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    protected abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder);

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public void execute(final StringCallback callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        final okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = method(new okhttp3.Request.Builder().url(url)).tag(tag);
            HttpHeaders all = new HttpHeaders();
            all.put(OkGo.getInstance().getCommonHeaders());
            all.put(headers);
            for (Map.Entry<String, String> header : all.headersMap.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (final RuntimeException e) {
            delivery.post(() -> {
                callback.onStart((Request<String, ? extends Request>) this);
                callback.onError(Response.<String>error(e, null));
                callback.onFinish();
            });
            return;
        }
        delivery.post(() -> callback.onStart((Request<String, ? extends Request>) this));
        enqueue(request, callback, OkGo.getInstance().getRetryCount(), delivery);
    }

    private void enqueue(final okhttp3.Request request, final StringCallback callback, final int retriesLeft, final Handler delivery) {
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException is retried here, while OkGo retries only timed-out calls.
                if (retriesLeft > 0) {
                    enqueue(request, callback, retriesLeft - 1, delivery);
                    return;
                }
                deliver(callback, Response.<String>error(e, null), delivery);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<String> result;
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        result = Response.error(new IOException("HTTP " + code + " " + response.message()), response);
                    } else {
                        result = Response.success(callback.convertResponse(response), response);
                    }
                } catch (IOException e) {
                    result = Response.error(e, response);
                } finally {
                    response.close();
                }
                deliver(callback, result, delivery);
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> result, Handler delivery) {
        delivery.post(() -> {
            if (result.isSuccessful()) {
                callback.onSuccess(result);
            } else {
                callback.onError(result);
            }
            callback.onFinish();
        });
    }
}
