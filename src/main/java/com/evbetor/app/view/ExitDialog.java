/*
 * An exit confirmation whose two fixed buttons are reported to one listener as 0 or 1.
 */
package com.evbetor.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks before leaving the app; the listener hears 1 for "退出" and 0 for "取消".
 */
public class ExitDialog extends AlertDialog {

    private DialogInterface.OnClickListener listener;

    public ExitDialog(Context context) {
        super(context);
        setMessage("确定要退出吗？");
        // Answers 0 and 1 rather than AlertDialog's own button constants, and the dialog still
        // closes after either button.
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> onButtonClick(0));
        setButton(BUTTON_POSITIVE, "退出", (dialog, which) -> onButtonClick(1));
    }

    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener, a click only closes the dialog.
     */
    private void onButtonClick(int which) {
        if (listener != null) {
            listener.onClick(this, which);
        }
    }
}
