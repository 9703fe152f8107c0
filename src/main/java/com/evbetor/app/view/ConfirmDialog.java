package com.evbetor.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Offers to add the book being left to the bookshelf; the listener hears 1 for "加入书架" and 0
 * for "不了".
 */
public class ConfirmDialog extends AlertDialog {

    private DialogInterface.OnClickListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        setMessage("喜欢这本书就加入书架吧");
        setButton(BUTTON_NEGATIVE, "不了", (dialog, which) -> onButtonClick(0));
        setButton(BUTTON_POSITIVE, "加入书架", (dialog, which) -> onButtonClick(1));
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    private void onButtonClick(int which) {
        if (listener != null) {
            listener.onClick(this, which);
        }
    }
}
