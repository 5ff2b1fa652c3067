/* Stand-in for OkGo's StringCallback (see stubs/okgo/com/lzy/okgo/OkGo.java): the body is read as a string. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback {

    public void onStart(Request<String, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }

    public String convertResponse(okhttp3.Response response) throws java.io.IOException {
        okhttp3.ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
