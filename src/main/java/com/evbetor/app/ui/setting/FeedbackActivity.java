/*
 * Clicks on submit are throttled, trimmed and passed to send, which posts the text through the
 * repository and disables the button until the reply. Success thanks the user and finishes;
 * failure re-enables the button and shows the server's message. All subscriptions share one
 * CompositeDisposable cleared in onDestroy, and onResume and onPause report the page to
 * MobclickAgent.
 */
package com.evbetor.app.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.exception.ApiObserver;
import com.evbetor.app.util.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

/**
 * Feedback screen, opened from the account centre without sign-in: the text typed is sent to the
 * server; a blank text is refused, a sent one closes the screen.
 */
public class FeedbackActivity extends AppCompatActivity {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  @BindView(R.id.feedback_content)
  EditText mContent;

  @BindView(R.id.feedback_submit)
  Button mSubmit;

  private CompositeDisposable disposables = new CompositeDisposable();

  public static void start(Context context) {
    context.startActivity(new Intent(context, FeedbackActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.feedback_act);
    // Binding needs the layout set above; after it the @BindView fields are non-null.
    ButterKnife.bind(this);

    mToolbar.setTitle("意见反馈");
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // throttleFirst passes the first click and drops others within 400 ms; trimming means text of
    // only spaces counts as blank.
    disposables.add(RxView.clicks(mSubmit)
        .throttleFirst(400, TimeUnit.MILLISECONDS)
        .map(v -> mContent.getText().toString().trim())
        .subscribe(this::send));
  }

  private void send(String content) {
    if (content.isEmpty()) {
      ToastUtil.show(getApplicationContext(), "请输入反馈内容");
      return;
    }
    // Disabled so a further click cannot post the same text again while this request runs.
    mSubmit.setEnabled(false);
    disposables.add(RepositoryProvider.getRepository(this).postFeedback(content)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new ApiObserver<Object>() {
          @Override
          public void onSuccess(Object data) {
            ToastUtil.show(getApplicationContext(), "感谢您的反馈");
            finish();
          }

          @Override
          public void onFailure(int code, String message) {
            mSubmit.setEnabled(true);
            ToastUtil.show(getApplicationContext(), message);
          }
        }));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposing here stops a reply that arrives after the screen is gone from reaching its
    // callbacks.
    disposables.clear();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Page end is reported before the session pause, the reverse of onResume's order.
    MobclickAgent.onPageEnd("feedback");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    MobclickAgent.onPageStart("feedback");
  }
}
