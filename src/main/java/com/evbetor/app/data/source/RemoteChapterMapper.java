/*
 * Wraps a RemoteDataSource so that apply casts its input to String and returns the result of
 * mapChapters on it.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.source.remote.RemoteDataSource;

import io.reactivex.c.h;

final class RemoteChapterMapper implements h {
    private final RemoteDataSource remoteSource;

    private RemoteChapterMapper(RemoteDataSource remoteSource) {
        this.remoteSource = remoteSource;
    }

    /**
     * The private constructor leaves create as the only way to get an instance.
     */
    static h create(RemoteDataSource remoteSource) {
        return new RemoteChapterMapper(remoteSource);
    }

    @Override
    public Object apply(Object o) {
        return remoteSource.mapChapters((String) o);
    }
}
