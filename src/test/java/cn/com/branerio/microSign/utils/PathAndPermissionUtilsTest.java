/*
 * Checks two helpers against a test content provider and package manager setup. AlbumUntil turns a
 * picked document or media Uri into a file path and passes it to a callback, which receives null
 * when there is no path. PermissionUtils picks which explanation to show for a permission from the
 * rationale flag and a value stored under the permission's name.
 */
package cn.com.branerio.microSign.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The SDK's helpers for picked files and for explaining a permission. */
@RunWith(RobolectricTestRunner.class)
public class PathAndPermissionUtilsTest {

    /** The media store: one picture, _ID 42, whose file is /sdcard/DCIM/42.jpg. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with a single DATA column and adds a row only when the first
         * selection argument is 42, so every other lookup, and one without arguments, gets an
         * empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (selectionArgs != null && "42".equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/42.jpg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aPickedDocumentOrMediaUriGivesItsPathOrNone() {
        // Registering Media under the media store authority makes every MediaStore lookup in this
        // test reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // Listing the downloads authority as a documents provider lets Android accept the built
        // Uri as a document Uri.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        List<String> paths = new ArrayList<>();

        // Media answers only id 42, so a path in first place shows the lookup reached Media with
        // 42 as its selection argument.
        AlbumUntil.getRealPathFromUri(RuntimeEnvironment.getApplication(), DocumentsContract.buildDocumentUri(downloads, "42"), paths::add);
        // Id 7 matches nothing, and the callback still runs with null, so the list ends up two
        // entries long.
        AlbumUntil.getRealPathFromUri(RuntimeEnvironment.getApplication(), Uri.parse("content://media/external/images/media/7"), paths::add);

        assertEquals("/sdcard/DCIM/42.jpg", paths.get(0));
        assertNull(paths.get(1));
    }

    @Test
    public void theExplanationFollowsTheRationaleOfTheAskedPermission() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        // With 1 stored under the permission's name and the rationale flag set, the helper answers
        // 2.
        SPUtils.getInstance().put(storage, 1);

        assertEquals(2, PermissionUtils.checkShowApplyPermissionContentDialog(activity, storage));
    }
}
