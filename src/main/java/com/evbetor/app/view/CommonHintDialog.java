/*
 * A dialog built from one fixed layout, whose four views are looked up once in the constructor.
 * Callers then fill in the icon, the message and the button labels and actions before showing it.
 */
package com.evbetor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * Hint dialog with an icon, a message and two buttons, each given its text and click action.
 */
public class CommonHintDialog extends Dialog {

    private ImageView iconView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;

    public CommonHintDialog(Context context) {
        super(context);
        // The layout must be set before the lookups below, or findViewById finds nothing and the
        // setters would fail on null views.
        setContentView(R.layout.dialog_common_hint);
        iconView = findViewById(R.id.dialog_hint_icon);
        messageView = findViewById(R.id.dialog_hint_message);
        negativeButton = findViewById(R.id.dialog_hint_negative);
        positiveButton = findViewById(R.id.dialog_hint_positive);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Replaces any earlier action. A click does not close the dialog, so the listener has to
     * dismiss it itself.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }
}
