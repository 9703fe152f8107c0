/*
 * Passes each accepted value, cast to Book, to the view's showBook; the private constructor leaves
 * create as the only way to build one.
 */
package com.evbetor.app.ui.reader;

import com.evbetor.app.data.pojo.Book;

import io.reactivex.c.g;

final class ShowBookConsumer implements g {

    private final ReaderContract view;

    private ShowBookConsumer(ReaderContract view) {
        this.view = view;
    }

    static g create(ReaderContract view) {
        return new ShowBookConsumer(view);
    }

    @Override public void accept(Object book) {
        // A value that is not a Book throws ClassCastException before the view is called.
        view.showBook((Book) book);
    }
}
