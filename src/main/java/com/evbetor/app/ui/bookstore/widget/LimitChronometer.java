/*
 * A text view that counts down to an end time and updates once a second. updateTask works out the
 * seconds left, shows them formatted and reposts itself until none remain. Attaching to a window,
 * or calling startCountdown, starts the loop when an end time is set, and detaching cancels it.
 */
package com.evbetor.app.ui.bookstore.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.evbetor.app.util.DateUtils2;

public class LimitChronometer extends AppCompatTextView {

    /**
     * End time in seconds since the epoch, compared with the clock in milliseconds divided by
     * 1000; 0 means no countdown.
     */
    private long elapseTime;

    private boolean styled = false;

    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // An end time 90 seconds ahead gives 90; a past end time is clamped to 0, which shows
            // the finished label.
            long remaining = Math.max(
                elapseTime - System.currentTimeMillis() / 1000, 0);

            if (remaining > 0) {
                SpannableStringBuilder text = formatTime(remaining);
                setText(text);

                // Reposting every 1000 ms keeps the loop going; each run recomputes the time from
                // the clock, so delays do not build up.
                postDelayed(updateTask, 1000);
            } else {
                setText("已结束");
            }
        }
    };

    public LimitChronometer(Context context) {
        this(context, null);
    }

    public LimitChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private SpannableStringBuilder formatTime(long seconds) {
        String ts = DateUtils2.formatCountdown(seconds);
        SpannableStringBuilder text = new SpannableStringBuilder(ts);
        if (styled) {
            // The spans cover characters 0-2, 3-5, 6-8 and 9-11, so the formatted string must be
            // at least 11 characters long or setSpan throws.
            text.setSpan(
                new RoundedBackgroundSpan(0xffff0000, 0xffff0000),
                0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(
                new RoundedBackgroundSpan(0xffff0000, 0xffff0000),
                3, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(
                new RoundedBackgroundSpan(0xffff0000, 0xffff0000),
                6, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(
                new RoundedBackgroundSpan(0xffff0000, 0xffff0000),
                9, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return text;
    }


    public void startCountdown() {
        if (elapseTime != 0) {
            post(updateTask);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (elapseTime != 0) {
            post(updateTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending run, so a detached view stops updating.
        removeCallbacks(updateTask);
    }

    public long getElapseTime() {
        return elapseTime;
    }

    public void setElapseTime(long elapseTime) {
        this.elapseTime = elapseTime;
    }

    public boolean getStyled() {
        return styled;
    }

    public void setStyled(boolean styled) {
        this.styled = styled;
        requestLayout();
        invalidate();
    }
}
