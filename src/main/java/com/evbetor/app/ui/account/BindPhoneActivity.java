/*
 * Links a phone number to the account. onClick checks the number first, then either requests an
 * SMS code with a two-minute countdown on the chronometer or submits the number and code. The
 * presenter reports back through showMessage and onBindSuccess. showMessage also closes the
 * loading dialog that submitting opened.
 */
package com.evbetor.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.util.SystemUtils;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.CountDownChronometer;
import com.umeng.analytics.MobclickAgent;
import elritix.io.component.util.PhoneValidator;

public class BindPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.bind_code_chronometer)
    CountDownChronometer mChronometer;
    @BindView(R.id.bind_submit)
    Button mButton;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.bind_phone_number)
    EditText mPhone;
    @BindView(R.id.bind_code)
    EditText mCode;
    /**
     * Created in onCreate. Every showMessage call dismisses it, so each presenter reply closes it.
     */
    private LoadingDialog progressDialog;
    private BindPhonePresenter presenter;

    public static void start(Context context) {
        Intent i = new Intent(context, BindPhoneActivity.class);
        context.startActivity(i);
    }

    /**
     * A duration of -1 is Snackbar.LENGTH_SHORT. The dialog is dismissed first so the message is
     * not hidden behind it.
     */
    public void showMessage(String str) {
        progressDialog.dismiss();
        Snackbar.make(getWindow().getDecorView(), str, -1).show();
    }

    public void onBindSuccess() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // The number is checked before the switch, so an invalid number blocks both the code
        // request and the submit.
        String phone = mPhone.getText().toString();
        String code = mCode.getText().toString();
        if (!PhoneValidator.isPhoneNumber(phone)) {
            SystemUtils.toggleSoftInput(view, false);
            showMessage("请正确填写手机号码");
            return;
        }
        switch (view.getId()) {
            case R.id.bind_submit:
                // An empty code is reported on the clicked view without opening the loading
                // dialog.
                if (TextUtils.isEmpty(code)) {
                    SystemUtils.toggleSoftInput(view, false);
                    Snackbar.make(view, "请填写手机验证码", -1).show();
                } else {
                    progressDialog.show();
                    presenter.bindPhone(phone, code);
                }
                break;

            // Disables the chronometer and counts down to now plus 120000 ms. The tick and finish
            // callbacks enable it again.
            case R.id.bind_code_chronometer:
                presenter.sendVerificationCode(phone);
                view.setEnabled(false);
                mChronometer.setTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(2));
                mChronometer.start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_act);
        ButterKnife.bind(this);

        mToolbar.setTitle("绑定手机");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在绑定");

        mButton.setOnClickListener(this);
        mChronometer.setOnClickListener(this);
        // Either callback enables the chronometer again and restores its label: onChronometerTick
        // does so once the remaining time reads 0, and onChronometerFinish does so
        // unconditionally.
        mChronometer.setOnChronometerTickListener(new CountDownChronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(CountDownChronometer counter) {
                boolean isTimeStatus = counter.getTime() == 0;
                if (isTimeStatus) {
                    counter.setEnabled(true);
                    counter.setText("获取验证码");
                }
            }

            @Override
            public void onChronometerFinish(CountDownChronometer counter) {
                counter.setEnabled(true);
                counter.setText("获取验证码");
            }
        });

        // Created after progressDialog exists, since the presenter's replies call showMessage,
        // which dismisses it.
        presenter = new BindPhonePresenter(RepositoryProvider.getRepository(this), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the analytics page before pausing the session, the reverse of the order used in
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bind phone");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("bind phone");
    }
}
