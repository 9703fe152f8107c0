/*
 * A placeholder that switches between a loading spinner and an image-plus-message panel for empty
 * or error states. updateStatus applies a state only when it differs from the current one, so
 * calling it again with the same state but a new image or message changes nothing. After inflation
 * from XML it starts in LOADING.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.app.R;

public class EmptyView extends FrameLayout {

    private ImageView imageView;
    private ContentLoadingProgressBar loadingBar;
    private TextView textView;

    /**
     * Null until the first updateStatus call, so in a view created in code the first call with any
     * status applies.
     */
    private Status status;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.widget_layout_empty_view, this);
        imageView = findViewById(R.id.empty_view_image);
        loadingBar = findViewById(R.id.empty_view_loading);
        textView = findViewById(R.id.empty_view_text);
    }

    public void updateStatus(Status status, int resId, String message) {
        // Calls with the current status return early; for example, EMPTY followed by EMPTY with
        // another message keeps the first message.
        if (this.status != status) {
            this.status = status;
            switch (status) {
                case LOADING:
                    imageView.setVisibility(GONE);
                    // ContentLoadingProgressBar's show and hide may delay the visible change to
                    // avoid brief flicker.
                    loadingBar.show();
                    textView.setVisibility(GONE);
                    break;
                case EMPTY:
                    imageView.setVisibility(VISIBLE);
                    loadingBar.hide();
                    imageView.setImageResource(resId);
                    textView.setVisibility(VISIBLE);
                    textView.setText(message);
                    break;
                case ERROR:
                    imageView.setVisibility(VISIBLE);
                    loadingBar.hide();
                    imageView.setImageResource(resId);
                    textView.setVisibility(VISIBLE);
                    textView.setText(message);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passes resId 0 and an empty message, which the LOADING case does not use.
        updateStatus(Status.LOADING, 0, "");
    }

    public enum Status {LOADING, ERROR, EMPTY}
}
