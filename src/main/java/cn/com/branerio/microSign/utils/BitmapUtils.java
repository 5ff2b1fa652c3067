/*
 * Converts between Base64 text, files and Bitmaps, and writes a Bitmap to a path. Each method
 * returns null or false instead of throwing when its input is missing or cannot be read or
 * written.
 */
package cn.com.branerio.microSign.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.blankj.utilcode.util.FileIOUtils;

public class BitmapUtils {

    /** Null when the text is not a picture. */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The file's bytes as Base64 on one line. */
    public static String fileToBase64(File file) {
        // The read returns null when the file cannot be read, and that null passes straight
        // through.
        byte[] bytes = FileIOUtils.readFile2BytesByStream(file);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        // FileOutputStream creates or overwrites the file at path. Try-with-resources closes it on
        // every path, and a failure to open, write or close returns false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 is the highest setting, and lossless formats such as PNG ignore it. The
            // result is compress's own success flag.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
