/*
 * Wraps a DatabaseSource so that accept casts each received object to Book and passes it to
 * saveBook.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.source.local.DatabaseSource;

import io.reactivex.c.g;

final class BookLocalConsumer implements g {
    private final DatabaseSource localSource;

    private BookLocalConsumer(DatabaseSource localSource) {
        this.localSource = localSource;
    }

    static g create(DatabaseSource localSource) {
        return new BookLocalConsumer(localSource);
    }

    @Override
    public void accept(Object o) {
        // An object that is not a Book makes the cast throw ClassCastException.
        localSource.saveBook((Book) o);
    }
}
