/*
 * Checks how CaptureActivity turns scanned text into the H5 screen to open. Most scans are fed
 * straight to handleResult. The album path goes through a real QR image that the scanner must
 * decode itself. Each outcome is read from the intent the scanner asks Android to start, whose url
 * and action extras carry the target. The scanner's int extra named type selects the routing
 * rules: the same code can lead to a full H5 address under one type and only its parameter value
 * under another, and codes a type does not accept end in a dialog.
 */
package cn.com.branerio.microSign.qrCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.constants.LocalStorageUtils;
import cn.com.branerio.microSign.h5.MainH5Activity;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Page;
import cn.com.branerio.testing.RealMediaStore;
import cn.com.branerio.testing.Views;
import cn.com.branerio.testing.Wait;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Scanning a QR code and where each kind of code leads. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Host.start sets the activity up and idles the main looper, so the scanner can take a result
     * as soon as this returns.
     */
    private static CaptureActivity scanner(int type) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("type", type));
    }

    /** Scans the code as the camera would hand it over; returns the H5 address and action it leads to. */
    private static Intent route(int type, String code) {
        // Calling handleResult skips the camera; Host.nextStarted then drains the start queue, so
        // each call sees only what this scan started.
        scanner(type).handleResult(new ScanResult(code));
        return Host.nextStarted();
    }

    private static String shownDialog() {
        // Host.dialogView throws when no dialog is showing, so this is used only after a scan that
        // must be refused.
        return Views.texts(Host.dialogView()).toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = RealMediaStore.class)
    public void aCodePickedFromTheAlbumOpensTheH5ContainerWhereItLeads() throws Exception {
        Host.consented();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String code = "https://h5.example/#/gdca-qrcode?sn=20261215";
        // Encodes the text into a 300 by 300 matrix, then paints each set cell black and each
        // clear cell white, one pixel per cell.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the sharp black and white edges survive for the decoder.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CaptureActivity scanner = scanner(0);
        scanner.findViewById(ViewIds.iv_album).performClick();
        // The album icon starts a pick for a result, and that start also lands in the plain start
        // queue; the next line drains it so that the later check sees only the container.
        Intent album = shadowOf(scanner).getNextStartedActivityForResult().intent;
        Host.nextStarted();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Hands the file's Uri back as the picked picture, as the gallery would.
        shadowOf(scanner).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Runs what the result handling posted to the main looper, so decoding and the container's
        // start have happened before they are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent opened = Host.nextStarted();
        // Album codes of this kind open the container with action 3 and carry the whole scanned
        // text as qrcodeValue.
        assertEquals(3, opened.getIntExtra("action", -1));
        String address = LocalStorageUtils.getH5Url() + "/#/pagesXtqm/scanLogin/scanLogin?qrcodeType=gdca-qrcode&qrcodeValue=" + code;
        assertEquals(address, opened.getStringExtra("url"));
        assertTrue(scanner.isFinishing());
        // Starting the intent shows that the container loads exactly the address the scanner
        // built.
        MainH5Activity container = Host.start(opened);
        assertEquals(address, Page.loaded(container));
    }

    @Test
    public void eachKindOfCodeLeadsWhereItShould() {
        Host.consented();
        String h5 = LocalStorageUtils.getH5Url();

        // Under type 3, a channelInfo code opens registration with that value and no dialog, a
        // business code opens the local business channel with its cacheKey, and a uuid code is
        // refused with a dialog.
        Intent register = route(3, "https://h5.example/#/justsignOpenQrcode?channelInfo=CH01");
        assertEquals(h5 + "/#/pagesOther/register/register?channelInfo=CH01", register.getStringExtra("url"));
        assertNull(Host.dialog());
        Intent business = route(3, "PRIVATE_BIS_QR?cacheKey=K7");
        assertEquals("https://h5.example/#/pagesOther/channelMenu/localBusChannel?cacheKey=K7", business.getStringExtra("url"));
        route(3, "https://h5.example/#/justsignOpenQrcode?uuid=u1");
        assertTrue(shownDialog().contains("请扫描正确的二维码"));

        // Type 2 passes only the channelInfo value as the url, with action 2.
        Intent channel = route(2, "https://h5.example/#/justsignOpenQrcode?channelInfo=CH02");
        assertEquals("CH02", channel.getStringExtra("url"));
        assertEquals(2, channel.getIntExtra("action", -1));

        // Type 1 appends the whole scanned text after qrcodeType=scanLogin.
        Intent pcLogin = route(1, "https://h5.example/#/justsignOpenQrcode?uuid=u2");
        assertEquals(h5 + "/#/pagesXtqm/scanLogin/scanLogin?qrcodeType=scanLogin&https://h5.example/#/justsignOpenQrcode?uuid=u2",
                pcLogin.getStringExtra("url"));

        // Type 0 sends a uuid alone with action 1 and a channelInfo code with action 2; any other
        // platform code gets action 4, placed behind the scan login page.
        Intent uuid = route(0, "https://h5.example/#/justsignOpenQrcode?uuid=u3");
        assertEquals("u3", uuid.getStringExtra("url"));
        assertEquals(1, uuid.getIntExtra("action", -1));
        assertEquals(2, route(0, "https://h5.example/#/justsignOpenQrcode?channelInfo=CH03").getIntExtra("action", -1));
        Intent other = route(0, "https://h5.example/#/justsignOpenQrcode?contract=c9");
        assertEquals(4, other.getIntExtra("action", -1));
        assertEquals(h5 + "/#/pagesXtqm/scanLogin/scanLogin?https://h5.example/#/justsignOpenQrcode?contract=c9", other.getStringExtra("url"));

        // A code from outside the platform and an empty scan each end in their own dialog instead
        // of a started screen.
        route(0, "https://example.org/somewhere-else");
        assertTrue(shownDialog().contains("请扫描数信签平台的二维码"));
        route(0, "");
        assertTrue(shownDialog().contains("未识别到二维码"));
    }
}
