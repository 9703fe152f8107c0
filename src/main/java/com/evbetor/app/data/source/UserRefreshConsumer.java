/*
 * Keeps a DatabaseSource and, when accept is called, casts the object to User and passes it to
 * saveUser.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.local.DatabaseSource;

import io.reactivex.c.g;

final class UserRefreshConsumer implements g {
    private final DatabaseSource localSource;

    private UserRefreshConsumer(DatabaseSource localSource) {
        this.localSource = localSource;
    }

    /**
     * create is the only way to get an instance, since the constructor is private.
     */
    static g create(DatabaseSource localSource) {
        return new UserRefreshConsumer(localSource);
    }

    @Override
    public void accept(Object o) {
        localSource.saveUser((User) o);
    }
}
