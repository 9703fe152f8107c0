/*
 * Wraps the view's showBooks in an RxJava Consumer, so a loaded book list can be handed to the
 * view from inside a reactive chain.
 */
package com.evbetor.app.ui.setting;

import com.evbetor.app.data.pojo.Book;

import io.reactivex.functions.Consumer;

import java.util.List;

final class BookListConsumer implements Consumer {

  private final SubscribePresenter.SubscribeView view;

  private BookListConsumer(SubscribePresenter.SubscribeView view) {
    this.view = view;
  }

  static Consumer create(SubscribePresenter.SubscribeView view) {
    return new BookListConsumer(view);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void accept(Object t) {
    view.showBooks((List<Book>) t);
  }
}
