/*
 * Counts down in a text view to an absolute end time in milliseconds, showing the remaining whole
 * seconds formatted by DateUtils2. It notifies a listener each second and once more at the end.
 * The countdown runs only while both started and attached are true. start, stop, setStarted and
 * window visibility changes all go through updateTiming, which starts or cancels the one-second
 * handler loop when that combined state flips. When the end time passes, updateText zeroes the
 * display, clears started and reports the finish.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.evbetor.app.util.DateUtils2;

/**
 * 可设置倒计时时间，过期时间和过期回调的 Chronometer
 */
@RemoteViews.RemoteView
public class CountDownChronometer extends AppCompatTextView {

    /**
     * Absolute wall-clock end in milliseconds, compared with System.currentTimeMillis.
     */
    private long endTime;
    private boolean running;
    private boolean started;
    private boolean attached;
    /**
     * Remaining whole seconds as last displayed; it becomes 0 after finishing.
     */
    private long time;

    private OnChronometerTickListener tickListener;
    /**
     * Reschedules itself every second with message code 2 while running; updateTiming removes
     * pending code-2 messages to halt the loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (running) {
                updateText(System.currentTimeMillis());
                notifyTick();

                Message delayMsg = Message.obtain(this, 2);
                sendMessageDelayed(delayMsg, 1000); // tick every second
            }
        }
    };


    public CountDownChronometer(Context context) {
        this(context, null, 0);
    }

    public CountDownChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String formatTime(long time) {
        return DateUtils2.formatDuration(time);
    }

    private synchronized void updateText(long now) {
        long remain = endTime - now;
        // Finishing clears started before calling updateTiming, so the combined state turns false
        // and pending ticks are removed.
        if (remain < 0) {
            time = 0L;
            started = false;
            updateTiming();
            setText(formatTime(0));
            notifyFinished();
        } else {
            // Example: 90,500 ms remaining gives time 90; integer division drops the partial
            // second.
            time = remain / 1000;
            setText(formatTime(time));
        }
    }


    private void updateTiming() {
        // The local running is the desired state; this.running is the flag the handler loop
        // checks.
        boolean running = attached && started;
        if (running != this.running) {
            if (running) {
                updateText(System.currentTimeMillis());
                notifyTick();
                // An end time already past has finished and stopped the countdown above.
                if (!started) return;
                Message delayMsg = Message.obtain(handler, 2);
                handler.sendMessageDelayed(delayMsg, 1000);
            } else {
                handler.removeMessages(2);
            }
            // Assigned after scheduling, so the nested updateTiming call from a finishing
            // updateText still sees the old value and does nothing.
            this.running = running;
        }
    }

    /**
     * Start counting down.
     */
    public void start() {
        this.started = true;
        updateTiming();
    }

    /**
     * Stop counting down.
     */
    public void stop() {
        this.started = false;
        updateTiming();
    }

    void notifyFinished() {
        if (tickListener != null) {
            tickListener.onChronometerFinish(this);
        }
    }

    void notifyTick() {
        if (tickListener != null) {
            tickListener.onChronometerTick(this);
        }
    }

    /**
     * Callbacks for each tick and for the end of the countdown.
     */
    public interface OnChronometerTickListener {

        /**
         * Notification that the tick has happened.
         *
         * @param chronometer The Chronometer that has ticked.
         */
        void onChronometerTick(CountDownChronometer chronometer);

        void onChronometerFinish(CountDownChronometer chronometer);
    }

    /**
     * @return the tickListener
     */
    public OnChronometerTickListener getOnChronometerTickListener() {
        return tickListener;
    }


    /**
     * @return the time
     */
    public long getTime() {
        return time;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;

        updateTiming();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility other than VISIBLE counts as detached and pauses the ticks; when the view
        // becomes visible again it resumes from the real clock, so the displayed time catches up.
        attached = (visibility == VISIBLE);

        updateTiming();
    }

    /**
     * Sets the listener to be called when the chronometer
     * changes.
     *
     * @param listener The listener.
     */
    public void setOnChronometerTickListener(
            OnChronometerTickListener listener) {
        tickListener = listener;
    }

    public void setStarted(boolean started) {
        this.started = started;
        updateTiming();
    }

    /**
     * Takes an end timestamp, not a duration, and redraws immediately; if that time has already
     * passed, the finish is reported at once.
     */
    public void setTime(long time) {
        this.endTime = time;
        updateText(System.currentTimeMillis());
    }
}
