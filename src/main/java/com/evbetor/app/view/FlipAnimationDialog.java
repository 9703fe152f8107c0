/*
 * Shows a bottom-anchored dialog with three checkable options for the page flip animation, and
 * pre-checks the option passed to the constructor. A tap checks that option and unchecks the other
 * two. When a select listener has been set, the tap also reports the chosen FlipAnimation's
 * ordinal as the which argument of DialogInterface.OnClickListener and dismisses the dialog.
 * Without a listener the dialog only updates the checks and stays open, so the listener should be
 * set before the user taps.
 */
package com.evbetor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FlipAnimationDialog extends Dialog {

    @BindView(R.id.overlay)
    CheckedTextView mOverlay;
    @BindView(R.id.translation)
    CheckedTextView mTranslation;
    @BindView(R.id.translationVertical)
    CheckedTextView mTranslationVertical;

    private DialogInterface.OnClickListener selectListener;
    /**
     * Current selection, read in onCreate to pick the initial check; a value matching none of the
     * three constants leaves all of them unchecked.
     */
    FlipAnimation animation;

    public FlipAnimationDialog(Context context, FlipAnimation animation) {
        super(context, R.style.BottomDialog);
        this.animation = animation;
    }

    public void setSelectListener(DialogInterface.OnClickListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_flip_animation);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // Full width and content height, docked to the bottom edge of the window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        if (animation == FlipAnimation.OVERLAY) {
            mOverlay.setChecked(true);
        } else if (animation == FlipAnimation.TRANSLATION) {
            mTranslation.setChecked(true);
        } else if (animation == FlipAnimation.TRANSLATION_VERTICAL) {
            mTranslationVertical.setChecked(true);
        }

        mOverlay.setOnClickListener(v -> {
            mOverlay.setChecked(true);
            mTranslation.setChecked(false);
            mTranslationVertical.setChecked(false);
            animation = FlipAnimation.OVERLAY;
            if (selectListener != null) {
                // The ordinal goes in the which slot, so the receiver decodes it against
                // FlipAnimation's declaration order, and reordering the enum changes the numbers
                // sent.
                selectListener.onClick(FlipAnimationDialog.this, FlipAnimation.OVERLAY.ordinal());
                dismiss();
            }
        });

        mTranslation.setOnClickListener(v -> {
            mOverlay.setChecked(false);
            mTranslationVertical.setChecked(false);
            mTranslation.setChecked(true);
            animation = FlipAnimation.TRANSLATION;

            if (selectListener != null) {
                selectListener.onClick(FlipAnimationDialog.this, FlipAnimation.TRANSLATION.ordinal());
                dismiss();
            }
        });

        // This option uses an RxView click stream observed on the main thread instead of a plain
        // listener; it updates the checks and notifies the listener the way the other two options
        // do.
        RxView.clicks(mTranslationVertical)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    mOverlay.setChecked(false);
                    mTranslation.setChecked(false);
                    mTranslationVertical.setChecked(true);
                    if (selectListener != null) {
                        selectListener
                                .onClick(FlipAnimationDialog.this,
                                        FlipAnimation.TRANSLATION_VERTICAL.ordinal());
                        dismiss();
                    }
                });
    }
}
