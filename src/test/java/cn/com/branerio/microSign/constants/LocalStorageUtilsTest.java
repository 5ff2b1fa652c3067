/*
 * Exercises, under Robolectric, the local store that the H5 page and the native screens share. A
 * session counts as logged in only when both a token and a user profile are saved, and signing out
 * ends it. The page writes the whole store as one JSON text whose userInfo, token and localInfo
 * keys feed the typed getters, and localInfo can also be written on its own.
 */
package cn.com.branerio.microSign.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.branerio.JustSign.bean.UserInfoBean;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageUtilsTest {

    @Test
    public void loggedInNeedsTheTokenAndTheProfileItBelongsTo() {
        // Relies on the store being empty when each test begins.
        assertFalse(LocalStorageUtils.isLogin());
        LocalStorageUtils.saveUserToken("token-1");
        // A token on its own is not enough, because isLogin also needs a saved profile.
        assertFalse("a token without a profile", LocalStorageUtils.isLogin());

        UserInfoBean user = new UserInfoBean();
        user.setUserId("1001");
        LocalStorageUtils.saveUser(user);
        assertTrue(LocalStorageUtils.isLogin());

        LocalStorageUtils.outLogin();
        assertFalse(LocalStorageUtils.isLogin());
    }

    @Test
    public void thePageAndTheScreensShareOneStore() {
        LocalStorageUtils.writeData("{\"userInfo\":{\"userId\":\"7\",\"name\":\"张三\"},\"token\":\"t7\"}");
        assertEquals("张三", LocalStorageUtils.getUser().getName());
        assertTrue(LocalStorageUtils.isLogin());

        // Writes only localInfo; the token read back below shows the earlier write is untouched.
        LocalStorageUtils.writeLocalInfo("{\"account\":\"13800000000\"}");
        assertEquals("13800000000", JSON.parseObject(LocalStorageUtils.readData()).getJSONObject("localInfo").getString("account"));
        assertEquals("t7", JSON.parseObject(LocalStorageUtils.readData()).getString("token"));
    }

    @Test
    public void endingThePageSessionKeepsTheRememberedAccount() {
        LocalStorageUtils.writeData("{\"token\":\"t\",\"userInfo\":{\"userId\":\"1\"},\"localInfo\":{\"account\":\"a1\",\"pass\":\"p\"}}");

        // An empty text ends the session by dropping the token and user, but localInfo survives,
        // as the reads below check.
        LocalStorageUtils.writeData("");

        assertFalse(LocalStorageUtils.isLogin());
        assertEquals("a1", LocalStorageUtils.getLocalInfo().getAccount());
        assertEquals("p", LocalStorageUtils.getLocalInfo().getPass());
    }
}
