/*
 * Loads the book list for the auto-subscribe screen and writes switch changes back to the
 * repository. start clears earlier load subscriptions and loads again, and stop clears them.
 * Writes made by updateAutoSubscribe are not tracked in the disposables.
 */
package com.evbetor.app.ui.setting;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class SubscribePresenter {

  private SubscribeView view;
  private DataRepository bookRepository;
  private CompositeDisposable disposables;

  interface SubscribeView {

    void showBooks(List<Book> books);
  }

  public SubscribePresenter(DataRepository bookRepository, SubscribeView view) {
    this.bookRepository = bookRepository;
    this.view = view;
    this.disposables = new CompositeDisposable();
  }

  private void loadBooks() {
    disposables.add(
        bookRepository.getRecommendBooks().first(new ArrayList<>())
            .onErrorReturn(error -> new ArrayList<>())
            .doOnSuccess(BookListConsumer.create(view))
            .subscribe());
  }

  public void start() {
    disposables.clear();
    loadBooks();
  }

  public void updateAutoSubscribe(int bookId, boolean autoSubscribe) {
    bookRepository.setBookFavorite(bookId, autoSubscribe).onErrorReturn(error -> false).subscribe();
  }

  public void stop() {
    disposables.clear();
  }
}
