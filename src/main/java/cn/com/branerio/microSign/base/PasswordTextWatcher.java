/*
 * Forwards every edit to a VipInputable and judges the field's current text by a pattern.
 */
package cn.com.branerio.microSign.base;

import android.text.Editable;
import android.widget.EditText;

/**
 * Watches a password or PIN field: valid when it holds only letters and digits.
 */
public class PasswordTextWatcher extends BaseTextWatcher {
    private final EditText editText;
    private final VipInputable inputable;

    public PasswordTextWatcher(EditText editText, VipInputable inputable) {
        this.editText = editText;
        this.inputable = inputable;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, empty text included; a null inputable just skips the notice.
        if (inputable != null) {
            inputable.afterInput();
        }
    }

    @Override
    public boolean validate() {
        // Reads the field itself, not the Editable: "abc123" passes, while "abc 12" and an empty
        // field fail, since + needs at least one character.
        return editText.getText().toString().matches("[A-Za-z0-9]+");
    }
}
