package com.evbetor.app;

import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.source.BookRepositoryImpl;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.server.EvbetorServer;
import com.evernote.android.job.JobManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;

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
            // Paper keeps each book it opened, with the files folder of the app that opened it
            Field books = io.paperdb.Paper.class.getDeclaredField("mBookMap");
            books.setAccessible(true);
            ((java.util.Map<?, ?>) books.get(null)).clear();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ApiClient.getInstance().setAuthToken("");
        super.onCreate();
    }
}
