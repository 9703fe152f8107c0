package com.evbetor.app.data;

import android.content.Context;

/**
 * Hands the screens the one repository of RepositoryProvider.
 */
public class Injection {

    public static DataRepository provideDataSource(Context context) {
        return RepositoryProvider.getRepository(context);
    }

    public static DataRepository provideRepository(Context context) {
        return RepositoryProvider.getRepository(context);
    }
}
