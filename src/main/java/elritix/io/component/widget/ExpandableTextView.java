/*
 * Text is laid out in a StaticLayout cached between measures: onMeasure rebuilds it through
 * updateLayout when it is missing, when the width has changed or when the line limit has moved,
 * then sizes the view from it, and onDraw paints it inside the padding. When the full text needs
 * more lines than collapsedMaxLines and the view is collapsed, the layout is rebuilt over only the
 * text that fits those lines. toggle and setText change state and request a new layout, so the
 * rebuild happens in the next measure pass.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import elritix.io.component.ResourceIds;

/**
 * View that draws its text collapsed to a maximum number of lines and can be
 * toggled to show the whole text; linked views are hidden while expanded.
 */

public class ExpandableTextView extends View {

    /**
     * End offset into text of the part the collapsed layout shows; reset to the full length
     * whenever text is set.
     */
    private int visibleEnd = 0;

    /**
     * Line limit in effect now: collapsedMaxLines when collapsed, Integer.MAX_VALUE when expanded.
     */
    private int currentMaxLines;

    /**
     * From android:maxLines; the default Integer.MAX_VALUE means the text is never cut.
     */
    private int collapsedMaxLines;

    private int lineCount;

    private boolean isTruncated = false;

    private boolean isExpanded = false;

    private CharSequence text;

    private TextPaint textPaint;

    private StaticLayout layout;

    private Set<View> linkedViews = new HashSet<>();

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get custom attributes
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.ExpandableTextView);
        final int textColor = a.getColor(ResourceIds.styleable.ExpandableTextView_android_textColor, 0xff000000);
        // The default of 16 is in pixels, since getDimensionPixelSize returns its default
        // unchanged.
        final int textSize = a.getDimensionPixelSize(ResourceIds.styleable.ExpandableTextView_android_textSize, 16);
        this.currentMaxLines = this.collapsedMaxLines = a.getInt(ResourceIds.styleable.ExpandableTextView_android_maxLines, Integer.MAX_VALUE);
        this.text = a.getText(ResourceIds.styleable.ExpandableTextView_android_text);

        if (text != null) {
            this.visibleEnd = text.length();
        }
        // Set up text paint
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        a.recycle();
    }

    private StaticLayout buildLayout(int width, boolean ellipsis) {

        if (ellipsis) {
            // Lays out text only up to visibleEnd, so the collapsed layout holds just the lines
            // that fit; END truncation gets half the width as its ellipsis width.
            return new StaticLayout(text, 0, this.visibleEnd,
                    textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, false,
                    TextUtils.TruncateAt.END, width / 2);
        } else {
            return new StaticLayout(text, 0, text.length(),
                    textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, false);
        }
    }

    private void hideLinkedViews() {
        for (View view : linkedViews) {
            view.setVisibility(INVISIBLE);
        }
    }

    private void showLinkedViews() {
        for (View view : linkedViews) {
            view.setVisibility(VISIBLE);
        }
    }

    public void toggle() {
        if (!isExpanded) {
            // requestLayout defers measuring, so updateLayout runs after isExpanded flips below
            // and sees the new state.
            setMaxLines(Integer.MAX_VALUE);
            hideLinkedViews();
        } else {
            setMaxLines(collapsedMaxLines);
            showLinkedViews();
        }
        isExpanded = !isExpanded;
    }

    public void addLinkedView(View view) {
        this.linkedViews.add(view);
    }

    void updateLayout() {
        if (text == null || text.length() == 0) {
            return;
        }

        final int targetWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        // The full layout comes first to learn how many lines the whole text needs.
        layout = buildLayout(targetWidth, false);
        this.lineCount = layout.getLineCount();
        isTruncated = lineCount > this.collapsedMaxLines;
        if (isTruncated && !isExpanded) {
            // With 3 collapsed lines and text wrapping to 5, visibleEnd becomes the end of the
            // third line (index 2) and the layout is rebuilt over that prefix.
            this.visibleEnd = layout.getLineVisibleEnd(currentMaxLines - 1);
            layout = buildLayout(targetWidth, true);
        } else {
            // Expanded, or short enough to fit: the linked views are hidden in both cases.
            hideLinkedViews();
        }
    }

    void clearLayout() {
        if (layout != null) {
            layout = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout != null) {
            canvas.save();

            canvas.translate(getPaddingLeft(), getPaddingTop());
            layout.draw(canvas);
            if (!isExpanded) {
            }

            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthWithoutPadding = parentWidth - getPaddingLeft() - getPaddingRight();
        // updateLayout reads the measured width, so it is this measure's width before any layout.
        setMeasuredDimension(parentWidth, parentHeight);

        // The layout is rebuilt when none exists, when the width inside the padding has changed,
        // or when its line count differs from currentMaxLines.
        if (layout == null) updateLayout();
        else if (layout.getWidth() != widthWithoutPadding || currentMaxLines != layout.getLineCount()) updateLayout();

        // Without a layout (null or empty text) the view is only as tall as its padding.
        if (layout == null) {
            int width = resolveSize(parentWidth, widthMeasureSpec);
            int height = resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
            System.out.println("on measure");
            setMeasuredDimension(width, height);
        } else {
            // Layout size plus padding; resolveSize then keeps an EXACTLY size and caps the result
            // at an AT_MOST size.
            final int width = layout.getWidth() + getPaddingLeft() + getPaddingRight();
            final int height = layout.getHeight() + getPaddingTop() + getPaddingBottom();
            System.out.println("on measure");
            setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        }
    }

    void setMaxLines(int maxLines) {
        this.currentMaxLines = maxLines;
        requestLayout();
        postInvalidate();
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (this.text != null) {
            this.visibleEnd = this.text.length();
        }
        // Dropping the cached layout makes the next measure rebuild it for the new text; null text
        // leaves no layout and draws nothing.
        clearLayout();
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }
}
