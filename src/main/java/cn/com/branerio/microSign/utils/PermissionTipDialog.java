/*
 * Shows an explanatory tip dialog for runtime permissions that the user has not yet granted, and
 * hides it again. The show method picks a title and message from the requested permissions and
 * then posts a delayed show on a main-thread handler. The hide method cancels that pending show
 * before dismissing the dialog.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.PermissionUtils;
import com.common.controls.dialog.CommonDialogFactory;
import com.common.controls.dialog.ICommonDialog;

import java.util.List;

public class PermissionTipDialog {
    private Context context;
    private ICommonDialog dialogByType;

    /**
     * Bound to the main looper so the delayed show runs on the UI thread, and so hiding can cancel
     * a show that is still pending.
     */
    private Handler handler;

    public PermissionTipDialog(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());

    }

    public void hidePermissionDialog(){
        // Dropping pending callbacks first stops a dialog that is dismissed here from reappearing
        // when the 250 ms show fires later.
        handler.removeCallbacksAndMessages(null);
        if(null != dialogByType){
            if(dialogByType.isShow()){
                dialogByType.dismiss();
            }

        }
    }
    public void showPermissionDialog(List<String> permissions){
        // Returns with no dialog when every listed permission is already granted.
        if(PermissionUtils.isGranted(permissions.toArray(new String[] {}))){
            return;
        }

        String msg="";
        String title = "";
        // Camera is checked before storage, so a list holding both gets the camera text; any other
        // permissions leave the title and message empty.
        if(permissions.contains("android.permission.CAMERA")){
            msg = "当您使用您设备的相机扫码二维码、扫码、人脸识别时，需要访问设备的相机相关权限。不授权该权限不影响App其他功能使用。";
            title = "相机权限使用说明";
        }else if (permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")){
            msg = "当您在使用我们的产品需要访问文件权限,该权限读取您本地设备图片、媒体内容和文件，用于预览和上传。不授权该权限不影响App其他功能使用。";
            title = "存储权限使用说明";
        }else{
            msg = "";
        }

        // The dialog is created once and reused, so later calls only replace its texts.
        if(null == dialogByType){
            dialogByType = CommonDialogFactory.createDialogByType(context, 207);
        }
        dialogByType.setTitleText(title);
        dialogByType.setContentText(msg);
        // Show the tip slightly delayed so it appears alongside the system permission prompt
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogByType.show();
            }
        },250);
    }
}
