/*
 * Shows the app's modal dialogs through one shared instance that tracks a single current dialog.
 * Each show method follows the same steps. It falls back to the top Activity when no context is
 * given, and dismisses and drops any dialog still held in mDialog. It then builds a new dialog
 * from CommonDialogFactory by a numeric type and attaches button handlers that forward to an
 * AlertDialogClickAdapter. Finally it stores and shows the dialog. The overloads differ in dialog
 * type, which buttons they wire, and whether back is blocked or the ok button dismisses.
 */
package cn.com.branerio.microSign.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.com.branerio.microSign.dialog.AlertDialogClickAdapter;

import com.blankj.utilcode.util.ActivityUtils;
import com.common.controls.dialog.CommonDialogFactory;
import com.common.controls.dialog.DialogType301;
import com.common.controls.dialog.DialogType401;
import com.common.controls.dialog.ICommonDialog;

/**
 * DialogUitls
 *
 */
public class AlertDialogUtils {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile AlertDialogUtils mInstance;

    /**
     * The dialog most recently shown through this instance; each show call dismisses it before
     * creating the next, so these methods keep at most one of their dialogs open.
     */
    private ICommonDialog mDialog;

    /**
     * Lazily creates the shared instance on first use; the inner re-check stops two threads that
     * both saw null from each creating one.
     */
    public static AlertDialogUtils getInstance() {
        if (mInstance == null) {
            synchronized (AlertDialogUtils.class) {
                if (mInstance == null) {
                    mInstance = new AlertDialogUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Does nothing when ActivityUtils.getTopActivity() is null; the dialog also stays hidden when content is empty.
     */
    public static void showAlertDialog(String title,String content,String cancel,String ok,AlertDialogClickAdapter listener){
        // The top Activity is looked up again for the call below, so it is resolved twice per
        // show.
        if (ActivityUtils.getTopActivity()==null) {
            return;
        }
        getInstance().showSmartDialog(ActivityUtils.getTopActivity(),title,content,cancel,ok,listener);
    }

    public static interface AlertDialogClickListener{
        void ok();
    }


    /**
     * 显示 Dialog 智能版
     */
    public void showSmartDialog(android.content.Context context,
                                                    String title,
                                                    String okText){
        // Passes a null listener to the four-argument overload, which shows this text as content
        // with no title and a null cancel label; for example showSmartDialog(ctx, "Saved", "OK")
        // shows "Saved" with an OK button.
        showSmartDialog(context,title,okText,null);
    }

    // 屏蔽返回键
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Used by showDialogNoBack: consumes only the first back event of a press (repeat
            // count 0) so back does not close the dialog; every other key, and repeated back
            // events, fall through to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false; // 默认返回 false
            }
        }};

    /**
     * 显示 Dialog 智能版
     */
    public void showSmartDialog1(android.content.Context context,
                                               String title, String ok,
                                               final AlertDialogClickAdapter listener) {

        // A null context falls back to ActivityUtils.getTopActivity().
        if (context == null) {
            context = ActivityUtils.getTopActivity();
        }

        // Dismissing and clearing the held dialog first keeps mDialog pointing only at the dialog
        // about to be shown.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // Type 205 carries only content text and an ok button; the listener's ok() runs after the
        // dialog is told to dismiss.
        final ICommonDialog tempDialog = CommonDialogFactory.createDialogByType(context, 205);
        tempDialog.setContentText(title);
        tempDialog.setOkBtn(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (listener != null) {
                    listener.ok();
                }
            }
        });
        // The dismiss listener lets the adapter react to closes other than the ok button as well.
        tempDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener!=null){
                    listener.dismiss();
                }
            }
        });
        // Stored before show() so the next show call can dismiss it.
        this.mDialog = tempDialog;
        this.mDialog.show();
    }


    /**
     * 显示 Dialog 智能版
     */
    public void showSmartDialog2(android.content.Context context,
                                                    String title,String cancel, String ok,
                                                    final AlertDialogClickAdapter listener){

        if (context == null){
            context = ActivityUtils.getTopActivity();
        }

        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }

        // Type 204 adds a cancel button beside ok; each button dismisses before calling its own
        // listener method.
        final ICommonDialog tempDialog = CommonDialogFactory.createDialogByType(context, 204);
        tempDialog.setContentText(title);
        tempDialog.setCancelBtn(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (listener!=null){
                    listener.cancel();
                }
            }
        });
        tempDialog.setOkBtn(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (listener!=null){
                    listener.ok();
                }
            }
        });
        tempDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener!=null){
                    listener.dismiss();
                }
            }
        });
        this.mDialog = tempDialog;
        this.mDialog.show();

    }



    /**
     * 显示 Dialog
     * @param context
     * @param title
     * @param hintContent
     * @param cancel
     * @param ok
     * @param listener
     */
    public void showDialog401(android.content.Context context,
                                               String title,String hintContent,
                                               String cancel, String ok,final AlertDialogClickAdapter listener){

        if (context == null){
            context = ActivityUtils.getTopActivity();
        }

        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }

        // The cast assumes the factory returns a DialogType401 for type 401, which exposes the
        // title, hint and edit field used here.
        final DialogType401 tempDialog = (DialogType401) CommonDialogFactory
                .createDialogByType(context, 401);
        tempDialog.setTitleText(title);
        tempDialog.setContentTextHint(hintContent);
        tempDialog.setCancelBtn(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (listener!=null){
                    listener.cancel();
                }
            }
        });
        // Unlike the other methods, ok does not dismiss here: the listener gets the dialog and the
        // typed text, so it can check the input and close the dialog itself or leave it open.
        tempDialog.setOkBtn(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = tempDialog.getEditContent();
                if (listener!=null){
                    listener.ok(tempDialog,content);
                }
            }
        });

        tempDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener!=null){
                    listener.dismiss();
                }
            }
        });

        this.mDialog = tempDialog;
        this.mDialog.show();
    }



    /**
     * 显示 Dialog 弹框消失但不能返回键
     * @param context
     * @param title
     * @param ok
     * @param listener
     */
    public void showDialogNoBack(android.content.Context context,
                               String title,String ok,
                               final AlertDialogClickAdapter listener){

        if (context == null) {
            context = ActivityUtils.getTopActivity();
        }

        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }

        // Type 103 with a null title shows only the content and ok button; no dismiss listener is
        // set, so the adapter's dismiss() is not called from this method.
        final ICommonDialog tempDialog = CommonDialogFactory
                .createDialogByType(context, 103);
        tempDialog.setTitleText(null);
        tempDialog.setContentText(title);
        tempDialog.setOkBtn(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (listener != null) {
                    listener.ok();
                }
            }
        });

        // Attaching keyListener stops back from closing the dialog, leaving ok as the close path
        // wired here.
        tempDialog.setOnKeyListener(keyListener);
        this.mDialog = tempDialog;
        this.mDialog.show();
    }
    /**
     * 显示 Dialog
     * @param context
     * @param title
     * @param cancel
     * @param ok
     * @param listener
     */
    public void showDialog(android.content.Context context,
                                               String title,String cancel,String ok,
                                               final AlertDialogClickAdapter listener){

        // Same as the six-argument overload with the close flag set to false.
        showDialog(context, title,cancel,ok,false,listener);

    }

    /**
     * 显示 Dialog
     * @param context
     * @param title
     * @param cancel
     * @param ok
     * @param isShowClose
     * @param listener
     */
    public void showDialog(android.content.Context context,
                                               String title,String cancel,String ok,
                                               boolean isShowClose,
                                               final AlertDialogClickAdapter listener){

        if (context == null){
            context = ActivityUtils.getTopActivity();
        }

        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
        // The cast assumes type 301 yields a DialogType301, which is needed for isShowClose below.
        final DialogType301 tempDialog = (DialogType301) CommonDialogFactory
                .createDialogByType(context, 301);
        tempDialog.setContentText(title);
        tempDialog.setCancelBtn(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (listener!=null){
                    listener.cancel();
                }
            }
        });
        tempDialog.setOkBtn(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (listener!=null){
                    listener.ok();
                }

            }
        });

        tempDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener!=null){
                    listener.dismiss();
                }
            }
        });

        tempDialog.isShowClose(isShowClose);
        this.mDialog = tempDialog;
        this.mDialog.show();
    }


    /**
     * 显示 Dialog 智能版
     */
    public void showSmartDialog(android.content.Context context,
                                                    String title, String ok,
                                                    final AlertDialogClickAdapter listener){

        // Moves the text into the content slot with a null title and null cancel label, so the
        // empty-content check in the six-argument overload applies to it.
        showSmartDialog(context,null,title,null,ok,listener);
    }



    /**
     * 显示 Dialog 智能版
     */
    public void showSmartDialog(android.content.Context context,
                                                    String title,String content, String cancel,String ok,
                                                    final AlertDialogClickAdapter listener){

        if (context == null){
            context = ActivityUtils.getTopActivity();
        }

        // This check runs after the context fallback but before the old dialog is dismissed, so
        // empty content leaves any current dialog on screen and shows nothing new.
        if (TextUtils.isEmpty(content)){
            return;
        }

        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }

        // Type 103 here gets title, content, cancel and ok, and each button dismisses before its
        // listener method runs.
        final ICommonDialog tempDialog = CommonDialogFactory.createDialogByType(context, 103);
        tempDialog.setTitleText(title);
        tempDialog.setContentText(content);
        tempDialog.setCancelBtn(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (listener!=null){
                    listener.cancel();
                }
            }
        });
        tempDialog.setOkBtn(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (listener!=null){
                    listener.ok();
                }
            }
        });
        tempDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener!=null){
                    listener.dismiss();
                }
            }
        });
        this.mDialog = tempDialog;
        this.mDialog.show();

    }


}
