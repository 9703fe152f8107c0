/*
 * Requests a lottery draw from the repository and reports either the prize or an error message
 * through two PublishSubjects, which observers receive as read-only observables.
 */
package com.evbetor.app.ui.lottery;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

class LotteryPresenter {

    private DataRepository dataSource;

    private CompositeDisposable disposables;

    /**
     * PublishSubject replays nothing, so a result or message sent while no one is subscribed is
     * lost.
     */
    private PublishSubject<Lottery> lotterySubject = PublishSubject.create();
    private PublishSubject<String> messageSubject = PublishSubject.create();


    public LotteryPresenter(DataRepository dataSource) {
        this.dataSource = dataSource;
        disposables = new CompositeDisposable();
    }

    void clearDisposables() {
        disposables.clear();
    }

    /**
     * which is the position of the clicked card. A failure becomes a message, with code 11900
     * replaced by a fixed text.
     */
    void draw(int which) {
        dataSource.getLottery(which)
            .doOnError(Throwable::printStackTrace)
            .subscribe(new ApiObserver<Lottery>() {
                @Override public void onFailure(int code, String message) {
                    // 11900: already signed in today
                    if (code == 11900) {
                        messageSubject.onNext("今日您已签到");
                    } else {
                        messageSubject.onNext(message);
                    }
                }

                @Override public void onSuccess(Lottery lottery) {
                    lotterySubject.onNext(lottery);
                }
            });
    }

    void dispose() {
        disposables.clear();
    }

    Observable<Lottery> observeLottery() {
        // hide stops callers from casting back to the subject and pushing values into it.
        return lotterySubject.hide();
    }

    Observable<String> observeMessages() {
        return messageSubject.hide();
    }
}
