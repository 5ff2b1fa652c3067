/*
 * Resolves a content or file Uri picked from the gallery to a filesystem path and hands it to a
 * PathCallBack. getRealPathFromUri picks a strategy by SDK level. Below 11 it uses a direct scheme
 * check and query. From 11 to 18 it runs a CursorLoader query on a worker thread and posts the
 * result back through a Handler. From 19 up, document URIs go through a MediaStore images lookup
 * by document id. Every strategy reads the MediaStore DATA column and yields null when no row is
 * found.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * 描述：选择相册
 */
public class AlbumUntil {

    /**
     * The callback runs synchronously on every path except API 11 to 18, where it arrives later
     * through a Handler, so callers must not expect the path to be ready when this returns.
     */
    public static void getRealPathFromUri(final Context context, Uri uri, final PathCallBack callBack) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 11 && callBack != null) {
            callBack.returnPath(getRealPathFromUri_BelowApi11(context, uri));
            return;
        }
        if (sdkVersion < 19) {
            getRealPathFromUri_Api11To18(context, uri, callBack);
            return;
        }
        if (callBack != null) {
            // Document URIs need their id mapped to a MediaStore row; other URIs on 19+ are
            // resolved by scheme, as in the pre-11 case.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                callBack.returnPath(getRealPathFromUri_AboveApi19(context, uri));
            } else {
                callBack.returnPath(getRealPathFromUri_BelowApi11(context, uri));
            }
        }
    }

    private static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        String filePath = null;
        String wholeID = DocumentsContract.getDocumentId(uri);
        // The part after the first ':' is the image _ID, e.g. "image:42" gives "42"; an id
        // without one, such as "42", is the _ID itself.
        String id = wholeID.substring(wholeID.indexOf(':') + 1);
        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media._ID + "=?";
        String[] ids = {id};
        // Only the external images table is searched, so a document that is not an image there
        // yields null.
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, ids, null);
        int columnIndex = cursor.getColumnIndex(projection[0]);
        if (cursor.moveToFirst()) filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    private static void getRealPathFromUri_Api11To18(final Context context, final Uri uri, final PathCallBack callBack) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread; the result is delivered back on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callBack.returnPath((String) msg.obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filePath = null;
                String[] projection = {MediaStore.Images.Media.DATA};
                CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
                Cursor cursor = loader.loadInBackground();
                if (cursor != null) {
                    if (cursor.moveToFirst()) filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                }

                Message message = Message.obtain();
                message.what = 0;
                message.obj = filePath;
                handler.sendMessage(message);
            }
        }).start();
    }

    private static String getRealPathFromUri_BelowApi11(Context context, Uri uri) {
        String filePath = null;
        String uriStr = uri.getScheme();
        String imageName;
        // A file URI's path is built from its host and path; a content URI is queried for DATA;
        // any other scheme returns null.
        if (uriStr.equals("file")) {
            imageName = uri.getHost();
            imageName += uri.getPath();
            filePath = imageName;
        } else if (uriStr.equals("content")) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst()) filePath = cursor.getString(columnIndex);
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Receives the resolved path, or null when none was found.
     */
    public interface PathCallBack {
        void returnPath(String path);
    }
}
