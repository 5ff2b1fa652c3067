/*
 * Adds signatures through HandwritingSignatureActivity, once by drawing and once by picking an
 * image file, then makes one the default on MySignatureActivity and deletes the other. A second
 * test shows that a redraw after a failed upload is written to a new file. Robolectric only
 * records activity starts, so pad and the album path launch each recorded intent by hand and pass
 * results back through shadows.
 */
package cn.com.branerio.JustSign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.branerio.JustSign.R;
import cn.com.branerio.microSign.ViewIds;
import cn.com.branerio.microSign.utils.NetworkUtil;
import cn.com.branerio.testing.Finger;
import cn.com.branerio.testing.Host;
import cn.com.branerio.testing.Views;
import cn.com.branerio.testing.Wait;
import cn.com.branerio.writing.HandwritingSignatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The user's signatures, drawn by hand or taken from a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySignatureActivityTest {

    /**
     * While the empty-state text shows, the list counts as 0 whatever the adapter holds.
     */
    private static int signatures(MySignatureActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return Views.texts(list).contains("暂无数据") ? 0 : list.getAdapter().getItemCount();
    }

    private static HandwritingSignatureActivity pad(MySignatureActivity screen) {
        Host.tap(screen, "添加签名");
        // The pad is started for result, so its intent is read from the shadow; Host.nextStarted
        // is called on that start before Host.start launches it.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Host.nextStarted();
        return Host.start(intent);
    }

    @Test
    public void aDrawnAndAPhotoSignatureAreAddedThenOneMadeDefaultAndTheOtherDeleted() throws Exception {
        Host.loggedIn();
        // Camera and storage permissions are granted up front, so neither input path stops at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller is kept so that pause().resume() can run the screen's resume again, after
        // which the list count is awaited.
        ActivityController<MySignatureActivity> controller = Robolectric.buildActivity(MySignatureActivity.class).setup();
        MySignatureActivity screen = controller.get();
        Wait.until(() -> Views.texts(screen.findViewById(R.id.recycler_view)).contains("暂无数据"));

        HandwritingSignatureActivity handwriting = pad(screen);
        Host.tap(handwriting, "确认");
        // Confirming an empty pad shows a prompt, which the confirm tap dismisses.
        assertTrue(Views.texts(Host.dialogView()).contains("请先书写签名"));
        Host.tap(handwriting, "确定");
        // A thick blue stroke is drawn; once it is confirmed the pad finishes.
        Host.tap(handwriting, "粗");
        handwriting.findViewById(ViewIds.bluePenButton).performClick();
        Finger.draw(handwriting.findViewById(ViewIds.handWritingView), 100, 500, 200, 20);
        Host.tap(handwriting, "确认");
        Wait.until(handwriting::isFinishing);
        controller.pause().resume();
        Wait.until(() -> signatures(screen) == 1);

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "signature.png");
        // A white 200 by 80 PNG in the cache dir is the file the picker result points to.
        Bitmap picture = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HandwritingSignatureActivity second = pad(screen);
        second.findViewById(ViewIds.albumButton).performClick();
        // The album button starts a selection activity for result, which in turn starts a picker;
        // the picker's result carries the file's Uri.
        Intent selectIntent = shadowOf(second).getNextStartedActivityForResult().intent;
        Host.nextStarted();
        Activity select = Host.start(selectIntent);
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Wait.until(select::isFinishing);
        // The selection activity finishes with RESULT_OK, and passing that result back to the pad
        // makes the pad finish too.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(second).receiveResult(selectIntent, Activity.RESULT_OK, null);
        assertTrue(second.isFinishing());
        controller.pause().resume();
        Wait.until(() -> signatures(screen) == 2);

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Tapping tv_option on the second item makes it the default, so the first item's default
        // mark goes away.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_option).performClick();
        Wait.until(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_default).getVisibility() == View.GONE);
        // Deleting the first item, which is not the default, leaves one signature, and the item
        // now at index 0 shows the default mark.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        Wait.until(() -> signatures(screen) == 1);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_default).getVisibility());
    }

    @Test
    public void aSignatureRedrawnAfterAFailedUploadIsSavedAnewBeforeItIsSent() {
        Host.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HandwritingSignatureActivity handwriting = Host.start(HandwritingSignatureActivity.class);
        // Saved signatures are written to the app's external writing dir.
        File saved = RuntimeEnvironment.getApplication().getExternalFilesDir("writing");
        String api = NetworkUtil.getPath();
        // The API path is pointed at a local address the upload cannot reach, so confirming ends
        // in a dialog with a confirm button.
        NetworkUtil.setPath(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/prod-api/auth/system");
        Finger.draw(handwriting.findViewById(ViewIds.handWritingView), 100, 500, 200, 20);
        Host.tap(handwriting, "确认");
        Wait.until(() -> Host.dialog() != null && Views.texts(Host.dialogView()).contains("确定"));
        Host.tap(handwriting, "确定");
        // The name of the file written for the failed attempt is kept for comparison.
        String failed = saved.list()[0];

        // The real path is restored, and after clearing the pad a longer stroke is drawn.
        NetworkUtil.setPath(RuntimeEnvironment.getApplication(), api);
        Host.tap(handwriting, "重写");
        Finger.draw(handwriting.findViewById(ViewIds.handWritingView), 100, 500, 400, 20);
        Host.tap(handwriting, "确认");
        Wait.until(handwriting::isFinishing);
        // A different first file name shows the redraw was saved as a new file instead of the
        // failed one being sent again.
        assertNotEquals(failed, saved.list()[0]);
    }
}
