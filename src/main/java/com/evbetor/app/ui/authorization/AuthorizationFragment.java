/*
 * Drives a phone sign-in screen as a form with three steps, held in mode: entering a number,
 * logging in with a password, or registering with a password, a nickname and an SMS code. The
 * fragment checks input locally and hands each request to AuthorizationPresenter. The presenter
 * answers through the AuthorizationView methods, which switch the form to login or register mode,
 * report errors, or finish the activity on success. Editing the phone field after a step has been
 * chosen drops the form back to number entry. A two-minute countdown gates repeated requests for
 * verification codes.
 */
package com.evbetor.app.ui.authorization;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.account.ChangePassActivity;
import com.evbetor.app.util.SystemUtils;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.CountDownChronometer;
import elritix.io.component.util.PhoneValidator;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Acts as the view for AuthorizationPresenter, which holds this fragment from onViewCreated until
 * onDestroyView disposes its subscriptions.
 */
public class AuthorizationFragment extends Fragment implements AuthorizationPresenter.AuthorizationView {

    /**
     * Countdown button for requesting an SMS code; its tick and finish listeners restore the
     * clickable label when time runs out.
     */
    @BindView(R.id.mChronometer)
    CountDownChronometer mChronometer;

    @BindView(R.id.mPasswordToggle)
    ImageView mPasswordToggle;

    @BindView(R.id.mPhone)
    EditText mPhone;

    @BindView(R.id.mNickname)
    EditText mNickname;

    @BindView(R.id.mPassword)
    EditText mPassword;

    /**
     * Read with trim in onSubmit; an empty value blocks registration.
     */
    @BindView(R.id.mCode)
    TextView mCode;

    @BindView(R.id.mSubmit)
    Button mSubmit;

    @BindView(R.id.mPasswordArea)
    View mPasswordArea;

    @BindView(R.id.mRegisterArea)
    View mRegisterArea;

    @BindView(R.id.mGetPassword)
    View mGetPassword;

    /**
     * Created for each view in onCreateView and dismissed when login or registration ends in
     * success or error.
     */
    private LoadingDialog loadingDialog;

    private AuthorizationPresenter presenter;

    /**
     * Tracks whether mPassword currently shows plain text; onPasswordToggle flips it after
     * swapping the transformation and the icon.
     */
    private boolean passwordVisible = false;

    // -1: phone number entry, 0: register, 1: login
    private int mode = -1;

    /**
     * Clears the password, nickname and code and stops the countdown, so switching between login
     * and register never carries over stale input or a running timer; the phone field is kept
     * because the next request reuses it.
     */
    private void resetForm() {
        mPassword.getText().clear();
        mNickname.getText().clear();
        mCode.setText("");
        mChronometer.stop();
        mChronometer.setEnabled(true);
        mChronometer.setText("获取验证码");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.authorization_frag, container, false);
        ButterKnife.bind(this, view);
        loadingDialog = new LoadingDialog(getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is built for each view, and clear empties its disposables before any
        // request is added.
        presenter = new AuthorizationPresenter(RepositoryProvider.getRepository(getContext()), this);
        presenter.clear();

        // A tick where getTime() has reached 0 re-enables the button as well as
        // onChronometerFinish does, and both restore the same label.
        mChronometer.setOnChronometerTickListener(new CountDownChronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(CountDownChronometer chronometer) {
                boolean finished = chronometer.getTime() == 0;
                if (finished) {
                    chronometer.setEnabled(true);
                    chronometer.setText("获取验证码");
                }
            }

            @Override
            public void onChronometerFinish(CountDownChronometer chronometer) {
                chronometer.setEnabled(true);
                chronometer.setText("获取验证码");
            }
        });

        // Editing the phone number again returns to the phone entry step
        RxTextView.textChanges(mPhone)
                .skip(1L)
                .filter(event -> mode != -1)
                .debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // textChanges emits the current text on subscription, which skip(1) drops. The
                    // filter ignores edits while already at number entry, and the 300 ms debounce
                    // waits for typing to pause, so several quick keystrokes in login mode cause
                    // one reset.
                    mPasswordArea.setVisibility(View.GONE);
                    mRegisterArea.setVisibility(View.GONE);
                    mSubmit.setText("继续");
                    getActivity().setTitle("手机号登录");
                    // Resetting mode makes the next submit run checkPhone again for the edited
                    // number.
                    mode = -1;
                });

        // throttleFirst stops a double tap within 300 ms from opening ChangePassActivity twice.
        RxView.clicks(mGetPassword)
                .throttleFirst(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(o -> ChangePassActivity.start(getContext(), true));
    }

    @Override
    public void onLoginSuccess(User user) {
        // Closing the host activity ends the sign-in flow; the User argument is not used here.
        loadingDialog.dismiss();
        getActivity().finish();
    }

    /**
     * Called by the presenter when checkPhone fails with a positive code; shows both the password
     * and register areas.
     */
    @Override
    public void showRegisterMode() {
        mode = 0;
        mPasswordArea.setVisibility(View.VISIBLE);
        mRegisterArea.setVisibility(View.VISIBLE);
        mSubmit.setText("注册为会员");
        getActivity().setTitle("注册");
        // resetForm runs after the areas are made visible, so the new step starts empty, and focus
        // then moves to the password field.
        resetForm();
        mPassword.requestFocus();
    }

    @Override
    public void showError(String errorMessage) {
        // The soft keyboard is hidden first; LENGTH_INDEFINITE keeps the message on screen until
        // its action button dismisses it.
        SystemUtils.toggleSoftInput(getView(), false);
        Snackbar snackbar = Snackbar.make(mPhone, errorMessage, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("确定", v -> snackbar.dismiss());
        snackbar.show();
    }

    @Override
    public void showLoginMode() {
        // Unlike showRegisterMode, this leaves mRegisterArea's visibility as it already is.
        mode = 1;
        mPasswordArea.setVisibility(View.VISIBLE);
        mSubmit.setText("登录");
        getActivity().setTitle("登录");
        resetForm();
        mPassword.requestFocus();
    }

    @Override
    public void showLoginError(String message) {
        // Serves both login and registration failures, since the presenter routes both here.
        loadingDialog.dismiss();
        showError(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the presenter's pending requests so their callbacks do not reach this fragment
        // after its views are gone.
        presenter.destroy();
    }

    @OnClick({R.id.mChronometer})
    public void onChronometer(View v) {
        String mobile = mPhone.getText().toString();
        // A code is sent only for a number PhoneValidator accepts. The button is then disabled and
        // the countdown set to end 2 * 60 * 1000 = 120000 ms from now, and the tick listener
        // re-enables it at zero.
        if (PhoneValidator.isPhoneNumber(mobile)) {
            presenter.sendVerificationCode(mobile);
            v.setEnabled(false);
            mChronometer.setTime(System.currentTimeMillis() + 2 * 60 * 1000);
            mChronometer.start();
        } else {
            showError("请输入正确手机号码");
        }
    }

    @OnClick({R.id.mPasswordToggle})
    public void onPasswordToggle(View v) {
        // A null transformation shows plain text, and the icon swaps to match the new state.
        if (passwordVisible) {
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordToggle.setImageResource(R.drawable.ic_password_invisible);
        } else {
            mPassword.setTransformationMethod(null);
            mPasswordToggle.setImageResource(R.drawable.ic_password_visible);
        }
        passwordVisible = !passwordVisible;
    }

    @OnClick({R.id.mSubmit})
    public void onSubmit(View v) {
        // Dispatches on mode: -1 checks whether the number is registered, 1 logs in, 0 registers,
        // and any other value does nothing.
        String phone = mPhone.getText().toString();
        if (mode == -1) {
            if (PhoneValidator.isPhoneNumber(phone)) {
                presenter.checkPhone(phone);
            } else {
                showError("请正确填写手机号码");
            }
        } else if (mode == 1) {
            // Because of trim, a password of only spaces counts as empty.
            String password = mPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showError("请填写密码");
            } else {
                presenter.login(phone, password);
            }
        } else if (mode == 0) {
            String password = mPassword.getText().toString().trim();
            String nickname = mNickname.getText().toString().trim();
            String code = mCode.getText().toString().trim();

            // Length is checked after trimming: a 5-character password and a 17-character one are
            // both rejected, while any length from 6 to 16 passes.
            if (TextUtils.isEmpty(password) || password.length() > 16 || password.length() < 6) {
                showError("请填写6-16位的密码");
            } else if (TextUtils.isEmpty(nickname) || nickname.matches("^\\d+.*")) {
                showError("请正确填写昵称，不能以数字开头");
            } else if (TextUtils.isEmpty(code)) {
                showError("请填写验证码");
            } else {
                presenter.register(phone, password, nickname, code);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name given to the analytics SDK must match the onPageEnd call in onPause.
        MobclickAgent.onPageStart("AuthorizationFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AuthorizationFragment");
    }
}
