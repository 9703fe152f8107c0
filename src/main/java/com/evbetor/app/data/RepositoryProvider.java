/*
 * Lazily creates, then returns, one shared DataRepository for the process, built from a database
 * source, a remote source and a render factory.
 */
package com.evbetor.app.data;

import android.content.Context;

import com.evbetor.app.data.source.BookRepositoryImpl;
import com.evbetor.app.data.source.local.AnimatorRenderFactory;
import com.evbetor.app.data.source.local.DatabaseSource;
import com.evbetor.app.data.source.remote.RemoteDataSource;

public class RepositoryProvider {
    private static DataRepository instance;

    public static DataRepository getRepository(Context context) {
        if (instance == null) {
            // The sources receive the application context rather than the caller's context, and
            // any context passed on later calls is ignored.
            instance = BookRepositoryImpl.getInstance(
                    new DatabaseSource(context.getApplicationContext()),
                    new RemoteDataSource(),
                    new AnimatorRenderFactory(context.getApplicationContext())
            );
        }

        return instance;
    }
}
