/*
 * Runs the nickname update request and turns its outcome into two streams: the returned User on
 * success and the error message on failure. Callers submit with updateNickName and listen through
 * observeUser and observeMessage. Those two methods hide the subjects, so listeners cannot push
 * values into them. Only the latest request is kept in disposables.
 */
package com.evbetor.app.ui.accountcenter.nickname

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.User
import com.evbetor.app.exception.ApiObserver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class NickNamePresenter(private val repository: DataRepository) {

    val messageSubject = PublishSubject.create<String>()
    val userSubject = PublishSubject.create<User>()

    private val disposables = CompositeDisposable()

    // Drops any pending request before sending the new one
    fun updateNickName(name: String) {
        // Because the earlier subscription is disposed, a slow earlier response can no longer emit
        // after a newer request has been sent.
        clearDisposables()

        val disposable = repository.getUserByName(name).subscribeWith(object : ApiObserver<User>() {
            override fun onSuccess(t: User) {
                userSubject.onNext(t)
            }

            override fun onError(code: Int, msg: String?) {
                messageSubject.onNext(msg as String)
            }

        })

        disposables.add(disposable)
    }

    fun observeUser(): Observable<User> {
        return userSubject.hide()
    }

    fun observeMessage(): Observable<String> {
        return messageSubject.hide()
    }

    fun clearDisposables() {
        disposables.clear()
    }
}
