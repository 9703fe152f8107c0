/*
 * Shows the payment web page in a WebView with pull-to-refresh and an animated progress bar, hands
 * link clicks to WebUrlHandler and injects an init script with the app version after each page
 * load. A locally broadcast pay result leads to a balance query that finishes the host activity on
 * success for fragments made with autoBack. On view creation it also shows a coupon dialog for the
 * first activity event, reloading the page when that dialog is dismissed. The receiver and the
 * subscriptions set up with the view are released in onDestroyView.
 */
package com.evbetor.app.ui.payment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.config.UrlConfig;
import com.evbetor.app.common.jsbridge.BridgeRegistry;
import com.evbetor.app.common.jsbridge.WebUrlHandler;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.ui.coupon.CouponDialogFragment;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.util.WebViewUtil;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import elritix.io.component.util.StreamUtils;

public class PayFragment extends Fragment {

  private static final String PAY_URL = UrlConfig.hairUrl + "pay/index/v3";
  @BindView(R.id.web) WebView mWebView;
  @BindView(R.id.progress_bar) ProgressBar mProgressBar;
  @BindView(R.id.refresh_layout) ScrollChildSwipeRefreshLayout mRefreshLayout;
  private DataRepository repository;
  /**
   * Holds the balance query and the activity-event subscription; onDestroyView clears it, which
   * disposes them but leaves the container usable for a later view.
   */
  CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Read from the arguments in onAttach, default false; when true a successful balance query
   * finishes the host activity.
   */
  private boolean autoBack;
  /**
   * One animator reused for every progress step, created on the first call to animateProgress.
   */
  private ObjectAnimator progressAnimator;

  /**
   * Status 1 shows the message and queries the balance; any other status, including a missing one
   * that getInt reads as 0, only shows the message.
   */
  private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        int code = extras.getInt("status");
        String message = extras.getString("message");
        switch (code) {
          case 1:
            // 重新查询余额
            ToastUtil.show(getContext(), message);
            queryRechargeResult();
            break;
          default:
            ToastUtil.show(getContext(), message);
            break;
        }
      }
    }
  };

  public static PayFragment newInstance(boolean autoBack) {
    PayFragment fragment = new PayFragment();
    Bundle bundle = new Bundle(1);
    bundle.putBoolean("auto_back", autoBack);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Animates the bar from one value to another over 200 ms, e.g. 40 to 70 on a progress update; a
   * new call cuts the running one short and replaces its listener.
   */
  private void animateProgress(int from, int to, Animator.AnimatorListener listener) {
    if (progressAnimator != null) {
      // Cancelling tells the listeners of the earlier run, such as the one hiding the bar.
      progressAnimator.removeAllListeners();
      progressAnimator.cancel();
      progressAnimator.setIntValues(from, to);
    } else {
      progressAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", from, to);
      progressAnimator.setDuration(200);
      progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    progressAnimator.removeAllListeners();

    // Progress steps pass null so the bar stays visible; only the call from onPageFinished hides
    // it when done.
    if (listener != null) {
      progressAnimator.addListener(listener);
    }

    progressAnimator.start();
  }

  /**
   * Loads the script BridgeRegistry builds for init, with the JSON object {"version": versionName}
   * as its argument.
   */
  private void loadInitScript(WebView view) {
    Map<String, Object> args = new ArrayMap<>();
    args.put("version", AppConfig.versionName);
    view.loadUrl(BridgeRegistry.buildScriptCall("init", new JSONObject(args).toString()));
  }

  /**
   * Resets the bar to 0 and shows it before loading, so the next progress steps animate up from
   * zero; the refresh spinner is turned on here and off in onPageFinished.
   */
  private void reloadWebPage() {
    mProgressBar.setProgress(0);
    mProgressBar.setVisibility(View.VISIBLE);
    WebUrlHandler.loadUrlWithHeaders(mWebView, PAY_URL);
    mRefreshLayout.setRefreshing(true);
  }

  private void queryRechargeResult() {
    // Both callbacks dismiss the dialog, so it stays up until the query ends either way.
    final LoadingDialog dialog = new LoadingDialog(getContext());
    dialog.setMessage("查询充值结果");
    dialog.show();
    Disposable disposable = repository.getSurplus()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer<Surplus>) surplus -> {
          dialog.dismiss();
          if (autoBack) {
            getActivity().finish();
          }
        }, (Consumer<Throwable>) error -> {
          dialog.dismiss();
          ToastUtil.show(getContext(), "查询出错，请稍后自行刷新余额");
        });

    disposables.add(disposable);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.web_frag, container, false);

    ButterKnife.bind(this, view);

    // register for pay result
    IntentFilter intentFilter = new IntentFilter("elritix.intent.action.PAY_RESULT");
    // Paired with the unregister call in onDestroyView, so a recreated view registers again
    // without a duplicate.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(payResultReceiver, intentFilter);
    return view;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    Bundle args = getArguments();
    if (args != null) {
      autoBack = args.getBoolean("auto_back", false);
    }
    // Set here because onAttach runs before onViewCreated and before any pay result can arrive,
    // and both of those use it.
    repository = RepositoryProvider.getRepository(getContext().getApplicationContext());
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    WebViewUtil.init(mWebView);

    mRefreshLayout.setScollUpChild(mWebView);

    CookieManager cookieManager = CookieManager.getInstance();
    // CookieManager is process-wide, so this turns cookies off for every WebView of the app; the
    // third-party switch exists only from API 21.
    cookieManager.setAcceptCookie(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cookieManager.setAcceptThirdPartyCookies(mWebView, false);
    }

    mWebView.setWebViewClient(new WebViewClient() {

      // Runs after every load, including the local error pages, so the init script is injected
      // each time before the bar is finished to 100 and hidden.
      @Override public void onPageFinished(WebView view, String url) {
        loadInitScript(view);

        // animate progress
        animateProgress(mProgressBar.getProgress(), 100, new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            mProgressBar.setVisibility(View.GONE);
          }
        });
        mRefreshLayout.setRefreshing(false);
      }

      // Connection failures (timeout, IO, host lookup) show the bundled nonetwork.html and all
      // other errors show loadfailed.html; if the asset cannot be read, the error is only printed
      // and the WebView keeps what it shows.
      @Override public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        switch (errorCode) {
          case WebViewClient.ERROR_TIMEOUT:
          case WebViewClient.ERROR_IO:
          case WebViewClient.ERROR_HOST_LOOKUP:
            try {
              view.loadDataWithBaseURL(null, StreamUtils.readString(getContext().getAssets().open("nonetwork.html")).toString(), "text/html", "utf-8",
                  null);
            } catch (IOException e) {
              e.printStackTrace();
            }
            break;
          default:
            try {
              view.loadDataWithBaseURL(null, StreamUtils.readString(getContext().getAssets().open("loadfailed.html")).toString(),
                  "text/html", "UTF-8", null);
            } catch (IOException e) {
              e.printStackTrace();
            }
            break;
        }
      }

      @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
      }

      // API 21 and later call this form; it forwards the URL so both forms share one handling
      // path.
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
      }

      // The result of handleUrl decides whether the WebView skips loading the URL; when it throws
      // an encoding or JSON error, true is returned, so the URL is not loaded.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
        try {
          return WebUrlHandler.handleUrl(view, requestUrl);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return true;
      }
    });

    mWebView.setWebChromeClient(new WebChromeClient() {
      // Each step animates from the bar's current value to the new one, cutting short any step
      // still running.
      @Override public void onProgressChanged(WebView view, int newProgress) {
        animateProgress(mProgressBar.getProgress(), newProgress, null);
      }

      @Override public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // set title
        Activity activity = getActivity();
        // Skips a null activity after detach and any title that Patterns.WEB_URL matches, so an
        // address is not shown as the screen title.
        if (activity != null && !Patterns.WEB_URL.matcher(title).matches()) {
          activity.setTitle(title);
        }
      }
    });

    WebUrlHandler.loadUrlWithHeaders(mWebView, PAY_URL);

    // reload web page on pull to refresh
    RxSwipeRefreshLayout.refreshes(mRefreshLayout)
        .subscribe(ignored -> reloadWebPage());

    // Only the first event of a non-empty list opens a coupon dialog; null or empty lists are
    // dropped by the filter, and errors are only printed.
    Disposable disposable1 = repository.getActivityEvents()
        .observeOn(AndroidSchedulers.mainThread())
        .filter((Predicate<List<ActivityEvent>>) list -> list != null && !list.isEmpty())
        .map(list -> list.get(0))
        .subscribe((Consumer<ActivityEvent>) event -> {
          CouponDialogFragment fragment = CouponDialogFragment.newInstance(event);
          fragment.setOnDismissListener(dialog -> reloadWebPage());
          fragment.show(getFragmentManager(), CouponDialogFragment.class.getName());
        }, (Consumer<Throwable>) Throwable::printStackTrace);

    disposables.add(disposable1);
  }

  /**
   * Releases what onCreateView and onViewCreated set up, so no broadcast, balance result or coupon
   * event reaches the destroyed WebView or bar.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(payResultReceiver);

    mWebView.destroy();

    disposables.clear();
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("pay");
    // Reloads the current page on every resume, including the first one, which follows the load
    // started in onViewCreated.
    mWebView.reload();
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("pay");
  }
}
