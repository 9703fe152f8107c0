/*
 * Wraps a RemoteDataSource so that apply casts its input to String and returns what mapStrings
 * gives for it.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.source.remote.RemoteDataSource;

import io.reactivex.c.h;

final class RemoteStringMapper implements h {
    private final RemoteDataSource remoteSource;

    private RemoteStringMapper(RemoteDataSource remoteSource) {
        this.remoteSource = remoteSource;
    }

    static h create(RemoteDataSource remoteSource) {
        return new RemoteStringMapper(remoteSource);
    }

    @Override
    public Object apply(Object o) {
        // Input other than a String makes the cast throw ClassCastException.
        return remoteSource.mapStrings((String) o);
    }
}
