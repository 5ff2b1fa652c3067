/*
 * Tests whether the camera, microphone and external storage can really be used by opening each
 * resource briefly and releasing it, rather than by reading granted permissions. All checks are
 * static, and none reads its context. The audio check uses the shared static recording settings
 * below.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

/**
 * 权限检查工具类
 */

public class PermissionCheckUtils {

    private static final String TAG = "PermissionCheckUtils";

    public static int audioSource = MediaRecorder.AudioSource.MIC;

    public static int sampleRateInHz = 44100;

    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Overwritten on every audio check, so concurrent checks share and overwrite this value.
     */
    public static int bufferSizeInBytes = 0;

    /**
     * 检查摄像头权限
     */
    public static boolean checkCameraPermission(Context context) {

        Camera camera = null;
        boolean canUse = true;
        try {
            // Opening fails with an exception when the back camera is busy or blocked; canUse
            // turns false and there is nothing to release.
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse) {
            camera.release();
            camera = null;
        }
        return canUse;
    }

    /**
     * 检查录音权限
     */
    public static boolean checkAudioPermission(Context context) {
        bufferSizeInBytes = 0;
        // Sized to the minimum buffer for 44.1 kHz stereo 16-bit PCM under the current static
        // settings.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);

        try {
            //开始录制音频
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        //判断是否正常录制
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING
                && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
            return false;
        }
        // A recorder that failed to start can still report STOPPED, so this read is the deciding
        // test.
        byte[] bytes = new byte[1024];
        int readSize = audioRecord.read(bytes, 0, 1024);
        // At least one byte out of 1024 must arrive; 0 or an error code counts as no access.
        if (readSize != AudioRecord.ERROR_INVALID_OPERATION && readSize > 0) {
            audioRecord.stop();
            audioRecord.release();
            return true;
        } else {
            audioRecord.release();
            return false;
        }
    }

    /**
     * 检查文件访问权限
     */
    public static boolean checkFilePermission(Context context) {
        boolean canUse = true;
        String path;
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QAZ_plm";
            File file = new File(path);
            // mkdirs returns false when the directory already exists, so this is true only if the
            // folder was newly created.
            canUse = file.mkdirs();
            file.delete();
        } catch (Exception e) {
            canUse = false;
        }
        return canUse;
    }
}
