/*
 * Pushes each list emitted by an RxJava stream into a ReadLogAdapter, replacing all the rows the
 * adapter held.
 */
package com.evbetor.app.ui.readlog;

import com.evbetor.app.data.pojo.Book;

import io.reactivex.functions.Consumer;

import java.util.List;

final class BookListConsumer implements Consumer {

    private final ReadLogAdapter adapter;

    private BookListConsumer(ReadLogAdapter adapter) {
        this.adapter = adapter;
    }

    static Consumer create(ReadLogAdapter adapter) {
        return new BookListConsumer(adapter);
    }

    @Override
    public void accept(Object o) {
        // The raw Consumer receives an Object, so this unchecked cast throws ClassCastException if
        // anything other than a list arrives.
        List<Book> books = (List<Book>) o;
        adapter.setNewData(books);
    }

}
