/*
 * Splits each accept entry on commas and maps ".ext" suffixes to MIME types, dropping blanks and
 * duplicates. getType narrows the list to one type for the intent, and getExtra returns the full
 * list.
 */
package cn.com.branerio.microSign.h5;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the accept list of an H5 file input (MIME types or ".ext" suffixes) into what a
 * GET_CONTENT intent takes.
 */
public class FileChooseUtils {

    /** The one type asked for, or any type when there are several or none. */
    public static String getType(String[] acceptTypes) {
        String[] types = getExtra(acceptTypes);
        return types.length == 1 ? types[0] : "*/*";
    }

    public static String[] getExtra(String[] acceptTypes) {
        List<String> types = new ArrayList<>();
        if (acceptTypes != null) {
            for (String accept : acceptTypes) {
                for (String part : accept.split(",")) {
                    String type = part.trim();
                    if (type.startsWith(".")) {
                        // An extension the type map doesn't know gives null, which the emptiness
                        // check then drops.
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.substring(1).toLowerCase());
                    }
                    if (!TextUtils.isEmpty(type) && !types.contains(type)) {
                        types.add(type);
                    }
                }
            }
        }
        // No usable type leaves the intent open to any file rather than an empty list.
        if (types.isEmpty()) {
            types.add("*/*");
        }
        return types.toArray(new String[0]);
    }
}
