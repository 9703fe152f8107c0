/*
 * Offers the social and phone sign-in choices: QQ opens WebLoginFragment, WeChat starts an
 * external login activity, and phone swaps in AuthorizationFragment. Results arrive
 * asynchronously, QQ as a QQWebLoginEvent on the app event bus and WeChat as a local broadcast.
 * Both are routed into handleActivityResult, which shows a loading dialog and picks the presenter
 * call by request code. SocialSignInPresenter reports back through onLoginSuccess, which finishes
 * the activity, or through showError. The bus and the receiver are registered in onCreateView and
 * unregistered in onDestroyView.
 */
package com.evbetor.app.ui.authorization;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.bus.AppEventBus;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.thirdparty.WeChatLogin;
import com.evbetor.thirdparty.qq.QQWebLoginEvent;
import com.evbetor.thirdparty.qq.WebLoginFragment;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SocialSignInFragment extends Fragment implements SocialSignInView {

    private SocialSignInPresenter socialPresenter;

    private LoadingDialog loadingDialog;

    private WechatLoginReceiver wechatReceiver;

    @BindView(R.id.mQQView)
    View mQqView;

    @BindView(R.id.mTipsView)
    View mTipsView;

    /**
     * Request codes are internal: 2 for WeChat from WechatLoginReceiver, 3 for an openid and
     * access token, 4 for QQ web from onQQWebLogin. Any result other than RESULT_OK only hides the
     * dialog, so a WeChat broadcast with result=false maps to 0 and just dismisses it.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // The dialog stays up until the presenter calls onLoginSuccess or showError, and both
            // of those dismiss it.
            loadingDialog.setMessage("正在登录");
            loadingDialog.show();
            switch (requestCode) {
                case 2://微信
                    String code = data.getStringExtra("code");
                    // The WeChat code is sent together with the device id from AppConfig.
                    socialPresenter.loginWithPassword(code, AppConfig.deviceId);
                    break;
                case 3:
                    String openId = data.getStringExtra("openid");
                    String accessToken = data.getStringExtra("access_token");
                    socialPresenter.loginWithOpenId(openId, accessToken);
                    break;
                case 4: // QQ Web
                    String webCode = data.getStringExtra("code");
                    socialPresenter.loginWithCode(webCode);
                    break;
            }
        } else if (resultCode == 2) {
            loadingDialog.dismiss();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_in_frag, container, false);
        ButterKnife.bind(this, view);
        // The QQ result is delivered through this registration only until onDestroyView
        // unregisters it.
        AppEventBus.getInstance().register(this);
        getActivity().setTitle("会员登录");

        // The receiver listens for the local WECHAT_LOGIN action, and its boolean result extra
        // decides success.
        wechatReceiver = new WechatLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("WECHAT_LOGIN");
        LocalBroadcastManager
                .getInstance(getContext())
                .registerReceiver(wechatReceiver, filter);

        mQqView.setVisibility(View.VISIBLE);
        mTipsView.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Does nothing; QQ and WeChat results reach handleActivityResult through the event bus and the
     * local broadcast instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = new LoadingDialog(getContext());
        // Outside taps cannot cancel the dialog, so it stays up while a login request is running.
        loadingDialog.setCanceledOnTouchOutside(false);
        socialPresenter = new SocialSignInPresenter(RepositoryProvider.getRepository(getContext()), this);
        socialPresenter.clear();
        RxView
                .clicks(view.findViewById(R.id.sign_in_qq))
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Popping any earlier WebLoginFragment entry, itself included, before adding a
                    // new one keeps repeated taps from stacking copies on the back stack.
                    getFragmentManager().popBackStack(WebLoginFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, WebLoginFragment.newInstance(""))
                            .addToBackStack(WebLoginFragment.class.getSimpleName())
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .commit();
                    MobclickAgent.onEvent(getContext(), "social_sign_qq");
                });
        RxView
                .clicks(view.findViewById(R.id.sign_in_weixin))
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The dialog is shown before switching to WeChat; onStop dismisses it when
                    // this fragment stops, and a successful broadcast shows it again.
                    loadingDialog.setMessage("正在启动微信登录");
                    loadingDialog.show();
                    startActivity(WeChatLogin.createLoginIntent(getContext()));
                    MobclickAgent.onEvent(getContext(), "social_sign_wechat");
                });
        RxView
                .clicks(view.findViewById(R.id.sign_in_phone))
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Hiding rather than replacing keeps this fragment, its receiver and its bus
                    // registration alive under AuthorizationFragment, and popping the back stack
                    // shows it again.
                    getFragmentManager().popBackStack(AuthorizationFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getFragmentManager().beginTransaction()
                            .hide(SocialSignInFragment.this)
                            .add(R.id.container, new AuthorizationFragment())
                            .addToBackStack(AuthorizationFragment.class.getSimpleName())
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .commit();
                    MobclickAgent.onEvent(getContext(), "social_sign_phone");
                });
    }

    @Override
    public void onLoginSuccess(User user) {
        loadingDialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void showError(String errorMessage) {
        // Dismissing first clears the spinner on every failure path; getView is null once the view
        // is gone, and then the message is dropped.
        loadingDialog.dismiss();
        View view = getView();
        if (view != null) {
            Snackbar.make(view, errorMessage, Snackbar.LENGTH_LONG)
                    .setAction("确定", null).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        loadingDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers onDestroyView running when onViewCreated never set the presenter.
        if (null !=socialPresenter) {
            socialPresenter.destroy();
        }
        AppEventBus.getInstance().unregister(this);
        LocalBroadcastManager
                .getInstance(getContext())
                .unregisterReceiver(wechatReceiver);
    }

    @Subscribe
    public void onQQWebLogin(QQWebLoginEvent loginEvent) {
        // A SUCCESS event is rewrapped as an intent with a "code" extra and treated as request 4;
        // any other event shows its code in the error message.
        if (loginEvent == QQWebLoginEvent.SUCCESS) {
            String code = loginEvent.getCode();
            handleActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("code", code));
        } else {
            showError("登录失败：" + loginEvent.getCode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SignIn");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SignIn");
    }

    class WechatLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra("result", false);
            // Maps the result extra to RESULT_OK (-1) or 0, so only result=true starts a login,
            // and the same intent supplies the "code" extra read for request 2.
            SocialSignInFragment.this.handleActivityResult(2, result ? -1 : 0, intent);
        }
    }
}
