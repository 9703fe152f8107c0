/*
 * Wraps an ApiClient so that accept takes each received String and sets it as the client's auth
 * token through setAuthToken.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.source.remote.ApiClient;

import io.reactivex.c.g;

final class RemoteStringConsumer implements g {
    private final ApiClient remoteSource;

    private RemoteStringConsumer(ApiClient remoteSource) {
        this.remoteSource = remoteSource;
    }

    /**
     * The private constructor leaves create as the only way to get an instance.
     */
    static g create(ApiClient remoteSource) {
        return new RemoteStringConsumer(remoteSource);
    }

    @Override
    public void accept(Object o) {
        remoteSource.setAuthToken((String) o);
    }
}
