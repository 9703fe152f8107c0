package com.evbetor.app.ui.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManagerImpl;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.MainActivity;
import com.evernote.android.job.Job;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's side of the bookshelf tests: the main screen opened on its bookshelf tab through the
 * app's link, taps on list rows, and what the app's windows (screen, dialogs, popups) show.
 */
public final class Shelf {
    private Shelf() {
    }

    public static DataRepository repository() {
        return RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
    }

    /** The main screen as the link home/bookshelf opens it, with the bookshelf tab showing. */
    public static MainActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        Uri link = Uri.parse(app.getString(R.string.reader_url_scheme) + "://"
                + app.getString(R.string.reader_url_host) + "/home/bookshelf");
        MainActivity main = Screens.open(new Intent("elritix.intent.action.NAVIGATION", link)
                .addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE));
        Screens.waitUntil(() -> tab(main) != null && tab(main).getView() != null);
        return main;
    }

    /** A tap on an item of the shelf tab's toolbar. */
    public static void menu(MainActivity main, int itemId) {
        tab(main).mToolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    public static BookshelfFragment tab(MainActivity main) {
        return (BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("bookshelf");
    }

    /** A tap on the row at the position, as a finger gives it: down, then up (after a long press). */
    public static void tap(RecyclerView list, int position, boolean longPress) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            Screens.run(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Screens.run(100);
    }

    /**
     * A job the app scheduled under the tag, as android-job runs it: on a thread of its own, with
     * its request and the app's context; the main looper runs meanwhile.
     */
    public static Job.Result runJobNow(String tag) {
        Object[] result = new Object[1];
        new Thread(() -> {
            try {
                result[0] = DataTestSupport.runJob(tag);
            } catch (Exception e) {
                result[0] = e;
            }
        }).start();
        Screens.waitUntil(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        return (Job.Result) result[0];
    }

    /** The views of every window the activity shows (its screen, dialogs and popups). */
    public static List<View> windows(Activity activity) {
        ShadowWindowManagerImpl manager = Shadow.extract((WindowManagerImpl) activity.getWindowManager());
        return manager.getViews();
    }

    /** The shown view with the id in any of the activity's windows, or null. */
    public static <T extends View> T find(Activity activity, int id) {
        for (View window : windows(activity)) {
            T view = window.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The texts shown in the activity's windows. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View window : windows(activity)) {
            texts.addAll(Screens.texts(window));
        }
        return texts;
    }

}
