package com.evbetor.app.ui.search;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.domain.ResourceState;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * The books matching a keyword, a page at a time: search() starts over with a new keyword,
 * loadMore() asks for the books after the first offset ones. Each page arrives as a Resource,
 * SUCCESS with the books or ERROR with a message.
 */
class SearchViewModel {

    private final DataRepository repository;
    private final PublishSubject<Resource<List<Book>>> results = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String keyword;

    SearchViewModel(DataRepository repository, String keyword) {
        this.repository = repository;
        this.keyword = keyword;
    }

    Observable<Resource<List<Book>>> searchResults() {
        return results.hide();
    }

    /**
     * Searches for the keyword the screen was opened with.
     */
    void start() {
        search(keyword);
    }

    /**
     * Drops the pages still loading.
     */
    void stop() {
        disposables.clear();
    }

    void search(String keyword) {
        this.keyword = keyword;
        disposables.clear();
        load(0);
    }

    void loadMore(int offset) {
        load(offset);
    }

    private void load(int offset) {
        disposables.add(repository.getBooksByCategory(keyword, offset)
                .map(books -> new Resource<>(books))
                .onErrorReturn(e -> new Resource<>(ResourceState.ERROR, "搜索书籍失败"))
                .subscribe(results::onNext));
    }
}
