/*
 * Bottom sheet asking whether to jump to the chapter last read. newInstance stores the chapter
 * name in the arguments, and onViewCreated builds the question with the name highlighted. The
 * positive button calls the optional JumpListener, logs an analytics event and closes; the
 * negative button only logs and closes.
 */
package com.evbetor.app.ui.reader.dialog;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.umeng.analytics.MobclickAgent;

public class ReaderProgressFragment extends BottomSheetDialogFragment {

    public interface JumpListener {
        void onJump();
    }

    @BindView(R.id.reader_progress_hint)
    TextView mProgressHint;

    @BindView(R.id.dialog_negative)
    View mNegativeButton;

    @BindView(R.id.dialog_positive)
    View mPositiveButton;

    private JumpListener listener;

    public static ReaderProgressFragment newInstance(String chapterName) {
        ReaderProgressFragment fragment = new ReaderProgressFragment();
        Bundle args = new Bundle();
        // Stores the chapter name under the key that onViewCreated reads back.
        args.putString("chapter_id", chapterName);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reader_progress, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNegativeButton.setOnClickListener(clicked -> {
            MobclickAgent.onEvent(getContext(), "read_progress_dialog_cancel");
            dismiss();
        });

        mPositiveButton.setOnClickListener(clicked -> {
            // The listener is optional; without one the button only logs and closes.
            if (listener != null) {
                listener.onJump();
            }
            MobclickAgent.onEvent(getContext(), "read_progress_dialog_jump");
            dismiss();
        });

        SpannableString hint = new SpannableString(String.format("检测到您上次读到%s, 是否跳转继续阅读?", getArguments().getString("chapter_id", "")));
        // The text before %s is 8 characters and the text after it 11, so the colour span covers
        // exactly the chapter name. For example, a 3-character name gives a 22-character hint and
        // a span from 8 to 11.
        hint.setSpan(new ForegroundColorSpan(0xFFFFCE90), 8, hint.length() - 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mProgressHint.setText(hint);
    }

    public void setListener(JumpListener listener) {
        this.listener = listener;
    }
}
