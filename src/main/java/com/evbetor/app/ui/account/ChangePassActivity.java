/*
 * Resets the password using a phone number, an SMS code and a new password of at least six
 * characters. The "reset" extra decides whether onCreate asks the presenter to load the current
 * user. When showUserPhone gets a user with a mobile number, it shows a masked copy, locks the
 * field and keeps the real number in phone; onClick prefers that number. On success the app
 * restarts on a fresh MainActivity task.
 */
package com.evbetor.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.util.SystemUtils;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.CountDownChronometer;
import com.umeng.analytics.MobclickAgent;
import elritix.io.component.util.PhoneValidator;

public class ChangePassActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.change_code_chronometer)
    CountDownChronometer mChronometer;
    @BindView(R.id.change_submit)
    Button mButton;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.change_phone_pass)
    EditText mPassw;
    @BindView(R.id.change_code)
    EditText mCode;
    @BindView(R.id.change_phone_number)
    EditText mPhone;
    @BindView(R.id.change_phone_pass_toggle)
    ImageView mPasswordToggle;
    /**
     * False means the password field is masked. onPasswordToggle flips it after changing the view.
     */
    private boolean passwordVisible = false;
    private LoadingDialog progressDialog;
    private ChangePassPresenter presenter;
    /**
     * Unmasked number kept from showUserPhone. It stays null while the user types the number into
     * the editable field.
     */
    private String phone;
    private boolean resetMode = false;

    /**
     * The flag travels as the "reset" extra and is read in onCreate, with false as the default.
     */
    public static void start(Context context, boolean resetPassMode) {

        Intent intent = new Intent(context, ChangePassActivity.class);
        intent.putExtra("reset", resetPassMode);
        context.startActivity(intent);
    }

    /**
     * Keeps the first three and last characters from index 7 onward, so "12345678901" shows as
     * "123****8901". The substring calls need at least seven characters. With no user or no mobile
     * number, the field is cleared and left editable.
     */
    public void showUserPhone(User user) {
        if (user != null && !TextUtils.isEmpty(user.mobile)) {
            phone = user.mobile;

            CharSequence desensitization = TextUtils.concat(user.mobile.substring(0, 3),
                    "****",
                    user.mobile.substring(7));
            mPhone.setText(desensitization);
            mPhone.setEnabled(false);
            mPassw.requestFocus();
        } else {
            mPhone.setText("");
            mPhone.setEnabled(true);
        }
    }

    public void showMessage(String str) {

        progressDialog.dismiss();
        Snackbar.make(getWindow().getDecorView(), str, -1).show();
    }

    /**
     * CLEAR_TASK removes this screen and everything under it, so the user lands on a fresh
     * MainActivity.
     */
    public void onResetSuccess() {
        ToastUtil.show(getApplicationContext(), "已重置密码, 请重新登录");
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // This local shadows the field. It holds whatever the text box shows, which may be the
        // masked form.
        String phone = mPhone.getText().toString();
        String password = mPassw.getText().toString().trim();
        String code = mCode.getText().toString();
        // The format check runs only while the field is editable, because masked text such as
        // "123****8901" would fail it.
        if (mPhone.isEnabled() && !PhoneValidator.isPhoneNumber(phone)) {
            SystemUtils.toggleSoftInput(view, false);
            showMessage("请正确填写手机号码");
            return;
        }
        // Prefers the stored real number over the field text, so a masked display still sends the
        // full number.
        phone = !TextUtils.isEmpty(this.phone) ? this.phone : phone;
        switch (view.getId()) {
            case R.id.change_submit:
                if (TextUtils.isEmpty(code)) {
                    SystemUtils.toggleSoftInput(view, false);
                    showMessage("请正确填写手机验证码");
                } else if (!TextUtils.isEmpty(password) && password.length() >= 6) {
                    progressDialog.show();
                    presenter.changePassword(phone, code, password);
                } else {
                    SystemUtils.toggleSoftInput(view, false);
                    showMessage("请填写6-16新密码");
                }
                break;

            case R.id.change_code_chronometer:
                presenter.sendSmsCode(phone);
                view.setEnabled(false);
                // Same countdown as the bind screen: disabled until now plus 120000 ms.
                mChronometer.setTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(2));
                mChronometer.start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass_act);
        ButterKnife.bind(this);

        resetMode = getIntent().getBooleanExtra("reset", false);

        mToolbar.setTitle("重置密码");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("");

        mButton.setOnClickListener(this);
        mChronometer.setOnClickListener(this);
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

        // clear runs before loadUser, and loadUser runs only outside reset mode. In reset mode the
        // phone field stays empty and editable.
        presenter = new ChangePassPresenter(RepositoryProvider.getRepository(this), this);
        presenter.clear();
        if (!resetMode) {
            presenter.loadUser();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes through onBackPressed.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null transformation shows the text in plain form. The icon is set to match the state being
     * switched to.
     */
    @OnClick(R.id.change_phone_pass_toggle)
    public void onPasswordToggle(View view) {
        if (passwordVisible) {
            mPassw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordToggle.setImageResource(R.drawable.ic_password_invisible);
        } else {
            mPassw.setTransformationMethod(null);
            mPasswordToggle.setImageResource(R.drawable.ic_password_visible);
        }
        passwordVisible = !passwordVisible;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("change password");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("change password");
    }
}
