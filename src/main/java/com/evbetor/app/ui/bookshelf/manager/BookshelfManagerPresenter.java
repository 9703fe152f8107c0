package com.evbetor.app.ui.bookshelf.manager;

import android.support.v4.util.ArraySet;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Set;

/**
 * Shows the bookshelf as it changes and takes the chosen books off it.
 */
public class BookshelfManagerPresenter {

    private final DataRepository repository;
    private final ManagerView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BookshelfManagerPresenter(DataRepository repository, ManagerView view) {
        this.repository = repository;
        this.view = view;
    }

    /**
     * The books come on the main thread's next turn, after the view has set up its list.
     */
    public void subscribe() {
        disposables.add(repository.loadBookshelf()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setBooks, throwable -> view.showMessage("加载书架失败")));
    }

    public void unsubscribe() {
        disposables.clear();
    }

    /**
     * The ids are copied at once, since the caller clears its selection right after; the shelf
     * then reports the change to setBooks.
     */
    public void deleteBooks(Set<Integer> bookIds) {
        Set<Integer> ids = new ArraySet<>(bookIds);
        repository.saveSelectedBooks(ids);
        view.showMessage(String.format("已从书架移除%d本书", ids.size()));
    }

    public interface ManagerView {
        void setBooks(List<Book> books);

        void showMessage(String text);
    }
}
