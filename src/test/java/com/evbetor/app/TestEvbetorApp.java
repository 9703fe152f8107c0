package com.evbetor.app;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.evbetor.app.common.bus.AppEventBus;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.source.BookRepositoryImpl;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.server.EvbetorServer;
import com.evernote.android.job.JobManager;
import com.squareup.otto.Bus;

import butterknife.internal.DebouncingOnClickListener;
import io.paperdb.Paper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application as Robolectric runs it in tests (it picks "Test" + the manifest's application):
 * the replacement server starts first (afresh for each test), so the app's addresses and its HTTPDNS
 * look-up are on this machine. Each test's application starts as a new process of the app does: what an earlier test's
 * application left in static fields is cleared first (singletons, the subscribers and receivers of its
 * screens, which the test never destroys, ButterKnife's click guard, Paper's open books,
 * FileProvider's folders).
 */
public class TestEvbetorApp extends EvbetorApp {
    @Override
    public void onCreate() {
        try {
            EvbetorServer.start();
            EvbetorServer.reset();
            for (Field field : new Field[]{
                    RepositoryProvider.class.getDeclaredField("instance"),
                    BookRepositoryImpl.class.getDeclaredField("instance"),
                    JobManager.class.getDeclaredField("instance"),
                    LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
            // the app's event bus is final: a new process starts with none of its subscribers
            for (String name : new String[]{"handlersByType", "producersByType"}) {
                Field field = Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(AppEventBus.getInstance())).clear();
            }
            // Paper's books, kept open on an earlier test's files
            Field books = Paper.class.getDeclaredField("mBookMap");
            books.setAccessible(true);
            ((Map<?, ?>) books.get(null)).clear();
            // ButterKnife's click guard, left closed by a test that ended right after a click
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            // FileProvider keeps each authority's folders: an earlier test's temporary ones
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ApiClient.getInstance().setAuthToken("");
        super.onCreate();
    }
}
