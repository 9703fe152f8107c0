/*
 * Loads the user from the repository and republishes the outcome as two streams that the fragment
 * observes. A success goes to a BehaviorSubject that keeps the latest user for late subscribers. A
 * failure becomes text on a PublishSubject that reaches only current subscribers. Each load
 * cancels the previous pending one.
 */
package com.evbetor.app.ui.accountcenter

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.User
import com.evbetor.app.exception.ApiObserver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class AccountCenterPresenter(private val mRepository: DataRepository) {

    val mUserSubject: BehaviorSubject<User> = BehaviorSubject.create()

    val mMessageSubject: PublishSubject<String> = PublishSubject.create()

    private val disposables = CompositeDisposable()

    fun loadUser() {
        // Because the previous request is cleared first, calls from both onAttach and onResume
        // leave only the newest request pending, and an older response never arrives.
        clearDisposables()
        disposables.add(
            mRepository.getUser()
                .subscribeWith(
                    object : ApiObserver<User>() {
                        override fun onError(code: Int, message: String?) {
                            // A null error message falls back to fixed text, so subscribers always
                            // receive a non-null string.
                            mMessageSubject.onNext(message ?: "加载失败")
                        }

                        override fun onSuccess(t: User) {
                            mUserSubject.onNext(t)
                        }
                    }
                )
        )
    }

    fun isLoggedIn(): Boolean {
        return mRepository.isLoggedIn()
    }

    fun clearDisposables() {
        disposables.clear()
    }

    fun getUser(): Observable<User> {
        // hide exposes only the Observable side, so callers cannot push users into the subject.
        return mUserSubject.hide()
    }

    fun getMessage(): Observable<String> {
        return mMessageSubject.hide()
    }

}
