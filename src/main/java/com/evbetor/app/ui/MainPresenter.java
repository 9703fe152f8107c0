package com.evbetor.app.ui;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.data.pojo.UserWelfare;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * The main screen's calls: the app update check, the new-user welfare of this device and the
 * book the reader helper opens. Every stream ends when the screen detaches.
 */
public class MainPresenter {

    private final String deviceId;
    private final DataRepository repository;
    private PublishSubject<Object> detached;
    private int bookId = -1;

    public MainPresenter(String deviceId, DataRepository repository) {
        this.deviceId = deviceId;
        this.repository = repository;
    }

    /**
     * Must come before any stream is asked for.
     */
    public void attach() {
        detached = PublishSubject.create();
    }

    public void detach() {
        detached.onNext(Boolean.TRUE);
    }

    /**
     * Delivered on the main thread: MainActivity shows the forced-update dialog while filtering.
     */
    public Observable<Update> getUpdate() {
        return repository.checkUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(detached);
    }

    /**
     * The welfare is given once per user and device; when there is none (no longer a new user, or
     * the device has had it) nothing is emitted, since MainActivity only listens for the item.
     */
    public Observable<UserWelfare> getUserWelfare() {
        return repository.getUserWelfare(deviceId)
                .onErrorResumeNext(Observable.<UserWelfare>empty())
                .takeUntil(detached);
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public Observable<Book> getBook() {
        return repository.getBook(bookId)
                .takeUntil(detached);
    }
}
