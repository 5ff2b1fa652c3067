/* Stand-in for Huawei's face manager factory (a device API, not served): the one simulated device. */
package com.huawei.facerecognition;

import android.content.Context;

public class HwFaceManagerFactory {
    private static final FaceManager DEVICE = new FaceManager();

    public static FaceManager getFaceManager(Context context) {
        return DEVICE;
    }
}
