/*
 * Builds an item-list AlertDialog inside a DialogFragment from the values newInstance stores, and
 * turns its window a quarter in onStart when show was given rotation 1. Item taps go to the click
 * listener. A cancel reaches the cancel listener after DialogFragment's own handling. Callers
 * create it through newInstance and open it with show(manager, rotation); the inherited show
 * leaves rotation at 0.
 */
package cn.com.branerio.microSign.h5;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * A list of choices that can be turned a quarter, so it reads right over a page shown sideways
 * (the signature page). Tapping an item reaches the click listener; backing out, the cancel one.
 */
public class MyRotationDialog extends DialogFragment {
    private Context context;
    private String title;
    private String[] items;
    private DialogInterface.OnClickListener onClickListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private int rotation;

    public static MyRotationDialog newInstance(Context context, String title, String[] items,
                                               DialogInterface.OnClickListener onClickListener,
                                               DialogInterface.OnCancelListener onCancelListener) {
        MyRotationDialog dialog = new MyRotationDialog();
        dialog.context = context;
        dialog.title = title;
        dialog.items = items;
        dialog.onClickListener = onClickListener;
        dialog.onCancelListener = onCancelListener;
        return dialog;
    }

    /** rotation 1 turns the list a quarter clockwise; 0 shows it upright. */
    public void show(FragmentManager manager, int rotation) {
        // Stored before showing so that onStart, which runs afterwards, sees it.
        this.rotation = rotation;
        show(manager, MyRotationDialog.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built from the fields newInstance set, and the context passed there is the one this
        // builder uses.
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, onClickListener).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists only after onCreateDialog. Any value
        // other than 1 leaves the list upright.
        if (rotation == 1 && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getDecorView().setRotation(90);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is optional and runs after DialogFragment's own cancel handling.
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
