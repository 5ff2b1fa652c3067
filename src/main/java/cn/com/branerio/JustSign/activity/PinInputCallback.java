/*
 * Connects the PIN dialog opened by SignRequestCallback back to HomeActivity, reaching the
 * activity and QR uuid through that callback. Cancel closes the dialog and tells the server to
 * cancel the login. Confirm passes the typed PIN, the dialog and the remember choice to submitPin
 * and leaves the dialog open.
 */
package cn.com.branerio.JustSign.activity;

import android.app.Dialog;

import cn.com.branerio.microSign.pin.PinInputDialog;

class PinInputCallback implements PinInputDialog.PinInputListener {

        final SignRequestCallback signRequestCallback;

        PinInputCallback(SignRequestCallback signRequestCallback) {
            this.signRequestCallback = signRequestCallback;
        }

        @Override
        public void onClickCancel(Dialog dialog) {
            dialog.dismiss();
            signRequestCallback.homeActivity.cancelLogin(signRequestCallback.uuid);
        }

        @Override
        public void onClickSure(Dialog dialog, StringBuilder passWord, boolean isRememberPwd) {
            // The typed digits arrive as a StringBuilder and are turned into a String for
            // submitPin.
            signRequestCallback.homeActivity.submitPin(signRequestCallback.uuid, passWord.toString(), dialog, isRememberPwd);
        }
    }
