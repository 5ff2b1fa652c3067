/*
 * Covers files that the page has the container fetch, save or share, all landing in a JustSign
 * folder under the app's external files directory. A server download goes through appRequest,
 * whose type chooses between sharing through a chooser and saving with a toast of the path. Base64
 * data from the page goes through fileTransfer, which saves it under the given name or shares it
 * as an image.
 */
package cn.com.branerio.microSign.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.util.Base64;

import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Page;
import cn.com.branerio.testing.Toasts;
import cn.com.branerio.testing.Wait;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.server.ServerStandIn;

/** Files the page asks the container to fetch, save and share. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Formats to c followed by 31 digits, that is 30 zeros then 1, which makes 32 characters in
     * all.
     */
    private static final String CONTRACT = String.format("c%031d", 1);

    private static File folder() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "JustSign");
    }

    /**
     * Both storage permissions are granted before the container opens, because every case here
     * writes to the folder.
     */
    private static MainH5Activity container() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return MainH5ActivityTest.open(null);
    }

    @Test
    public void aContractPdfIsFetchedFromTheServerSavedAndShared() throws Exception {
        ServerStandIn server = Host.loggedIn();
        MainH5Activity container = container();
        JSONObject request = new JSONObject();
        request.put("type", "fileShare");
        request.put("apiURL", server.baseUrl() + "/prod-api/auth/sign/api/v1/signContract/download");
        request.put("method", "POST");
        request.put("header", new JSONObject());
        // data is sent as a JSON string, not as an object.
        request.put("data", "{\"contractId\":\"" + CONTRACT + "\"}");

        assertEquals("调用appRequest成功!", Page.call(container, "appRequest", request.toJSONString()));
        // The request names no file, only the contract id, yet the test expects this name in the
        // folder.
        File pdf = new File(folder(), "采购合同1.pdf");
        // The download runs off the calling thread, so the test waits for the file to exist before
        // reading it.
        Wait.until(pdf::exists);
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());

        // The same request with type fileDownload saves the file instead of sharing it, and
        // reports the path in a toast.
        request.put("type", "fileDownload");
        Page.call(container, "appRequest", request.toJSONString());
        Wait.until(() -> ("文件保存路径:" + pdf.getPath()).equals(Toasts.latest()));
    }

    @Test
    public void pageFilesAreSavedInsideTheAppFolderOnly() {
        Host.loggedIn();
        MainH5Activity container = container();
        // A few raw bytes, Base64-encoded without line wraps so they fit inside the JSON text.
        String png = Base64.encodeToString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Base64.NO_WRAP);

        Page.call(container, "fileTransfer", "{\"type\":\"fileDownload\",\"fileName\":\"qr.png\",\"data\":\"" + png + "\"}");
        File saved = new File(folder(), "qr.png");
        Wait.until(() -> ("下载成功,文件路径为: " + saved.getPath()).equals(Toasts.latest()));

        // A name that climbs to the parent folder is refused with a failure toast, and nothing is
        // written beside the folder.
        Page.call(container, "fileTransfer", "{\"type\":\"fileDownload\",\"fileName\":\"../escape.png\",\"data\":\"" + png + "\"}");
        Wait.until(() -> "文件保存失败!".equals(Toasts.latest()));
        assertFalse(new File(folder().getParentFile(), "escape.png").exists());

        // shareQrCode needs no file name and shares the data as an image through a chooser.
        Page.call(container, "fileTransfer", "{\"type\":\"shareQrCode\",\"data\":\"" + png + "\"}");
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
    }
}
