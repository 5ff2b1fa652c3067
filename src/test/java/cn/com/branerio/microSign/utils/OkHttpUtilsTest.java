/*
 * Runs OkHttpUtils against an in-process HTTP server with one fixed answer per path and checks how
 * each answer reaches the caller's callback. postH5Request parses into the callback's bean type
 * and reports failures through onFail or onError; in every case tested it ends with onAfter, which
 * post waits on. doPostString wraps answers in ResponseContent, and gateway waits for its
 * onSuccess. Each handler records the request's Authorization header and body in shared fields, so
 * a test can read what the last request carried once its wait returns. startServer and stopServer
 * give every test a fresh server.
 */
package cn.com.branerio.microSign.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import cn.com.branerio.JustSign.bean.LoginBean;
import cn.com.branerio.microSign.constants.ErrorConstant;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.model.BaseBean;
import cn.com.branerio.microSign.model.RequestCallBack;
import cn.com.branerio.microSign.model.RequestH5CallBack;
import cn.com.branerio.microSign.model.ResponseContent;
import cn.com.branerio.testing.Wait;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

/** How answers of the two request kinds become results, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    private HttpServer server;
    private String base;
    /**
     * These are written on the server's handler thread and read on the test thread, hence atomic
     * references; each request overwrites the previous values.
     */
    private final AtomicReference<String> authorization = new AtomicReference<>();
    private final AtomicReference<String> sent = new AtomicReference<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // runs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/login", 200, "{\"code\":0,\"message\":\"ok\",\"data\":{\"access_token\":\"abc\"}}");
        answer("/garbled", 200, "<html>not json</html>");
        answer("/broken", 500, "");
        answer("/gateway", 200, "{\"content\":\"c\",\"data\":{\"x\":1}}");
        answer("/gateway-null", 200, "{\"code\":610001,\"content\":null,\"message\":\"m\"}");
        answer("/notice", 200, "{\"code\":750001,\"message\":\"系统维护中\"}");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(String path, int status, String body) {
        server.createContext(path, exchange -> {
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            sent.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server there is no body, so an empty answer is sent without
            // one; 0 would instead mean a chunked body of unknown length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            // Closing the exchange ends the answer even when no body stream was opened.
            exchange.close();
        });
    }

    /** Records what reached an H5 callback. */
    private static class Result<T> extends RequestH5CallBack<BaseBean<LoginBean>> {
        BaseBean<LoginBean> success;
        Integer code;
        String message;
        boolean after;

        @Override
        public void onSuccess(BaseBean<LoginBean> bean) {
            success = bean;
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
            message = msg;
        }

        @Override
        public void onError(int code, Call call, Exception e) {
            this.code = code;
            message = e.getMessage();
        }

        @Override
        public void onAfter() {
            after = true;
        }
    }

    private Result<?> post(String url) {
        Result<?> result = new Result<>();
        // Sends no extra headers and an empty JSON body; the Authorization header comes from the
        // stored user token, as the first test shows.
        OkHttpUtils.getInstance().postH5Request(context, new HashMap<>(), url, new JSONObject(), result);
        Wait.until(() -> result.after);
        return result;
    }

    @Test
    public void answerIsParsedIntoTheCallbackTypeAndCarriesTheToken() {
        LocalStorageUtils.saveUserToken("token-9");

        Result<?> result = post(base + "/login");

        assertEquals("abc", result.success.getData().getAccess_token());
        // The stored token is sent as it is, with no prefix.
        assertEquals("token-9", authorization.get());
    }

    @Test
    public void failuresReachTheRightBranch() {
        Result<?> garbled = post(base + "/garbled");
        // A 200 answer that is not JSON fails as a parse error instead of reaching onSuccess.
        assertEquals(ErrorConstant.JSON_ERROR.getErrorCode(), (int) garbled.code);

        Result<?> broken = post(base + "/broken");
        assertEquals(500, (int) broken.code);
        // A server error carries its HTTP status as the code and the reason phrase of the status
        // line as the message.
        assertEquals("Internal Server Error", broken.message);

        // With the server stopped, the connection is refused, and that is reported with the
        // network timeout code.
        server.stop(0);
        Result<?> refused = post(base + "/login");
        assertEquals(ErrorConstant.NETWORK_TIMEOUT_ERROR.getErrorCode(), (int) refused.code);
        assertEquals("网络异常", refused.message);
    }

    @Test
    public void anOfflineDeviceIsReportedAsOffline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server also stopped, the offline message is given instead
        // of the timeout one.
        shadowOf(manager).setActiveNetworkInfo(null);
        server.stop(0);

        Result<?> result = post(base + "/login");

        assertEquals("您的手机没有联网", result.message);
    }

    /** Posts to the gateway from the given screen; what the caller got, once it got something. */
    private AtomicReference<ResponseContent> gateway(Context from, String path) {
        AtomicReference<ResponseContent> content = new AtomicReference<>();
        OkHttpUtils.getInstance().doPostString(from, base + path, "{}", true, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseContent responseContent) {
                content.set(responseContent);
            }

            @Override
            public void onError(int code, Call call, Exception e) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        return content;
    }

    private ResponseContent gateway(String path) {
        AtomicReference<ResponseContent> content = gateway(context, path);
        Wait.until(() -> content.get() != null);
        return content.get();
    }

    @Test
    public void gatewayAnswerTakesDataOverContentAndCountsAMissingCodeAsSuccess() {
        ResponseContent ok = gateway("/gateway");
        assertTrue(ok.isSuccess());
        // When the answer has data, its JSON text becomes the content and the content field is
        // ignored; an answer without a code still counts as success.
        assertEquals("{\"x\":1}", ok.getContent());

        ResponseContent failed = gateway("/gateway-null");
        assertFalse(failed.isSuccess());
        // A failing code gives a failure whose null content becomes an empty string, while the
        // message is kept.
        assertEquals("", failed.getContent());
        assertEquals("m", failed.getMessage());
    }

    @Test
    public void aBuiltRequestCarriesTheFormFieldsAndTheAttachments() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // Posts one form field and one base64 attachment; the body the server recorded is checked
        // below, so the answer only signals that the request finished.
        OkHttpUtils.getInstance().generateRequest(context, true, base + "/gateway", "", new org.json.JSONObject().put("name", "张三"),
                "QUJD", null, false).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                answer.set(response.body());
            }
        });
        Wait.until(() -> answer.get() != null);

        JSONObject body = JSONObject.parseObject(sent.get());
        assertEquals("张三", body.getString("name"));
        // The attachment becomes a one-element JSON array holding the base64 text under
        // fileBase64Data.
        assertEquals("[{\"fileBase64Data\":\"QUJD\"}]", body.getString("attachment"));
    }

    @Test
    public void aMaintenanceNoticeIsShownInsteadOfReachingTheCaller() {
        // A real, resumed screen is needed for the notice dialog to be shown.
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AtomicReference<ResponseContent> content = gateway(screen, "/notice");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);

        // The notice was shown in place of the answer, so the callback never got content.
        assertNull(content.get());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
