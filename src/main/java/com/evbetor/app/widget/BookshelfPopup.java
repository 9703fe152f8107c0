/*
 * A builder collects a layout id and popup options, inflates the layout and applies the options to
 * a new popup, which show then drops below an anchor view. The private constructor leaves the
 * builder as the only way to create one.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The toolbar's drop-down menu: a wrap-content popup holding a layout, built by
 * BookshelfPopupBuilder.
 */
public class BookshelfPopup extends PopupWindow {

    private BookshelfPopup(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets the popup close on outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Drops the menu below the anchor, aligned with its end edge.
     */
    public void show(View anchor) {
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /**
     * Unset options fall back to the field defaults: no focus, no outside touch, and animation
     * style -1, which PopupWindow treats as its default animation.
     */
    public static class BookshelfPopupBuilder {
        private final Context context;
        private int layoutId;
        private int animationStyle = -1;
        private boolean focusable;
        private boolean outsideTouchable;

        public BookshelfPopupBuilder(Context context) {
            this.context = context;
        }

        public BookshelfPopupBuilder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public BookshelfPopupBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public BookshelfPopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public BookshelfPopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * setContentView must be called first, because inflating layout id 0 fails. Each build
         * inflates a fresh view, so popups never share content.
         */
        public BookshelfPopup build() {
            // Inflating without a parent drops the root element's layout params, so the popup's
            // wrap-content size applies instead.
            BookshelfPopup popup =
                    new BookshelfPopup(LayoutInflater.from(context).inflate(layoutId, null));
            popup.setAnimationStyle(animationStyle);
            popup.setFocusable(focusable);
            popup.setOutsideTouchable(outsideTouchable);
            return popup;
        }
    }
}
