/*
 * Loads the current user and uploads an avatar through the repository, publishing results on
 * subjects. The view reads those results through the read-only user, avatar and message streams.
 * User and avatar are behavior subjects, so a new subscriber immediately gets the latest value.
 * Messages are publish-only and reach only current subscribers. load clears earlier fetch
 * subscriptions before starting a new one.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import com.evbetor.app.data.DataRepository
import com.evbetor.app.data.pojo.User
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import com.evbetor.app.exception.ApiObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File

class UserInfoPresenter(mRepository: DataRepository) {

  private val repository = mRepository
  private val disposables = CompositeDisposable()
  val userSubject = BehaviorSubject.create<User>()
  val messageSubject = PublishSubject.create<String>()
  val avatarSubject = BehaviorSubject.create<Resource<File>>()

  private fun fetchUser() {
    disposables.add(repository.getUser()
        .subscribeWith(object : ApiObserver<User>() {
          override fun onSuccess(t: User) {
            userSubject.onNext(t)
          }

          // The code is ignored; only the message text is passed on.
          override fun onFailure(code: Int, msg: String?) {
            // A null msg is shown as a fixed text, as in uploadAvatar.
            messageSubject.onNext(msg ?: "加载失败")
          }

        }))
  }

  fun uploadAvatar(imgPath: File) {
    repository.uploadFile(imgPath)
        .subscribeWith(object : ApiObserver<File>() {
          override fun onSuccess(t: File) {
            avatarSubject.onNext(Resource(t))
          }

          override fun onFailure(code: Int, msg: String?) {
            // A failure emits both an error resource and a message, with the same fallback text
            // used when msg is null.
            avatarSubject.onNext(Resource(ResourceState.ERROR, msg ?: "上传失败"))
            messageSubject.onNext(msg ?: "上传失败")
          }
        })
  }

  fun load() {
    // Clearing first drops any in-flight fetch, so a repeated load cannot deliver an older user
    // after a newer one.
    clearDisposables()
    fetchUser()
  }

  fun isLoggedIn() = repository.isLoggedIn()

  fun clearDisposables() = disposables.clear()

  /**
   * hide exposes the subjects as plain observables, so callers can read but not emit values.
   */
  val avatar get() = avatarSubject.hide()

  val user get() = userSubject.hide()

  val message get() = messageSubject.hide()
}
