/*
 * Resolves directory paths under external storage, the app's external files directory and the
 * cache directory, creating each missing directory before returning its absolute path. Callers
 * reach the instance methods through the lazily created singleton from getInstance, while
 * checkFile and the cache getPath are static. String arrays are joined into one nested relative
 * path by getLastPath.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.os.Environment;

import cn.com.branerio.microSign.StringIds;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class FileManager {
    /**
     * 调试模式
     */
    public static final boolean DEBUG = false;

    private static volatile FileManager mInstance;

    public static void checkFile(File path) {
        if (!path.exists()) {
            path.mkdirs();
        }
    }


    /**
     * Double-checked locking: the outer check skips the lock once the instance is built, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public static FileManager getInstance() {
        if (mInstance == null) {
            synchronized (FileManager.class) {
                if (mInstance == null) {
                    mInstance = new FileManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Joins the segments with the separator and trims the trailing one, so {"ocr", "a"} becomes
     * "ocr/a"; an empty array gives an empty string.
     */
    private String getLastPath(String[] path) {
        StringBuilder sb = new StringBuilder();
        for (String s : path) {
            sb.append(s);
            sb.append(File.separator);
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    public String getAppDirName() {
        return "gdcasdk";
    }

    /**
     * A null item returns the folder named by the string resource at the storage root; otherwise
     * it returns the item subfolder beneath it, each created when absent.
     */
    public String getExternalPath(Context mContext, String item) {
        String child = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                mContext.getString(StringIds.APP_DIR_NAME);
        if (item == null) {
            checkFile(child);
            return child;
        }

        File file = new File(child, item);
        checkFile(file);
        return file.getAbsolutePath();
    }

    public String getPath(Context mContext) {
        return mContext.getExternalFilesDir(null).getAbsolutePath();
    }

    public static void checkFile(String defaultPath) {
        File file = new File(defaultPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * The item is passed as getExternalFilesDir's type argument, naming a subfolder of the
     * app-specific external files directory.
     */
    public String getPath(Context mContext, String item) {
        File file = mContext.getExternalFilesDir(item);
        checkFile(file);
        return file.getAbsolutePath();
    }

    public final static String PATH_WRITING = "writing";
    public final static String PATH_OCR = "ocr";
    public final static String PATH_HANDWRITE = "handsign";
    public final static String PATH_VIDEO = "video";

    public String getExternalPath(Context mContext, String[] item) {
        String child = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + mContext.getString(StringIds.APP_DIR_NAME);
        if (item == null) {
            checkFile(child);
            return child;
        }
        File file = new File(child, getLastPath(item));
        checkFile(file);
        return file.getAbsolutePath();
    }

    /**
     * A null array returns the files directory root without calling checkFile.
     */
    public String getPath(Context mContext, String[] item) {
        if (item == null) {
            return getPath(mContext);
        }
        File file = new File(mContext.getExternalFilesDir(null), getLastPath(item));
        checkFile(file);
        return file.getAbsolutePath();
    }


    /**
     * The folder sits under the app's cache directory and is created when absent.
     */
    public static String getPath(String item) {
        File file = new File(Utils.getApp().getCacheDir(), item);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
