/*
 * Wraps a DatabaseSource so that each User handed to accept is passed on to saveUser.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.local.DatabaseSource;

import io.reactivex.c.g;

final class UserSaveConsumer implements g {
    private final DatabaseSource localSource;

    private UserSaveConsumer(DatabaseSource localSource) {
        this.localSource = localSource;
    }

    static g create(DatabaseSource localSource) {
        return new UserSaveConsumer(localSource);
    }

    @Override
    public void accept(Object o) {
        // The cast throws ClassCastException for anything that is not a User.
        localSource.saveUser((User) o);
    }
}
