/*
 * Shows at most one shared loading dialog across the app through a singleton. The showProgress
 * overloads fill in an empty title and the message "加载中...". They do nothing when the call's flag
 * is false, when the switch set by setProgressbarEnable is off, or when the Context is null.
 * dismiss closes and forgets the current dialog.
 */
package cn.com.branerio.microSign.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.CountDownTimer;

@SuppressWarnings("deprecation")
public class ProgressDialogUtils {
	
	private    ProgressDialog    loadingPd;
	
	private boolean isEnable=true;
	
	private volatile static ProgressDialogUtils mInstance = null;
	
	public static ProgressDialogUtils getInstance() {
		if (mInstance == null) {
			synchronized (ProgressDialogUtils.class) {
				if (mInstance == null) {
					mInstance = new ProgressDialogUtils();
				}
			}
		}
		return mInstance;
	}
	
	public void dismiss() {
		try {
			if (loadingPd != null) {
				loadingPd.dismiss();
				// The reference is cleared after dismiss and also when dismiss throws, so the next
				// showProgress starts fresh.
				loadingPd = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			loadingPd = null;
		}
	}
	
	public void setProgressbarEnable(boolean isEnable) {
		this.isEnable=isEnable;
	}
	
	public void showProgress(final Context mContext) {
		showProgress(mContext, true);
	}

	public void showProgress(final Context mContext,boolean isUseable) {
		showProgress(mContext,"", "加载中...",isUseable);
	}

	public void showProgress(final Context mContext, CharSequence message,boolean isUseable) {
		showProgress(mContext, "", message,isUseable);
	}

	public void showProgress(final Context mContext, CharSequence title, CharSequence message,boolean isUseable) {
		if (!isUseable) {
			return;
		}
		if(!isEnable) {
			return;
		}
		if (mContext == null) {
			return;
		}
		// Any exception while showing is swallowed, leaving no dialog on screen.
		try {
			// An existing dialog of the same screen is shown again as it is, so a different title
			// or message in this call is ignored until dismiss clears it. One left by another
			// screen is dismissed and a new one is made.
			if (loadingPd != null && ((ContextWrapper) loadingPd.getContext()).getBaseContext() == mContext) {
				loadingPd.show();
			} else {
				dismiss();
				final ProgressDialog progressDialog = new ProgressDialog(mContext);
				progressDialog.setTitle(title);
				progressDialog.setMessage(message);
				progressDialog.setCanceledOnTouchOutside(false);
				// After 30 seconds, with one-second ticks that do nothing, the dialog becomes
				// cancelable by an outside touch; the timer runs on even if the dialog was already
				// dismissed, and any error in it is ignored.
				new CountDownTimer(30*1000, 1000) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						
					}
					
					@Override
					public void onFinish() {
						try {
							progressDialog.setCanceledOnTouchOutside(true);
						}catch (Exception e) {
						}
					}
				}.start();
				loadingPd = progressDialog;
				progressDialog.show();
			}
			
		}catch (Exception e) {
			
		}
	}
}
