/*
 * Drives the bridge calls the H5 page makes on the running container and checks their effects on
 * the shared store, on the push registration the server holds and on the next screen started. Each
 * call goes through Page.call with a handler name and a text argument, and returns the text the
 * page would get back. Push work at login and sign-out finishes off the calling thread, so those
 * checks poll with Wait.until. Business entries are sent as an action plus a data field that is
 * itself a JSON string.
 */
package cn.com.branerio.microSign.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.branerio.JustSign.activity.LoginActivity;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.model.CloudBizInfo;
import cn.com.branerio.microSign.utils.NetworkUtil;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Page;
import cn.com.branerio.testing.Wait;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerStandIn;

/** What the H5 page asks of the container through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void thePageSharesTheStoreLogsInForPushAndSignsOut() {
        // Host.consented returns the server the container talks to; it is used below to read which
        // push registration it holds for user 1001.
        ServerStandIn server = Host.consented();
        MainH5Activity container = MainH5ActivityTest.open("http://127.0.0.1/h5/#/pagesOther/login");

        assertEquals("存储成功!", Page.call(container, "webLocalStorage", "{\"token\":\"t1\","
                + "\"userInfo\":{\"userId\":\"1001\",\"account\":\"13800000000\",\"name\":\"张三\",\"phoneNumber\":\"13800000000\"},"
                + "\"localInfo\":{\"account\":\"old\",\"pass\":\"Abc12345\",\"biometricsPin\":\"123456\"},"
                + "\"localConfigJSON\":{\"theme\":\"light\"}}"));
        assertEquals("张三", LocalStorageUtils.getUser().getName());
        // The stored account comes from userInfo, not from the old value sent inside localInfo.
        assertEquals("13800000000", LocalStorageUtils.getLocalInfo().getAccount());
        assertEquals("123456", LocalStorageUtils.getLocalInfo().getBiometricsPin());
        JSONObject read = JSON.parseObject(Page.call(container, "writeLocalStorage", ""));
        assertEquals("t1", read.getString("token"));
        assertEquals("light", read.getJSONObject("localConfigJSON").getString("theme"));
        // The page never sent statusHeight, so the read-back shows that the container adds its own
        // keys to the store.
        assertTrue(read.containsKey("statusHeight"));

        assertEquals("登录成功!", Page.call(container, "loginSuccessful", ""));
        assertTrue(LocalStorageUtils.isH5Login());
        assertEquals("1001", CloudBizInfo.getInstance(container).getRelBizNo());
        // Push registration finishes later, so the test polls until an id is set before comparing
        // it with what the server recorded.
        Wait.until(() -> !CloudBizInfo.getInstance(container).getJpushUuid().isEmpty());
        assertEquals(server.pushRegistration("1001"), CloudBizInfo.getInstance(container).getJpushUuid());

        assertEquals("退出登录成功!", Page.call(container, "appSignOut", ""));
        // Sign-out removes the server's registration asynchronously, and it also clears the
        // session and sets the relation number to empty.
        Wait.until(() -> server.pushRegistration("1001") == null);
        assertFalse(LocalStorageUtils.isLogin());
        assertEquals("", CloudBizInfo.getInstance(container).getRelBizNo());
    }

    @Test
    public void thePageClosesTheContainerAsksTheVersionAndMovesAround() {
        Host.consented();
        // Opening with a null url needs a logged-in store; without one, the container sends the
        // user to login instead.
        MainH5ActivityTest.loggedIn();
        MainH5Activity container = MainH5ActivityTest.open(null);

        assertEquals("1.0.0", JSON.parseObject(Page.call(container, "getAppVersion", "")).getString("version"));

        // loadUrl gives the page null back and loads the relative route after the hash of the
        // stored H5 address.
        assertNull(Page.call(container, "appWebviewOperation", "{\"action\":\"loadUrl\",\"param\":\"pages/document/document\"}"));
        assertEquals("https://h5.example/#/pages/document/document", Page.loaded(container));

        // Closing starts the login screen with back set to true and finishes the container.
        Page.call(container, "closeWebView", "");
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("back", false));
        assertTrue(container.isFinishing());
    }

    @Test
    public void businessesAreKeptAndTheChosenOneStartsTheSdkOnItsAddresses() {
        Host.consented();
        MainH5Activity container = MainH5ActivityTest.open("http://127.0.0.1/h5/#/pagesOther/channelMenu/localBusChannel");
        // With no businesses kept, query answers an empty text rather than an empty array.
        assertEquals("", Page.call(container, "onBusinessOperation", "{\"action\":\"query\"}"));

        String first = "{\"bizCode\":\"PBIZ01\",\"bizName\":\"示例私有云\",\"accessUrl\":\"https://sign-service.example\",\"serverUrl\":\"https://h5.example\"}";
        Page.call(container, "onBusinessOperation", JSON.toJSONString(operation("insertOrUpdate", first)));
        // replaceAll swaps the list for this single entry, which carries only the code, the name
        // and the select flag.
        Page.call(container, "onBusinessOperation", JSON.toJSONString(operation("replaceAll",
                "[{\"bizCode\":\"PBIZ01\",\"bizName\":\"示例私有云\",\"select\":true}]")));
        // Same code with a new name: the entry is updated in place, so it stays first and keeps
        // the select flag set by replaceAll.
        Page.call(container, "onBusinessOperation", JSON.toJSONString(operation("insertOrUpdate",
                first.replace("示例私有云", "新名称"))));
        Page.call(container, "onBusinessOperation", JSON.toJSONString(operation("insertOrUpdate",
                "{\"bizCode\":\"PBIZ02\",\"bizName\":\"第二业务\"}")));
        JSONArray kept = JSON.parseArray(Page.call(container, "onBusinessOperation", "{\"action\":\"query\"}"));
        assertEquals(2, kept.size());
        assertEquals("新名称", kept.getJSONObject(0).getString("bizName"));
        assertTrue("an update keeps the choice", kept.getJSONObject(0).getBooleanValue("select"));

        // use takes the full entry: accessUrl plus the fixed service path becomes the network
        // path, and serverUrl becomes the H5 address.
        Page.call(container, "onBusinessOperation", JSON.toJSONString(operation("use", first)));
        assertEquals("https://sign-service.example/prod-api/auth/system", NetworkUtil.getPath());
        assertEquals("https://h5.example", LocalStorageUtils.getH5Url());
    }

    /**
     * Puts data in as a string, so the business entry is nested as text and not as an object.
     */
    private static JSONObject operation(String action, String data) {
        JSONObject operation = new JSONObject();
        operation.put("action", action);
        operation.put("data", data);
        return operation;
    }
}
