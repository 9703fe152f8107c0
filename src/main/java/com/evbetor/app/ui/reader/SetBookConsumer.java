package com.evbetor.app.ui.reader;

import com.evbetor.app.data.pojo.Book;

import io.reactivex.functions.Consumer;

/**
 * Passes each emitted value to view.setBook; any value that is not a Book throws
 * ClassCastException.
 */
final class SetBookConsumer implements Consumer {

    private final ReaderContract view;

    private SetBookConsumer(ReaderContract view) {
        this.view = view;
    }

    static Consumer create(ReaderContract view) {
        return new SetBookConsumer(view);
    }

    @Override
    public void accept(Object book) {
        view.setBook((Book) book);
    }
}
