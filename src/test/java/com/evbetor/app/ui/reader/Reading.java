package com.evbetor.app.ui.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.reader.reader.BookPageView;
import com.evbetor.server.EvbetorServer;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's part in the reader tests: opening the app's links, tapping and dragging on the page
 * as a finger does, and the host's part of drawing the frames while a page turns.
 */
public final class Reading {
    private Reading() {
    }

    /** The app's own link to a screen (reader_url_scheme://reader_url_host/path). */
    public static Intent link(String path) {
        return new Intent("elritix.intent.action.NAVIGATION", Uri.parse("evbetor://evbetor.app/" + path))
                .addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    public static BookPageView page(Activity reader) {
        return reader.findViewById(R.id.reader_page_view);
    }

    /** Runs the app until the reader shows the chapter, drawing its frames. */
    public static void awaitChapter(Activity reader, int chapterId) {
        until(reader, () -> page(reader).getCurrentChapterId() == chapterId);
        frames(reader, 100);
    }

    /** Runs the app, drawing the screen's frames, until the condition holds; fails after five seconds. */
    public static void until(Activity activity, BooleanSupplier condition) {
        for (int i = 0; i < 50; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(80_000_000L);
            frames(activity, 100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        throw new AssertionError("the app did not get there in five seconds; on screen: chapter "
                + (activity instanceof ReaderActivity ? page(activity).getCurrentChapterId() : "-")
                + ", toast " + ShadowToast.getTextOfLatestToast()
                + ", dialog " + (dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() : null));
    }

    /** The activity finishes, and Android pauses, stops and destroys it. */
    public static void close(Activity activity) {
        activity.finish();
        try {
            Field controller = ShadowActivity.class.getDeclaredField("controller");
            controller.setAccessible(true);
            ((ActivityController<?>) controller.get(shadowOf(activity))).pause().stop().destroy();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Screens.run(200);
    }

    /** The page shown, as the controller's seek bar tells it: "page/last page" of the chapter. */
    public static String pageOf(Activity reader) {
        SeekBar progress = reader.findViewById(R.id.reader_controller_progress);
        return progress.getProgress() + "/" + progress.getMax();
    }

    public static String indicator(Activity reader) {
        return ((TextView) reader.findViewById(R.id.reader_controller_indicator)).getText().toString();
    }

    /** Runs the app for the given time, drawing the screen's frames as the host does. */
    public static void frames(Activity activity, long millis) {
        View screen = activity.getWindow().getDecorView();
        for (long done = 0; done < millis; done += 50) {
            Screens.run(50);
            screen.draw(new Canvas());
        }
    }

    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drawn over the view, from one point to another. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Taps the right edge of the page, as a reader turning forward, and lets the page turn. */
    public static void tapNext(Activity reader) {
        BookPageView page = page(reader);
        tap(page, page.getWidth() - 10, page.getHeight() / 2f);
        frames(reader, 800);
    }

    public static void tapPrevious(Activity reader) {
        BookPageView page = page(reader);
        tap(page, 10, page.getHeight() / 2f);
        frames(reader, 800);
    }

    /** Taps the middle of the page, which opens the reader's controls. */
    public static void tapMiddle(Activity reader) {
        BookPageView page = page(reader);
        tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        frames(reader, 400);
    }

    /** Taps the row at position of a list. */
    public static void tapItem(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** The text of a view of the dialog shown last. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static DataRepository repository() {
        return RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
    }

    /** Spends a new account's welfare premium on a reward, so that nothing is left to pay with. */
    public static void spendWelfare() {
        Screens.await(repository().voteComment(1003, 100));
    }

    /** Recharges the signed-in user's account with 6 yuan (600 coins), the order paid by the server. */
    public static void recharge() {
        String order = Screens.await(repository().createAlipayOrder("1", "16", "6", "0"));
        EvbetorServer.payOrder(order.replaceAll(".*out_trade_no=(\\d+).*", "$1"));
    }
}
