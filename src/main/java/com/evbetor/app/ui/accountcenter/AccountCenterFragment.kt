/*
 * Shows the user's account summary and opens a screen for each account entry, sending guests to
 * login for the entries that need an account. onAttach and onResume ask AccountCenterPresenter to
 * load the user. The presenter's user and message streams are observed on the main thread, and
 * each user that arrives fills the header through setUpUser and switches the views to the
 * logged-in layout. Login is checked against the presenter at tap time, not from the stored user
 * field. Subscriptions made here are cleared with the view, while the presenter's pending load is
 * cleared in onDestroy.
 */
package com.evbetor.app.ui.accountcenter

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.Toolbar
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.R
import com.evbetor.app.data.Injection
import com.evbetor.app.data.pojo.User
import com.evbetor.app.ui.account.BindPhoneActivity
import com.evbetor.app.ui.account.ChangePassActivity
import com.evbetor.app.ui.accountcenter.record.RecordActivity
import com.evbetor.app.ui.accountcenter.record.subscribe.SubscribeRecordActivity
import com.evbetor.app.ui.accountcenter.userinfo.UserInfoActivity
import com.evbetor.app.ui.authorization.LoginActivity
import com.evbetor.app.ui.coupon.CouponActivity
import com.evbetor.app.ui.lottery.LotteryActivity
import com.evbetor.app.ui.payment.PayActivity
import com.evbetor.app.ui.payment.log.PaymentActivity
import com.evbetor.app.ui.readlog.ReadLogActivity
import com.evbetor.app.ui.setting.FeedbackActivity
import com.evbetor.app.ui.setting.SettingActivity
import com.evbetor.app.util.ToastUtil
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotterknife.bindView
import elritix.io.component.image.GlideApp

class AccountCenterFragment : Fragment() {

    /**
     * Assigned only in setUpUser, so it stays uninitialized until the first user is emitted;
     * reading it earlier throws, which is why changePassword checks isInitialized first.
     */
    lateinit var user: User

    /**
     * Holds the view-scoped subscriptions: clicks and the presenter streams. It is cleared in
     * onDestroyView and refilled in onViewCreated, so it must be cleared rather than disposed to
     * stay usable.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Each bindView delegate looks its view up on first access, so none of these may be touched
     * before onCreateView has returned a view.
     */
    private val account_center_toolbar by bindView<Toolbar>(R.id.account_center_toolbar)
    private val account_center_header by bindView<View>(R.id.account_center_header)
    private val account_center_header_avatar by bindView<ImageView>(R.id.account_center_header_avatar)
    private val account_center_header_nick by bindView<TextView>(R.id.account_center_header_nick)
    private val account_center_header_id by bindView<TextView>(R.id.account_center_header_id)
    private val account_center_coin by bindView<TextView>(R.id.account_center_coin)
    private val account_center_premium by bindView<TextView>(R.id.account_center_premium)
    private val account_center_sign by bindView<TextView>(R.id.account_center_sign)
    private val account_center_header_logout by bindView<View>(R.id.account_center_header_logout)
    private val account_center_cost_view by bindView<View>(R.id.account_center_cost_view)
    private val account_center_pay by bindView<View>(R.id.account_center_pay)
    private val account_center_coupon by bindView<View>(R.id.account_center_coupon)
    private val account_center_feedback by bindView<View>(R.id.account_center_feedback)
    private val account_center_lottery by bindView<View>(R.id.account_center_lottery)
    private val account_center_book_package_log by bindView<View>(R.id.account_center_book_package_log)
    private val account_center_pay_log by bindView<View>(R.id.account_center_pay_log)
    private val account_center_password_change by bindView<View>(R.id.account_center_password_change)
    private val account_center_read_log by bindView<View>(R.id.account_center_read_log)
    private val account_center_reward_log by bindView<View>(R.id.account_center_reward_log)
    private val account_center_subscribe_record by bindView<View>(R.id.account_center_subscribe_record)

    /**
     * Created on first use, which is the loadUser call in onAttach, so context is already set when
     * the data source is provided.
     */
    val mPresenter: AccountCenterPresenter by lazy { AccountCenterPresenter(Injection.provideDataSource(context)) }

    /**
     * Runs once per user the presenter emits, on the main thread. Every emission rewrites every
     * header field, so a reload after signing in or paying replaces stale values.
     */
    private fun setUpUser(user: User) {
        this.user = user
        updateLoginViews(true)
        GlideApp.with(this)
                .load(user.avatar)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.img_user)
                        .error(R.drawable.img_user)
                        .circleCrop()
                        .dontAnimate()
                )
                .into(this.account_center_header_avatar)
        // A null or empty nick shows the fixed fallback name instead of a blank label.
        this.account_center_header_nick.text = if (!user.nick.isNullOrEmpty()) user.nick else "书友"
        // %d formats the numeric id, so an id of 42 shows "ID: 42".
        this.account_center_header_id.text = String.format("ID: %d", user.id)
        this.account_center_coin.text = user.coin.toString()
        this.account_center_premium.text = user.premium.toString()
        // The label only reflects signIn. Tapping it does nothing here, because the lottery entry
        // is the one that opens sign-in.
        this.account_center_sign.text = if (user.signIn) "已签到" else "签到"
    }

    /**
     * getUser is backed by a BehaviorSubject, so a user loaded in onAttach before this view
     * existed is still delivered on subscribe. Messages come from a PublishSubject, so an error
     * emitted before this point is not shown.
     */
    private fun subscribeToViewModel() {
        disposables.add(
            mPresenter.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setUpUser)
        )
        disposables.add(
            mPresenter.getMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ msg -> ToastUtil.show(context, msg) })
        )
    }

    /**
     * Only the pay, coupon, header, book package, pay log, reward log and subscribe record entries
     * are wrapped in runIfLoggedInOn. Feedback, lottery and read log open for guests too, and
     * password change does its own login check.
     */
    private fun bindClickListeners() {
        with(disposables) {
            add(RxView.clicks(account_center_pay)
                .subscribe {
                    runIfLoggedInOn {
                        PayActivity.start(context)
                    }
                })
            add(RxView.clicks(account_center_coupon)
                .subscribe {
                    runIfLoggedInOn {
                        CouponActivity.start(context)
                    }
                })
            add(RxView.clicks(account_center_feedback)
                .subscribe {
                    FeedbackActivity.start(context)
                    MobclickAgent.onEvent(context, "account_center_feedback")
                })
            add(RxView.clicks(account_center_header)
                .subscribe {
                    runIfLoggedInOn {
                        // The !! requires the fragment to be attached when the click arrives.
                        UserInfoActivity.start(context!!)
                        MobclickAgent.onEvent(context, "account_center_userinfo")
                    }
                })
            add(RxView.clicks(account_center_lottery)
                .subscribe {
                    LotteryActivity.start(context, false)
                    MobclickAgent.onEvent(context, "account_center_sign")
                })
            add(RxView.clicks(account_center_book_package_log)
                .subscribe {
                    runIfLoggedInOn {
                        RecordActivity.startBookRecord(context!!)
                    }
                })
            add(RxView.clicks(account_center_pay_log)
                .subscribe {
                    runIfLoggedInOn {
                        PaymentActivity.start(context)
                        MobclickAgent.onEvent(context, "account_center_paylog")
                    }
                })
            add(RxView.clicks(account_center_password_change)
                .subscribe { changePassword() })
            add(RxView.clicks(account_center_read_log)
                .subscribe {
                    ReadLogActivity.start(context)
                    MobclickAgent.onEvent(context, "account_center_readlog")
                })
            add(RxView.clicks(account_center_reward_log)
                .subscribe {
                    runIfLoggedInOn {
                        RecordActivity.startRewardRecord(context!!)
                        MobclickAgent.onEvent(context, "account_center_rewardlog")
                    }
                })
            add(RxView.clicks(account_center_subscribe_record)
                .subscribe {
                    runIfLoggedInOn {
                        SubscribeRecordActivity.start(context)
                        MobclickAgent.onEvent(context, "account_center_record")
                    }
                })
        }
    }

    /**
     * Unlike the other protected entries, this needs both a login and the loaded user, because the
     * choice depends on user.mobile.
     */
    private fun changePassword() {
        if (!mPresenter.isLoggedIn()) {
            LoginActivity.start(context)
        } else {
            // Reads user, which only setUpUser assigns. A password can only be set once a phone is
            // bound, so an empty mobile leads to the bind dialog instead.
            // Until the user has arrived there is nothing to decide on.
            if (!this::user.isInitialized) return
            if (user.mobile.isNullOrEmpty()) {
                createDialog().show()
            } else {
                ChangePassActivity.start(context, false)
                MobclickAgent.onEvent(context, "account_center_changepassword")
            }
        }
    }

    /**
     * Builds a new dialog on each call. The negative button has no listener, so it only dismisses
     * the dialog, and the positive button opens phone binding.
     */
    private fun createDialog(): AlertDialog {
        return AlertDialog.Builder(context!!)
                .setTitle("提示")
                .setMessage("绑定手机后才能设置密码，您当前未绑定手机，是否前往绑定？")
                .setPositiveButton("前往绑定",
                    DialogInterface.OnClickListener { dialog, which ->
                        BindPhoneActivity.start(context)
                    })
                .setNegativeButton("取消", null)
                .create()
    }

    /**
     * The listener returns true for every item, so even ids other than settings count as handled.
     */
    private fun setupToolbar() {
        account_center_toolbar.inflateMenu(R.menu.account_center)
        account_center_toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.account_center_settings -> {
                    SettingActivity.start(context)
                    MobclickAgent.onEvent(context, "account_center_setting")
                }
            }
            true
        }
    }

    /**
     * Shows the cost view when logged in, the logout header otherwise
     */
    private fun updateLoginViews(logged: Boolean) {
        // Called with false in onViewCreated so the guest layout shows first, and with true from
        // setUpUser once a user arrives.
        this.account_center_header_logout.visibility = if (logged) View.GONE else View.VISIBLE
        this.account_center_cost_view.visibility = if (logged) View.VISIBLE else View.GONE
    }

    /**
     * Asks the repository at call time, so the result follows the current login state even if no
     * user has been emitted.
     */
    private fun runIfLoggedInOn(f: () -> Unit) {
        if (mPresenter.isLoggedIn()) {
            f()
        } else {
            LoginActivity.start(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.account_center_frag, container, false)
    }

    /**
     * Starts loading the user as soon as the fragment is attached
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The load starts before any view exists. Its result waits in the presenter's
        // BehaviorSubject until subscribeToViewModel subscribes.
        mPresenter.loadUser()
    }

    /**
     * The guest layout is set before subscribing. Since observeOn posts to the main thread, a
     * cached user reaches setUpUser only after this method returns and then switches the layout to
     * logged in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateLoginViews(false)
        bindClickListeners()
        setupToolbar()
        subscribeToViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's load outlives onDestroyView and is only cancelled here, when the
        // fragment itself is destroyed.
        mPresenter.clearDisposables()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops click and stream delivery to views that are gone; a recreated view binds
        // everything again in onViewCreated.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // The stored user is read again each time the tab shows, e.g. after signing in from it.
        mPresenter.loadUser()
        // Page tracking is started here and ended in onPause, so each visible period is counted
        // once.
        MobclickAgent.onPageStart("account_center")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("account_center")
    }

    companion object {
        fun newInstance(): AccountCenterFragment {
            return AccountCenterFragment()
        }
    }
}
