/*
 * Receives the server public key that HomeActivity.submitPin requested. It RSA-encrypts the
 * entered PIN with that key, Base64-encodes the result without line breaks and sends it with the
 * QR uuid to confirm the login. The activity, PIN, uuid, remember flag and dialog are kept so
 * PinSaveCallback can read them when the confirmation returns.
 */
package cn.com.branerio.JustSign.activity;

import android.app.Dialog;
import android.util.Base64;

import app.h5api.H5ApiClient;

import cn.com.branerio.JustSign.App;
import cn.com.branerio.microSign.utils.RSAEncrypter;

import com.blankj.utilcode.util.ToastUtils;

class PinEncryptCallback implements App.KeyCallback {

        final HomeActivity homeActivity;
        final String pin;
        final String uuid;
        final boolean remember;
        final Dialog dialog;

        PinEncryptCallback(HomeActivity homeActivity, String pin, String uuid, boolean remember, Dialog dialog) {
            this.homeActivity = homeActivity;
            this.pin = pin;
            this.uuid = uuid;
            this.remember = remember;
            this.dialog = dialog;
        }

        @Override
        public void onKeyLoaded(byte[] bytes) {
            String encryptPinStr = "";
            try {
                // pin.getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] encPin = RSAEncrypter.encryptByPublicKey(pin.getBytes(), bytes);
                encryptPinStr = Base64.encodeToString(encPin, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                homeActivity.dismiss();
            }
            H5ApiClient.confirmQrcodeLogin(homeActivity.mContext, uuid, encryptPinStr, "", new PinSaveCallback(this));
        }

        @Override
        public void onKeyError(String errorMsg) {
            homeActivity.dismiss();
            ToastUtils.showLong(errorMsg);
        }
    }
