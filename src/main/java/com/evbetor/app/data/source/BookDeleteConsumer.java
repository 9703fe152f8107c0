/*
 * Adapts a DatabaseSource to the g interface: each object passed to accept is cast to Book and
 * handed to deleteBook.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.source.local.DatabaseSource;

import io.reactivex.c.g;

final class BookDeleteConsumer implements g {
    private final DatabaseSource localSource;

    private BookDeleteConsumer(DatabaseSource localSource) {
        this.localSource = localSource;
    }

    /**
     * Instances are built only through create, as the constructor is private.
     */
    static g create(DatabaseSource localSource) {
        return new BookDeleteConsumer(localSource);
    }

    @Override
    public void accept(Object o) {
        localSource.deleteBook((Book) o);
    }
}
