/*
 * Lets the user type a new nickname and submit it to NickNamePresenter, then reacts to the
 * presenter's two result streams. The presenter is built in onCreate, so the same instance serves
 * every view this fragment creates. onViewCreated wires the submit button and subscribes to the
 * message and user streams, moving both to the main thread before touching the UI. onDestroyView
 * stops the presenter's pending request and the fragment's own subscriptions.
 */
package com.evbetor.app.ui.accountcenter.nickname

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.util.ToastUtil
import com.evbetor.app.ui.accountcenter.requireView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class NickNameFragment : Fragment(), View.OnClickListener {

    lateinit var presenter: NickNamePresenter

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The context is attached by the time onCreate runs, so the repository can be looked up
        // here.
        val repository = RepositoryProvider.getRepository(context)
        presenter = NickNamePresenter(repository)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nick_name_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindSubmitButton()
        subscribeToPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the in-flight update request, so its result no longer reaches the subjects
        // after the view is gone.
        presenter.clearDisposables()
        disposables.clear()
    }

    // A blank nickname only shows a hint; anything else is sent to the presenter
    private fun bindSubmitButton() {
        RxView.clicks(requireView().findViewById<Button>(R.id.update_nick_submit))
                .map { requireView().findViewById<EditText>(R.id.update_nick_submit_edit).text.toString() }
                .doOnNext {
                    if (it.isBlank()) {
                        ToastUtil.show(context, "请输入昵称")
                    }
                }
                .filter { it.isNotBlank() }
                .subscribe {
                    presenter.updateNickName(it)
                }
    }

    private fun subscribeToPresenter() {

        // Both streams come from PublishSubjects, so results emitted while no view is subscribed
        // are not replayed to a later view.
        val messageDisposable = presenter.observeMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    ToastUtil.show(context, it)
                }
        val userDisposable = presenter.observeUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    ToastUtil.show(context, "修改成功")
                    // Finishing the activity closes the whole screen, because NickNameActivity
                    // shows only this fragment.
                    activity!!.finish()
                }
        disposables.add(userDisposable)
        disposables.add(messageDisposable)
    }


    override fun onClick(v: View) {
    }

}
