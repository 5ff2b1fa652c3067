/*
 * Turns a Uri into a File; a null Uri returns null without calling the library.
 */
package cn.com.branerio.microSign.utils;

import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

public class MyUriUtils {

    /** The file a content or file uri stands for; hands on to blankj's UriUtils. */
    public static File uri2File(Uri uri) {
        return uri == null ? null : UriUtils.uri2File(uri);
    }
}
