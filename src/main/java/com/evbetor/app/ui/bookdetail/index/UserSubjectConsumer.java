/*
 * Adapts a reactive Consumer so every accepted value is cast to User and passed to the wrapped
 * subject's onNext; a value that is not a User fails with ClassCastException.
 */
package com.evbetor.app.ui.bookdetail.index;

import com.evbetor.app.data.pojo.User;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.a;

final class UserSubjectConsumer implements Consumer {

    private final a subject;

    private UserSubjectConsumer(a subject) {
        this.subject = subject;
    }

    static Consumer create(a subject) {
        return new UserSubjectConsumer(subject);
    }

    @Override
    public void accept(Object o) {
        subject.onNext((User) o);
    }
}
