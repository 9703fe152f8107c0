/*
 * Same shape as BookLocalConsumer: create returns an instance whose accept hands the received Book
 * to saveBook on the stored DatabaseSource.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.source.local.DatabaseSource;

import io.reactivex.c.g;

final class BookSaveConsumer implements g {
    private final DatabaseSource localSource;

    private BookSaveConsumer(DatabaseSource localSource) {
        this.localSource = localSource;

    }

    /**
     * create is the only way to build one outside the class, the constructor being private.
     */
    static g create(DatabaseSource localSource) {
        return new BookSaveConsumer(localSource);
    }

    @Override
    public void accept(Object o) {
        localSource.saveBook((Book) o);
    }

}
