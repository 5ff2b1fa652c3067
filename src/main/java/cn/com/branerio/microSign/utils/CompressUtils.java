package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.FileUtils;

import image.compress.core.engine.ImageCompressor;

import java.io.File;
import java.util.List;

/**
 * 压缩bitmap
 *
 */
public class CompressUtils {

    /**
     * Runs ImageCompressor again on its own output until FileUtils.getFileLength of the first result is at most
     * targetFileSizeKb*1024, e.g. 200 gives 204800, or a pass no longer shrinks it. Any exception
     * falls back to decoding the original file uncompressed.
     */
    public static Bitmap compressImage(Context context, String path, int targetFileSizeKb) {
        int targetSize = targetFileSizeKb*1024;
        Bitmap bitmap;
        List<File> files;
        try {
            files = ImageCompressor.with(context)
                    .load(path)
                    .compress();
            //判断大小循环压缩, until a pass no longer makes the file smaller
            long size;
            while ((size = FileUtils.getFileLength(files.get(0).getAbsolutePath()))>targetSize){
                files = ImageCompressor.with(context)
                        .load(files.get(0))
                        .compress();
                if (FileUtils.getFileLength(files.get(0).getAbsolutePath()) >= size) break;
            }
            bitmap = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeFile(path);
            return bitmap;
        }

        return bitmap;
    }

    /**
     * 压缩并裁剪图片后保存
     * @param context
     * @param path
     * @param clipPath
     * @param targetFileSizeKb
     */
    public static void compressImageAndClip(Context context, String path, String clipPath,int targetFileSizeKb) {
        try {
            int targetSize = targetFileSizeKb*1024;
            Bitmap bitmap = compressImage(context, path, targetFileSizeKb);
            // The clip is taken after compression, so the size loop below works on the clipped
            // bitmap.
            bitmap = BitmapUtils.clipBitmap(bitmap);
            //判断大小循环压缩
            int quality = 80;
            BitmapUtils.saveBitmap(bitmap, clipPath, quality);
            while ((FileUtils.getFileLength(clipPath)>targetSize) && quality > 0){
                quality-=10;
                BitmapUtils.saveBitmap(bitmap, clipPath, quality);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 压缩图片后保存
     * @param context
     * @param path
     * @param clipPath
     * @param targetFileSizeKb
     */
    public static void compressImage(Context context, String path, String clipPath,int targetFileSizeKb) {
        try {
            int targetSize = targetFileSizeKb*1024;
            Bitmap bitmap = compressImage(context, path, targetFileSizeKb);
            //判断大小循环压缩
            int quality = 80;
            BitmapUtils.saveBitmap(bitmap, clipPath, quality);
            while ((FileUtils.getFileLength(clipPath)>targetSize) && quality > 0){
                quality-=10;
                BitmapUtils.saveBitmap(bitmap, clipPath, quality);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
