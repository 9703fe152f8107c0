/*
 * Passes each accepted value, cast to a raw List, to the view's setBookIndex; the private
 * constructor leaves create as the only way to build one.
 */
package com.evbetor.app.ui.reader;

import io.reactivex.c.g;

import java.util.List;

final class SetBookIndexConsumer implements g {

    private final ReaderContract view;

    private SetBookIndexConsumer(ReaderContract view) {
        this.view = view;
    }

    static g create(ReaderContract view) {
        return new SetBookIndexConsumer(view);
    }

    @Override public void accept(Object chapters) {
        // A value that is not a List throws ClassCastException before the view is called.
        view.setBookIndex((List) chapters);
    }
}
