/*
 * Wraps a RemoteDataSource so that apply casts its input to String and returns whatever mapBooks
 * makes of it.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.source.remote.RemoteDataSource;

import io.reactivex.c.h;

final class RemoteBookMapper implements h {
    private final RemoteDataSource remoteSource;

    private RemoteBookMapper(RemoteDataSource remoteSource) {
        this.remoteSource = remoteSource;
    }

    static h create(RemoteDataSource remoteSource) {
        return new RemoteBookMapper(remoteSource);
    }

    @Override
    public Object apply(Object o) {
        // Input other than a String makes the cast throw ClassCastException.
        return remoteSource.mapBooks((String) o);
    }
}
