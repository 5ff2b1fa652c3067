/* Stand-in for OkGo's GetRequest (see stubs/okgo/com/lzy/okgo/OkGo.java). */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder method(okhttp3.Request.Builder builder) {
        // Params given to a GET never reach the query string here, unlike OkGo, which appends them
        // to the url.
        return builder.get();
    }
}
