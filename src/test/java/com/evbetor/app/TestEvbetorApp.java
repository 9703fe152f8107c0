package com.evbetor.app;

import android.support.v4.content.FileProvider;

import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.source.BookRepositoryImpl;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.server.EvbetorServer;
import com.evernote.android.job.JobManager;

import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application as Robolectric runs it in tests (it picks "Test" + the manifest's application):
 * the replacement server starts first, so the app's addresses and its HTTPDNS look-up are on this
 * machine. Each test's application starts as a new process of the app does: the singletons that an
 * earlier test's application left in static fields are cleared first.
 */
public class TestEvbetorApp extends EvbetorApp {
    @Override
    public void onCreate() {
        try {
            EvbetorServer.start();
            for (Field field : new Field[]{
                    RepositoryProvider.class.getDeclaredField("instance"),
                    BookRepositoryImpl.class.getDeclaredField("instance"),
                    JobManager.class.getDeclaredField("instance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
            // ButterKnife lifts its click debounce on the main looper: an earlier test's may never have been
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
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
