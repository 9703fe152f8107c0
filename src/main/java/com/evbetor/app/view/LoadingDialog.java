/*
 * Displays a cancelable loading dialog whose message is applied each time it is shown, falling
 * back to a fixed default text when none was set.
 */
package com.evbetor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.evbetor.app.R;

public class LoadingDialog extends Dialog {

    private TextView messageView;
    private CharSequence message;

    public LoadingDialog(Context context) {
        this(context, false);
        // Only this constructor centres the window.
        getWindow().setGravity(Gravity.CENTER);
    }

    public LoadingDialog(Context context, boolean dimEnable) {
        super(context, R.style.Theme_AppCompat_Dialog_Loading_Fullscreen);
        setCancelable(true);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.dialog_loading_text);
    }

    @Override
    public void show() {
        // The text is set after super.show() because messageView is looked up in onCreate, which
        // the first show triggers; a setMessage call therefore takes effect on the next show.
        super.show();
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setText("加载中…");
        }
    }
}
