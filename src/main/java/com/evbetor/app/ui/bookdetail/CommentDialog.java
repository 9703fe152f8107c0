/*
 * Bottom-anchored, full-width dialog for writing a comment. Showing it focuses the text field and
 * raises the keyboard, and a live counter tracks the text length. The send button passes text of
 * at least five characters to an OnSendListener, then clears the field and dismisses. Cancel and
 * dismiss both hide the keyboard.
 */
package com.evbetor.app.ui.bookdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbetor.app.R;
import com.evbetor.app.util.SystemUtils;
import com.evbetor.app.util.ToastUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CommentDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    @BindView(R.id.dialog_comment_edit)
    TextView mEditText;
    @BindView(R.id.dialog_comment_count)
    TextView mCountView;
    @BindView(R.id.dialog_comment_send)
    View mSendView;

    /**
     * Optional; when null, sending still clears and closes the dialog, but the text goes nowhere.
     */
    private OnSendListener listener;

    public CommentDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Dialog_Loading_Fullscreen);
    }

    public void setListener(OnSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SystemUtils.toggleSoftInput(mEditText, false);
    }

    @OnClick(R.id.dialog_comment_send)
    public void onClick(View view) {
        String text = mEditText.getText().toString();
        // A length of 5 or more already rules out empty text; shorter input only shows a toast and
        // leaves the dialog open.
        if (!TextUtils.isEmpty(text) && text.length() >= 5) {
            SystemUtils.toggleSoftInput(mEditText, false);
            if (listener != null) {
                listener.onSend(view, text);
            }
            // Cleared after the listener has read the text, so the next show starts with an empty
            // field.
            mEditText.setText("");
            dismiss();
        } else
            ToastUtil.show(getContext(), "请输入内容后再发送,不少于5个字符");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_send);
        ButterKnife.bind(this);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnDismissListener(this);
        setOnCancelListener(this);

        // The text-change stream emits the current text on subscribe, so the counter reads 0/200
        // on open; typing 12 characters shows 12/200.
        RxTextView.textChangeEvents(mEditText).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            mCountView.setText(String.format("%d/200", event.text().length()));
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SystemUtils.toggleSoftInput(mEditText, false);
    }

    @Override
    public void show() {
        // super.show runs onCreate the first time, which binds mEditText; the focus and keyboard
        // calls below need that binding.
        super.show();
        mEditText.setFocusableInTouchMode(true);
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        mEditText.performClick();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public interface OnSendListener {
        void onSend(View sendView, String text);
    }
}
