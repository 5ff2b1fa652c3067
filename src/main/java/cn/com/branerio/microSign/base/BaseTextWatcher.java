/*
 * Lets a field watcher override just the callbacks it needs. validate answers whether the current
 * text is acceptable.
 */
package cn.com.branerio.microSign.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher with empty callbacks; subclasses override what they need and may check the text
 * through validate.
 */
public class BaseTextWatcher implements TextWatcher {

    /** Told when the watched text has changed. */
    public interface VipInputable {
        void afterInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Defaults to true, so a watcher with no rule always passes.
     */
    public boolean validate() {
        return true;
    }
}
